/*
 * Offers network test hooks that send CommonBL requests with this object as listener. The
 * lifecycle methods, the other test methods and dataRetreived have empty bodies, so each reply is
 * dropped.
 */
package com.jalrevex.moodtmobile.model;

import android.content.Context;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;

public class RemoteModel implements DataListener {

	public void initialize() {
	}

	public void reInitialize() {

	}

	public void free() {

	}

	public void destroy() {
	}

	public void testElements() {

	}

	public void testProgram() {

	}
	
	/**
	 * Sends only when a connection is available; offline, it returns silently without logging.
	 * Failures while building or sending the request are logged, not thrown.
	 */
	public void testCreateMix() {
		Context context = ApplicationController.getInstance()
				.getContext();
		boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(context);
		
		if(isNetworkConnected){
			
			try {
		
				CommonBL commonBL = new CommonBL(
						ApplicationController.getInstance().getContext(), this, 0);
					commonBL.postCreateMix(null);
				
		
			}
			catch (Exception e) {
			
				Logger.e(ApplicationController.getInstance()
						.getContext(), "Exception", "[" + getClass().getName()
						+ "] " + "[testCreateMix]" + " "
						+ Calendar.getInstance().getTime() + ", "
						+ e.getMessage());
			}
			
		}
		

	}
	
	/**
	 * Same pattern as testCreateMix, asking for all mixes; its reply reaches the empty
	 * dataRetreived.
	 */
	public void testAllMix() {
		Context context = ApplicationController.getInstance()
				.getContext();
		boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(context);
		
		if(isNetworkConnected){
			
			try {
		
				CommonBL commonBL = new CommonBL(
						ApplicationController.getInstance().getContext(), this, 0);
					commonBL.getAllMix();
				
		
			}
			catch (Exception e) {
			
				Logger.e(ApplicationController.getInstance()
						.getContext(), "Exception", "[" + getClass().getName()
						+ "] " + "[testAllMix]" + " "
						+ Calendar.getInstance().getTime() + ", "
						+ e.getMessage());
			}
			
		}
		

	}
	
	/**
	 * Same pattern, requesting the music catalogue. The result flag from getMusic is not checked
	 * here.
	 */
	public void testMusic() {
		Context context = ApplicationController.getInstance()
				.getContext();
		boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(context);
		
		if(isNetworkConnected){
			
			try {
		
				CommonBL commonBL = new CommonBL(
						ApplicationController.getInstance().getContext(), this, 0);
					commonBL.getMusic();
				
		
			}
			catch (Exception e) {
			
				Logger.e(ApplicationController.getInstance()
						.getContext(), "Exception", "[" + getClass().getName()
						+ "] " + "[testMusic]" + " "
						+ Calendar.getInstance().getTime() + ", "
						+ e.getMessage());
			}
			
		}
		

	}

	public void testGenres() {

	}
	
	public void testAdd() {
	}
	public void testNextSongs() {
		
	}

	/**
	 * Empty, so the create-mix, all-mix and music replies requested above are discarded.
	 */
	@Override
	public void dataRetreived(Response response, int requestCode) {

	}

}
