package com.jalvonex.jukeboxhero.common.utility;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtility {
	
	/**
	 * A null context is reported as screen on, so callers treat the device as awake.
	 */
	public static boolean isScreenOn(Context context) {
		boolean result = true;
		// 1. check null param, suppose return true
		if(context == null) {
			return result;
		}
		
		// 2. obtain PowerManager
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		// 3. use isScreenOn() to check screen status
		result = powerManager.isScreenOn();
		return result;
	}

}
