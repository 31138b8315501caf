package com.example.mooodhear.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodpresence.MoodPresence;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;

/**
 * Recorder of short values data.
 */
public class ShortRecorder implements Runnable {
	// Used for logging.
	static final String TAG = "ShortRecorder";
	
	/**
	 * Micorphone to use.
	 */
	private static AudioRecord sRecord;

	/**
	 * Sample rate.
	 */
	private int mSampleRate;

	/**
	 * Samples per frame.
	 */
	private int mSamplesPerFrame;

	/**
	 * Update interval in ms.
	 */
	private int mUpdateMs;

	/***
	 * Constructs the object.
	 */
	public ShortRecorder(final int sampleRate,
			final int samplesPerFrame) {
		mSampleRate = sampleRate;
		mSamplesPerFrame = samplesPerFrame;
		// This is the frame length in whole milliseconds, rounded down. For example, 1024 samples
		// at 44100 Hz gives 23 ms.
		mUpdateMs = (int) Math.floor(1000.0 * ((double) mSamplesPerFrame / mSampleRate));
	}

	/***
	 * Prepares the microphone for recording.
	 */
	private void prepareToRecord() {
		// Release potentially allocated microphone
		releaseRecord();

		// Allocate the microphone
		int minbuf = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// The size is in bytes: four times the minimum, or 16 bytes per frame sample, whichever is
		// larger. For example, a minimum of 3584 and a frame of 1024 give max(14336, 16384) =
		// 16384.
		int bufsize = Math.max(minbuf * 4, 16 * mSamplesPerFrame);
		sRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
				mSampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufsize);
	}

	/***
	 * Main audio processing loop.
	 */
	public void run() {
		prepareToRecord();

		// Start recording
		try {
			sRecord.startRecording();
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Could not start recording");
            Logger.e(ApplicationController.getInstance()
                    .getContext(), "Exception", "[" + this
                    .getClass().getName() + "] [run] "
                    + Calendar.getInstance().getTime() + ", "
                    + ex.getMessage());
		}

		// Read all available data
		try {
			final int BUFSIZE = mSamplesPerFrame;
			// Deadlines advance by a fixed step from this start time, not from each wake-up, so
			// time spent reading does not add drift. When behind schedule, the sleep is 0 so it
			// can catch up.
			long next = SystemClock.uptimeMillis();

			reading: while (true) {
				// Stop on interrupt
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				// Wait for next read time (sleep might be interrupted!)
				next += mUpdateMs;
				int wait = (int) (next - SystemClock.uptimeMillis());
				Thread.sleep(wait < 0 ? 0 : wait);
				// A fresh array is used per frame, so an array already passed to addSamples is
				// never written again here.
				short data[] = new short[BUFSIZE];
				int read = 0;
				// A read may return fewer samples than asked, so this loop keeps reading until a
				// whole frame is collected. A negative count is an error of the recorder, which
				// ends the recording.
				while (read < BUFSIZE) {
					int count = sRecord.read(data, read, BUFSIZE - read);
					if (count < 0) {
						break reading;
					}
					read += count;
				}
				try {
					MoodPresence.INSTANCE.addSamples(data);
				} catch (IllegalStateException ex) {
					Log.e(TAG, "Could not add audioSamples");
					Logger.e(ApplicationController.getInstance()
							.getContext(), "Exception", "["
							+ this.getClass().getName()
							+ "] [run] [IllegalStateException] "
							+ Calendar.getInstance().getTime() + ", "
							+ ex.getMessage());
				}
			} // while
		} catch (InterruptedException e) {
			// This restores the interrupt flag that the InterruptedException cleared, so code
			// further up can still see it. The microphone is then released below.
			Thread.currentThread().interrupt();
			Logger.e(ApplicationController.getInstance()
                    .getContext(), "Exception", "[" + this
                    .getClass().getName()
                    + "] [run] [isInterrupted]"
                    + Calendar.getInstance().getTime() + ", "
                    + e.getMessage());
		}

		// Dispose the microphone
		releaseRecord();
	}

	/***
	 * Releases used resources.
	 */
	private void releaseRecord() {
		if (sRecord == null) {
			return;
		}

		// stop() is called only while recording. release() always runs, and nulling the field
		// makes a second call return early.
		if (sRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			sRecord.stop();
		}
		sRecord.release();
		sRecord = null;
	}
}
