package com.jalrevex.moodpresence;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * In-place forward FFT of real data: afterwards a[2k] and a[2k+1] hold the real and imaginary
 * parts of bin k.
 */
class FloatFFT {

	private DoubleFFT_1D fft;
	private int size;

	void nativeFFT(double[] a) {
		if (fft == null || size != a.length) {
			size = a.length;
			fft = new DoubleFFT_1D(size);
		}
		fft.realForward(a);
	}
}
