package com.jalvonex.jukeboxhero.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable resources into bitmaps on the calling thread.
 */
public class LocalImageLoader {

	private static LocalImageLoader instance = null;

	private LocalImageLoader() {
	}

	public static synchronized LocalImageLoader getInstance() {
		if (instance == null) {
			instance = new LocalImageLoader();
		}
		return instance;
	}

	/**
	 * A new bitmap on every call, so the caller may recycle it. Null when the resource cannot be
	 * decoded.
	 */
	public Bitmap getBitmapNoAsync(Context context, int resId) {
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			SmartLog.e("LocalImageLoader", "Out of memory decoding resource " + resId);
			return null;
		}
	}
}
