/*
 * Maps the notification's three action strings onto the player. Play/pause reads the controller
 * singleton's current action and asks it to pause or resume. Next and close act through the given
 * context: next by a broadcast, close by stopping the service. An unknown action does nothing.
 */
package com.jalrevex.moodtmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.services.MSPlayService;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;

/**
 * The player notification's buttons: play/pause pauses or resumes by the player's current
 * action, next skips to the next song, close stops the player service.
 */
public class NotificationPlayerControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MSMusicPlayerController playerController = MSMusicPlayerController.getInstance();
		String action = intent.getAction();
		if ("action_play_pause".equals(action)) {
			// If the current action is neither play nor pause, for example before anything has
			// played, the tap changes nothing.
			if (AppConstants.ACTION_PLAY.equals(playerController.getCurrentPLayAction())) {
				playerController.sendBroadCastToPausePlayer();
			} else if (AppConstants.ACTION_PAUSE.equals(playerController.getCurrentPLayAction())) {
				playerController.sendBroadCastToResumePlayer();
			}
		} else if ("action_next".equals(action)) {
			// Next does not read the current action: it always sends the controller's play/pause
			// broadcast with the play action as its extra.
			context.sendBroadcast(new Intent(MSMusicPlayerController.ACTION_PLAY_PAUSE_BROADCAST)
					.putExtra(AppConstants.KEY_PLAY_ACTION, AppConstants.ACTION_PLAY));
		} else if ("action_finish".equals(action)) {
			context.stopService(new Intent(context, MSPlayService.class));
		}
	}
}
