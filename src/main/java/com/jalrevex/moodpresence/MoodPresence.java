package com.jalrevex.moodpresence;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the microphone for a store's presence signal. The audio is cut into frames with a
 * count that rises by one per frame, and AudioRecorder, SignalProcessor, DecoderThread and
 * HitDetector run on their own threads joined by queues. Each confirmed detection reaches the
 * subscribed handlers.
 */
public enum MoodPresence implements AudioListener, DetectionListener {

	INSTANCE;

	private static final int SAMPLE_RATE = 44100;
	private static final int FRAME_SIZE = 2048;
	/** Matching detections among the last 12 of a type before one is reported. */
	private static final int MIN_HITS = 2;

	private String sdkKey;
	private final List<MoodPresenceHandler> handlers = new CopyOnWriteArrayList<MoodPresenceHandler>();
	private volatile State state = State.STOPPED;
	private Thread[] threads;
	private BlockingQueue<SampleBuffer> bufferQueue;
	private short[] frame = new short[FRAME_SIZE];
	private int frameLength;
	private int frameCount;
	private int oddByte = -1;

	public void init(String sdkKey) {
		this.sdkKey = sdkKey;
	}

	public boolean isInitialized() {
		return sdkKey != null;
	}

	public void subscribe(MoodPresenceHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void startListening(Context context) {
		bufferQueue = new ArrayBlockingQueue<SampleBuffer>(32);
		BlockingQueue<RawDetection> rawQueue = new ArrayBlockingQueue<RawDetection>(16);
		BlockingQueue<Detection> detectionQueue = new ArrayBlockingQueue<Detection>(16);
		frameLength = 0;
		frameCount = 0;
		oddByte = -1;
		threads = new Thread[] { new Thread(new SignalProcessor(bufferQueue, rawQueue, SAMPLE_RATE)),
				new Thread(new DecoderThread(rawQueue, detectionQueue, false)),
				new Thread(new HitDetector(detectionQueue, this)), new Thread(new AudioRecorder(this)) };
		state = State.LISTENING;
		for (Thread thread : threads) {
			thread.start();
		}
	}

	public synchronized void stopListening() {
		state = State.STOPPED;
		if (threads != null) {
			for (Thread thread : threads) {
				thread.interrupt();
			}
			threads = null;
		}
	}

	public boolean isListening() {
		return state == State.LISTENING;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void processSamples(short[] samples) {
		addSamples(samples);
	}

	/**
	 * Adds 16-bit samples of any length; they are queued in frames of FRAME_SIZE. Throws
	 * IllegalStateException when not listening.
	 */
	public synchronized void addSamples(short[] samples) {
		for (short sample : samples) {
			addSample(sample);
		}
	}

	/**
	 * Adds 16-bit little-endian PCM bytes; an odd last byte is kept for the next call.
	 */
	public synchronized void addSamples(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			if (oddByte < 0) {
				oddByte = data[i] & 0xFF;
			} else {
				addSample((short) ((data[i] << 8) | oddByte));
				oddByte = -1;
			}
		}
	}

	private void addSample(short sample) {
		if (state != State.LISTENING) {
			throw new IllegalStateException("Not listening");
		}
		frame[frameLength++] = sample;
		if (frameLength == FRAME_SIZE) {
			SampleBuffer buffer = new SampleBuffer(FRAME_SIZE);
			buffer.setSamples(frame);
			buffer.setCount(frameCount++);
			frameLength = 0;
			try {
				bufferQueue.put(buffer);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	int getMinHits() {
		return MIN_HITS;
	}

	@Override
	public void handleDetection(Detection detection) {
		MoodPresenceResult result = new MoodPresenceResult(detection.getValue());
		for (MoodPresenceHandler handler : handlers) {
			handler.handlePresence(result);
		}
	}
}
