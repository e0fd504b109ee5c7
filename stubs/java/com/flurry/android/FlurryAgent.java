// Stand-in for the Flurry analytics SDK class com.flurry.android.FlurryAgent: an analytics service that
// cannot be had here. No Flurry code; every call does nothing and nothing is sent anywhere.
package com.flurry.android;

import java.util.Map;

import android.content.Context;

/**
 * Analytics calls, all without effect.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	/** Starts an analytics session for the given key: does nothing. */
	public static void onStartSession(Context context, String apiKey) {
	}

	/** Ends the analytics session: does nothing. */
	public static void onEndSession(Context context) {
	}

	/** Whether sessions report the location: does nothing. */
	public static void setReportLocation(boolean reportLocation) {
	}

	/** Logs an event: does nothing. */
	public static void logEvent(String eventId) {
	}

	/** Logs an event with parameters: does nothing. */
	public static void logEvent(String eventId, Map<String, String> parameters) {
	}

	/** Sets the location to report: does nothing. */
	public static void setLocation(float latitude, float longitude) {
	}
}
