/*
 * Decodes an image response into a Bitmap inside the constructor, so the result exists before any
 * getter is called. Status stays -1 unless decoding succeeds, when it becomes 0. Nothing assigns
 * message, so getError and getMessage both return null.
 */
package com.example.mooodhear.parser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

public class CoverArtHandler extends BaseHandler {

	private Bitmap bitmap = null;

	private int status = -1;
	private String message = null;

	public CoverArtHandler(InputStream inputStream) {

		createBitmap(inputStream);

	}

	private void createBitmap(InputStream inputStream) {

		if (inputStream != null) {

			Drawable d;
			try {
				d = Drawable.createFromStream(inputStream, "cover_art");
				// A null drawable or one that is not a BitmapDrawable throws here; the exception
				// is caught, leaving bitmap null and status -1.
				bitmap = ((BitmapDrawable) d).getBitmap();
				status = 0;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"["+getClass().getName()+"]"
								+ " [createBitmap] " + Calendar.getInstance().getTime() +", "+ e.getMessage());
			}
		}
	}

	@Override
	public Object getData() {
		return bitmap;
	}


	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public Object getError() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
