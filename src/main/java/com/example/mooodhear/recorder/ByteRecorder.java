package com.example.mooodhear.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodpresence.MoodPresence;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;

/**
 * Recorder of byte data.
 */
public class ByteRecorder implements Runnable {

	/**
	 * Used for logging.
	 */
	static final String TAG = "ByteRecorder";
	
	/**
	 * Micorphone to use.
	 */
	private static AudioRecord sRecord;

	/**
	 * Sample rate.
	 */
	private int mSampleRate;

	/***
	 * Constructs the object.
	 *
	 * @param	aSampleRate   Sample rate.
	 */
	public ByteRecorder(final int aSampleRate) {
		mSampleRate = aSampleRate;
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

		// The buffer is four times the platform minimum but never under 64 KiB. For example, a
		// minimum of 3584 gives 14336, so 65536 bytes are used.
		int buftosize = 4 * minbuf;
 		int bufdefsize = 64 * 1024;

		int bufsize = 0;

		if (buftosize > bufdefsize) {
			bufsize = buftosize;
		} else {
			bufsize = bufdefsize;
		}

		// sRecord is static, so all instances share one microphone, and preparing first releases
		// whatever any instance held.
		sRecord = new AudioRecord(
				MediaRecorder.AudioSource.CAMCORDER,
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
		try  {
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
		byte data[] = new byte[8192];
		int offset = 0;

		// The loop only ends when this thread's interrupt flag is set, and it checks the flag once
		// per read.
		while (true) {
			// Stop on interrupt
			if (Thread.currentThread().isInterrupted()) {
				break;
			}

			try {
				// Each read fills the space from offset to the end of the 8192-byte array.
				int read = sRecord.read(data, offset, data.length - offset);
				// A negative count is an error of the recorder, which ends the recording.
				if (read < 0) {
					break;
				}
				MoodPresence.INSTANCE.addSamples(data, offset, read);
				offset += read;
			} catch (Exception e) {
				e.printStackTrace();
				
				Logger.e(ApplicationController.getInstance()
	                    .getContext(), "Exception", "[" + this
	                    .getClass().getName() + "] [run] [isInterrupted]"
	                    + Calendar.getInstance().getTime() + ", "
	                    + e.getMessage());
			}

			// Start filling the buffer from the beginning once it is full
			if (offset >= data.length) {
				// The buffer wraps to the start once it is full, so later reads overwrite earlier
				// bytes.
				offset = 0;
			}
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
