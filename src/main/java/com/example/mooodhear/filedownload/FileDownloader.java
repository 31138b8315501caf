/*
 * Downloads a remote URL into a local file in fixed-size HTTP Range chunks, resuming after
 * whatever bytes the file already holds and reporting to a NetworkListener. Callers build it with
 * the URL, the local path, a chunk size and a Context, may set a listener, then call one of the
 * two download variants. The two variants differ in buffer size, in what switches progress
 * reporting, and in whether status 416 is accepted. Each chunk opens a new connection and appends
 * its body to the file. The loop ends on completion, a non-success status, an exception or a
 * cancel flag set from another thread, and the streams and connection live in fields so closeAll
 * can release them in finally.
 */
package com.example.mooodhear.filedownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The suppression covers the deprecated NetworkInfo and getNetworkInfo(int) calls in
 * isNetworkAvailable.
 */
@SuppressWarnings("deprecation")
public class FileDownloader {

    /**
     * The streams and the connection are fields rather than locals so closeAll can close whatever
     * a download left open when it exits by break or exception.
     */
    private InputStream in = null;
    private OutputStream out = null;
    private String log = "";
    /**
     * Declared volatile so a write made on another thread through setCancelRequest is seen by the
     * thread running the download loop.
     */
    private volatile boolean cancelRequest = false;
    private int connection = 0;
    /**
     * The number of bytes asked for per Range request; with chunksize 500 a request starting at
     * 1000 covers bytes 1000 to 1499.
     */
    private int chunksize = 0;
    public String remoteName = "";
    public String localName = "";
    /**
     * Both counters are reset by intialize. totalFileSize is re-read from every response. After
     * each buffer, downloadedFileSize equals the file's byte count, including bytes that were
     * there before the call.
     */
    public long totalFileSize = 0;
    public long downloadedFileSize = 0;
    private NetworkListener listener = null;
    private Context context = null;
    /**
     * Gates progress callbacks in download() only; download(boolean) uses its argument instead.
     */
    private boolean notifyProgress = true;
    private URL url = null;
    private HttpURLConnection conn = null;
    /**
     * Extra request headers applied to every chunk request, with keys and values sent through
     * toString; a Hashtable rejects null keys and null values.
     */
    protected Hashtable<Object, Object> hashtable = new Hashtable<>();


    public FileDownloader(String remotename, String localname, int connectiontimeout, int len, Context context) {
        this.intialize(remotename, localname, connectiontimeout, len);
        this.context = context;
    }


    public String getLog() {
        return log;
    }

    /**
     * Resets both counters to zero so the same object can be pointed at another file; it leaves
     * the cancel flag, the listener and the headers as they are.
     */
    public void intialize(String remotename, String localname, int connectiontimeout, int len) {
        this.remoteName = remotename;
        this.localName = localname;
        this.connection = connectiontimeout;
        this.chunksize = len;
        this.totalFileSize = 0;
        this.downloadedFileSize = 0;
    }

    public void setNetworkListener(NetworkListener ls) {
        listener = ls;
    }



    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected, so any other
     * network type counts as unavailable; it reads the context given to the constructor.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ((activeNetInfo != null && activeNetInfo.isConnected())
                || (mobNetInfo != null && mobNetInfo.isConnected()));
    }


    /**
     * Downloads with an 8 KB buffer and progress callbacks gated by notifyProgress; a 416 status
     * ends it through onResponseCode, unlike download(boolean).
     */
    public void download() {
        try {
            // With no Wi-Fi or mobile connection it reports networkNotAvailable and returns before
            // the file is created or opened.
            if (!isNetworkAvailable()) {
                if (listener != null) {
                    listener.networkNotAvailable();
                }
                return;

            }
            File f = new File(localName);
            if (!f.exists())
                f.createNewFile();
            // The file is opened in append mode, so bytes already on disk are kept and new chunks
            // land after them.
            out = new FileOutputStream(f, true);
            // This is the resume point: a file holding 1000 bytes with chunksize 500 gets requests
            // for bytes=1000-1499, then bytes=1500-1999, and so on.
            int chunkStartIndex = (int) f.length();
            int partCount = 0;
            int start;
            int end;
            // Called once before the loop, so any headers it puts in hashtable go on every chunk
            // request.
            this.initCMSApiHttpHeaders();
            // size tracks the file's byte count, starting from what was already there.
            long size = chunkStartIndex;

            while (true) {
                // A fresh connection is opened for every chunk, because an HttpURLConnection sends
                // a single request.
                url = new URL(remoteName);
                conn = (HttpURLConnection) url.openConnection();
                Enumeration<Object> e = hashtable.keys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement().toString();
                    // apply the extra request headers
                    conn.setRequestProperty(key, hashtable.get(key).toString());
                }
                // Make sure the first chunk starts after the last part
                // downloaded
                start = partCount * chunksize + chunkStartIndex;
                end = start + chunksize - 1;
                String sProperty = "bytes=" + start + "-" + end;
                // The Range end is inclusive, so bytes=1000-1499 asks for exactly 500 bytes.
                conn.setRequestProperty("Range", sProperty);


                conn.connect();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 or 206 goes to onResponseCode and ends the download,
                // keeping the bytes written so far.
                if (!(responseCode ==200 || responseCode == 206)) {
                    if (listener != null) {
                        listener.onResponseCode(responseCode);
                    }
                    break;
                }
                // The total comes from the part after '/' in Content-Range, so 'bytes
                // 1000-1499/2000' gives 2000; without that header Content-Length is used.
                String sResponse = conn.getHeaderField("Content-Range");
                if (sResponse != null) {
                    totalFileSize = Integer.parseInt(sResponse.substring(sResponse.indexOf('/')
                            + 1));
                } else {
                    totalFileSize = Integer.parseInt(conn.getHeaderField("Content-Length"));
                }


                // On the first pass downloadedFileSize still holds 0 or the value an earlier call
                // left behind, since only intialize resets it.
                if (downloadedFileSize >= totalFileSize) {
                    if (listener != null) {
                        listener.onFileDownloadComplete(localName);
                        listener.onFileDownloadComplete(localName, this);
                    }
                    break;
                }
                // A file already as long as the reported total is treated as complete, so a
                // finished file is not fetched again.
                if (totalFileSize == f.length()) {
                    if (listener != null) {
                        listener.onFileDownloadComplete(localName);
                        listener.onFileDownloadComplete(localName, this);
                    }
                    break;
                }
                if (responseCode == 200 && start > 0) {
                    // The server ignored the range and sends the whole file, which replaces the
                    // bytes on disk.
                    out.close();
                    out = new FileOutputStream(f, false);
                    size = 0;
                }
                // partCount advances once per chunk request, so the next start lies chunksize
                // bytes further on.
                partCount++;
                in = conn.getInputStream();
                byte[] bbuf = new byte[8192];
                int read;
                while ((read = in.read(bbuf)) != -1) {
                    out.write(bbuf, 0, read);
                    if (listener != null) {
                        // The percentage uses the count from before this buffer is added; 500 of
                        // 2000 bytes gives 500*100/2000 = 25.
                        long currentProgress = downloadedFileSize * 100 / totalFileSize;
                        if (notifyProgress)
                            listener.setProgress((int) currentProgress, downloadedFileSize, totalFileSize);
                    }
                    // The cancel check comes after the write, so a cancel takes effect once the
                    // current buffer is on disk.
                    Thread.yield();
                    if (this.cancelRequest)
                        break;
                    size += read;
                    downloadedFileSize = size;
                }
                // The count after the whole body is reported once more, so the listener sees the
                // end of this chunk.
                downloadedFileSize = size;
                if (listener != null) {
                    long currentProgress = downloadedFileSize * 100 / totalFileSize;
                    if (notifyProgress)
                        listener.setProgress((int) currentProgress, downloadedFileSize, totalFileSize);
                }
                // notify the listener once the whole file is downloaded
                if (downloadedFileSize >= totalFileSize) {
                    if (listener != null) {
                        in.close();
                        listener.onFileDownloadComplete(localName);
                        listener.onFileDownloadComplete(localName, this);
                    }
                    break;
                }
                // close current inputstream and continue the loop to get
                // more data
                in.close();

                // Releases this chunk's connection before the loop opens the next one; the fields
                // are then nulled so closeAll does not close them a second time.
                conn.disconnect();
                in = null;
                conn = null;

                // Also checked here, so a cancel during the copy ends the loop instead of starting
                // another chunk.
                if (cancelRequest)
                    break;
            }
            out.close();
        } catch (Exception ex) {

            // Any exception, including an I/O error, a malformed URL or a size header that does
            // not parse, is reported as networkNotAvailable.
            if (this.listener != null) {
                listener.networkNotAvailable();
            }

        } finally {
            // Runs on every exit path, including the early return for no network, where nothing
            // has been opened yet.
            closeAll();
        }

    }

    /**
     * Appends msg with no separator; getLog returns the whole accumulated text.
     */
    public void log(String msg) {
        this.log += msg;
    }

    /**
     * Same chunked flow as download(), but with a 128 KB buffer, progress callbacks switched by
     * setProgress instead of notifyProgress, and 416 accepted as a status that continues.
     */
    public void download(final boolean setProgress) {
        try {
			if (!isNetworkAvailable()) {
				if (listener != null) {
					listener.networkNotAvailable();
				}

				return;
			}

			File f = new File(localName);
			if (!f.exists())
				f.createNewFile();

			out = new FileOutputStream(f, true);
			// The same resume point as in download(): the current length of the file.
			int chunkStartIndex = (int) f.length();
			int partCount = 0;
			int start;
			int end;
			this.initCMSApiHttpHeaders();
			long size = chunkStartIndex;

			while (true) {
				url = new URL(remoteName);
				conn = (HttpURLConnection) url.openConnection();
				Enumeration<Object> e = hashtable.keys();
				while (e.hasMoreElements()) {
					String key = e.nextElement().toString();
					// apply the extra request headers
					conn.setRequestProperty(key, hashtable.get(key).toString());
				}
				// Make sure the first chunk starts after the last part
				// downloaded
				start = partCount * chunksize + chunkStartIndex;
				end = start + chunksize - 1;
				String sProperty = "bytes=" + start + "-" + end;
				conn.setRequestProperty("Range", sProperty);
				String sResponse;
				conn.connect();
				int responseCode = conn.getResponseCode();


				if (!(responseCode == 200 || responseCode == 206 || responseCode == 416)) {
					if (listener != null) {
						listener.onResponseCode(responseCode);
					}
					break;
				}
				if (responseCode == 404){
					if (listener != null) {
						listener.onResponseCode(responseCode);
					}
				}

				sResponse = conn.getHeaderField("Content-Range");


				if (sResponse != null) {
					totalFileSize = Integer.parseInt(sResponse.substring(sResponse.indexOf('/')
							+ 1));
				} else {
					totalFileSize = Integer.parseInt(conn.getHeaderField("Content-Length"));
				}
				if (downloadedFileSize >= totalFileSize) {
					if (listener != null) {

						listener.onFileDownloadComplete(localName);
						listener.onFileDownloadComplete(localName, this);
					}
					break;
				}
				if (totalFileSize == f.length()) {
					if (listener != null) {
						listener.onFileDownloadComplete(localName);
						listener.onFileDownloadComplete(localName, this);
					}
					break;
				}
				if (responseCode == 200 && start > 0) {
					// The server ignored the range and sends the whole file, which replaces the
					// bytes on disk.
					out.close();
					out = new FileOutputStream(f, false);
					size = 0;
				}
				partCount++;
				in = conn.getInputStream();
				// 128 * 1024 = 131072 bytes, sixteen times the 8192-byte buffer used by
				// download().
				byte[] bbuf = new byte[128 * 1024];
				int read;
				while ((read = in.read(bbuf)) != -1) {
					out.write(bbuf, 0, read);

					if (listener != null) {
						long currentProgress = downloadedFileSize * 100 / totalFileSize;
						// A false setProgress suppresses only the progress callbacks; the
						// completion and error callbacks still fire.
						if (setProgress)
							listener.setProgress((int) currentProgress, downloadedFileSize, totalFileSize);
					}
					Thread.yield();
					if (this.cancelRequest)
						break;
					size += read;
					downloadedFileSize = size;
				}
				downloadedFileSize = size;
				if (listener != null) {
					long currentProgress = downloadedFileSize * 100 / totalFileSize;
					if (setProgress)
						listener.setProgress((int) currentProgress, downloadedFileSize, totalFileSize);

				}
				// notify the listener once the whole file is downloaded
				if (downloadedFileSize >= totalFileSize) {
					if (listener != null) {
						in.close();
						listener.onFileDownloadComplete(localName);
						listener.onFileDownloadComplete(localName, this);
					}
					break;
				}
				// close current inputstream and continue the loop to get
				// more data
				in.close();
				conn.disconnect();
				in = null;
				conn = null;

				if (cancelRequest)
					break;
			}
			out.close();

		} catch (Exception ex) {

			if (this.listener != null) {
				listener.networkNotAvailable();
			}

		} finally {
			closeAll();
		}

	}

    /**
     * Closes the streams and the connection that a download left open on an early exit.
     */
    private void closeAll() {
        // Failures while closing are swallowed, so the connection is still disconnected and all
        // three fields are cleared.
        try {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        } catch (Exception e) {
        }
        if (conn != null)
            conn.disconnect();
        in = null;
        out = null;
        conn = null;
    }

    /**
     * Takes effect inside a running download, which reads the flag after each buffer and after
     * each chunk; download itself never clears it.
     */
    public void setCancelRequest(boolean cancelRequest) {
        this.cancelRequest = cancelRequest;
    }


    /**
     * Called at the start of each download; an override can put header names and values into
     * hashtable.
     */
    public void initCMSApiHttpHeaders(){
        // no extra headers by default
    }
}
