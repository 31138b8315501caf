/*
 * Callbacks that FileDownloader reports to: completion in two forms, progress, non-success
 * response codes and failures.
 */
package com.example.mooodhear.filedownload;

public interface NetworkListener {

    abstract public void onDataRecieved(byte[] data);

    abstract public void onErrorRecieved(byte[] errorBody);

    abstract public void setLoadingMessage(String string);

    abstract public void onFileDownloadComplete(String str);

    abstract public void onFileDownloadComplete(String str, Object obj);

    abstract public void networkNotAvailable();

    abstract public void onMemoryExceed();

    /**
     * progress is the whole percentage downloaded*100/total, which FileDownloader casts to int
     * before it is widened back to long here.
     */
    public void setProgress(long progress, long downloadedSize, long totalSize);

    abstract public void onResponseCode(int code);

}
