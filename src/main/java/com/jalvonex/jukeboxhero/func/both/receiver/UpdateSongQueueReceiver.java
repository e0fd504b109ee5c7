/*
 * Passes the string extra keyed ACTION_UPDATE_REMOTE_SONG_QUEUE to an IUpdateQueueHandle. It
 * silently ignores a null intent or a null handler.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateSongQueueReceiver extends BroadcastReceiver {

	private IUpdateQueueHandle updateQueueHandle;
	
	public UpdateSongQueueReceiver(IUpdateQueueHandle handle) {
		updateQueueHandle = handle;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || updateQueueHandle == null) {
			return;
		}
		
		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// handler unchanged.
		String result = intent.getStringExtra(ReceiverManager.ACTION_UPDATE_REMOTE_SONG_QUEUE);
		updateQueueHandle.onUpdateQueue(result);
	}
}
