package com.jalrevex.moodpresence;

/**
 * Provide implementation of this interface to receive detection call-backs.
 */
interface DetectionListener {
	
	/**
	 * Detection call-back.
	 * @param detection Information about the detection.
	 */
	void handleDetection(Detection detection);
}
