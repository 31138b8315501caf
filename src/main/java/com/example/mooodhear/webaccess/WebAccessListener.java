package com.example.mooodhear.webaccess;

/**
 * Receives the Response of a request BaseWA ran.
 */
public interface WebAccessListener {

	public abstract void dataDownloaded(Response data);
}
