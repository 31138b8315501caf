package com.jalrevex.moodpresence;

/**
 * Sample buffer that is passed to the signal processor.
 */
class SampleBuffer {
	private int length;
	private int count;
	private short[] samples;
	
	// Create new sample buffer instance
	SampleBuffer(int length) {
		// The length is fixed here; setSamples always copies exactly this many samples.
		this.length = length;
		samples = new short[this.length];
	}

	/**
	 * Get samples
	 * @return 16bit PCM audio samples
	 */
	short[] getSamples() {
		// Returns the internal array, not a copy.
		return samples;
	}
	
	/**
	 * Set samples
	 * @param samples 16bit audio samples
	 */
	void setSamples(short[] samples) {
		// The source must hold at least length samples, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(samples, 0, this.samples, 0, this.length);
	}

	/**
	 * Get sequence counter
	 * @return sequence counter
	 */
	int getCount() {
		return count;
	}

	/**
	 * Set sequence counter
	 * @param count sequence counter
	 * @return the new sequence counter
	 */
	int setCount(int count) {
		// SignalProcessor derives channel, column, row and bin from this counter.
		this.count = count;
		return this.count;
	}	
}
