/*
 * Holds the string constants for HTTP headers, request parameters and response fields, and builds
 * the service's endpoint URLs through static methods. Nearly every builder gets the
 * SharedPreferenceManager instance for the given Context and appends a path to its getUrlApi()
 * result; examples below write B for that base. The album-art builder uses getUrlImage() instead
 * and falls back to DOMAIN_IMAGE when the Context is null. Optional values such as pin and qts
 * join the query only when StringUtility.isEmpty reports them non-empty. All other arguments are
 * appended as given, and each call builds a fresh string without changing shared state.
 */
package com.jalvonex.jukeboxhero.common.config;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/**
 * Every member is static and this code never creates an instance. Each URL method makes its own
 * StringBuilder, so calls share nothing beyond the public static fields.
 */
public class WebServiceConfig {
	
	public static final String				DOMAIN				= "https://api.musicservice.example/v1";
	
	/**
	 * Image base used by getSongAlbumArtUrl only when it is called with a null Context. The song
	 * id and size segment are appended after a slash, just as they are with the manager's image
	 * base.
	 */
	public static final String				DOMAIN_IMAGE		= "http://cache.musicservice.example/static/imgs/songs";

	/**
	 * getSongAlbumArtUrl maps each constant to the lowercase path segment of the same word, for
	 * example SMALL to "small". That segment is the last part of the album-art URL.
	 */
	public static enum ImageSize {
		TINY,
		SMALL,
		NORMAL,
		LARGE
	};
	
	/**
	 * Evaluates to 60000. It is public and not final, so any code can reassign it at runtime, and
	 * later readers see the new value.
	 */
	public static int						NETWORK_TIME_OUT	= 1 * 60 * 1000;			// 1 min
	/**
	 * Also public and not final, so like NETWORK_TIME_OUT it can be replaced at runtime.
	 */
	public static String					APP_API_VERSION		= "1.0.0";
	
	/**
	 * Standard HTTP header names. Per HTTP, Set-Cookie arrives on responses and Cookie is sent on
	 * requests, so the two are not interchangeable.
	 */
	public static final String				HEADER_SET_COOKIE					= "Set-Cookie";
	public static final String				HEADER_COOKIE						= "Cookie";
	public static final String				HEADER_CONTENT_TYPE					= "Content-Type";
	public static final String				HEADER_CONTENT_TYPE_JSON			= "application/json";

	/**
	 * Holds the same text as PARAM_PIN and KEY_JUKEBOX_PIN, so the header and the query parameter
	 * share one key name.
	 */
	public static final String				HEADER_SET_PIN						= "pin";

	public static final String				URL_GOOGLE_PLAY_APP	= "https://play.google.com/store";
	
	/**
	 * oauth_token and oauth_token_secret are the token field names used by OAuth 1.0 exchanges.
	 */
	public static final String				PARAM_SERVICE_TOKEN	= "oauth_token";
	public static final String				PARAM_SERVICE_TOKEN_SECRET	= "oauth_token_secret";
	public static final String				PARAM_TOKEN			= "accessToken";
	
	public static final String				PARAM_ACCOUNT		= "account";
	public static final String				PARAM_ACCOUNT_ID	= "account_id";
	public static final String				PARAM_ACCOUNT_OAUTH	= "account_oauth";
	public static final String				PARAM_ACCOUNT_OAUTH_SECRET	= "account_oauth_secret";
	public static final String				PARAM_ACCOUNT_OAUTH_EXPIRED	= "expired";

	public static final String				PARAM_CURRENT_PASSWORD		= "current_password";
	public static final String				PARAM_AVATAR_URL			= "avatar_url";
	public static final String				PARAM_BIO					= "bio";
	public static final String				PARAM_EDIT					= "edit";
	public static final String				PARAM_PLAYLIST_USE_AS_LIBRARY= "use_as_library";

	public static final String				PARAM_LINK				= "link";
	public static final String				PARAM_ADD				= "add";
	public static final String				PARAM_DELETE			= "delete";
	
	/**
	 * Plain display text, not protocol names. None of the URL builders here reads them, so
	 * changing them alters no request built by this code.
	 */
	public static final String				TEXT_THREE_DOTS				= "...";
	public static final String				TEXT_WAITING_CREATE_JB		= "Creating jukebox...";
	public static final String				TEXT_WAITING_REGISTER_JB	= "Registering jukebox...";
	public static final String				TEXT_WAITING_UNREGISTER_JB	= "Unregistering jukebox...";
	public static final String				TEXT_WAITING_ONLINE_JB		= "Turning on...";
	public static final String				TEXT_WAITING_OFFLINE_JB		= "Turning off...";
	public static final String				TEXT_WAITING_SYNC_SONG_LIB_JB		= "Sync'ing song library...";
	public static final String				TEXT_WAITING_FIND_NEARBY_JB		= "Finding jukeboxes nearby...";
	public static final String				TEXT_WAITING_UPDATING_LATEST_INFO = "Updating latest information...";
	public static final String				TEXT_WAITING_PLAY_SONG		= "Preparing to play song...";
	public static final String				TEXT_WAITING_SKIP_SONG		= "Skipping song...";
	public static final String				TEXT_WAITING_STOP_SONG		= "Stopping song...";

	public static final String				PARAM_USER_ID		= "userid";
	public static final String				PARAM_SERVICE_NAME	= "service";
	public static final String				PARAM_FACEBOOK_TOKEN	= "facebook_token";
	public static final String				PARAM_FACEBOOK_SHARE	= "facebook_share";
	public static final String				PARAM_TWITTER_OAUTH		= "twitter_oauth";
	public static final String				PARAM_TWITTER_SHARE		= "twitter_share";
	public static final String				PARAM_AVATAR_SOURCE	= "avatar_source";

	public static final String				PARAM_CREDIT		= "credit";
	public static final String				PARAM_CREDITS		= "credits";
	public static final String				PARAM_NAME			= "name";
	public static final String				PARAM_ADDRESS		= "address";
	public static final String				PARAM_LAT			= "lat";
	public static final String				PARAM_LNG			= "lng";
	public static final String				PARAM_ZIP			= "zip";
	public static final String				PARAM_FB_VENUE_ID			= "fb_venueid";
	public static final String				PARAM_FS_VENUE_ID			= "fs_venueid";
	public static final String				PARAM_TYPE			= "type";
	public static final String				PARAM_ID			= "id";
	public static final String				PARAM_STATUS		= "status";
	/**
	 * Shares the value "a" with PARAM_CMD_ANNOUNCEMENTS, so a change to one does not carry over to
	 * the other.
	 */
	public static final String				PARAM_STATUS_ANNOUNCEMENT	= "a";
	public static final String				PARAM_STATUS_INDEX	= "0";
	public static final String				PARAM_PIN			= "pin";
	public static final String				PARAM_SONG_ID		= "song_id";
	public static final String				PARAM_ANNOUNCEMENT_LIST= "announcements";
	public static final String				PARAM_AUTHORIZED_USERS_LIST= "authorized_users";
	public static final String				PARAM_PLAYLIST		= "playlist";
	public static final String				PARAM_PROFILE		= "profile";
	public static final String				PARAM_LIBRARY		= "library";
	public static final String				PARAM_FACEBOOK		= "facebook";
	public static final String				PARAM_TWITTER		= "twitter";
	public static final String				PARAM_CHECKED_IN	= "checked_in";
	public static final String				PARAM_USER_NAME		= "username";
	public static final String				PARAM_TWITTER_USER_NAME= "twitter_username";
	public static final String				PARAM_PASSWORD		= "password";
	public static final String				PARAM_EMAIL			= "email";
	public static final String				PARAM_DONE			= "done";
	public static final String				PARAM_PLAY_NOW		= "now";
	public static final String				PARAM_PLAY_NEXT		= "next";
	public static final String				PARAM_PLAY_LAST		= "last";

	public static final String				PARAM_REASON				= "reason";
	public static final String				PARAM_REASON_COMPLETED		= "completed";
	public static final String				PARAM_REASON_INTERRUPTED	= "interrupted";
	public static final String				PARAM_REASON_SHUTDOW		= "shutdown";
	public static final String				PARAM_REASON_SKIPPED		= "skipped";
	
	public static final String				PARAM_STATE			= "state";
	public static final String				PARAM_OS				= "os";
	public static final String				PARAM_JB_TYPE_ALL	= "all";
	public static final String				PARAM_JB_TYPE_REGISTERD	= "reg";
	public static final String				PARAM_JB_TYPE_ADHOC	= "adhoc";

	/**
	 * getStatusJukeboxUrl compares its cmd argument against these values, ignoring case. Only e
	 * and a pass through as given. Any other value is sent as updates, and only q, updates and all
	 * allow a qts value to be added.
	 */
	public static final String				PARAM_CMD_UPDATES	= "updates";
	public static final String				PARAM_CMD_ALL	= "all";
	public static final String				PARAM_CMD_QUEUE	= "q";
	public static final String				PARAM_CMD_EVENT	= "e";
	public static final String				PARAM_CMD_ANNOUNCEMENTS	= "a";
	public static final String				PARAM_CMD_FEED	= "f";
	public static final String				PARAM_CMD_B_USER_CREDIT	= "b";

	public static final String				PARAM_SORT_POPULAR	= "popular";
	public static final String				PARAM_SORT_ARTIST	= "artist";
	public static final String				PARAM_SORT_TITLE	= "title";
	public static final String				PARAM_SORT_SONG		= "song";
	
	public static final String				PARAM_PLAYING		= "playing";
	public static final String				PARAM_PLAY			= "play";
	
	public static final String				PARAM_TRACK			= "track";
	public static final String				PARAM_ALBUM			= "album";
	public static final String				PARAM_ANNOUNCEMENT	= "announcement";
	public static final String				PARAM_ANNOUNCEMENT_TEXT	= "announcementText";
	public static final String				PARAM_TITLE			= "title";
	public static final String				PARAM_ARTIST		= "artist";
	public static final String				PARAM_DURATION		= "duration";
	public static final String				PARAM_GENRE			= "genre";
	
	public static final String				PARAM_IS_OWNER		= "is_owner";
	public static final String				PARAM_JUKEBOX_NAME		= "jukeboxname";
	public static final String				PARAM_VENUE_NAME		= "venuename";
	public static final String				PARAM_VENUE_ID		= "venue_id";
	

	public static final String				PARAM_JUKEBOXES		= "jukeboxes";
	public static final String				PARAM_SONG_IDS		= "song_ids";

	public static final String				PARAM_NOTIFICATION_TOKEN	= "notification_token";
	public static final String				PARAM_NOTIFICATION_ID	= "notification_id";
	public static final String				PARAM_TRANSACTION_ID	= "transaction_id";
	public static final String				PARAM_CHECKIN_CREDITS	= "checkin_credits";
	
	/**
	 * Several KEY_ values repeat PARAM_ values, for example os, password, avatar_url, credits and
	 * name. The two groups are separate names for the same text, and editing one leaves the other
	 * unchanged.
	 */
	public static final String				KEY_OS			= "os";
	public static final String				KEY_PASSWORD	= "password";
	public static final String				KEY_AVATAR_URL	= "avatar_url";
	
	public static final String				KEY_CREDITS		= "credits";
	public static final String				KEY_NAME		= "name";
	public static final String				KEY_JUKEBOX_STATE	= "state";
	public static final String				KEY_JUKEBOX_LAT	= "lat";
	public static final String				KEY_JUKEBOX_LNG	= "lng";
	public static final String				KEY_JUKEBOX_ZIP	= "zip";
	public static final String				KEY_JUKEBOX_TYPE= "type";
	public static final String				KEY_JUKEBOX_PIN	= "pin";
	public static final String				KEY_JUKEBOX_DISTANCE = "distance";
	public static final String				KEY_USER_ID		= "user_id";
	public static final String				KEY_USER_NAME	= "username";
	public static final String				KEY_TWITTER_USER_NAME	= "twitter_username";
	public static final String				KEY_EMAIL		= "email";
	public static final String				KEY_CREDIT		= "credit";
	public static final String				KEY_CHECKIN_CREDITS		= "checkin_credits";
	public static final String				KEY_CHECKIN		= "checkin";
	public static final String				KEY_CHECKEDIN	= "checkedin";
	public static final String				KEY_NOTIFICATION_TOKEN		= "notification_token";
	public static final String				KEY_NOTIFICATION_ID		= "notification_id";
	public static final String				KEY_IS_OWNER		= "is_owner";
	public static final String				KEY_IS_OPERATOR		= "is_operator";
	public static final String				KEY_HAS_PASSWORD		= "has_password";
	public static final String				KEY_USER_CREDIT_BALANCE	= "user_credit_balance";
	public static final String				KEY_NEW_TOKENS	= "new_tokens";
	public static final String				KEY_TOKENS		= "tokens";
	public static final String				KEY_TRACK		= "track";
	public static final String				KEY_ALBUM		= "album";
	public static final String				KEY_ANNOUNCEMENT= "announcement";
	public static final String				KEY_ANNOUNCEMENTS= "announcements";
	public static final String				KEY_ANNOUNCEMENT_TEXT		= "announcementText";
	public static final String				KEY_ALBUM_ART_URL	= "album_art_url";
	public static final String				KEY_TITLE		= "title";
	public static final String				KEY_ARTIST		= "artist";
	public static final String				KEY_DURATION	= "duration";
	public static final String				KEY_GENRE		= "genre";
	public static final String				KEY_LINK		= "link";
	public static final String				KEY_LINK_URL	= "linkUrl";

	public static final String				KEY_ART_LARGE_URL	= "albumArtLargeUrl";
	public static final String				KEY_ART_SMALL_URL	= "albumArtSmallUrl";
	public static final String				KEY_ART_TINY_URL	= "albumArtTinyUrl";
	public static final String				KEY_ART_URL	= "albumArtUrl";
	
	public static final String				KEY_SUCCESS		= "success";
	public static final String				KEY_MESSAGE		= "message";
	public static final String				KEY_STATUS		= "status";
	public static final String				KEY_STATUS_REGISTERED_OFFLINE	= "registered-offline";
	public static final String				KEY_STATUS_REGISTERED_ONLINE	= "registered-online";
	public static final String				KEY_STATUS_UNREGISTERED	 		= "unregistered";
	public static final String				KEY_POLL		= "poll";
	public static final String				KEY_ID			= "id";
	
	public static final String				KEY_JUKEBOX_NAME			= "jukeboxname";
	/**
	 * Differs from KEY_JUKEBOX_NAME in text, not just in the trailing underscore of the constant's
	 * name: "jukebox_name" versus "jukeboxname". The two name different fields.
	 */
	public static final String				KEY_JUKEBOX_NAME_			= "jukebox_name";
	public static final String				KEY_JUKEBOX_VENUE_ID		= "venue_id";
	public static final String				KEY_JUKEBOX_VENUE_NAME		= "venuename";
	public static final String				KEY_JUKEBOX_ADDRESS			= "address";
	public static final String				KEY_JUKEBOX_USE_PIN			= "usepin";
	public static final String				KEY_JUKEBOX_ID				= "jukebox_id";
	public static final String				KEY_SONG_ID					= "song_id";
	
	
	public static final String				KEY_ART					= "art";
	public static final String				KEY_EVENTS				= "events";
	public static final String				KEY_SONGS				= "songs";
	public static final String				KEY_RECENT_SONGS		= "recent_songs";
	public static final String				KEY_QUEUE				= "queue";
	public static final String				KEY_CURRENTLY_PLAYING	= "currentlyplaying";
	public static final String				KEY_CHECK_INS			= "checkins";
	public static final String				KEY_JUKEBOXES			= "jukeboxes";
	/**
	 * index and qts are the same words that getStatusJukeboxUrl, getJukeboxStatusUrl and
	 * getHeartBeatUrl write as query parameter names.
	 */
	public static final String				KEY_INDEX				= "index";
	public static final String				KEY_QTS					= "qts";
	public static final String				KEY_EVENT_DATE			= "eventdate";
	public static final String				KEY_FEED				= "feed";
	public static final String				KEY_POS					= "pos";
	public static final String				KEY_TWITTER_OAUTH		= "twitter_oauth";
	public static final String				KEY_TRANSACTION_ID		= "transaction_id";
	public static final String				KEY_PLAY				= "play";
	public static final String				KEY_USERID				= "userid";
	public static final String				KEY_ADFMID				= "adfmid";
	public static final String				KEY_PLAYNOW				= "playnow";
	public static final String				KEY_LIBRARY				= "library";
	public static final String				KEY_ACCOUNT				= "account";

	/**
	 * KEY_PLAY_NOW holds "play_now" while KEY_PLAYNOW above holds "playnow". They are distinct
	 * keys despite the similar names.
	 */
	public static final String				KEY_PLAY_NOW			= "play_now";
	public static final String				KEY_PLAY_NEXT			= "play_next";
	/**
	 * KEY_TIMESTAMP and KEY_TIME_STAMP hold identical text, so either constant refers to the same
	 * field.
	 */
	public static final String				KEY_TIMESTAMP			= "timestamp";
	public static final String				KEY_TIME_STAMP			= "timestamp";

	/**
	 * Returns B/check/401. The 503 and 505 variants below differ only in that final segment. The
	 * base is read from the manager at call time, so a changed base shows up in the next call.
	 */
	public static final String getUrlTest401(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/check/401");
		return sb.toString();
	}

	public static final String getUrlTest503(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/check/503");
		return sb.toString();
	}

	public static final String getUrlTest505(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/check/505");
		return sb.toString();
	}
	
	/**
	 * Needs nothing beyond the Context: the result is B/sessions/create with no query.
	 */
	public static final String getUrlSessionCreate(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/sessions/create");
		return sb.toString();
	}

	/**
	 * StringBuilder.append(boolean) writes the flag as the word true or false. With isAutoLogin
	 * true the result is B/users/login?auto=true.
	 */
	public static final String getUrlUserSignin(Context context, boolean isAutoLogin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/login?auto=").append(isAutoLogin);
		return sb.toString();
	}
	
	/**
	 * Same shape as getUrlUserSignin with /facebook before the query, for example
	 * B/users/login/facebook?auto=false.
	 */
	public static final String getUrlUserSigninFacebook(Context context, boolean isAutoLogin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/login/facebook?auto=").append(isAutoLogin);
		return sb.toString();
	}

	/**
	 * Logout, signup and password recovery each append one fixed path to the base and carry no
	 * query or id.
	 */
	public static final String getUrlUserLogout(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/logout");
		return sb.toString();
	}

	public static final String getUrlUserSignup(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/create");
		return sb.toString();
	}

	public static final String getUrlUserRecoverPwd(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/recover");
		return sb.toString();
	}

	/**
	 * The only builder with no Context parameter. It starts from Twitter's fixed API 1.1
	 * user-timeline address and appends userId as given. StringBuilder writes a null id as the
	 * text null.
	 */
	public static final String getTwitterUserTimelineUrl(String userId) {
		final StringBuilder sb	= new StringBuilder("https://api.twitter.com/1.1/statuses/user_timeline.json?user_id=");
		sb.append(userId);
		return sb.toString();
	}

	
	/**
	 * userID is placed between /users/ and /edit as given. For id 7 the result is B/users/7/edit;
	 * the three builders below add /profile, /contact or /password after that.
	 */
	public static final String getUserEditUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/edit");
		return sb.toString();
	}
	
	public static final String getEditUserProfileUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/edit/profile");
		return sb.toString();
	}

	public static final String getEditUserContactUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/edit/contact");
		return sb.toString();
	}

	public static final String getEditUserPasswordUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/edit/password");
		return sb.toString();
	}

	/**
	 * Connect and disconnect sit directly under the user id, not under /edit: for id 7 they give
	 * B/users/7/connect and B/users/7/disconnect.
	 */
	public static final String getEditUserConnectUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/connect");
		return sb.toString();
	}

	public static final String getEditUserDisconnectUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/disconnect");
		return sb.toString();
	}

	/**
	 * The pin picks the form. For jukebox 12, when StringUtility.isEmpty(pin) is true the result
	 * is B/jukeboxes/12/credits/reset. Pin 1234 gives B/jukeboxes/12/credits/reset?pin=1234.
	 */
	public static final String getResetCreditsUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		if (StringUtility.isEmpty(pin)) {
			sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/credits/reset");
		}
		else {
			sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/credits/reset?pin=").append(pin);
		}
		return sb.toString();
	}

	/**
	 * Mirrors getResetCreditsUrl with grant in place of reset, including the same pin test and the
	 * ?pin= form.
	 */
	public static final String getGrantCreditsUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		if (StringUtility.isEmpty(pin)) {
			sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/credits/grant");
		}
		else {
			sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/credits/grant?pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * Creation needs no id, so the path is simply B/jukeboxes/create.
	 */
	public static final String getUrlJukeboxCreate(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/create");
		return sb.toString();
	}
	
	/**
	 * Like the unregister, recover, sync, start, online, offline, playing, done, delete and edit
	 * builders below, this returns B/jukeboxes/<id>/<action> with jukeboxId appended as given and
	 * no query. For id 12 it gives B/jukeboxes/12/register.
	 */
	public static final String getRegisterJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/register");
		return sb.toString();
	}

	/**
	 * For id 7 the result is B/users/7/profile. Unlike the edit builders, nothing follows the
	 * profile segment.
	 */
	public static final String getUserProfileUrl(Context context, String userID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/").append(userID).append("/profile");
		return sb.toString();
	}

	/**
	 * Uses the fixed segment me in place of an id, so it needs no user id: B/users/me.
	 */
	public static final String getMyProfileUrl(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/me");
		return sb.toString();
	}

	/**
	 * Field name and value are appended as given, in that order. For field email and value x the
	 * result is B/users/search?field=email&value=x.
	 */
	public static final String getUserSearchUrl(Context context, String searchFieldName, String searchFieldValue) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/users/search?field=").append(searchFieldName).append("&value=").append(searchFieldValue);
		return sb.toString();
	}
	
	/**
	 * Same jukebox path pattern as the action builders, ending in /profile: B/jukeboxes/12/profile
	 * for id 12.
	 */
	public static final String getProfileJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/profile");
		return sb.toString();
	}
	
	public static final String getUnregisterJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/unregister");
		return sb.toString();
	}
	
	public static final String getRecoverJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/recover");
		return sb.toString();
	}
	
	public static final String getSyncJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/sync");
		return sb.toString();
	}
	
	public static final String getStartJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/start");
		return sb.toString();
	}
	
	public static final String getOnlineJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/online");
		return sb.toString();
	}

	public static final String getOfflineJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/offline");
		return sb.toString();
	}
	
	/**
	 * cmd must not be null, because equalsIgnoreCase is called on it. A non-empty pin comes right
	 * after the question mark. For jukebox 12 with pin 1234, cmd q, index 5 and qts 99 the result
	 * is B/jukeboxes/12/status?pin=1234&cmd=updates&index=5&qts=99. With cmd e and the same values
	 * it ends &cmd=e&index=5 and has no qts.
	 */
	public static final String getStatusJukeboxUrl(Context context, String jukeboxId, String pin, String cmd, String index, String qts) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/status?");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("pin=").append(pin);
		}
		
		// Only e and a, matched ignoring case, are sent unchanged. Every other cmd, q and all
		// included, is replaced by updates. index is appended in both branches.
		if (cmd.equalsIgnoreCase(PARAM_CMD_EVENT) || cmd.equalsIgnoreCase(PARAM_CMD_ANNOUNCEMENTS) || cmd.equalsIgnoreCase(PARAM_CMD_ANNOUNCEMENTS)) {
			sb.append("&cmd=").append(cmd).append("&index=").append(index);
		}
		else {
			sb.append("&cmd=").append(PARAM_CMD_UPDATES).append("&index=").append(index);
		}
		// This test uses the caller's cmd, not the value written above. So q, updates and all may
		// carry qts while e and a never do, and an empty qts is still left out.
		if (cmd.equalsIgnoreCase(PARAM_CMD_QUEUE) || cmd.equalsIgnoreCase(PARAM_CMD_UPDATES) || cmd.equalsIgnoreCase(PARAM_CMD_ALL)) {
			if (!StringUtility.isEmpty(qts)) {
				sb.append("&qts=").append(qts);
			}
		}
		return sb.toString();
	}
	
	/**
	 * qts is the only optional value, so it opens the query with ?. With an empty qts the URL ends
	 * at /heartbeat.
	 */
	public static final String getHeartBeatUrl(Context context, String jukeboxId, String qts) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/heartbeat");
		if (!StringUtility.isEmpty(qts)) {
			sb.append("?qts=").append(qts);
		}
		return sb.toString();
	}
	
	/**
	 * Playing and done share the action pattern: for id 12 they give B/jukeboxes/12/playing and
	 * B/jukeboxes/12/done.
	 */
	public static final String getPlayingJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/playing");
		return sb.toString();
	}
	
	public static final String getDoneJukeboxUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/done");
		return sb.toString();
	}
	
	public static final String getJukeboxDeleteUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/delete");
		return sb.toString();
	}
	
	public static final String getJukeboxEditUrl(Context context, String jukeboxId) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/edit");
		return sb.toString();
	}
	
	/**
	 * The path segment is play, and a non-empty pin is the only query value. For jukebox 12 and
	 * pin 1234 the result is B/jukeboxes/12/play?pin=1234; otherwise it ends at /play.
	 */
	public static final String getAddNextJukeboxUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/play");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("?pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * songID follows the fixed /songs/info/ path, so song 42 gives B/songs/info/42.
	 */
	public static final String getSongInfoUrl(Context context, String songID) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/songs/info/").append(songID);
		return sb.toString();
	}
	
	/**
	 * size must not be null, because a switch on a null enum throws NullPointerException. The
	 * switch covers all four ImageSize constants, so a non-null size always sets sizePath.
	 */
	public static final String getSongAlbumArtUrl(Context context, String songID, ImageSize size) {
		String sizePath = "";
		switch (size) {
			case TINY:
				sizePath = "tiny";
				break;

			case SMALL:
				sizePath = "small";
				break;
			case NORMAL:
				sizePath = "normal";
				break;
			case LARGE:
				sizePath = "large";
				break;
		}
		final StringBuilder sb	= new StringBuilder();
		// With a Context the base is the manager's getUrlImage(), not getUrlApi(). For song 42 and
		// SMALL the result is the image base followed by /42/small.
		if (context != null) {
			SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
			sb.append(preferenceManger.getUrlImage()).append("/").append(songID).append("/").append(sizePath);
		}
		else {
			// Without a Context the manager is not asked. The problem is logged and DOMAIN_IMAGE
			// serves as the base, so the path keeps the same id and size segments.
			SmartLog.e("Lost context to get image url");
			sb.append(DOMAIN_IMAGE).append("/").append(songID).append("/").append(sizePath);
		}
		return sb.toString();
	}
	
	/**
	 * Remote register and unregister take no id; the fixed path alone names the action.
	 */
	public static final String getUrlRemoteRegister(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb = new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/remotes/register");
		return sb.toString();
	}
	
	public static final String getRemoteUnRegisterUrl(Context context) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/remotes/unregister");
		return sb.toString();
	}
	
	/**
	 * The arguments arrive as lat, lng but are written lng first. Each value keeps its own
	 * parameter name, so the order does not mix them up. For type all, lat 1.5, lng 2.5 and key k
	 * the result is B/jukeboxes/search?type=all&lng=2.5&lat=1.5&keycheck=k.
	 */
	public static final String getJukeboxSearchUrl(Context context, String lat, String lng, String typeJukebox, String keyCheck) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/search?type=").append(typeJukebox).append("&lng=").append(lng).append("&lat=").append(lat).append("&keycheck=").append(keyCheck);
		return sb.toString();
	}
	
	/**
	 * Unlike getStatusJukeboxUrl, cmd is sent exactly as given and qts is never added. A non-empty
	 * pin brings its own trailing &. Pin 1234, cmd a and index 3 give
	 * B/jukeboxes/12/status?pin=1234&cmd=a&index=3; with no pin the result is
	 * B/jukeboxes/12/status?cmd=a&index=3.
	 */
	public static final String getJukeboxStatusUrl(Context context, String jukeboxId, String pin, String cmd, int start, int limit, String index) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/status?");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("pin=").append(pin).append("&");
		}
		sb.append("cmd=").append(cmd).append("&index=").append(index);
		return sb.toString();
	}
	
	/**
	 * Ends in /checkin with an optional ?pin=. getJukeboxUserCheckInUrl below builds /users the
	 * same way for the same jukebox.
	 */
	public static final String getJukeboxCheckInUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/checkin");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("?pin=").append(pin);
		}
		return sb.toString();
	}
	
	public static final String getJukeboxUserCheckInUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/users");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("?pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * offset, limit and sort are always present, so a pin joins with & rather than ?. Start 0,
	 * limit 50, sort popular and no pin give
	 * B/jukeboxes/12/library?offset=0&limit=50&sort=popular.
	 */
	public static final String getJukeboxLibraryUrl(Context context, String jukeboxId, String pin, String sort, int start, int limit) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/library?");
		sb.append("offset=").append(start).append("&limit=").append(limit).append("&sort=").append(sort);
		if (!StringUtility.isEmpty(pin)) {
			sb.append("&pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * Same path and query as getJukeboxLibraryUrl plus a name parameter. name is the only value
	 * here passed through StringUtility.encodeString before it is appended, and a non-empty pin
	 * still comes last.
	 */
	public static final String getJukeboxArtistSongLibraryUrl(Context context, String jukeboxId, String pin, String sort, String name, int start, int limit) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/library?");
		sb.append("offset=").append(start).append("&limit=").append(limit).append("&sort=").append(sort).append("&name=").append(StringUtility.encodeString(name));
		if (!StringUtility.isEmpty(pin)) {
			sb.append("&pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * Ends with an optional ?pin=. With jukebox 12 and an empty pin the result is just
	 * B/jukeboxes/12/actioncost.
	 */
	public static final String getRemoteActionCostUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/actioncost");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("?pin=").append(pin);
		}
		return sb.toString();
	}
	
	/**
	 * The path sits under /credits like reset and grant. Here the pin uses the same non-empty
	 * test, giving B/jukeboxes/12/credits/request?pin=1234 for pin 1234.
	 */
	public static final String getRemoteRequestCreditUrl(Context context, String jukeboxId, String pin) {
		SharedPreferenceManager preferenceManger = SharedPreferenceManager.getInstance(context);
		final StringBuilder sb	= new StringBuilder();
		sb.append(preferenceManger.getUrlApi()).append("/jukeboxes/").append(jukeboxId).append("/credits/request");
		if (!StringUtility.isEmpty(pin)) {
			sb.append("?pin=").append(pin);
		}
		return sb.toString();
	}
	
}
