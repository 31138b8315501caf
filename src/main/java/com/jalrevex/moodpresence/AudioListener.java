package com.jalrevex.moodpresence;

/**
 * Takes the microphone's samples from AudioRecorder while it is listening.
 */
interface AudioListener {

	enum State {
		LISTENING, STOPPED
	}

	State getState();

	/**
	 * The array is reused by the recorder, so it must be copied before this returns.
	 */
	void processSamples(short[] samples);
}
