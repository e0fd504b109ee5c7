/*
 * Callbacks for a task's start, its work step and its completion.
 */
package com.jalvonex.jukeboxhero.common.network;

public interface AsyncLongTaskListener {
	public void before();
	public void progress();
	public void after();
}
