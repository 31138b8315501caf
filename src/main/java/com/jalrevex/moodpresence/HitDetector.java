/*
 * Takes detections from a blocking queue on its own thread, compares each one with a rolling
 * window of recent detections of the same type, and passes it with its match count to the listener
 * once that count reaches the configured minimum.
 */
package com.jalrevex.moodpresence;

import java.util.concurrent.BlockingQueue;

/**
 * Detection loop. Keeps the last 12 detections per type and reports a detection
 * once enough of the kept ones match it.
 */
class HitDetector implements Runnable {
	private BlockingQueue<Detection> queue;
	private DetectionListener handler;
	/**
	 * One row of 12 slots per type, indexed by the type code, so a code other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Detection[][] slots = new Detection[2][12];
	private int[] writeIndices = new int[2];
	
	HitDetector(BlockingQueue<Detection> queue, DetectionListener handler) {
		this.queue = queue;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Detection d = queue.take();
				int typeIndex = d.getType().getCode();
				// The new detection is stored before counting, so the window it is compared
				// against includes itself.
				slots[typeIndex][writeIndices[typeIndex]] = d;
				
				Detection[] slot = slots[typeIndex];
				int hits = 0;
				for (Detection other : slot) {
					if (d.isSameAs(other)) {
						hits++;
					}
				}
				
				if (hits >= MoodPresence.INSTANCE.getMinHits()) {
					d.setFlags(hits);
					handler.handleDetection(d);
				}				
				
				// The write index moves only after the check and wraps from 11 back to 0, so each
				// slot is overwritten every 12 detections of that type.
				writeIndices[typeIndex]++;
				if (writeIndices[typeIndex] == 12) {
					writeIndices[typeIndex] = 0;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
}
