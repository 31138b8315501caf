package com.example.mooodhear.bussinesslayer;

import android.content.Context;

import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.webaccess.Response;
import com.example.mooodhear.webaccess.WebAccessListener;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;

/**
 * This is base class for all BL. This class contains the attributes as well as
 * the methods which are common for all Bl and are almost same for all of them.
 * 
 */
public class BaseBL implements WebAccessListener
{
	public Context mContext;

	/**
	 * object of {@link DataListener} for listening to data of BL level.
	 */
	DataListener listener;

	/**
	 * It holds the response data received with message code 406.
	 */
	public String response = "";

	/**
	 * This BL level id for getting middle level response in any of the BL
	 * class. It contains integer value which is unique to its BL class.
	 */
	public int hitType = -1;

	/**
	 * Constructor accepting two parameters
	 * 
	 * @param lAct
	 *            = Activity context from where this class is called
	 * @param listener
	 *            = {@link DataListener}
	 */
	public BaseBL(Context lAct, DataListener listener)
	{
		this.mContext = lAct;
		this.listener = listener;
	}

	/**
	 * It is web layer call back. This method will give the call back as soon as
	 * communication with server gets over.
	 * 
	 * @param data
	 *            = object of {@link Response} received from webLayer.
	 */
	@Override
	public void dataDownloaded(Response data)
	{
		// Without a listener every response is dropped here, including the 406 capture and the
		// error log below.
		if (listener != null)
		{
			// A 406 response is kept in response as text and is not handed to the listener. A null
			// data still reaches the listener through the else branch.
			if (data != null && data.messageCode == 406)
				response = (String) data.data;
			else
			{
				// Only a ClassCastException thrown from the listener is caught and logged; any
				// other exception goes back up to the web layer.
				try
				{
					listener.dataRetreived(data, hitType);
				}
				catch (ClassCastException e)
				{
					e.printStackTrace();
					Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [dataDownloaded] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
				}
			}
			
			// The error is logged after the listener has been called.
			if(data != null && data.isError)
			{
				Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [" + "dataDownloaded" + "] " + Calendar.getInstance().getTime() + " Error Response Data : " + data.data);
			}
		}
	}

	/**
	 * Runnable that hands a {@link Response} to a {@link DataListener} together
	 * with the hit type of this BL.
	 * 
	 */
	class DataRetreivedRunnable implements Runnable
	{
		Response data;
		DataListener listener;

		DataRetreivedRunnable(DataListener listener, Response data)
		{
			this.listener = listener;
			this.data = data;
		}

		@Override
		public void run()
		{
			// hitType is read from the enclosing BL when this runs, not when the runnable is
			// built.
			this.listener.dataRetreived(this.data, hitType);
		}
	}
}
