package com.example.mooodhear.bussinesslayer;

import com.example.mooodhear.webaccess.Response;

/**
 * This interface is the call back interface of presentation layer. It will give
 * you the call back of actual result of the requested Task.
 */
public interface DataListener {
	/**
	 * Method for receiving the response of a request.
	 * 
	 * @param data
	 *            = Object of {@link Response} class.
	 * @param hitType
	 *            = Unique id of BL for determining the class which has called
	 *            its request.
	 */
	public void dataRetreived(Response data, int hitType);
}
