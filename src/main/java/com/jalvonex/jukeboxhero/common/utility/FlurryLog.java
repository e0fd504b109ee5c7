package com.jalvonex.jukeboxhero.common.utility;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events through FlurryAgent, with the key, parameter names and the "from where"
 * values that screens set before an auth or download flow starts.
 */
public class FlurryLog {

	/**
	 * The analytics API key given to FlurryAgent.onStartSession.
	 */
	public static final String KEY_FLURRY = "JUKEBOX_FLURRY_KEY";

	/**
	 * Event parameter names.
	 */
	public static final String KEY_FROM = "from";
	public static final String KEY_AUTHENTICATED = "authenticated";

	/**
	 * Where the auth screens were opened from, logged with their events. Screens that start
	 * sign-in set them, e.g. to "jb_join" or "create_jb".
	 */
	public static String KEY_AUTH_CLOSE = "menu";
	public static String KEY_AUTH_EMAIL_SIGNUP = "menu";
	public static String KEY_AUTH_EMAIL_LOGIN = "menu";
	public static String KEY_AUTH_FACEBOOK = "menu";

	/**
	 * Where a song download was offered from, "queue" or "stream".
	 */
	public static String KEY_DOWNLOAD_CANCEL = "stream";
	public static String KEY_DOWNLOAD_COMPLETE = "stream";

	public static void logKeyFlurry(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Logs the event with one parameter, e.g. ("jb_join", KEY_AUTHENTICATED, "yes").
	 */
	public static void logKeyParamFlurry(String event, String paramName, String paramValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(paramName, paramValue);
		FlurryAgent.logEvent(event, params);
	}

	public static void logLocation(float latitude, float longitude) {
		FlurryAgent.setLocation(latitude, longitude);
	}
}
