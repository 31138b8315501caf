package com.example.mooodhear.utils;

/**
 * Told when the app gains or loses the audio focus.
 */
public interface MusicFocusable {

	void onGainedAudioFocus();

	void onLostAudioFocus(boolean canDuck);
}
