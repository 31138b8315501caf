package com.jalrevex.moodpresence;

/**
 * A store's in-store signal, made as the presence pipeline hears it: the id's BCH(63,39) codeword
 * sent as 48 tone pairs, one frame of 2048 samples at 44.1 kHz that repeats.
 */
public class PresenceSignal {

	public static final int FRAME = 2048;

	/** The shortened BCH(63,39) codeword of a 24-bit id, with the given bits flipped. */
	static long codeword(long id, int... flippedBits) {
		long shifted = id << 24;
		long remainder = shifted;
		for (int bit = 62; bit >= 24; bit--) {
			if ((remainder >>> bit & 1) != 0) {
				remainder ^= 0x1DB2777L << (bit - 24);
			}
		}
		long word = shifted | remainder;
		for (int bit : flippedBits) {
			word ^= 1L << bit;
		}
		return word;
	}

	/** One frame of the signal: bit j raises the first tone of its six pairs, a clear bit the second. */
	public static short[] frame(long id, int... flippedBits) {
		long word = codeword(id, flippedBits);
		double[] samples = new double[FRAME];
		for (int j = 0; j < 48; j++) {
			for (int p = 0; p < 6; p++) {
				int bin = 46 + 2 * j + 96 * p + ((word >>> j & 1) != 0 ? 0 : 1);
				double phase = (j * 7 + p * 13) % 17;
				for (int n = 0; n < FRAME; n++) {
					samples[n] += 40 * Math.cos(2 * Math.PI * bin * n / FRAME + phase);
				}
			}
		}
		short[] frame = new short[FRAME];
		for (int n = 0; n < FRAME; n++) {
			frame[n] = (short) Math.round(samples[n]);
		}
		return frame;
	}
}
