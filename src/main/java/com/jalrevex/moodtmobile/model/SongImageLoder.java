/*
 * Shows cover art in an ImageView, downloading it through CommonBL when it is not cached and
 * keeping the last downloaded bitmap under its URL. setCovertArt records the target view, URL and
 * activity, then either shows the cached bitmap or shows the default play image and sends a
 * request. dataRetreived hands the bitmap to doAfterImageRetrieved, which caches it and shows it
 * only if its URL still matches the latest request. Because these fields are shared, each call to
 * setCovertArt changes where a later reply is shown.
 */
package com.jalrevex.moodtmobile.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;
import java.util.HashMap;

public class SongImageLoder implements DataListener {

	private Activity activity;
	private ImageView imageView = null;
	private String covertArtUrl = null;
	/**
	 * Cleared before each insert, so it holds at most one URL's bitmap. Going back to an earlier
	 * URL needs a new download.
	 */
	private HashMap<String, Bitmap> urlToBitmap = null;

	public SongImageLoder() {
		urlToBitmap = new HashMap<String, Bitmap>();
	}

	/**
	 * A later call replaces imageView and covertArtUrl. An earlier request's bitmap is then only
	 * cached, not shown in the most recently set ImageView.
	 */
	public void setCovertArt(ImageView imageView, String covertArtUrl, Activity activity, boolean needAnimation) {
		this.imageView = imageView;
		this.covertArtUrl = covertArtUrl;
		this.activity = activity;

		// A cached bitmap is shown at once, or 200 ms later when needAnimation is set.
		if (isImageInCache(covertArtUrl)) {
			System.out.println("Cover Art >> In cache: " + covertArtUrl);
			setImageToView(covertArtUrl, needAnimation);
		} else {
			// The default image is shown while the download runs. If the request cannot be sent,
			// it is set again and stays.
			setImageToView(null, false);
			boolean requestStatus = sendRequestToGetImage();
			if (!requestStatus) {
				setImageToView(null, false);
			}
		}

	}

	/**
	 * A null or empty map returns false without a lookup.
	 */
	private boolean isImageInCache(String covertArtUrl) {
		if (urlToBitmap != null && !urlToBitmap.isEmpty()) {
			return urlToBitmap.containsKey(covertArtUrl);
		} else {
			return false;
		}
	}

	/**
	 * Returns false without sending when there is no activity, no URL or no connection, or when
	 * building the request throws. Otherwise it returns what getCovertArtImage reports.
	 */
	private boolean sendRequestToGetImage() {
		boolean requestStatus = false;
		if (activity != null && covertArtUrl != null && NetworkUtility.isNetworkConnectionAvailable(activity)) {
			try {
				CommonBL commonBL = new CommonBL(activity, this, 0);
				System.out.println("COVER ART : >> " + covertArtUrl);
				requestStatus = commonBL.getCovertArtImage(covertArtUrl);
			} catch (Exception e) {
				Logger.e(ApplicationController.getInstance().getContext(), "Exception",
						"[" + getClass().getName() + "] " + "[sendRequestToGetImage]" + " "
								+ Calendar.getInstance().getTime() + ", " + e.getMessage());
			}
		}
		return requestStatus;

	}

	@Override
	public void dataRetreived(Response response, int requestCode) {
		// Null or error responses are ignored, leaving the current image in place.
		if (response != null && !response.isError) {
			doAfterImageRetrieved((Bitmap) response.data, response.url);
		}
	}

	/**
	 * A null URL, an empty cache or a missing bitmap all fall back to the ms_play_default
	 * drawable.
	 */
	private void setImageToView(String url, boolean needAnimation) {
		boolean isSetMenuImage = false;
		if (url != null && urlToBitmap != null && !urlToBitmap.isEmpty()) {
			Bitmap bitmap = urlToBitmap.get(url);
			if (bitmap != null && imageView != null) {
				isSetMenuImage = true;
				if (needAnimation) {
					showImageAlbumWaveAnim(bitmap);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		if (!isSetMenuImage) {
			imageView.setImageResource(R.drawable.ms_play_default);
		}
	}

	/**
	 * The Handler is bound to the calling thread's Looper. The view field is read when the
	 * runnable runs, so a view swapped in during the 200 ms delay receives this bitmap.
	 */
	private void showImageAlbumWaveAnim(final Bitmap bitmap) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}, 200);
	}

	/**
	 * The cache is keyed by the response URL, and the view shows it only when it is still
	 * covertArtUrl. A null bitmap leaves both the cache and the view unchanged.
	 */
	private void doAfterImageRetrieved(Bitmap bitmap, String url) {

		if (bitmap != null) {
			urlToBitmap.clear();
			urlToBitmap.put(url, bitmap);
			if (url != null && url.equals(covertArtUrl)) {
				setImageToView(url, true);
			}

		}
	}

}
