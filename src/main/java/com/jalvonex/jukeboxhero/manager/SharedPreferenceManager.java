/*
 * Persists the app's settings, login session, Facebook and Twitter credentials, cached remote
 * library JSON and one-time UI flags in a single private SharedPreferences file, reached through a
 * lazily created singleton. Every typed setter and getter goes through the put/get helpers at the
 * bottom, which reopen the file by name on each call. Each put commits on its own, so a setter
 * that writes several keys makes several separate commits rather than one atomic change. Getters
 * fall back to 0, false or the empty string when a key is absent. getInstance must run before
 * anything else, because every helper uses the Context captured on its first call.
 */
package com.jalvonex.jukeboxhero.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SocialAccount;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;

public class SharedPreferenceManager {
    /**
     * Name of the preferences file that holds every key below; changing it would make all
     * previously stored values unreachable.
     */
    private final static String BAZOOKA_DROID_PREFERENCES = "BAZOOKA_DROID_PREFERENCES";
    public final static int ACCOUNT_TYPE_BAZOOKA = 0;
    public final static int ACCOUNT_TYPE_FACEBOOK = 1;
    public final static int ACCOUNT_TYPE_TWITTER = 2;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic before widening to
     * long; isSessionTimeout compares elapsed time against it.
     */
    public final static long SESSION_TIMEOUT = 24 * 60 * 60 * 1000; //1 day = 24 hours
    
    /**
     * The string values, not the constant names, are what land on disk, so editing a value orphans
     * data saved under the old key; for example PRE_PASSWORD is stored as "PASSWORD".
     */
    private static final String PRE_FACEBOOK_EXPIRED = "PRE_FACEBOOK_EXPIRED";
    private static final String PRE_FACEBOOK_EXPIRES = "PRE_FACEBOOK_EXPIRES";
    private static final String PRE_FACEBOOK_ID = "PRE_FACEBOOK_ID";
    private static final String PRE_FACEBOOK_OAUTH = "PRE_FACEBOOK_OAUTH";
    private static final String PRE_TWITTER_ID = "PRE_TWITTER_ID";
    private static final String PRE_TWITTER_OAUTH = "PRE_TWITTER_OAUTH";
    private static final String PRE_TWITTER_OAUTH_SECRET = "PRE_TWITTER_OAUTH_SECRET";
    private static final String PRE_TWITTER_SCREEN_NAME = "PRE_TWITTER_SCREEN_NAME";
    
    private static final String PRE_ALLOW_GPS = "ALLOW_GPS";
    private static final String PRE_REGISTRATION_ID = "PRE_REGISTRATION_ID";
    private static final String PRE_SESSION_TOKEN = "PRE_SESSION_TOKEN";
    private static final String PRE_REMOTE_CHECK_IN_STRING = "PRE_REMOTE_CHECK_IN_STRING";
    private static final String PRE_REMOTE_POPULAR_SONG_LIST = "PRE_REMOTE_POPULAR_SONG_LIST";
    private static final String PRE_REMOTE_NORMAL_SONG_LIST = "PRE_REMOTE_NORMAL_SONG_LIST";
    private static final String PRE_REMOTE_ARTIST_LIST = "PRE_REMOTE_ARTIST_LIST";
    private static final String PRE_IS_AUTHENTICATE = "PRE_IS_AUTHENTICATE";
    private static final String PRE_JUKEBOX_POPULAR_SONG_LIST = "PRE_JUKEBOX_POPULAR_SONG_LIST";
    private static final String PRE_JUKEBOX_NORMAL_SONG_LIST = "PRE_JUKEBOX_NORMAL_SONG_LIST";
    private static final String PRE_JUKEBOX_ARTIST_SONG_LIST = "PRE_JUKEBOX_ARTIST_SONG_LIST";
    private static final String PRE_SETTING_SIGN_IN_BY_WHICH_ACCOUNT = "PRE_SETTING_SIGN_IN_BY_WHICH_ACCOUNT";
    private static final String PRE_SHOWN_WELCOME = "PRE_SHOWN_WELCOME";
	private static final String PRE_LAST_ACTIVE = "PRE_LAST_ACTIVE";
    private static final String REMOTE_JUKEBOX_ONE_TIME = "REMOTE_JUKEBOX_ONE_TIME";
    private static final String JUKEBOX_PLAYLIST_DISABLE_ONE_TIME = "JUKEBOX_PLAYLIST_DISABLE_ONE_TIME";
    private static final String JUKEBOX_PLAYLIST_EMPTY_ONE_TIME = "JUKEBOX_PLAYLIST_EMPTY_ONE_TIME";
    
    // Account Information
    private static final String PRE_USER_ID = "PRE_USER_ID";
    private static final String PRE_USER_NAME = "PRE_USER_NAME";
    private static final String PRE_EMAIL = "PRE_EMAIL";
    private static final String PRE_PASSWORD = "PASSWORD";
    private static final String PRE_HAS_PASSWORD = "PRE_HAS_PASSWORD";
    private static final String PRE_CREDITS = "PRE_CREDITS";
    private static final String PRE_BIO = "PRE_BIO";
    private static final String PRE_AVATAR_URL = "AVATAR_URL";
    private static final String PRE_URL_API = "PRE_URL_API";
    private static final String PRE_URL_IMAGE = "PRE_URL_IMAGE";
    
    /**
     * Created once by getInstance and kept for the life of the process; context is set only at
     * that moment.
     */
    private static SharedPreferenceManager instance = null;
    private Context context = null;

    /**
     * Instantiates a new shared preference manager.
     */
    private SharedPreferenceManager() {

    }

    /**
     * Gets the single instance of SharedPreferenceManager.
     * 
     * @param context
     *            the context
     * @return single instance of SharedPreferenceManager
     */
    public static SharedPreferenceManager getInstance(Context context) {
        // Only the first caller's Context is stored; the argument of every later call is ignored,
        // so all reads and writes use that first Context.
        if (instance == null) {
            instance = new SharedPreferenceManager();
            instance.context = context;
        }
        return instance;
    }

    /**
     * Written by setAccountInfo from the Facebook account and read back by getAccountInfo into
     * SocialAccount.setExpired.
     */
    public void setFbAccessExpired(boolean isExpired) {
    	putBooleanValue(PRE_FACEBOOK_EXPIRED, isExpired);
    }
    
    public boolean getFbAccessExpired() {
    	return getBooleanValue(PRE_FACEBOOK_EXPIRED);
    }
    
    public void setFbAccessExpires(long date) {
    	putLongValue(PRE_FACEBOOK_EXPIRES, date);
    }

    public long getFbAccessExpires() {
    	return getLongValue(PRE_FACEBOOK_EXPIRES);
    }
    
    public void setFbAccessToken(String token) {
    	putStringValue(PRE_FACEBOOK_OAUTH, token);
    }

    public String getFbAccessToken() {
    	return getStringValue(PRE_FACEBOOK_OAUTH);
    }
    
    /**
     * Writes id and token as two commits; the expired flag and expiry time are left as they were.
     */
    public void setFacebookData(String id, String token) {
    	putStringValue(PRE_FACEBOOK_ID, id);
    	putStringValue(PRE_FACEBOOK_OAUTH, token);
    }
    
    /**
     * Blanks only the id and token; getAccountInfo then returns an empty SocialAccount because it
     * requires both to be non-empty, while the expiry keys keep their old values.
     */
    public void clearFbData() {
		putStringValue(PRE_FACEBOOK_ID, "");
		putStringValue(PRE_FACEBOOK_OAUTH, "");
	}
    
    //Twitter information data
    public void setTwUserId(String userId) {
        putStringValue(PRE_TWITTER_ID, userId);
    }
    
    public String getTwUserId() {
    	return getStringValue(PRE_TWITTER_ID);
    }
    
    public void setTwAccessToken(String token) {
        putStringValue(PRE_TWITTER_OAUTH, token);
    }

    public String getTwAccessToken() {
    	return getStringValue(PRE_TWITTER_OAUTH);
    }
    
    public void setTwAccessTokenSecret(String tokenSecret) {
        putStringValue(PRE_TWITTER_OAUTH_SECRET, tokenSecret);
    }

    public String getTwAccessTokenSecret() {
    	return getStringValue(PRE_TWITTER_OAUTH_SECRET);
    }
    
    public void setTwScreenName(String screenName) {
        putStringValue(PRE_TWITTER_SCREEN_NAME, screenName);
    }

    public String getTwScreenName() {
    	return getStringValue(PRE_TWITTER_SCREEN_NAME);
    }
    
    /** The names the dialogs use for the stored Facebook and Twitter tokens. */
    public String getFacebookToken() { return getFbAccessToken(); }
    /**
     * Thin aliases, so both naming styles read and write the same Facebook and Twitter token keys.
     */
    public void setFacebookToken(String token) { setFbAccessToken(token); }
    public String getTwitterToken() { return getTwAccessToken(); }
    public void setTwitterToken(String token) { setTwAccessToken(token); }
    public String getTwitterTokenSecret() { return getTwAccessTokenSecret(); }
    
    /**
     * Stores token, secret and screen name but not the Twitter user id, which must be set
     * separately through setTwUserId.
     */
    public void setTwitterData(String token, String tokenSecret, String screenName) {
    	setTwAccessToken(token);
    	setTwAccessTokenSecret(tokenSecret);
    	setTwScreenName(screenName);
    }
    
    /**
     * Blanks all four Twitter keys, including the screen name that clearing in setAccountInfo does
     * not touch.
     */
    public void clearTwitterData() {
		putStringValue(PRE_TWITTER_ID, "");
		putStringValue(PRE_TWITTER_OAUTH, "");
		putStringValue(PRE_TWITTER_OAUTH_SECRET, "");
		putStringValue(PRE_TWITTER_SCREEN_NAME, "");
	}
    
    public void setAllowGPS(boolean isAllow) {
    	putBooleanValue(PRE_ALLOW_GPS, isAllow);
    }

    public boolean getAllowGPS() {
    	return getBooleanValue(PRE_ALLOW_GPS);
    }
    
    public void setSessionToken(String token) {
    	putStringValue(PRE_SESSION_TOKEN, token);
    }

    public String getSessionToken() {
    	return getStringValue(PRE_SESSION_TOKEN);
    }
    
    public void setRegistrationId(String regId) {
    	putStringValue(PRE_REGISTRATION_ID, regId);
    }

    public String getRegistrationId() {
    	return getStringValue(PRE_REGISTRATION_ID);
    }
    
    public void setRemoteCheckInString(ArrayList<String> remoteList) {
    	// join the list with commas and store it
		if (remoteList == null || remoteList.size() == 0) {
			// A null or empty list stores the empty string rather than removing the key.
			putStringValue(PRE_REMOTE_CHECK_IN_STRING, "");
		} else {
			// Example: ["a","b"] builds "a,b," and the substring drops the last character to store
			// "a,b"; entries that themselves contain a comma become several entries when read
			// back.
			StringBuffer remoteString = new StringBuffer("");
			for (String remote : remoteList) {
				remoteString.append(remote + ",");
			}
			putStringValue(PRE_REMOTE_CHECK_IN_STRING, remoteString.substring(0, remoteString.length() - 1));
		}
		SmartLog.e("Remote String:"+this.getStringValue(PRE_REMOTE_CHECK_IN_STRING));
    }
    
    /**
     * Stores the caller's string as-is, so it must already be comma-separated in the format
     * getRemoteCheckInString splits.
     */
    public void setRemoteCheckInString(String remoteList) {
    	putStringValue(PRE_REMOTE_CHECK_IN_STRING, remoteList);
    	SmartLog.e("Remote String:"+this.getStringValue(PRE_REMOTE_CHECK_IN_STRING));
    }
    
    public String[] getRemoteCheckInString() {
    	// Java's split returns [""] for an unset or empty value, so callers get a one-element
    	// array rather than an empty one, and trailing empty entries such as in "a,," are dropped.
    	String[] splitStrings =  this.getStringValue(PRE_REMOTE_CHECK_IN_STRING).split(",");
    	return splitStrings;
    }

    public void setRemotePopularSongList(String popularSongList) {
    	putStringValue(PRE_REMOTE_POPULAR_SONG_LIST, popularSongList);
    }

    public String getRemotePopularSongList() {
    	return getStringValue(PRE_REMOTE_POPULAR_SONG_LIST);
    }
    
    /**
     * Reads the cached JSON stored by setRemotePopularSongList and hands it to ParserManager;
     * nothing is fetched here.
     */
    public ArrayList<SongInfo> getRemotePopularSongList(Context context) {
    	String json = getRemotePopularSongList();
    	return ParserManager.parserRemoteLibraryResponse(context, json);
    }
    
    public void setRemoteNormalSongList(String normalSongList) {
    	putStringValue(PRE_REMOTE_NORMAL_SONG_LIST, normalSongList);
    }

    public String getRemoteNormalSongList() {
    	return getStringValue(PRE_REMOTE_NORMAL_SONG_LIST);
    }
    
    /**
     * Same as the popular-list overload but over the normal song list key.
     */
    public ArrayList<SongInfo> getRemoteNormalSongList(Context context) {
    	String json = getRemoteNormalSongList();
    	return ParserManager.parserRemoteLibraryResponse(context, json);
    }
    
    public void setRemoteArtistList(String artistList) {
    	putStringValue(PRE_REMOTE_ARTIST_LIST, artistList);
    }

    public String getRemoteArtistList() {
    	return getStringValue(PRE_REMOTE_ARTIST_LIST);
    }

    /**
     * Parses the cached artist JSON; the Context argument is not passed on to the parser.
     */
    public ArrayList<String> getRemoteArtistList(Context context) {
    	String json = getRemoteArtistList();
    	return ParserManager.parserRemoteArtistLibraryResponse(json);
    }
    
    /**
     * Logging out clears the flag, blanks the session token and overwrites the stored profile with
     * the fields of a freshly constructed AccountInfo; logging in only sets the flag, so the token
     * must be stored separately for isLoginAuth to return true.
     */
    public void setLoginAuth(boolean isAuth) {
    	if ( isAuth ) {
        	putBooleanValue(PRE_IS_AUTHENTICATE, true);
    	} else {
        	putBooleanValue(PRE_IS_AUTHENTICATE, false);
        	putStringValue(PRE_SESSION_TOKEN, "");
        	setAccountInfo(null);
    	}
    }
    
    public boolean isLoginAuth() {
    	// Both the flag and a non-empty session token are required, so a token cleared by
    	// setLoginAuth(false) or clearAllData reads as logged out even if the flag stays true.
    	boolean isAuth = getBooleanValue(PRE_IS_AUTHENTICATE) && !StringUtility.isEmpty(getStringValue(PRE_SESSION_TOKEN));
    	return isAuth;
    }
    
    /**
     * Stamps the wall-clock time that isSessionTimeout measures against.
     */
    public void setLastUserActive() {
    	long time = System.currentTimeMillis();
    	putLongValue(PRE_LAST_ACTIVE, time);
    }
    
    public boolean isSessionTimeout() {
    	boolean isTimeout = false;
    	long currentTime = System.currentTimeMillis();
    	// An unset key reads as 0, so elapsed time equals the current epoch time and a fresh
    	// install always reports a timeout until setLastUserActive runs.
    	long lastActiveTime = getLongValue(PRE_LAST_ACTIVE);
    	long diffTime = currentTime - lastActiveTime;
    	// Example: last active at 1,000,000 and now at 87,400,000 gives exactly 86,400,000, which
    	// counts as timed out because the test is >=.
    	if (diffTime >= SESSION_TIMEOUT) {
    		isTimeout = true;
    	}
    	return isTimeout;
    }
    
    /**
     * The one-time jukebox flags below all read false until set; only an explicit false write or
     * clearAllData resets them.
     */
    public void setFirstJoinJukebox(boolean isFirstJoinJukebox) {
    	if ( isFirstJoinJukebox ) {
    		putBooleanValue(REMOTE_JUKEBOX_ONE_TIME, true);
    	} else {
    		putBooleanValue(REMOTE_JUKEBOX_ONE_TIME, false);
    	}
    }
    
    public boolean isFirstJoinJukebox() {
    	return getBooleanValue(REMOTE_JUKEBOX_ONE_TIME);
    }
    
    public void setPlaylistDisableJukebox(boolean isPlaylistDisableJukebox) {
    	if ( isPlaylistDisableJukebox ) {
    		putBooleanValue(JUKEBOX_PLAYLIST_DISABLE_ONE_TIME, true);
    	} else {
    		putBooleanValue(JUKEBOX_PLAYLIST_DISABLE_ONE_TIME, false);
    	}
    }
    
    public boolean isPlaylistDisableJukebox() {
    	return getBooleanValue(JUKEBOX_PLAYLIST_DISABLE_ONE_TIME);
    }
    
    public void setPlaylistEmptyJukebox(boolean isPlaylistEmptyJukebox) {
    	if ( isPlaylistEmptyJukebox ) {
    		putBooleanValue(JUKEBOX_PLAYLIST_EMPTY_ONE_TIME, true);
    	} else {
    		putBooleanValue(JUKEBOX_PLAYLIST_EMPTY_ONE_TIME, false);
    	}
    }
    
    public boolean isPlaylistEmptyJukebox() {
    	return getBooleanValue(JUKEBOX_PLAYLIST_EMPTY_ONE_TIME);
    }
    
    /**
     * False until setShownWelcomeDialog runs; within this class only clearAllData brings it back
     * to false.
     */
    public boolean shownWelcomeDialog() {
    	return getBooleanValue(PRE_SHOWN_WELCOME);
    }
    
    public void setShownWelcomeDialog() {
    	putBooleanValue(PRE_SHOWN_WELCOME, true);
    }
    
    // Account Information modify
    public String getUserId() {
    	return getStringValue(PRE_USER_ID);
    }
    
    /**
     * A null account is replaced by a new AccountInfo, so every profile key is still written, with
     * whatever values that default object holds. Each field is committed separately.
     */
    public  void setAccountInfo(AccountInfo account) {
    	AccountInfo anAccount;
    	
    	if ( account != null ) {
    		anAccount = account;
    	} else {
    		anAccount = new AccountInfo();
    	}
    	
    	putStringValue(PRE_USER_ID, anAccount.getUserId());
    	putStringValue(PRE_EMAIL, anAccount.getEmail());
    	putStringValue(PRE_USER_NAME, anAccount.getUsername());
    	putStringValue(PRE_CREDITS, anAccount.getCredits());
    	putStringValue(PRE_BIO, anAccount.getBio());
    	putStringValue(PRE_AVATAR_URL, anAccount.getAvatarUrl());
    	putStringValue(PRE_PASSWORD, anAccount.getPassword());
    	putBooleanValue(PRE_HAS_PASSWORD, anAccount.isHasPassword());
    	
    	if ( anAccount.getFacebookAccount() != null ) {
	    	putStringValue(PRE_FACEBOOK_ID, anAccount.getFacebookAccount().getAccountId());
	    	putStringValue(PRE_FACEBOOK_OAUTH, anAccount.getFacebookAccount().getAccountOauth());
	    	
	    	// The expiry is not taken from the account: an expired account stores 0, otherwise now
	    	// plus one day, e.g. now = 1,000 ms gives 86,401,000.
	    	boolean isExpired = anAccount.getFacebookAccount().isExpired();
	    	setFbAccessExpired(isExpired);
	    	if (isExpired) {
	    		setFbAccessExpires(0);    			
	    	} else {
	    		long aday = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
	    		setFbAccessExpires(aday);
	    	}
    	} else {
    		// Without a Facebook account the id, token and expiry are blanked, but the expired
    		// flag keeps its previous value.
    		putStringValue(PRE_FACEBOOK_ID, "");
	    	putStringValue(PRE_FACEBOOK_OAUTH, "");
	    	putLongValue(PRE_FACEBOOK_EXPIRES, 0);
    	}
    	
    	if ( anAccount.getTwitterAccount() != null ) {
	    	// The Twitter screen name is neither written nor cleared by this method.
	    	putStringValue(PRE_TWITTER_ID, anAccount.getTwitterAccount().getAccountId());
	    	putStringValue(PRE_TWITTER_OAUTH, anAccount.getTwitterAccount().getAccountOauth());
	    	putStringValue(PRE_TWITTER_OAUTH_SECRET, anAccount.getTwitterAccount().getAccountOauthSecret());
    	} else {
    		putStringValue(PRE_TWITTER_ID, "");
	    	putStringValue(PRE_TWITTER_OAUTH, "");
	    	putStringValue(PRE_TWITTER_OAUTH_SECRET, "");
    	}
    }
    
    /**
     * Rebuilds the profile from the stored keys; the Twitter screen name and the Facebook expiry
     * time are not included.
     */
    public AccountInfo getAccountInfo() {
    	AccountInfo anAccount = new AccountInfo();
    	anAccount.setUserId(getStringValue(PRE_USER_ID));
    	anAccount.setEmail(getStringValue(PRE_EMAIL));
    	anAccount.setUsername(getStringValue(PRE_USER_NAME));
    	anAccount.setPassword(getStringValue(PRE_PASSWORD));
    	anAccount.setHasPassword(getBooleanValue(PRE_HAS_PASSWORD));
    	anAccount.setCredits(getStringValue(PRE_CREDITS));
    	anAccount.setBio(getStringValue(PRE_BIO));
    	anAccount.setAvatarUrl(getStringValue(PRE_AVATAR_URL));
    	
    	// A Facebook account is returned only when both id and token are non-empty; otherwise an
    	// empty SocialAccount is set rather than null, so callers never see a null Facebook
    	// account here.
    	if ( !StringUtility.isEmpty(getStringValue(PRE_FACEBOOK_ID)) && 
    			!StringUtility.isEmpty(getStringValue(PRE_FACEBOOK_OAUTH)) ) {
    		// Facebook is stored without a token secret, so the empty string fills that slot.
    		SocialAccount socialAccount = new SocialAccount(getStringValue(PRE_FACEBOOK_ID), getStringValue(PRE_FACEBOOK_OAUTH), "");
    		socialAccount.setExpired(getFbAccessExpired());
    		anAccount.setFacebookAccount(socialAccount);
    	} else {
    		anAccount.setFacebookAccount( new SocialAccount() );
    	}
    	
    	// Same rule as Facebook: both id and token must be non-empty, and the stored secret is
    	// then passed along as well.
    	if ( !StringUtility.isEmpty(getStringValue(PRE_TWITTER_ID)) && 
    			!StringUtility.isEmpty(getStringValue(PRE_TWITTER_OAUTH)) ) {
    		SocialAccount socialAccount = new SocialAccount(getStringValue(PRE_TWITTER_ID), getStringValue(PRE_TWITTER_OAUTH), getStringValue(PRE_TWITTER_OAUTH_SECRET));
    		anAccount.setTwitterAccount(socialAccount);
    	} else {
    		anAccount.setTwitterAccount( new SocialAccount() );
    	}
    	return anAccount;
    }
    
    /**
     * Callers pass one of the ACCOUNT_TYPE_* constants; the int is stored without checking its
     * range.
     */
    public void setLoginType(int accountType) {
    	putIntValue(PRE_SETTING_SIGN_IN_BY_WHICH_ACCOUNT, accountType);
    }
    
    public boolean isSignInByBazookaAccount() {
    	// An unset key reads as 0, which equals ACCOUNT_TYPE_BAZOOKA, so a device that never
    	// stored a login type reports this account type.
    	return getIntValue(PRE_SETTING_SIGN_IN_BY_WHICH_ACCOUNT) == ACCOUNT_TYPE_BAZOOKA;
    }
    
    public boolean isSignInByFacebookAccount() {
    	return getIntValue(PRE_SETTING_SIGN_IN_BY_WHICH_ACCOUNT) == ACCOUNT_TYPE_FACEBOOK;
    }
    
    // Domain api change
    public String getUrlApi() {
		// The built-in default is used only while the key is absent; once setUrlApi has stored a
		// value, including an empty string, that stored value wins.
		return getStringValue(PRE_URL_API, "https://api.service.example/v1");
	}
	
    public void setUrlApi(String domain) {
		putStringValue(PRE_URL_API, domain);
	}
    
    public String getUrlImage() {
		// Same fallback rule as getUrlApi, over the image base URL key.
		return getStringValue(PRE_URL_IMAGE, "http://cache.service.example/static/imgs/songs");
	}
	
    public void setUrlImage(String url) {
		putStringValue(PRE_URL_IMAGE, url);
	}
    
    /**
     * Wipes every key in the file, including the session, the URL overrides, the login type and
     * all one-time flags; commit writes synchronously before returning.
     */
    public void clearAllData() {
    	SharedPreferences settings = context.getSharedPreferences(BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * Put the Long to Shared Preferences.
     * 
     * @param key
     * @param n
     */
    public void putLongValue(String key, long n) {
        // Each put reopens the same private file and commits at once, so the value is on disk when
        // the method returns.
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        Editor userInfoPreferencesEditor = settings.edit();
        userInfoPreferencesEditor.putLong(key, n);
        userInfoPreferencesEditor.commit();
    }

    /**
     * Get value that corresponding with key.
     * 
     * @param key
     * @return
     */
    public long getLongValue(String key) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // An absent key reads as 0, which the session and Facebook expiry logic treat as never
        // set.
        long value = settings.getLong(key, 0);

        return value;
    }
    
    /**
     * Put the integer value to Shared Preferences.
     * 
     * @param key
     * @param n
     */
    public void putIntValue(String key, int n) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        Editor userInfoPreferencesEditor = settings.edit();
        userInfoPreferencesEditor.putInt(key, n);
        userInfoPreferencesEditor.commit();
    }

    /**
     * Get the integer value.
     * 
     * @param key
     * @return
     */
    public int getIntValue(String key) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // An absent key reads as 0, matching ACCOUNT_TYPE_BAZOOKA.
        int n = settings.getInt(key, 0);

        return n;
    }
    
    /**
     * Put the String to Shared Preferences.
     * 
     * @param key
     * @param s
     */
    public void putStringValue(String key, String s) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        Editor userInfoPreferencesEditor = settings.edit();
        userInfoPreferencesEditor.putString(key, s);
        userInfoPreferencesEditor.commit();
    }

    /**
     * Get value that corresponding with key.
     * 
     * @param key
     * @return
     */
    public String getStringValue(String key) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // An absent key reads as the empty string, which the StringUtility.isEmpty checks in
        // isLoginAuth and getAccountInfo treat as not present.
        String s = settings.getString(key, "");
        return s;
    }

    /**
     * Get value that corresponding with key with default value.
     * 
     * @param key
     * @return
     */
    public String getStringValue(String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // The default applies only when the key is absent from the file.
        String s = settings.getString(key, defaultValue);
        return s;
    }
    
    /**
     * Put the Boolean to Shared Preferences.
     * 
     * @param key
     * @param s
     */
    public void putBooleanValue(String key, Boolean s) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        Editor userInfoPreferencesEditor = settings.edit();
        // The boxed Boolean is unboxed here for the editor's putBoolean.
        userInfoPreferencesEditor.putBoolean(key, s);
        userInfoPreferencesEditor.commit();
    }

    /**
     * Get value that corresponding with key.
     * 
     * @param key
     * @return
     */
    public boolean getBooleanValue(String key) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // An absent key reads as false, which is what every one-time flag and the authentication
        // flag start as.
        boolean s = settings.getBoolean(key, false);

        return s;
    }
    
    /**
     * Put the float value to Shared Preferences.
     * 
     * @param key
     * @param n
     */
    public void putFloatValue(String key, float n) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        Editor userInfoPreferencesEditor = settings.edit();
        userInfoPreferencesEditor.putFloat(key, n);
        userInfoPreferencesEditor.commit();
    }

    /**
     * Gets the float value.
     * 
     * @param key
     *            the key
     * @return the float value
     */
    public float getFloatValue(String key) {
        SharedPreferences settings = context.getSharedPreferences( BAZOOKA_DROID_PREFERENCES, Activity.MODE_PRIVATE);
        // An absent key reads as 0.
        float n = settings.getFloat(key, 0);

        return n;
    }
}
