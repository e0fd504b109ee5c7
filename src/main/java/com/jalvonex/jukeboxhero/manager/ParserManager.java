/*
 * Turns JSON text returned by the jukebox web service, and place search results, into the app's
 * model objects such as AccountInfo, SigninInfo, SongInfo, JukeboxInfo and UserCheckinInfo. Each
 * public parser builds an org.json tree from its input string and fills a fresh model object. It
 * reads fields through the lenient getXxxValue helpers at the bottom, which put "", 0, 0.0 or
 * false in place of missing or JSON-null keys. The class holds no mutable state, so the static
 * methods can be called in any order. Failure handling differs per method: some return null, some
 * an empty or partly filled list, some a default-valued object, and the location and
 * remote-jukebox parsers throw JSONException to the caller. Check-in lists pass through
 * sortUserCheckinInfoList, which orders them newest first.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.ActionCostInfo;
import com.jalvonex.jukeboxhero.common.json.AuthorizedUserInfo;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SocialAccount;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.UserCheckinInfo;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParserManager {
	/**
	 * Log tag handed to every SmartLog call here; it evaluates to the class's simple name,
	 * "ParserManager".
	 */
	private static String TAG = ParserManager.class.getSimpleName();

	/**
	 * Sort keys for sortUserCheckinInfoList; only SORT_BY_TIMESTAMP changes the order there, so
	 * passing SORT_BY_NAME returns the list in its input order.
	 */
	public static final int SORT_BY_TIMESTAMP = 0;
	public static final int SORT_BY_NAME = 1;

	/**
	 * Reads a top-level JSON array of check-in objects (userid, username, timestamp, avatar_url)
	 * and returns it sorted newest first. If the input is not an array, or an element is not an
	 * object, the whole result is null rather than a partial list.
	 */
	public static List<UserCheckinInfo> parserUserCheckinResponse(String jsonString) {
		ArrayList<UserCheckinInfo> userCheckinList = new ArrayList<UserCheckinInfo>();

		try {
			JSONArray array = new JSONArray(jsonString);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				UserCheckinInfo info = new UserCheckinInfo();
				info.setUserId(getStringValue(obj, "userid"));
				info.setUserName(getStringValue(obj, "username"));
				info.setTimeStamp(getStringValue(obj, "timestamp"));
				info.setAvatarUrl(getStringValue(obj, "avatar_url"));

				userCheckinList.add(info);
			}

		} catch (JSONException ex) {
			userCheckinList = null;
			SmartLog.e(TAG, ex);
		}

		// The null check must come before sorting, because sortUserCheckinInfoList calls toArray
		// on its argument and would fail on null.
		if (userCheckinList == null) {
			return null;
		}

		return sortUserCheckinInfoList(userCheckinList, SORT_BY_TIMESTAMP);
	}

	/**
	 * Builds an AccountInfo from a signup reply. It returns null only when the text is not a JSON
	 * object; missing scalar fields become "" or false through the helpers.
	 */
	public static AccountInfo parserSignupResponse(String jsonString) {
		AccountInfo accountInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			accountInfo = new AccountInfo();
			accountInfo.setUserId(getStringValue(obj, "id"));
			accountInfo.setUsername(getStringValue(obj, "username"));
			accountInfo.setEmail(getStringValue(obj, "email"));
			accountInfo.setCredits(getStringValue(obj, "credits"));
			accountInfo.setBio(getStringValue(obj, "profile"));
			accountInfo.setAvatarUrl(getStringValue(obj, "avatar_url"));

			// A missing or JSON-null "facebook" key makes getJSONObject throw, so the catch stores
			// null rather than an empty SocialAccount, unlike the signin parser.
			try {
				JSONObject o = obj.getJSONObject("facebook");
				SocialAccount account = new SocialAccount(getStringValue(o, "account_id"),
						getStringValue(o, "account_oauth"), getStringValue(o, "account_oauth_secret"));
				account.setExpired(getBooleanValue(o, "expired"));
				accountInfo.setFacebookAccount(account);
			} catch (JSONException e) {
				accountInfo.setFacebookAccount(null);
			}

			// The Twitter account is built the same way but without reading an "expired" flag.
			try {
				JSONObject o = obj.getJSONObject("twitter");
				SocialAccount account = new SocialAccount(getStringValue(o, "account_id"),
						getStringValue(o, "account_oauth"), getStringValue(o, "account_oauth_secret"));
				accountInfo.setTwitterAccount(account);
			} catch (JSONException e) {
				accountInfo.setTwitterAccount(null);
			}

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return accountInfo;
	}

	/**
	 * Parses the signin reply into a SigninInfo holding the account, recently played songs and the
	 * user's jukeboxes. The whole result is null if the text is not an object, or if "credits" or
	 * "recent_songs" is missing or not an array of objects, because those reads sit in the outer
	 * try. The jukebox list has its own try, so a bad "jukeboxes" value only leaves the list
	 * unset.
	 */
	public static SigninInfo parserSigninResponse(Context context, String jsonString) {
		SigninInfo signinInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			signinInfo = new SigninInfo();

			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setUserId(getStringValue(obj, "id"));
			accountInfo.setEmail(getStringValue(obj, "email"));
			accountInfo.setUsername(getStringValue(obj, "username"));
			accountInfo.setHasPassword(getBooleanValue(obj, "has_password"));
			accountInfo.setBio(getStringValue(obj, "profile"));
			accountInfo.setAvatarUrl(getStringValue(obj, "avatar_url"));
			accountInfo.setCredits(getStringValue(obj,  "credits"));

			// A credit entry's jukebox_id joins remoteCheckinIdList only when its "checkedin" flag
			// is true, e.g. [{jukebox_id:"7",checkedin:true},{jukebox_id:"9",checkedin:false}]
			// yields ["7"].
			JSONArray creditArray = obj.getJSONArray("credits");
			ArrayList<String> remoteCheckinIdList = new ArrayList<String >();
			for (int j = 0; j < creditArray.length(); j ++) {
				JSONObject creditObj = creditArray.getJSONObject(j);
				boolean isCheckedin = getBooleanValue(creditObj, "checkedin");
				if (isCheckedin) {
					remoteCheckinIdList.add(getStringValue(creditObj, "jukebox_id"));
				}
			}

			accountInfo.setRemoteCheckinIdList(remoteCheckinIdList);

			// Here an absent or null social account becomes an empty SocialAccount instead of
			// null, so callers of this parser get an account object either way; a malformed value
			// is logged and also replaced by an empty one.
			if (obj.isNull("facebook")) {
				accountInfo.setFacebookAccount(new SocialAccount());
			} else {
				try {
					JSONObject o = obj.getJSONObject("facebook");
					SocialAccount account = new SocialAccount(getStringValue(o, "account_id"),
							getStringValue(o, "account_oauth"), getStringValue(o, "account_oauth_secret"));
					account.setExpired(getBooleanValue(o, "expired"));
					accountInfo.setFacebookAccount(account);
				} catch (JSONException e) {
					accountInfo.setFacebookAccount(new SocialAccount());
					SmartLog.e(TAG, e);
				}
			}

			if (obj.isNull("twitter")) {
				accountInfo.setTwitterAccount(new SocialAccount());
			} else {
				try {
					JSONObject o = obj.getJSONObject("twitter");
					// Token fields default to "", so a linked Twitter account with null tokens
					// still gets a SocialAccount holding empty strings.
					String oauth = "";
					String oauthSecret = "";
					String userId = getStringValue(o, "account_id");
					if (!o.isNull("account_oauth")) {
						oauth = getStringValue(o, "account_oauth");
					}
					if (!o.isNull("account_oauth_secret")) {
						oauthSecret = getStringValue(o, "account_oauth_secret");
					}
					SocialAccount account = new SocialAccount(userId, oauth, oauthSecret);
					accountInfo.setTwitterAccount(account);
				} catch (JSONException e) {
					accountInfo.setTwitterAccount(new SocialAccount());
					SmartLog.e(TAG, e);
				}
			}
			signinInfo.setAccount(accountInfo);

			// Song entries use "adfmid" as the MD5 key, and album art is always built from that
			// MD5 at NORMAL size through WebServiceConfig rather than read from the reply; context
			// is not checked for null on this path, unlike the queue parsers.
			JSONArray songArray = obj.getJSONArray("recent_songs");
			ArrayList<SongInfo> recentSongList = new ArrayList<SongInfo>();

			for (int j = 0; j < songArray.length(); j ++) {
				JSONObject objSong = songArray.getJSONObject(j);
				SongInfo songInfo = new SongInfo();
				songInfo.setMd5(getStringValue(objSong, "adfmid"));
				songInfo.setTitle(StringUtility.decodeString(getStringValue(objSong, "title")));
				songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
				songInfo.setArtist(StringUtility.decodeString(getStringValue(objSong, "artist")));
				songInfo.setAlbum(StringUtility.decodeString(getStringValue(objSong, "album")));
				songInfo.setJukeboxId(getStringValue(objSong, "jukebox_id"));
				songInfo.setJukeboxName(getStringValue(objSong, "jukebox_name"));
				recentSongList.add(songInfo);
			}

			signinInfo.setRecentSongList(recentSongList);

			ArrayList<JukeboxInfo> jukeboxList = null;

			try {
				JSONArray array = obj.getJSONArray("jukeboxes");

				jukeboxList = new ArrayList<JukeboxInfo>();

				if (array.length() > 0) {
					jukeboxList = new ArrayList<JukeboxInfo>();

					for (int j = 0; j < array.length(); j ++) {
						JSONObject jukeboxObj = array.getJSONObject(j);

						JukeboxInfo info = new JukeboxInfo();
						info.setId(getStringValue(jukeboxObj, "id"));
						info.setName(getStringValue(jukeboxObj, "name"));
						// "poll" is in seconds and is stored in milliseconds, e.g. 20 becomes
						// 20000; a null or missing poll falls back to
						// ConstantConfig.HEART_BEAT_INTERVAL.
						if (jukeboxObj.isNull("poll")) {
							info.setRefreshTime(ConstantConfig.HEART_BEAT_INTERVAL);
						} else {
							info.setRefreshTime(getIntValue(jukeboxObj, "poll")*1000);
						}
						info.setOwner(getBooleanValue(jukeboxObj, "is_owner"));
						info.setStatus(getStringValue(jukeboxObj, "status"));

						// notification_id is set only when present, so JukeboxInfo otherwise keeps
						// whatever value it already had.
						if (!jukeboxObj.isNull("notification_id")) {
							info.setNotificationId(getStringValue(jukeboxObj, "notification_id"));
						}
						jukeboxList.add(info);
					}
				}

				signinInfo.setJukeboxList(jukeboxList);

			} catch (JSONException e) {
				SmartLog.e(TAG, e);
			}

		} catch (JSONException ex) {
			// Any failure in the outer block drops the partly built result, so callers see null
			// rather than a SigninInfo without its account or songs.
			signinInfo = null;
			SmartLog.e(TAG, ex);
		}

		return signinInfo;
	}

	/**
	 * Parses another user's profile with the same account and recent-song logic as
	 * parserSigninResponse, but without the credits array, the jukebox list or a credits value on
	 * the AccountInfo. Returns null when the text is not an object or "recent_songs" is missing or
	 * malformed.
	 */
	public static SigninInfo parserFriendProfileResponse(Context context, String jsonString) {
		SigninInfo signinInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			signinInfo = new SigninInfo();

			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setUserId(getStringValue(obj, "id"));
			accountInfo.setEmail(getStringValue(obj, "email"));
			accountInfo.setUsername(getStringValue(obj, "username"));
			accountInfo.setHasPassword(getBooleanValue(obj, "has_password"));
			accountInfo.setBio(getStringValue(obj, "profile"));
			accountInfo.setAvatarUrl(getStringValue(obj, "avatar_url"));

			if (obj.isNull("facebook")) {
				accountInfo.setFacebookAccount(new SocialAccount());
			} else {
				try {
					JSONObject o = obj.getJSONObject("facebook");
					SocialAccount account = new SocialAccount(getStringValue(o, "account_id"),
							getStringValue(o, "account_oauth"), getStringValue(o, "account_oauth_secret"));
					account.setExpired(getBooleanValue(o, "expired"));
					accountInfo.setFacebookAccount(account);
				} catch (JSONException e) {
					accountInfo.setFacebookAccount(new SocialAccount());
					SmartLog.e(TAG, e);
				}
			}

			if (obj.isNull("twitter")) {
				accountInfo.setTwitterAccount(new SocialAccount());
			} else {
				try {
					JSONObject o = obj.getJSONObject("twitter");
					String oauth = "";
					String oauthSecret = "";
					String userId = getStringValue(o, "account_id");
					if (!o.isNull("account_oauth")) {
						oauth = getStringValue(o, "account_oauth");
					}
					if (!o.isNull("account_oauth_secret")) {
						oauthSecret = getStringValue(o, "account_oauth_secret");
					}
					SocialAccount account = new SocialAccount(userId, oauth, oauthSecret);
					accountInfo.setTwitterAccount(account);
				} catch (JSONException e) {
					accountInfo.setTwitterAccount(new SocialAccount());
					SmartLog.e(TAG, e);
				}
			}

			signinInfo.setAccount(accountInfo);

			JSONArray songArray = obj.getJSONArray("recent_songs");
			ArrayList<SongInfo> recentSongList = new ArrayList<SongInfo>();

			for (int j = 0; j < songArray.length(); j ++) {
				JSONObject objSong = songArray.getJSONObject(j);
				SongInfo songInfo = new SongInfo();
				songInfo.setMd5(getStringValue(objSong, "adfmid"));
				songInfo.setTitle(StringUtility.decodeString(getStringValue(objSong, "title")));
				songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
				songInfo.setArtist(StringUtility.decodeString(getStringValue(objSong, "artist")));
				songInfo.setAlbum(StringUtility.decodeString(getStringValue(objSong, "album")));
				songInfo.setJukeboxId(getStringValue(objSong, "jukebox_id"));
				songInfo.setJukeboxName(getStringValue(objSong, "jukebox_name"));
				recentSongList.add(songInfo);
			}

			signinInfo.setRecentSongList(recentSongList);


		} catch (JSONException ex) {
			signinInfo = null;
			SmartLog.e(TAG, ex);
		}

		return signinInfo;
	}

	/**
	 * Keeps only id, username and avatar_url from a user-search reply; null when the text is not a
	 * JSON object.
	 */
	public static AccountInfo parserUserSearchResponse(String jsonString) {
		AccountInfo accountInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			accountInfo = new AccountInfo();
			accountInfo.setUserId(getStringValue(obj, "id"));
			accountInfo.setUsername(getStringValue(obj, "username"));
			accountInfo.setAvatarUrl(getStringValue(obj, "avatar_url"));

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return accountInfo;
	}

	/**
	 * Reads the "queue" array of a queue reply into SongInfo objects in server order. A null or
	 * missing "queue" yields an empty list; invalid JSON or a non-object entry yields null,
	 * discarding any songs already read.
	 */
	public static ArrayList<SongInfo> parserNewQueueResponse(Context context, String jsonString) {
		ArrayList<SongInfo> queue = new ArrayList<SongInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			if (!obj.isNull("queue")) {
				JSONArray array = obj.getJSONArray("queue");

				queue = new ArrayList<SongInfo>();

				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i ++) {
						JSONObject songObj = array.getJSONObject(i);

						SongInfo songInfo = new SongInfo();
						songInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
						songInfo.setMd5(getStringValue(songObj, "song_id"));
						songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
						songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
						songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
						songInfo.setDuration(getIntValue(songObj, "duration"));
						// Art comes from album_art_url when the reply carries a non-empty one;
						// otherwise it is built from the song MD5 at NORMAL size, and with a null
						// context the art is left unset.
						if(!StringUtility.isEmpty(getStringValue(songObj, "album_art_url")))
							songInfo.setArt(getStringValue(songObj, "album_art_url"));
						else if (context != null) {
							songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
						}

						songInfo.setUserNameRequest(getStringValue(songObj, "username"));
						songInfo.setUserIdRequest(getLongValue(songObj,  "userid"));
						// credit is read as text and converted with Integer.parseInt;
						// getStringValue turns a JSON number into its digits, so both 3 and "3"
						// become 3.
						songInfo.setCredit(Integer.parseInt(getStringValue(songObj,  "credit")));

						queue.add(songInfo);
					}
				}
			}

		} catch (JSONException ex) {
			queue = null;
			SmartLog.e(TAG, ex);
		}

		return queue;
	}

	/**
	 * Reads events.songs from a status reply, using "pos" for position and "eventdate" as the
	 * timestamp. The result is never null: on a parse error the songs read before the failure are
	 * kept and returned.
	 */
	public static ArrayList<SongInfo> parserStatusEventSongResponse(Context context, String jsonString) {
		ArrayList<SongInfo> queue = new ArrayList<SongInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONObject eventsObj = obj.getJSONObject("events");

			JSONArray array = eventsObj.getJSONArray("songs");

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject songObj = array.getJSONObject(i);

					SongInfo songInfo = new SongInfo();
					songInfo.setMd5(getStringValue(songObj, "song_id"));
					songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
					songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
					songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
					songInfo.setPosition(getStringValue(songObj, "pos"));
					if (context != null) {
						songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
					}

					songInfo.setUserNameRequest(getStringValue(songObj, "username"));
					songInfo.setUserIdRequest(getLongValue(songObj,  "userid"));
					// Unlike the queue parsers, the credit value comes from a "credits" key and is
					// read as a number, so a missing key gives 0.
					songInfo.setCredit(getIntValue(songObj, "credits"));
					songInfo.setTimeStamp(getStringValue(songObj, "eventdate"));

					queue.add(songInfo);
				}
			}

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return queue;
	}

	/**
	 * Returns user_credit_balance, or 0 when the key is missing, null or non-numeric or the text
	 * is not JSON, so a 0 result does not tell failure apart from a zero balance.
	 */
	public static int parserRemoteCurrentCreditResponse(String jsonString) {
		int remoteCredit = 0;

		try {
			JSONObject obj = new JSONObject(jsonString);

			remoteCredit = getIntValue(obj, "user_credit_balance");

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return remoteCredit;
	}

	/**
	 * Reads events.checkins from a status reply, taking "eventdate" as each check-in's timestamp,
	 * and returns them newest first. On a parse error the entries already read are kept, so the
	 * result may be partial but is never null.
	 */
	public static ArrayList<UserCheckinInfo> parserStatusEventCheckinsResponse(String jsonString) {
		ArrayList<UserCheckinInfo> userCheckinList = new ArrayList<UserCheckinInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONObject eventsObj = obj.getJSONObject("events");

			JSONArray array = eventsObj.getJSONArray("checkins");

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject userCheckinObj = array.getJSONObject(i);

					UserCheckinInfo info = new UserCheckinInfo();
					info.setUserId(getStringValue(userCheckinObj, "userid"));
					info.setUserName(getStringValue(userCheckinObj, "username"));
					info.setTimeStamp(getStringValue(userCheckinObj, "eventdate"));
					info.setAvatarUrl(getStringValue(userCheckinObj, "avatar_url"));

					userCheckinList.add(info);
				}
			}

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return sortUserCheckinInfoList(userCheckinList, SORT_BY_TIMESTAMP);
	}

	/**
	 * Returns events.index as an int, or -1 when the text is not JSON or "events" is missing. The
	 * value is read as text and converted with Integer.valueOf, so a JSON number 4 arrives as "4"
	 * and becomes 4.
	 */
	public static int parserStatusIndexResponse(String jsonString) {
		SmartLog.d(TAG, "parserStatusIndexResponse");
		int index = -1;

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONObject eventsObj = obj.getJSONObject("events");

			String indexString = getStringValue(eventsObj, "index");
			index = Integer.valueOf(indexString);

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}
		SmartLog.d(TAG, "parserStatusIndexResponse: " + index);
		return index;
	}

	/**
	 * Returns the top-level "qts" value as text, or "" when it is missing, null or the input is
	 * not JSON.
	 */
	public static String parserStatusQtsResponse(String jsonString) {
		String qts = "";

		try {
			JSONObject obj = new JSONObject(jsonString);

			if (!obj.isNull("qts")) {
				qts = getStringValue(obj, "qts");
			}

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return qts;
	}

	/**
	 * Re-serializes feed.checkins as a JSON array string, the top-level-array shape that
	 * parserUserCheckinResponse reads; "" when the path is missing or the input is not JSON.
	 */
	public static String parserRemoteStatusFeedCheckinsToString(String jsonString) {
		String feedCheckins = "";

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONObject feedObject = obj.getJSONObject("feed");

			JSONArray array = feedObject.getJSONArray("checkins");

			feedCheckins = array.toString();


		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return feedCheckins;
	}

	/**
	 * Reads the top-level "announcements" array; any parse error discards entries already read and
	 * returns a new empty list, so the caller never gets null.
	 */
	public static ArrayList<AnnouncementInfo> parserStatusAnnouncementResponse(String jsonString) {
		ArrayList<AnnouncementInfo> announcementList = new ArrayList<AnnouncementInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONArray("announcements");

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject announcementObj = array.getJSONObject(i);

					AnnouncementInfo info = new AnnouncementInfo();
					info.setId(getIntValue(announcementObj, "id"));
					info.setAnnouncement(getStringValue(announcementObj, "announcementText"));
					info.setLink(getStringValue(announcementObj, "linkUrl"));

					announcementList.add(info);
				}
			}

		} catch (JSONException ex) {
			announcementList = new ArrayList<AnnouncementInfo>();
			SmartLog.e(TAG, ex);
		}

		return announcementList;
	}

	/**
	 * Returns the "status" text of a recovery reply, or "" on a missing key or invalid JSON.
	 */
	public static String parserRecoverResponse(String jsonString) {
		String recover_status = "";

		try {
			JSONObject obj = new JSONObject(jsonString);

			recover_status = getStringValue(obj, "status");

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}

		return recover_status;
	}

	/**
	 * Returns the "link" text, or "" on a missing key or invalid JSON.
	 */
	public static String parserGoogleAppLinkResponse(String jsonString) {
		String link = "";

		try {
			JSONObject obj = new JSONObject(jsonString);

			link = getStringValue(obj, "link");
		} catch (JSONException e) {
			SmartLog.e(TAG, e);
		}

		return link;
	}

	/**
	 * Converts "poll" seconds to milliseconds, e.g. 15 becomes 15000. The HEART_BEAT_INTERVAL
	 * default survives only when the text is not a JSON object; a missing or null poll goes
	 * through getIntValue and gives 0.
	 */
	public static int parserRefreshIntervalResponse(String jsonString) {
		int interval = ConstantConfig.HEART_BEAT_INTERVAL;

		try {
			JSONObject obj = new JSONObject(jsonString);

			interval = getIntValue(obj, "poll")*1000;
		} catch (JSONException e) {
			SmartLog.e(TAG, e);
		}

		return interval;
	}

	/**
	 * Same shape as parserNewQueueResponse: null on invalid JSON or a non-object entry, an empty
	 * list when "queue" is missing or null, otherwise songs in server order with the same
	 * album-art fallback.
	 */
	public static ArrayList<SongInfo> parserHeartBeatQueueResponse(Context context, String jsonString) {
		ArrayList<SongInfo> queue = new ArrayList<SongInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			if (!obj.isNull("queue")) {
				JSONArray array = obj.getJSONArray("queue");

				queue = new ArrayList<SongInfo>();

				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i ++) {
						JSONObject songObj = array.getJSONObject(i);

						SongInfo songInfo = new SongInfo();
						songInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
						songInfo.setMd5(getStringValue(songObj, "song_id"));
						songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
						songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
						songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
						songInfo.setDuration(getIntValue(songObj, "duration"));
						if(!StringUtility.isEmpty(getStringValue(songObj, "album_art_url")))
							songInfo.setArt(getStringValue(songObj, "album_art_url"));
						else if (context != null) {
							songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
						}

						songInfo.setUserNameRequest(getStringValue(songObj, "username"));
						songInfo.setUserIdRequest(getLongValue(songObj,  "userid"));
						songInfo.setCredit(Integer.parseInt(getStringValue(songObj,  "credit")));

						queue.add(songInfo);
					}
				}
			}

		} catch (JSONException ex) {
			queue = null;
			SmartLog.e(TAG, ex);
		}

		return queue;
	}

	/**
	 * Reads the "playnow" array with the same per-song fields and album-art fallback as the queue
	 * parsers; an empty list when the key is missing or null, null on invalid JSON.
	 */
	public static ArrayList<SongInfo> parserHeartBeatPlaynowQueueResponse(Context context, String jsonString) {
		ArrayList<SongInfo> playnowQueue = new ArrayList<SongInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			if (!obj.isNull("playnow")) {
				JSONArray array = obj.getJSONArray("playnow");

				playnowQueue = new ArrayList<SongInfo>();

				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i ++) {
						JSONObject songObj = array.getJSONObject(i);

						SongInfo songInfo = new SongInfo();
						songInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
						songInfo.setMd5(getStringValue(songObj, "song_id"));
						songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
						songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
						songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
						songInfo.setDuration(getIntValue(songObj, "duration"));
						if(!StringUtility.isEmpty(getStringValue(songObj, "album_art_url")))
							songInfo.setArt(getStringValue(songObj, "album_art_url"));
						else if (context != null) {
							songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
						}

						songInfo.setUserNameRequest(getStringValue(songObj, "username"));
						songInfo.setUserIdRequest(getLongValue(songObj,  "userid"));
						songInfo.setCredit(Integer.parseInt(getStringValue(songObj,  "credit")));

						playnowQueue.add(songInfo);
					}
				}
			}

		} catch (JSONException ex) {
			playnowQueue = null;
			SmartLog.e(TAG, ex);
		}

		return playnowQueue;
	}

	/**
	 * Returns the "currentlyplaying" song, or null when that key is missing or null or the reply
	 * cannot be parsed, so null means there is no current song rather than an empty SongInfo.
	 */
	public static SongInfo parserHeartBeatCurrentlyPlayingResponse(Context context, String jsonString) {
		SongInfo currentlyPlayingSongInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			currentlyPlayingSongInfo = new SongInfo();
			if (!obj.isNull("currentlyplaying")) {
				JSONObject songObj = obj.getJSONObject("currentlyplaying");

				if (songObj != null) {
					currentlyPlayingSongInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
					currentlyPlayingSongInfo.setMd5(getStringValue(songObj, "song_id"));
					currentlyPlayingSongInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
					currentlyPlayingSongInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
					currentlyPlayingSongInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
					currentlyPlayingSongInfo.setDuration(getIntValue(songObj, "duration"));
					currentlyPlayingSongInfo.setArt(getStringValue(songObj, "album_art_url"));

					// The art choice matches the queue parsers: the reply URL if non-empty, else
					// an MD5-based NORMAL URL when a context is available.
					if(!StringUtility.isEmpty(getStringValue(songObj, "album_art_url")))
						currentlyPlayingSongInfo.setArt(getStringValue(songObj, "album_art_url"));
					else if (context != null) {
						currentlyPlayingSongInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, currentlyPlayingSongInfo.getMd5(), WebServiceConfig.ImageSize.NORMAL));
					}

					currentlyPlayingSongInfo.setUserNameRequest(getStringValue(songObj, "username"));
					currentlyPlayingSongInfo.setUserIdRequest(getLongValue(songObj,  "userid"));
					currentlyPlayingSongInfo.setCredit(Integer.parseInt(getStringValue(songObj,  "credit")));
				} else {
					currentlyPlayingSongInfo = null;
				}
			} else {
				currentlyPlayingSongInfo = null;
			}

		} catch (JSONException ex) {
			currentlyPlayingSongInfo = null;
			SmartLog.e(TAG, ex);
		}

		return currentlyPlayingSongInfo;
	}

	/**
	 * Reads the top-level "checkins" array of a heartbeat reply, using "timestamp" for ordering,
	 * and returns it newest first. A parse error discards partial entries and yields an empty
	 * list.
	 */
	public static ArrayList<UserCheckinInfo> parserHeartBeatUserCheckinResponse(String jsonString) {
		ArrayList<UserCheckinInfo> userCheckinList = new ArrayList<UserCheckinInfo>();

		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONArray("checkins");

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject userCheckinObj = array.getJSONObject(i);

					UserCheckinInfo info = new UserCheckinInfo();
					info.setUserId(getStringValue(userCheckinObj, "userid"));
					info.setUserName(getStringValue(userCheckinObj, "username"));
					info.setTimeStamp(getStringValue(userCheckinObj, "timestamp"));
					info.setAvatarUrl(getStringValue(userCheckinObj, "avatar_url"));

					userCheckinList.add(info);
				}
			}

		} catch (JSONException ex) {
			userCheckinList = new ArrayList<UserCheckinInfo>();
			SmartLog.e(TAG, ex);
		}

		return sortUserCheckinInfoList(userCheckinList, SORT_BY_TIMESTAMP);
	}

	/**
	 * Returns the heartbeat "checkins" array re-serialized as JSON text, or "" when it is missing
	 * or the input is invalid; the string is a top-level array, the form parserUserCheckinResponse
	 * expects.
	 */
	public static String parserHeartBeatUserCheckinToString(String jsonString) {
		String checkins = "";
		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONArray("checkins");

			checkins = array.toString();
		} catch (JSONException ex) {
			checkins = "";
			SmartLog.e(TAG, ex);
		}

		return checkins;
	}

	/**
	 * Builds a JukeboxInfo from a jukebox profile reply, including announcements, authorized users
	 * and an optional playlist. Returns null only when the text is not a JSON object; lat and lng
	 * default to 0.0 through getDoubleValue.
	 */
	public static JukeboxInfo parserJukeboxProfileResponse(String jsonString) {
		JukeboxInfo jukeboxInfo = null;

		try {
			JSONObject obj = new JSONObject(jsonString);

			jukeboxInfo = new JukeboxInfo();
			jukeboxInfo.setId(getStringValue(obj, "id"));
			jukeboxInfo.setPin(getStringValue(obj, "pin"));
			jukeboxInfo.setCheckInNumber(getIntValue(obj, "checkin_credits"));
			jukeboxInfo.setName(getStringValue(obj, "jukeboxname"));
			jukeboxInfo.setVenueName(getStringValue(obj, "venuename"));
			jukeboxInfo.setAddress(getStringValue(obj, "address"));
			jukeboxInfo.setState(getStringValue(obj, "state"));
			jukeboxInfo.setZip(getStringValue(obj, "zip"));
			jukeboxInfo.setLat(getDoubleValue(obj, "lat"));
			jukeboxInfo.setLng(getDoubleValue(obj, "lng"));

			// getJSONArray returns null for a missing or non-array key, so announcements and
			// authorized users are set on the JukeboxInfo only when the array exists; an empty
			// array sets an empty list.
			JSONArray jAnnouncementList = getJSONArray(obj, "announcements");

			ArrayList<AnnouncementInfo> announcementList = new ArrayList<AnnouncementInfo>();
			if (jAnnouncementList != null) {
				AnnouncementInfo announcementInfo;
				for (int i = 0; i < jAnnouncementList.length(); i ++) {
					announcementInfo = parserAnnouncementsResponse(jAnnouncementList.getJSONObject(i));
					announcementList.add(announcementInfo);
				}
				jukeboxInfo.setAnnouncements(announcementList);
			}

			JSONArray jAuthorizedUserList = getJSONArray(obj, "authorized_users");

			ArrayList<AuthorizedUserInfo> authorizedUserList = new ArrayList<AuthorizedUserInfo>();
			if (jAuthorizedUserList != null) {
				AuthorizedUserInfo authorizedUser;
				for (int i = 0; i < jAuthorizedUserList.length(); i ++) {
					authorizedUser = parserAuthorizedUserResponse(jAuthorizedUserList.getJSONObject(i));
					authorizedUserList.add(authorizedUser);
				}
				jukeboxInfo.setAuthorizedUsers(authorizedUserList);
			}

			// A null or missing playlist is stored as null. If the playlist object lacks a usable
			// song_ids array, the inner catch logs it and the playlist is still stored with its
			// name but without a songs list.
			if (obj.isNull("playlist")) {
				jukeboxInfo.setPlaylist(null);
			} else {
			JSONObject playlistJsonOject;
			JSONArray songsJsonArray;
			ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
			PlaylistInfo playlist = null;

				try {
					playlistJsonOject = obj.getJSONObject("playlist") ;
					if (playlistJsonOject != null) {
						playlist = new PlaylistInfo();
						playlist.setName(getStringValue(playlistJsonOject, "name"));
						songsJsonArray = playlistJsonOject.getJSONArray("song_ids");
						SongInfo song;

						for(int i = 0; i < songsJsonArray.length(); i++) {
							song = new SongInfo();
							// song_ids entries may be strings or numbers; toString turns each into
							// its text, e.g. 12 becomes "12", and only the MD5 field of each
							// SongInfo is filled.
							song.setMd5(songsJsonArray.get(i).toString());
							songs.add(song);
						}
						playlist.setSongs(songs);
					}
				} catch (JSONException e) {
					SmartLog.e(TAG, e);
				}
				jukeboxInfo.setPlaylist(playlist);
			}
		} catch (JSONException ex) {
			jukeboxInfo = null;
			SmartLog.e(TAG, ex);
		}

		return jukeboxInfo;
	}

	/**
	 * Maps one announcement object (id, announcementText, linkUrl) to an AnnouncementInfo; missing
	 * keys give 0 or "" and nothing is thrown.
	 */
	public static AnnouncementInfo parserAnnouncementsResponse(JSONObject	obj) {
		AnnouncementInfo announcementInfo = new AnnouncementInfo();
		announcementInfo.setId(getIntValue(obj, "id"));
		announcementInfo.setAnnouncement(getStringValue(obj, "announcementText"));
		announcementInfo.setLink(getStringValue(obj, "linkUrl"));

		return announcementInfo;
	}

	/**
	 * Maps one authorized-user object to an AuthorizedUserInfo, with "" for a missing userid,
	 * username or email.
	 */
	public static AuthorizedUserInfo parserAuthorizedUserResponse(JSONObject obj) {
		AuthorizedUserInfo authorizedUserInfo = new AuthorizedUserInfo();
		authorizedUserInfo.setUserId(getStringValue(obj, "userid"));
		authorizedUserInfo.setUserName(getStringValue(obj, "username"));
		authorizedUserInfo.setEmail(getStringValue(obj, "email"));

		return authorizedUserInfo;
	}

	/**
	 * Builds an FBLocationInfo from one place object. id, name and location are read with the
	 * strict org.json getters, so if any of them is missing, JSONException reaches the caller; the
	 * fields inside location are lenient and default to "" or 0.0.
	 */
	public static FBLocationInfo parserLocationInfo(JSONObject jPlace) throws JSONException{
		FBLocationInfo locationInfo = new FBLocationInfo();
		locationInfo.setId(jPlace.getString("id"));
		locationInfo.setName(jPlace.getString("name"));
		JSONObject jLoction = jPlace.getJSONObject("location");
		if (jLoction != null) {
			locationInfo.setStreet(getStringValue(jLoction, "street"));
			locationInfo.setZipcode(getStringValue(jLoction, "zip"));
			locationInfo.setCity(getStringValue(jLoction, "city"));
			locationInfo.setState(getStringValue(jLoction, "state"));
			locationInfo.setCountry(getStringValue(jLoction, "country"));
			locationInfo.setLongitude(getDoubleValue(jLoction, "longitude"));
			locationInfo.setLatitude(getDoubleValue(jLoction, "latitude"));
		}
		return locationInfo;
	}

	/**
	 * Reads the "data" array of a place search reply and maps each element through
	 * parserLocationInfo in order. Invalid JSON, a missing "data" or a bad element throws, so the
	 * caller gets either the full list or an exception.
	 */
	public static ArrayList<FBLocationInfo> parserLocationList(String response) throws JSONException {
		ArrayList<FBLocationInfo> locationList = new ArrayList<FBLocationInfo>();
		JSONObject obj = new JSONObject(response);
		JSONArray jPlaceList = obj.getJSONArray("data");
		FBLocationInfo locationInfo;
		for (int i = 0; i < jPlaceList.length(); i ++) {
			locationInfo = parserLocationInfo(jPlaceList.getJSONObject(i));
			locationList.add(locationInfo);
		}
		return locationList;
	}

	/**
	 * Parses a top-level array of nearby jukeboxes and throws JSONException to the caller instead
	 * of logging it. An empty array returns an empty list.
	 */
	public static ArrayList<RemoteJukeboxInfo> parserRemoteJukeboxInfo(String jsonString) throws JSONException {
		JSONArray jJukeboxList = new JSONArray(jsonString);
		RemoteJukeboxInfo jukeboxInfo;
		ArrayList<RemoteJukeboxInfo> jukeboxList = new ArrayList<RemoteJukeboxInfo>();
		JSONObject jJukeboxEntity = new JSONObject();
		int arraySize = jJukeboxList.length();
		if (arraySize > 0) {
			for (int i = 0; i < arraySize; i ++) {
				jJukeboxEntity = jJukeboxList.getJSONObject(i);
				jukeboxInfo = new RemoteJukeboxInfo();
				jukeboxInfo.setId(getStringValue(jJukeboxEntity, "id"));
				jukeboxInfo.setName(getStringValue(jJukeboxEntity, "jukeboxname"));
				jukeboxInfo.setAddress(getStringValue(jJukeboxEntity, "address"));
				jukeboxInfo.setState(getStringValue(jJukeboxEntity, "state"));
				jukeboxInfo.setVenueName(getStringValue(jJukeboxEntity, "venuename"));
				// poll is in seconds and is stored as milliseconds, e.g. 10 becomes 10000; without
				// it the default here is ConstantConfig.STATUS_INTERVAL, not the
				// HEART_BEAT_INTERVAL used for the signin jukebox list.
				if (jJukeboxEntity.isNull("poll")) {
					jukeboxInfo.setRefreshTime(ConstantConfig.STATUS_INTERVAL);
				} else {
					jukeboxInfo.setRefreshTime(getIntValue(jJukeboxEntity, "poll")*1000);
				}
				// distance is read as a number and stored as text, e.g. 1.5 becomes "1.5" and a
				// missing value becomes "0.0".
				jukeboxInfo.setDistance(String.valueOf(getDoubleValue(jJukeboxEntity, "distance")));
				// lat and lng are read as text and then converted, so a JSON number and a numeric
				// string such as "40.7" are both accepted.
				jukeboxInfo.setLat(Double.valueOf(getStringValue(jJukeboxEntity, "lat")));
				jukeboxInfo.setLng(Double.valueOf(getStringValue(jJukeboxEntity, "lng")));
				jukeboxInfo.setType(getStringValue(jJukeboxEntity, "type"));
				jukeboxInfo.setUsepin(getBooleanValue(jJukeboxEntity, "pin"));
				jukeboxInfo.setZip(getStringValue(jJukeboxEntity, "zip"));

				// The check-in count is read as text and parsed, so 5 and "5" both give 5.
				jukeboxInfo.setCheckinUserNum(Integer.parseInt(getStringValue(jJukeboxEntity, "checkin")));
				jukeboxList.add(jukeboxInfo);
			}
			return jukeboxList;
		} else {
			return jukeboxList;
		}
	}

	/**
	 * Reads the "library" array into SongInfo objects with SMALL album art built from each MD5.
	 * Each element has its own try, so a malformed entry is logged and skipped while the rest are
	 * kept; if "library" itself is missing, the result is an empty list.
	 */
	public static ArrayList<SongInfo> parserRemoteLibraryResponse(Context context, String jsonString) {
		ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
		
		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONArray("library");
			
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject songObj;
					SongInfo songInfo;
					try {
						songObj = array.getJSONObject(i);
						songInfo = new SongInfo();
						songInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
						songInfo.setMd5(getStringValue(songObj, "song_id"));
						songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
						songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
						songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
						songInfo.setDuration(getIntValue(songObj, "duration"));
						songInfo.setArt(WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), WebServiceConfig.ImageSize.SMALL));

						songInfo.setTrack(getIntValue(songObj, "track"));
						songInfo.setGenre(getStringValue(songObj, "genre"));
						
						songList.add(songInfo);
						
					} catch (JSONException e) {
						SmartLog.e(TAG, e);
					}
				}
			}
			
		} catch (JSONException ex) {
			songList = new ArrayList<SongInfo>();
			SmartLog.e(TAG, ex);
		}
		
		return songList;
	}

	/**
	 * Reads "library" as a list of artist names, passing each element's text through
	 * StringUtility.decodeString. A parse error discards partial results and returns an empty
	 * list.
	 */
	public static ArrayList<String> parserRemoteArtistLibraryResponse(String jsonString) {
		ArrayList<String> artistList = new ArrayList<String>();
		
		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONArray("library");
			
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					String artist = StringUtility.decodeString(array.get(i).toString());
					
					artistList.add(artist);
					
				}
			}
			
		} catch (JSONException ex) {
			artistList = new ArrayList<String>();
			SmartLog.e(TAG, ex);
		}
		
		return artistList;
	}

	/**
	 * Reads library.songs for one artist; album art comes straight from album_art_url with no
	 * MD5-based fallback, so it is "" when the reply omits it. A parse error gives an empty list.
	 */
	public static ArrayList<SongInfo> parserRemoteArtistSongLibraryResponse(String jsonString) {
		ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
		
		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray array = obj.getJSONObject("library").getJSONArray("songs");
			
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					JSONObject songObj = array.getJSONObject(i);

					SongInfo songInfo = new SongInfo();
					songInfo.setTransactionId(getStringValue(songObj, "transaction_id"));
					songInfo.setMd5(getStringValue(songObj, "song_id"));
					songInfo.setArtist(StringUtility.decodeString(getStringValue(songObj, "artist")));
					songInfo.setAlbum(StringUtility.decodeString(getStringValue(songObj, "album")));
					songInfo.setTitle(StringUtility.decodeString(getStringValue(songObj, "title")));
					songInfo.setDuration(getIntValue(songObj, "duration"));
					songInfo.setArt(getStringValue(songObj, "album_art_url"));

					songInfo.setTrack(getIntValue(songObj, "track"));
					songInfo.setGenre(getStringValue(songObj, "genre"));
					
					songList.add(songInfo);
				}
			}
			
		} catch (JSONException ex) {
			songList = new ArrayList<SongInfo>();
			SmartLog.e(TAG, ex);
		}
		
		return songList;
	}
	
	/**
	 * Always returns a CreditInfo; new_tokens and tokens are 0 when their keys are missing, and
	 * when the text is not JSON no setter is called at all.
	 */
	public static CreditInfo parserRemoteCheckInResponse(String strJsonResponse) {
		CreditInfo creditInfo = new CreditInfo();
		try {
			JSONObject jCheckIn = new JSONObject(strJsonResponse);
			creditInfo.setNewToken(getIntValue(jCheckIn, "new_tokens"));
			creditInfo.setTotalToken(getIntValue(jCheckIn, "tokens"));

		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}
		return creditInfo;
	}

	/**
	 * Always returns an ActionCostInfo with the play, play_next and play_now costs; missing costs
	 * give 0, and invalid JSON returns the object with no setter called.
	 */
	public static ActionCostInfo parserRemoteActionCostResponse(String strJsonResponse) {
		ActionCostInfo actionCost = new ActionCostInfo();
		try {
			JSONObject jAction = new JSONObject(strJsonResponse);
			actionCost.setPlayLastCost(getIntValue(jAction, "play"));
			actionCost.setPlayNextCost(getIntValue(jAction, "play_next"));
			actionCost.setPlayNowCost(getIntValue(jAction, "play_now"));
		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}
		return actionCost;
	}

	/**
	 * Builds a SongInfo from a single song object, using camelCase keys (albumArtUrl,
	 * albumArtLargeUrl) and storing text fields as received, without StringUtility.decodeString.
	 * Invalid JSON returns a SongInfo with no field set.
	 */
	public static SongInfo parserSongInfoResponse(String strSongInfo) {
		SongInfo songInfo = new SongInfo();
		try {
			JSONObject jSongObj = new JSONObject(strSongInfo);
			songInfo.setId(getIntValue(jSongObj, "id"));
			songInfo.setMd5(getStringValue(jSongObj, "adfmid"));
			songInfo.setArtist(getStringValue(jSongObj, "artist"));
			songInfo.setAlbum(getStringValue(jSongObj, "album"));
			songInfo.setTitle(getStringValue(jSongObj, "title"));
			songInfo.setDuration(getIntValue(jSongObj, "duration"));
			songInfo.setArt(getStringValue(jSongObj, "albumArtUrl"));
			songInfo.setArtLarge(getStringValue(jSongObj, "albumArtLargeUrl"));
			songInfo.setGenre(getStringValue(jSongObj, "genre"));
			songInfo.setTrack(getIntValue(jSongObj, "track"));
		} catch (JSONException ex) {
			SmartLog.e(TAG, ex);
		}
		return songInfo;
	}

	/**
	 * Lenient string read: a missing key or JSON null gives "", and org.json's getString turns
	 * numbers and booleans into their text, e.g. 42 becomes "42". Because isNull already covers
	 * missing keys, the catch only guards, and the method never throws.
	 */
	public static String getStringValue(JSONObject obj, String key) {
		String value = "";

		try {
			value = obj.isNull(key) ? "" : obj.getString(key);
		} catch (JSONException e) {
		}

		return value;
	}

	/**
	 * Returns 0 for a missing or null key or a value org.json cannot coerce; numeric strings such
	 * as "12" coerce to 12, and a fractional value is truncated toward zero.
	 */
	public static long getLongValue(JSONObject obj, String key) {
		long value = 0L;

		try {
			if (!obj.isNull(key)) {
				value = obj.getLong(key);
			}
		} catch (JSONException e) {
		}

		return value;
	}

	/**
	 * Same rules as getLongValue but for int, e.g. "7" gives 7 and 7.9 gives 7.
	 */
	public static int getIntValue(JSONObject obj, String key) {
		int value = 0;

		try {
			if (!obj.isNull(key)) {
				value = obj.getInt(key);
			}
		} catch (JSONException e) {
		}

		return value;
	}

	/**
	 * Returns a boxed Double that is never null: 0.0 for a missing, null or non-numeric value,
	 * otherwise the number, with numeric strings such as "3.5" accepted.
	 */
	public static Double getDoubleValue(JSONObject obj, String key) {
		double v = 0;
		Double value = v;
		try {
			if (obj.isNull(key))
				value = v;
			else
				value = obj.getDouble(key);
		} catch (JSONException e) {
		}
		return value;
	}

	/**
	 * Returns false unless the key holds a boolean or the text "true" or "false", which org.json
	 * accepts ignoring case.
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) {
		boolean value = false;

		try {
			if (!obj.isNull(key)) {
				value = obj.getBoolean(key);
			}
		} catch (JSONException e) {
		}

		return value;
	}

	/**
	 * Returns the nested object, or null when the key is missing, JSON null or not an object.
	 */
	public static JSONObject getJSONObject(JSONObject obj, String key) {
		JSONObject jsonObj = null;

		try {
			jsonObj = obj.getJSONObject(key);
		} catch (JSONException e) {
		}

		return jsonObj;
	}

	/**
	 * Returns the array, or null when the key is missing, JSON null or not an array;
	 * parserJukeboxProfileResponse relies on that null to skip its optional lists.
	 */
	public static JSONArray getJSONArray(JSONObject obj, String key){
		JSONArray jsonArray = null;

		try {
			jsonArray = obj.getJSONArray(key);
		} catch (JSONException e) {
		}
		return jsonArray;
	}

	/**
	 * Copies the list to an array and sorts it with a pairwise exchange sort: for each i it
	 * compares every later j and swaps when entry i is older, so position i ends up holding the
	 * newest remaining entry. Timestamps are compared after
	 * StringUtility.convertTimeStampStringToLong. Example [5, 9, 7]: i=0 swaps with 9, giving [9,
	 * 5, 7]; i=1 swaps 5 and 7, giving [9, 7, 5]. Equal timestamps are never swapped, an empty
	 * list returns empty, and the result is a new ArrayList.
	 */
	private static ArrayList<UserCheckinInfo> sortUserCheckinInfoList(ArrayList<UserCheckinInfo> userCheckinInfoList, int sortBy) {
		UserCheckinInfo[] originalList = userCheckinInfoList.toArray(new UserCheckinInfo[0]);
		UserCheckinInfo tempObj = new UserCheckinInfo();
		int listLen = originalList.length;

		// The bounds run i to the second-to-last index and j to the last, so a list of 0 or 1
		// entries skips both loops.
		for(int i = 0; i <= listLen-2; i++ ) {
			for(int j = i+1; j <= listLen-1; j++ ) {
				if (sortBy == SORT_BY_TIMESTAMP) {
					if(StringUtility.convertTimeStampStringToLong(originalList[i].getTimeStamp()) < StringUtility.convertTimeStampStringToLong(originalList[j].getTimeStamp()) ) {
						tempObj = originalList[i]; // swap i and j values, newest first
						originalList[i] = originalList[j];
						originalList[j] = tempObj;
					}
				}
			}
		}

		ArrayList<UserCheckinInfo> sortedInfoList = new ArrayList<UserCheckinInfo>();
		for (int i = 0; i < listLen; i ++) {
			sortedInfoList.add(originalList[i]);
		}

		return sortedInfoList;
	}
}
