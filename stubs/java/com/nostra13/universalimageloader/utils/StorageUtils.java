// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.utils.StorageUtils): no served
// jar has the API the app calls. Own code, written from the app's calls.
package com.nostra13.universalimageloader.utils;

import java.io.File;

import android.content.Context;

/**
 * Where cached images go.
 */
public final class StorageUtils {

	private StorageUtils() {
	}

	/**
	 * @return the folder of that name in the app's cache folder, created if missing
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File dir = new File(context.getCacheDir(), cacheDir);
		dir.mkdirs();
		return dir;
	}
}
