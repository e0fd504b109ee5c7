package com.jalvonex.jukeboxhero;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the heartbeat and status ticks; it runs them on the main thread.
 */
public class BazookaHandler extends Handler {

	/**
	 * Creates a handler on the main looper.
	 */
	public BazookaHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * Posts a tick. Earlier posts stay; callers remove them first when one loop must run.
	 * 
	 * @param r the tick
	 * @param delayMillis delay in milliseconds; a negative delay runs at once
	 * @return true when the tick was queued
	 */
	public boolean myPostDelayed(Runnable r, long delayMillis) {
		return postDelayed(r, Math.max(0, delayMillis));
	}
}
