/*
 * Tests the presence pipeline piece by piece on plain threads joined by blocking queues. Frames
 * built by PresenceSignal go through SignalProcessor and DecoderThread, and the test checks the
 * first Detection, or null if none arrives within five seconds. HitDetector is fed Detections
 * directly, and its callback adds each report to a queue that the test polls. AudioRecorder runs
 * against a Robolectric audio source whose reads always fail.
 */
package com.jalrevex.moodpresence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pipeline's rules: SignalProcessor and DecoderThread turn frames into ids, HitDetector reports
 * an id once it was heard often enough.
 * AudioRecorder reads the microphone, which Robolectric gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PresencePipelineTest {

	/** Runs frames through SignalProcessor and DecoderThread, as MoodPresence joins them. */
	private Detection decode(short[] frame, int frames) throws Exception {
		// The input queue holds every frame, so the loop below can put all of them without waiting
		// for the processor to take any.
		BlockingQueue<SampleBuffer> buffers = new ArrayBlockingQueue<>(frames);
		BlockingQueue<RawDetection> raw = new ArrayBlockingQueue<>(16);
		BlockingQueue<Detection> detections = new ArrayBlockingQueue<>(16);
		Thread processor = new Thread(new SignalProcessor(buffers, raw, 44100));
		Thread decoder = new Thread(new DecoderThread(raw, detections, false));
		processor.start();
		decoder.start();
		for (int count = 0; count < frames; count++) {
			SampleBuffer buffer = new SampleBuffer(PresenceSignal.FRAME);
			buffer.setSamples(frame);
			buffer.setCount(count);
			buffers.put(buffer);
		}
		// The first detection within five seconds is returned; when none comes, poll gives null,
		// which the silence test expects.
		Detection detection = detections.poll(5, TimeUnit.SECONDS);
		// Interrupting asks both threads to stop so they do not keep running into later tests.
		processor.interrupt();
		decoder.interrupt();
		return detection;
	}

	@Test
	public void anIdIsDecodedDespiteAFewBitErrors() throws Exception {
		// Bits 3, 17 and 40 of the codeword for 4242 are flipped, and the same frame is sent 28
		// times.
		Detection detection = decode(PresenceSignal.frame(4242, 3, 17, 40), 28);
		assertEquals(4242, detection.getValue());
		assertEquals(Detection.Type.SONIC, detection.getType());
	}

	@Test
	public void silenceGivesNoDetection() throws Exception {
		// 56 frames of all-zero samples, twice as many as the decoding test sends.
		assertNull(decode(new short[PresenceSignal.FRAME], 56));
	}

	@Test
	public void anIdIsReportedOnlyOnceItWasHeardTwice() throws Exception {
		BlockingQueue<Detection> detections = new ArrayBlockingQueue<>(16);
		BlockingQueue<Detection> reported = new ArrayBlockingQueue<>(16);
		// The callback adds each report to a queue, so the test can wait for it with a timeout.
		Thread hits = new Thread(new HitDetector(detections, reported::add));
		hits.start();
		detections.put(new Detection(4242, Detection.Type.SONIC, 0));
		detections.put(new Detection(4343, Detection.Type.SONIC, 0));
		detections.put(new Detection(4242, Detection.Type.ULTRASONIC, 0));
		// 4242 has been seen twice by now, once as SONIC and once as ULTRASONIC, and 4343 once,
		// yet nothing may be reported within 500 ms.
		assertNull(reported.poll(500, TimeUnit.MILLISECONDS));
		// A second SONIC sighting of 4242 is what has to bring the report.
		detections.put(new Detection(4242, Detection.Type.SONIC, 0));
		Detection report = reported.poll(5, TimeUnit.SECONDS);
		assertEquals(4242, report.getValue());
		assertEquals(2, report.getFlags());
		hits.interrupt();
	}

	@Test
	public void aRecorderThatFailsEndsTheRecording() throws Exception {
		// Every read from the microphone now returns ERROR_INVALID_OPERATION.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				return android.media.AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		Thread recorder = new Thread(new AudioRecorder(new AudioListener() {
			// The listener always answers LISTENING, so a failed read is the only thing that can
			// end the recorder's thread.
			public State getState() {
				return State.LISTENING;
			}

			public void processSamples(short[] samples) {
			}
		}));
		recorder.start();
		// The thread gets five seconds to end on its own before the test checks that it is no
		// longer alive.
		recorder.join(5000);
		assertFalse(recorder.isAlive());
	}
}
