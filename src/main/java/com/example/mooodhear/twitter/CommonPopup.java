/*
 * Posts a message to Twitter and reports the outcome to the user in dialogs. sharViaTwitter stores
 * the text and registers this object as TwitterUtils.listener. If the stored credentials pass
 * TwitterUtils.isAuthenticated, it sends the message on a new thread; otherwise it starts
 * PrepareRequestTokenActivity and passes the message along. Results come back through
 * tweetResponse and onIOException. Both hand their work to the UI thread with runOnUiThread, which
 * needs context to be an Activity. RunShowLoader stores the dialog it shows in the shared
 * progressdialog field.
 */
package com.example.mooodhear.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.io.IOException;
import java.util.Calendar;

/**
 * The Class CommonPopup.
 */
public class CommonPopup implements TwitterResponseListener {

	/** Context. */
	public Context context;

	/** Shared preferences. */
	private SharedPreferences preferences;

	/** Local model object.*/
	LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();

	/** Message post on twitter*/
	private String strDescription;

	/**progress dialog */
	private ProgressDialog progressdialog;


	/**
	 * Constructor for CommonPopup.
	 *
	 * @param context Context
	 */
	public CommonPopup(Context context) {
		this.context = context;
		// The default shared preferences are the store that TwitterUtils checks for authentication
		// and uses to send.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * post on twitter
	 * @param strDesc message
	 */

	public void  sharViaTwitter(String strDesc){
		strDescription=strDesc;
		try {

			// The listener is a static field, so only the most recently registered CommonPopup
			// receives the callbacks.
			TwitterUtils.listener=this;
			if (TwitterUtils.isAuthenticated(preferences)) {
				sendTweet();
			} else {

				// Without credentials the message travels in the "tweet_msg" extra for the
				// authorization flow, and this object does not send it here.
				Intent i = new Intent(context, PrepareRequestTokenActivity.class);
				i.putExtra("tweet_msg", strDescription);
				context.startActivity(i);
			}

		} catch (ActivityNotFoundException e) {
			Log.i("error in twitter", ""+e.toString());
            /**
             * Logging
             */
            Logger.e(ApplicationController.getInstance()
                    .getContext(), "Exception", "[" + this
                    .getClass().getName() + "] [setSongTitleToNotification] "
                    + Calendar.getInstance().getTime() + ", "
                    + e.getMessage());
        }


	}

	/**
	 * Send tweet.
	 */
	private void sendTweet() {
		// The network call runs on its own thread so the caller is not blocked. The thread reads
		// strDescription when it runs, not when it is created.
		Thread t = new Thread() {
			public void run() {

				TwitterUtils.sendTweet(preferences, strDescription);


			}
		};
		t.start();

	}

	/**
	 * tweetResponse callback event.
	 *
	 * @param id the id
	 * @param isSuccess the is success
	 */

	@Override
	public void tweetResponse(final int id, final boolean isSuccess) {
		((Activity) context).runOnUiThread(new TwitterResp(id, isSuccess));
	}

	/**
	 * The Class TwitterResp.
	 */
	class TwitterResp implements Runnable {

		/** The id. */
		private int id;

		/** The isSuccess. */
		private boolean isSuccess;

		/**
		 * Constructor for TwitterResp.
		 *
		 * @param id the id
		 * @param isSuccess the is success
		 */
		public TwitterResp(int id, boolean isSuccess) {
			this.id = id;
			this.isSuccess = isSuccess;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			if (isSuccess) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle("");
				alertDialog.setMessage("Messge posted successfully.");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			} else {
				// A failure with id 403 gets its own message, and every other failure id gets the
				// second one.
				if (id == 403) {
					showErrorDialog(context, "", "this application is already posted on twitter.", "Ok");
				} else {
					showErrorDialog(context, "", "That application was published in twitter.", "Ok");
				}
			}

		}
	};


	/**
	 * RunShowLoader class.
	 */
	class RunShowLoader implements Runnable {

		private String strMsg;

		/**
		 * RunShowLoader.
		 *
		 * @param strMsg message
		 */
		public RunShowLoader(String strMsg) {
			this.strMsg = strMsg;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {

			try {
				// ProgressDialog.show can throw, for example when the context can no longer show
				// windows. In that case the field is left null rather than holding a dialog that
				// was never shown.
				progressdialog = ProgressDialog.show(context, "", strMsg);
			} catch (Exception e) {
				progressdialog = null;
                /**
                 * Logging
                 */
                Logger.e(ApplicationController.getInstance()
                        .getContext(), "Exception", "[CommonPopup][" + this
                        .getClass().getName() + "] "
                        + " [run] "
                        + Calendar.getInstance().getTime() + ", "
                        + e.getMessage());
            }

		}
	}

	/**
	 * Builds a dialog that cannot be cancelled and has one button, which only dismisses it. Like
	 * every dialog, it has to be shown on the UI thread, and TwitterResp calls it from there.
	 */
	public static void showErrorDialog(Context context, String title, String message, String button) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		// Setting Positive Button
		alertDialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alertDialog.create().show();
	}


	/**
	 * Listender method for Internet connection problem.
	 *
	 * @param ex the ex
	 * @param data the data
	 */
	public void onIOException(IOException ex, Object data) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {

				// The toast is built inside the posted Runnable so it is always shown on the UI
				// thread.
				Toast.makeText(context, "Network problem.", 10).show();

			}
		});

	}


	/**
	 * Authentication failures are ignored, so no dialog or toast is shown for them.
	 */
	public void onAuthFail(String id) {

	}

	/**
	 * The start of a logout needs no action here.
	 */
	public void onLogoutBegin() {

	}

}
