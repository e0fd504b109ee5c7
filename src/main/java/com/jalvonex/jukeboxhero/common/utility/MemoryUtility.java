package com.jalvonex.jukeboxhero.common.utility;

import android.os.Environment;

public class MemoryUtility {
	/**
	 * A read-only mount is not MEDIA_MOUNTED, so it returns false.
	 */
	public static boolean hasExternalStorage() {
		// Check for the existence of SD card
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
}
