package com.jalrevex.moodpresence;

/**
 * A presence id heard in a store's audio signal.
 */
public class MoodPresenceResult {

	private long presenceId;

	MoodPresenceResult(long presenceId) {
		this.presenceId = presenceId;
	}

	public long getPresenceId() {
		return presenceId;
	}
}
