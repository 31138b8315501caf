package com.example.mooodhear.webaccess;

/**
 * HttpListener interface may be implemented to intercept the responses
 * as received from the HTTP service call.
 *
 */
public interface HttpListener {

	/**
	 * Called with each Response received from a service call.
	 */
	public abstract void onResponseReceived(Response response);
	
}
