/*
 * Sends every call to a method with an empty body, so nothing is written anywhere; most overloads
 * without a tag pass LOG_TAG to the two-argument form.
 */
package com.jalvonex.jukeboxhero.common.utility;

// Logging facade; the output methods are no-ops
public final class SmartLog {
	private static String LOG_TAG = "BazookaApplication";

	/**
	 * Forwards to d, so log calls behave like debug calls.
	 */
	public static void log(String tag, String message) {
		d(tag, message);
	}

	public static void log(String message) {
		d(SmartLog.LOG_TAG, message);
	}
	
	public static void d(String message) {
		d(SmartLog.LOG_TAG, message);
	}

	public static void d(String tag, String message) {
	}

	public static void i(String message) {
		i(SmartLog.LOG_TAG, message);
	}
	
	public static void i(String tag, String message) {
	}
	/**
	 * Unlike the other overloads without a tag, this one does not pass on to the tagged form.
	 */
	public static void e(String message){
	}
	public static void e(String tag, String message){
	}
	public static void e(Exception exception) {
		e(SmartLog.LOG_TAG, exception);
	}

	public static void e(String tag, Exception exception) {
	}
	
	public static void logError(String sourceClass, Exception exception) {
	}
	
}
