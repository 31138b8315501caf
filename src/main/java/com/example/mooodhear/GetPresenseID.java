/*
 * Toggles listening for mood presence on a background thread. If the presence singleton is already
 * initialized and listening, a run only stops it. Otherwise a run initializes the singleton if
 * needed, subscribes this task as the result handler and starts listening with the stored context.
 * Results arrive later through handlePresence, which posts to the UI thread. That requires the
 * constructor's context to be an Activity, and the id stored there is read back through
 * getPresenceId.
 */
package com.example.mooodhear;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jalrevex.moodpresence.MoodPresence;
import com.jalrevex.moodpresence.MoodPresenceHandler;
import com.jalrevex.moodpresence.MoodPresenceResult;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

public class GetPresenseID extends AsyncTask<String, String, String>
implements MoodPresenceHandler
{
	private String strResponse = "";
	private Context context;
	/**
	 * Written only on the UI thread inside handlePresence; it stays "" until the first non-null
	 * result arrives and keeps the last id when a later result is null.
	 */
	private String presenceId = "";
	public GetPresenseID(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected String doInBackground( String... params )
	{
		try
		{
			
			// Running the task while already listening turns listening off instead of restarting
			// it, so two successive executions act as stop then start.
			if (MoodPresence.INSTANCE.isInitialized() && MoodPresence.INSTANCE.isListening()) {
			
				MoodPresence.INSTANCE.stopListening();
	        }
	        else
	        {
	            //Settings 
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	            preferences.getBoolean("offlineMode", false);
	            preferences.getString("sdkKey", "");
	            // Initialise and subscribe
	            if(!MoodPresence.INSTANCE.isInitialized())
	                MoodPresence.INSTANCE.init("YOUR_MOOD_PRESENCE_SDK_KEY");
	            // Subscribe
	            MoodPresence.INSTANCE.subscribe(this);
	            // Start listener
	            if(!MoodPresence.INSTANCE.isListening())
	                MoodPresence.INSTANCE.startListening(context);
	        }
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Failures are only printed and logged through the shared local model when one exists;
			// the task still returns strResponse normally.
			LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(), "doInBackground", "", e.getMessage());
			}
		}
		return strResponse;
	}

	@Override
	public void handlePresence( final MoodPresenceResult presence )
	{	
		((Activity) context).runOnUiThread(new Runnable() {
		    public void run() {
		    	if (presence != null) {
					// Concatenating with "" turns the presence id into a String whatever type
					// getPresenceId returns.
					presenceId = ""+presence.getPresenceId();
				}
		    }
		});
	}
	public String getPresenceId(){
		return presenceId;
	}
}
