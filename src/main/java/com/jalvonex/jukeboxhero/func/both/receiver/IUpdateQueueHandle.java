/*
 * Callback that receives the song queue string read from a queue update broadcast.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

public interface IUpdateQueueHandle {
	
	void onUpdateQueue(String result);
}
