/*
 * Callback contract for network results: received data or error bytes, file download completion,
 * loading message and progress updates, and running out of memory.
 */
package com.jalrevex.moodtmobile.profusion;

public interface INetworkListener {

	public void onDataRecieved(byte[] data);
	public void onErrorRecieved(byte[] data);
	public void onFileDownloadComplete(String value, Object object);
	public void onFileDownloadComplete(String path);
	public void setLoadingMessage(String message);
	public void setProgress(int progress);
	public void onMemoryExceed();
}
