package com.example.mooodhear;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the classes that need one from process start.
 */
public class AppManager extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
