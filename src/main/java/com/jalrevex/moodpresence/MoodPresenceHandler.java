package com.jalrevex.moodpresence;

/**
 * Receives each confirmed presence detection, on the detector's thread.
 */
public interface MoodPresenceHandler {

	void handlePresence(MoodPresenceResult presence);
}
