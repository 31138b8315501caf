/*
 * Declares a connection handler's initialize and destroy hooks and a method that opens an
 * HttpURLConnection and may throw.
 */
package com.jalrevex.moodtmobile.profusion;

import java.net.HttpURLConnection;

public interface INetworkHandler {
		
	public void initialize();	
	public void destroy();	
	public  HttpURLConnection openConnection() throws Exception;	
	public void closeConnection();
}
