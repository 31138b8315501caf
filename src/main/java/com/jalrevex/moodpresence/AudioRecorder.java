package com.jalrevex.moodpresence;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

class AudioRecorder implements Runnable {

    /**
     * With no interval, delay is always clamped to 0. Reads then run back to back, paced only by
     * how fast the recorder fills.
     */
    private static final int intervalMs = 0;
    /**
     * Static, so it is shared by every AudioRecorder instance.
     */
    private static AudioRecord recorder;

    private AudioListener listener;

    AudioRecorder(AudioListener listener) {
	this.listener = listener;
    }

    private void initRecorder() {

	// Any recorder left by an earlier run is stopped and released before a new one is made.
	releaseRecorder();
	// The buffer is four times the platform minimum, but never below 32768 bytes.
	int minBufferSize = 4 * AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
		AudioFormat.ENCODING_PCM_16BIT);
	recorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, 44100,
		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 32768));
    }

    @Override
    public void run() {
	initRecorder();
	try {
	    recorder.startRecording();
	} catch (IllegalStateException e) {
	}
	try {
	    long nextLoop = SystemClock.uptimeMillis();
	    short[] data = new short[2048];
	    reading: while (!Thread.currentThread().isInterrupted()) {
		nextLoop += intervalMs;
		int delay = (int) (nextLoop - SystemClock.uptimeMillis());
		if (delay < 0) {
		    delay = 0;
		}
		Thread.sleep(delay);

		// One read may return fewer samples than asked, so keep reading until all 2048 are filled.
		// At 44100 Hz that is about 46 ms of audio. A negative result is an error of the recorder
		// (one that did not start, or died), which ends the recording.
		int count = 0;
		while (count < data.length) {
		    int read = recorder.read(data, count, data.length - count);
		    if (read < 0) {
			break reading;
		    }
		    count += read;
		}
		// Samples are still read when not listening, which keeps the recorder draining; they are
		// just dropped.
		if (listener.getState() == AudioListener.State.LISTENING) {
		    listener.processSamples(data);
		}
	    }
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	}

	releaseRecorder();
    }

    private void releaseRecorder() {
	if (recorder == null) {
	    return;
	}

	if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
	    recorder.stop();
	}
	recorder.release();
	recorder = null;
    }
}
