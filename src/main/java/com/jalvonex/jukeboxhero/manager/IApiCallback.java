/*
 * Receives an API call's outcome: a result string, or an integer failure code.
 */
package com.jalvonex.jukeboxhero.manager;

public interface IApiCallback
{
	void responseSuccess(String result);
	
	void responseFailWithCode(int code);
}
