/*
 * Listener told before a JSON body is built and after, with the built string.
 */
package com.jalvonex.jukeboxhero.common.network;

public interface AsyncCreateJsonBodyListener {
	public void before();
	public void after(String result);
}
