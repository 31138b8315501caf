/*
 * Wraps the system AudioManager. requestFocus asks for lasting focus on the music stream with this
 * object as the listener, and abandonFocus gives that focus up. Each later focus change is mapped
 * to one of the two MusicFocusable callbacks.
 */
package com.example.mooodhear.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons the music stream's audio focus, and passes focus changes to the
 * MusicFocusable.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private AudioManager audioManager;
	private MusicFocusable focusable;

	public AudioFocusHelper(Context context, MusicFocusable focusable) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.focusable = focusable;
	}

	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Change kinds not listed below, such as transient gains, fall through without calling the
		// focusable.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			focusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// Permanent and transient loss are treated alike: the focusable is told it may not duck,
		// so it must pause or stop.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			focusable.onLostAudioFocus(false);
			break;
		// Only this case allows ducking, so playback may continue at a lower volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			focusable.onLostAudioFocus(true);
			break;
		}
	}
}
