/*
 * Builds the HTTP header lists and JSON request bodies for the app's web-service calls, using only
 * static helpers. The header builders read the session token from SharedPreferenceManager on every
 * call and send it as a Cookie pair, optionally adding a JSON content type and a pin header. Each
 * body builder fills an org.json JSONObject from its arguments and returns its text; if any put
 * throws JSONException, the exception goes to SmartLog.e and the caller gets an empty string.
 * Several builders put JSONObject.NULL so that a key is written as null rather than dropped. The
 * jukebox session bodies (start, sync, skip, playing, done) share the same playlist and song
 * encodings.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.AuthorizedUserInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountLoginInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountSignupInfo;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has only static methods and no instance state. Each header builder returns a new list
 * on every call, so a caller can add pairs to it without affecting later calls.
 */
public class WebServiceUtility {

    /**
     * This is the log tag that every body builder passes to SmartLog.e when building the JSON
     * throws.
     */
    private static String TAG = "WebServiceUtility";

    /********************************************************************/
    /***************************** HEAD PARAMETERS **********************/
    /********************************************************************/
    /**
     * Create authenticate head GET
     * 
     * @param context
     */
    public static ArrayList<NameValuePair> createAuthenticateHeader(Context context) {
        // The token is looked up on each call rather than cached here, so whatever token is stored
        // at that moment is the one sent.
        String sessionToken = SharedPreferenceManager.getInstance(context).getSessionToken();

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        // The stored token is used unchanged as the whole Cookie header value; no name=value
        // wrapping is added here, so any cookie name must already be part of the stored string.
        headers.add(new BasicNameValuePair("Cookie", sessionToken));
        return headers;
    }

    /**
     * Create head POST
     */
    public static ArrayList<NameValuePair> createPostHeader() {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        // The body is declared as JSON because every body builder in this class returns JSONObject
        // text.
        headers.add(new BasicNameValuePair("Content-Type", "application/json"));
        return headers;
    }

    /**
     * Create authenticate head POST
     * 
     * @param context
     */
    public static ArrayList<NameValuePair> createAuthenticatePostHeader(Context context) {
        String sessionToken = SharedPreferenceManager.getInstance(context).getSessionToken();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", sessionToken));
        // These are the same Cookie pair as the GET header plus the JSON content type, in that
        // order.
        headers.add(new BasicNameValuePair("Content-Type", "application/json"));
        return headers;
    }

    /**
     * Create authenticate head POST with pin
     * 
     * @param context
     * @param pin
     */
    public static ArrayList<NameValuePair> createAuthenticatePostHeader(Context context, String pin) {
        String sessionToken = SharedPreferenceManager.getInstance(context).getSessionToken();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", sessionToken));
        headers.add(new BasicNameValuePair("Content-Type", "application/json"));
        // The pin travels as its own header rather than in the body; otherwise this overload
        // matches the two-pair version above.
        headers.add(new BasicNameValuePair("pin", pin));
        return headers;
    }

    /********************************************************************/
    /***************************** BODY PARAMETERS **********************/
    /********************************************************************/

    /**
     * Create sign in body string
     * 
     * @param email
     * @param password
     * @param notificationToken
     */
    public static String createSignInBodyString(String email, String password, String notificationToken) {
        // definition
        String postData = "";

        // Every body builder follows this pattern: fill a new JSONObject, serialize it as the last
        // step inside the try, then return it. If a put throws first, postData keeps its
        // empty-string default, so callers must treat an empty string as a failed build.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            // Request keys are snake_case literals written out here, not derived from parameter
            // names, so renaming a parameter never changes the wire format.
            jsonObject.put("notification_token", notificationToken);
            // The os value is sent as "android", the same value the other builders use.
            jsonObject.put("os", "android");

            // transfer
            postData = jsonObject.toString();
        } catch (JSONException e) {
            // Nothing is rethrown, so a failure shows up to the caller only as the empty return
            // value.
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create sign in body string
     * 
     * @param account
     */
    public static String createSignInBodyString(AccountLoginInfo account) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // Unlike the four-argument overload, this one sends only email and password, with no
            // notification token or os field.
            json.put("email", account.getEmail());
            json.put("password", account.getPassword());

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create facebook login body string
     * 
     * @param fbToken
     */
    public static String createFacebookLoginBodyString(String fbToken) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // The token is the only field. A null fbToken would make org.json remove the key,
            // giving the body {}.
            json.put("facebook_token", fbToken);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create sign up body string
     * 
     * @param email
     * @param password
     * @param nick
     */
    public static String createSignUpBodyString(String email, String password, String nick) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("password", password);
            // The nick argument is sent under the username key.
            json.put("username", nick);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create sign up body string
     * 
     * @param account
     */
    public static String createSignUpBodyString(AccountSignupInfo account) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // This chooses between two exclusive shapes. With no Facebook token, email, password
            // and username are sent and facebook_token is JSON null. With a token, the three
            // credentials are JSON null; for example, a token "abc" yields null email, password
            // and username plus facebook_token "abc".
            if (StringUtility.isEmpty(account.getFacebookToken())) {
                json.put("email", account.getEmail());
                json.put("password", account.getPassword());
                json.put("username", account.getUsername());
                // JSONObject.NULL writes the key with a null value, whereas a Java null would
                // remove the key. Using NULL keeps all four keys present in both branches.
                json.put("facebook_token", JSONObject.NULL);
            } else {
                json.put("email", JSONObject.NULL);
                json.put("password", JSONObject.NULL);
                json.put("username", JSONObject.NULL);
                json.put("facebook_token", account.getFacebookToken());
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit body string
     * 
     * @param account
     */
    public static String createUserEditBodyString(AccountInfo account) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // Plain string fields are put directly. Any that are null are left out of the text,
            // because org.json removes a key whose value is a Java null.
            json.put("email", account.getEmail());
            json.put("password", account.getPassword());
            json.put("username", account.getUsername());
            json.put("bio", account.getBio());
            json.put("avatar_url", account.getAvatarUrl());

            // The facebook and twitter sub-objects each carry account_id and account_oauth. Each
            // is added only when that account object exists; otherwise the key is absent, not
            // null.
            if (account.getFacebookAccount() != null) {
                JSONObject facebookJson = new JSONObject();
                facebookJson.put("account_id", account.getFacebookAccount().getAccountId());
                facebookJson.put("account_oauth", account.getFacebookAccount().getAccountOauth());
                json.put("facebook", facebookJson);
            }

            if (account.getTwitterAccount() != null) {
                JSONObject twitterJson = new JSONObject();
                twitterJson.put("account_id", account.getTwitterAccount().getAccountId());
                twitterJson.put("account_oauth", account.getTwitterAccount().getAccountOauth());
                json.put("twitter", twitterJson);
            }
            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit profile body string
     * 
     * @param account
     */
    public static String createEditUserProfileBodyString(AccountInfo account) {
        // definition
        String postData = "";

        // Only username, profile and avatar_source are sent; email and password are handled by
        // createEditUserContactBodyString and createEditUserPassBodyString.
        JSONObject json = new JSONObject();
        try {
            json.put("username", account.getUsername());
            // The bio value is sent under the profile key here, while createUserEditBodyString
            // sends the same value under bio.
            json.put("profile", account.getBio());

            // avatar_source is always present: the source value when it is set, otherwise JSON
            // null.
            if (account.getAvatarSource() != null)
                json.put("avatar_source", account.getAvatarSource());
            else
                json.put("avatar_source", JSONObject.NULL);
            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit email body string
     * 
     * @param account
     */
    public static String createEditUserContactBodyString(AccountInfo account) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // Only the email is sent; the other AccountInfo fields are ignored.
            json.put("email", account.getEmail());

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit password body string
     * 
     * @param currentPassword
     * @param newPassword
     */
    public static String createEditUserPassBodyString(String currentPassword, String newPassword) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // has old password
            if (currentPassword == null) {
                json.put("current_password", JSONObject.NULL);
            } else {
                json.put("current_password", currentPassword);
            }

            // new password
            json.put("password", newPassword);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit connect body string
     * 
     * @param service
     * @param oauth_token
     * @param oauth_token_secret
     */
    public static String createEditUserConnectBodyString(String service, String oauth_token, String oauth_token_secret) {
        // definition
        String postData = "";

        // service and oauth_token are put as given, so a null value for either drops its key,
        // while oauth_token_secret is always written.
        JSONObject json = new JSONObject();
        try {
            // service
            json.put("service", service);

            // oauth
            json.put("oauth_token", oauth_token);

            // oauth secret
            if (!StringUtility.isEmpty(oauth_token_secret)) {
                // This is reached only when StringUtility.isEmpty reports the secret as non-empty;
                // otherwise the else branch writes JSON null.
                json.put("oauth_token_secret", oauth_token_secret);
            } else {
                json.put("oauth_token_secret", JSONObject.NULL);
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create user edit disconnect body string
     * 
     * @param serviced
     */
    public static String createEditUserDisconnectBodyString(String serviced) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // Only the service name is sent, with no tokens, in contrast with the connect body.
            json.put("service", serviced);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create new juke box body string
     * 
     * @param jukebox
     */
    public static String createNewJukeboxBodyString(JukeboxCreateInfo jukebox) {
        // definition
        String postData = "";

        // pin is always written as JSON null here; createJukeboxEditBodyString is the builder that
        // sends a pin value.
        JSONObject json = new JSONObject();
        try {
            // pin null
            json.put("pin", JSONObject.NULL);

            // jukebox info
            json.put("checkin_credits", jukebox.getCheckinCredits());
            // These keys match createJukeboxEditBodyString, except fb_venueid, fs_venueid and
            // type, which only this creation body sends.
            json.put("jukeboxname", jukebox.getJukeboxName());
            json.put("venuename", jukebox.getVenueName());
            json.put("address", jukebox.getVenueAddress());
            json.put("state", jukebox.getState());
            json.put("fb_venueid", jukebox.getFbVenueId());
            json.put("fs_venueid", jukebox.getFsVenueId());
            json.put("zip", jukebox.getZip());
            // If getLat or getLng return doubles, org.json throws JSONException for NaN or
            // infinite values, and the method then returns the empty string.
            json.put("lat", jukebox.getLat());
            json.put("lng", jukebox.getLng());
            json.put("type", jukebox.getType());

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create register juke box body string
     * 
     * @param jbInfo
     * @param notificationID
     */
    public static String createRegisterJukeboxBodyString(JukeboxCreateInfo jbInfo, String notificationID) {
        // definition
        String postData = "";

        // The body holds the same lat, lng, notification_id and os fields that
        // createStartJukeboxBodyString puts first, but without a playlist or library.
        JSONObject json = new JSONObject();
        try {
            // latitude
            json.put("lat", jbInfo.getLat());

            // longitude
            json.put("lng", jbInfo.getLng());

            // notification ID
            json.put("notification_id", notificationID);

            // os is android
            json.put("os", "android");

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create recover juke box body string
     * 
     * @param jbLibrary
     */
    public static String createRecoverJukeboxBodyString(ArrayList<SongInfo> jbLibrary) {
        // definition
        String postData = "";

        // A null library is written as JSON null, while an empty list gives an empty array, so the
        // two cases produce different text: {"library":null} versus {"library":[]}.
        JSONObject json = new JSONObject();
        JSONObject innerJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // library
            if (jbLibrary == null) {
                json.put("library", JSONObject.NULL);
            } else {
                for (SongInfo songInfo : jbLibrary) {
                    // A new object is needed for each song. Reusing one would make every array
                    // entry the same object, holding the last song's values.
                    innerJson = new JSONObject();
                    // Each song must have a non-null artist, album, title and genre, since each is
                    // trimmed. Trimming removes leading and trailing whitespace, so " Song " is
                    // sent as "Song", while duration and track go in unchanged.
                    innerJson.put("artist", songInfo.getArtist().trim());
                    innerJson.put("album", songInfo.getAlbum().trim());
                    innerJson.put("title", songInfo.getTitle().trim());
                    innerJson.put("genre", songInfo.getGenre().trim());
                    innerJson.put("duration", songInfo.getDuration());
                    innerJson.put("track", songInfo.getTrack());
                    jsonArray.put(innerJson);
                }
                json.put("library", jsonArray);
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create sync library body string
     * 
     * @param jbPlaylist
     * @param jbLibrary
     * @param useAsLibrary
     */
    public static String createSyncLibJukeboxBodyString(PlaylistInfo jbPlaylist, ArrayList<SongInfo> jbLibrary,
            int useAsLibrary) {
        // definition
        String postData = "";

        // The sync body has exactly two keys, playlist and library, and each is either JSON null
        // or the structure built below.
        JSONObject json = new JSONObject();
        JSONObject playListObj = new JSONObject();
        JSONArray songIdArray = new JSONArray();
        JSONObject innerJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // With a playlist, the object carries name, use_as_library and song_ids, and song_ids
            // is always present.
            if (jbPlaylist == null) {
                json.put("playlist", JSONObject.NULL);
            } else {
                playListObj.put("name", jbPlaylist.getName());
                // useAsLibrary is written only inside the playlist object, so it is not sent at
                // all when jbPlaylist is null.
                playListObj.put("use_as_library", useAsLibrary);

                // the "All Songs" playlist is sent without song ids
                if (!jbPlaylist.getName().equalsIgnoreCase("All Songs")) {
                    // The All Songs test ignores case, so a playlist named "all songs" also sends
                    // an empty song_ids array. Other playlists list each song's md5 in playlist
                    // order. getName must not be null, because equalsIgnoreCase is called on it.
                    for (SongInfo songInfo : jbPlaylist.getSongs()) {
                        songIdArray.put(songInfo.getMd5());
                    }
                }
                playListObj.put("song_ids", songIdArray);
                json.put("playlist", playListObj);
            }
            // library
            if (jbLibrary == null) {
                json.put("library", JSONObject.NULL);
            } else {
                // The same six-field, trimmed song encoding appears in
                // createRecoverJukeboxBodyString and createStartJukeboxBodyString. The three
                // bodies describe songs identically only while these copies match.
                for (SongInfo songInfo : jbLibrary) {
                    innerJson = new JSONObject();
                    innerJson.put("artist", songInfo.getArtist().trim());
                    innerJson.put("album", songInfo.getAlbum().trim());
                    innerJson.put("title", songInfo.getTitle().trim());
                    innerJson.put("genre", songInfo.getGenre().trim());
                    innerJson.put("duration", songInfo.getDuration());
                    innerJson.put("track", songInfo.getTrack());
                    jsonArray.put(innerJson);
                }
                json.put("library", jsonArray);
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create start juke box body string
     * 
     * @param jbInfo
     * @param notificationID
     * @param jbPlaylist
     * @param jbLibrary
     * @param useAsLibrary
     */
    public static String createStartJukeboxBodyString(JukeboxCreateInfo jbInfo, String notificationID,
            PlaylistInfo jbPlaylist, ArrayList<SongInfo> jbLibrary, int useAsLibrary) {
        // definition
        String postData = "";
        // This body combines the register fields with the sync playlist and library sections.
        // jbInfo must be non-null, because its getters are called before anything else.
        JSONObject json = new JSONObject();
        try {
            // latitude
            json.put("lat", jbInfo.getLat());

            // longitude
            json.put("lng", jbInfo.getLng());

            // notification ID
            json.put("notification_id", notificationID);

            // os is android
            json.put("os", "android");

            // Playlist
            JSONObject playListObj = new JSONObject();
            JSONArray songIdArray = new JSONArray();

            // Playlist handling matches createSyncLibJukeboxBodyString, including the
            // case-insensitive All Songs rule that sends empty song_ids.
            if (jbPlaylist == null) {
                json.put("playlist", JSONObject.NULL);
            } else {
                playListObj.put("name", jbPlaylist.getName());
                playListObj.put("use_as_library", useAsLibrary);
                // the "All Songs" playlist is sent without song ids
                if (!jbPlaylist.getName().equalsIgnoreCase("All Songs")) {
                    for (SongInfo songInfo : jbPlaylist.getSongs()) {
                        songIdArray.put(songInfo.getMd5());
                    }
                }
                playListObj.put("song_ids", songIdArray);
                json.put("playlist", playListObj);
            }

            // Library
            JSONObject innerJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // The null test is written the other way round from the sync builder, but the result
            // is the same: JSON null for a null library, an array otherwise.
            if (jbLibrary != null) {
                for (SongInfo songInfo : jbLibrary) {
                    innerJson = new JSONObject();
                    innerJson.put("artist", songInfo.getArtist().trim());
                    innerJson.put("album", songInfo.getAlbum().trim());
                    innerJson.put("title", songInfo.getTitle().trim());
                    innerJson.put("genre", songInfo.getGenre().trim());
                    innerJson.put("duration", songInfo.getDuration());
                    innerJson.put("track", songInfo.getTrack());
                    jsonArray.put(innerJson);
                }

                json.put("library", jsonArray);
            } else {
                json.put("library", JSONObject.NULL);
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create skip juke box body string
     * 
     * @param doneID
     * @param doneTransaction
     * @param playID
     * @param playTransaction
     */
    public static String createSkipJukeboxBodyString(String doneID, String doneTransaction, String playID,
            String playTransaction) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        JSONObject doneObject = new JSONObject();
        // done is always an array, even though this builder adds exactly one entry: the skipped
        // song, with reason MediaManager.SONG_SKIPPED.
        JSONArray doneArray = new JSONArray();
        try {
            // done song request
            doneObject.put("song_id", doneID);
            // The transaction id is put as given; if doneID or doneTransaction is null, org.json
            // leaves that key out of the done entry.
            doneObject.put("transaction_id", doneTransaction);
            doneObject.put("reason", MediaManager.SONG_SKIPPED);
            doneArray.put(doneObject);
            json.put("done", doneArray);

            // currently playing song
            if (StringUtility.isEmpty(playID) || StringUtility.isEmpty(playTransaction)) {
                // If either the id or the transaction is empty, playing is sent as JSON null, so
                // both are needed for a playing object. For example, playID "x" with an empty
                // playTransaction yields "playing":null.
                json.put("playing", JSONObject.NULL);
            } else {
                JSONObject playingObject = new JSONObject();
                playingObject.put("song_id", playID);
                playingObject.put("transaction_id", playTransaction);
                json.put("playing", playingObject);
            }

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create skip play now juke box body string
     * 
     * @param currentSong
     * @param listSong
     */
    public static String createSkipPlayNowJukeboxBodyString(SongInfo currentSong, ArrayList<SongInfo> listSong) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        JSONObject playingObject = new JSONObject();
        JSONObject doneObject = new JSONObject();
        JSONArray doneArray = new JSONArray();
        try {
            // done song request
            if (currentSong != null) {
                // A null currentSong adds no done entry; otherwise it becomes the first entry,
                // ahead of the queued songs.
                doneObject.put("song_id", currentSong.getMd5());
                doneObject.put("transaction_id", currentSong.getTransactionId());
                doneObject.put("reason", MediaManager.SONG_SKIPPED);
                doneArray.put(doneObject);
            }

            // every song but the last one is skipped
            int size = listSong.size();
            // Every queued song except the last is marked skipped, and the last becomes playing.
            // With current song S and queue A, B, C, done is S, A, B and playing is C. With a
            // one-song queue, done holds only S, if S is present.
            if (size > 1) {
                for (int i = 0; i < size - 1; i++) {
                    JSONObject innerDoneObject = new JSONObject();
                    SongInfo song = listSong.get(i);
                    innerDoneObject.put("song_id", song.getMd5());
                    innerDoneObject.put("transaction_id", song.getTransactionId());
                    innerDoneObject.put("reason", MediaManager.SONG_SKIPPED);
                    doneArray.put(innerDoneObject);
                }
            }
            json.put("done", doneArray);

            // currently playing song
            SongInfo song = listSong.get(size - 1);

            // listSong must be non-null and non-empty. For an empty list, size - 1 is -1 and get
            // throws IndexOutOfBoundsException, which the JSONException catch does not cover.
            playingObject.put("song_id", song.getMd5());
            playingObject.put("transaction_id", song.getTransactionId());
            json.put("playing", playingObject);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create Playing juke box body string
     * 
     * @param id
     * @param transaction
     */
    public static String createPlayingJukeboxBodyString(String id, String transaction) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        JSONObject playingObject = new JSONObject();
        // done is sent as an empty array, not null. The body therefore has the same two keys as
        // the skip bodies while reporting no finished song.
        JSONArray doneArray = new JSONArray();
        try {
            // done song request
            json.put("done", doneArray);

            // currently playing song
            playingObject.put("song_id", id);
            playingObject.put("transaction_id", transaction);
            json.put("playing", playingObject);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create juke box done body string
     * 
     * @param doneID
     * @param doneTransaction
     * @param reason
     */
    public static String createDoneJukeboxBodyString(String doneID, String doneTransaction, String reason) {
        // definition
        String postData = "";

        // Unlike the skip and playing bodies, the finished song is sent as a flat object with
        // song_id, transaction_id and a caller-supplied reason, not wrapped in a done array.
        JSONObject json = new JSONObject();
        try {
            // done song info
            json.put("song_id", doneID);
            json.put("transaction_id", doneTransaction);
            json.put("reason", reason);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create play juke box body string
     * 
     * @param md5
     * @param credit
     * @param typeOfPlayRequest
     * @param notificationID
     * @param shareFacebook
     * @param shareTwitter
     * @param transactionId
     */
    public static String createPlaySongBodyString(String md5, int credit, String typeOfPlayRequest, String notificationID,
            boolean shareFacebook, boolean shareTwitter, String transactionId) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // The md5 goes under song_id, the same key the skip bodies fill from SongInfo.getMd5.
            json.put("song_id", md5);
            json.put("play", typeOfPlayRequest);
            json.put("credit", credit);
            json.put("os", "android");
            json.put("notification_id", notificationID);
            // The share flags are written as JSON booleans, not strings.
            json.put("facebook_share", shareFacebook);
            json.put("twitter_share", shareTwitter);

            // A transactionId that StringUtility.isEmpty reports as empty becomes JSON null, so
            // transaction_id is always present.
            if (StringUtility.isEmpty(transactionId)) {
                json.put("transaction_id", JSONObject.NULL);
            } else {
                json.put("transaction_id", transactionId);
            }
            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create grant credit body string
     * 
     * @param credit
     */
    public static String createGrantCreditBodyString(int credit) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // credit is an int, so it is written as a JSON number.
            json.put("credit", credit);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create remote register body string
     * 
     * @param notificationID
     */
    public static String createRemoteRegisterBodyString(String notificationID) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // This is the same notification_id and os pair used in the register and start bodies.
            json.put("notification_id", notificationID);
            json.put("os", "android");

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create remote unregister body string
     * 
     * @param jbID
     */
    public static String createRemoteUnregisterBodyString(String jbID) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // Only the jukebox id is sent.
            json.put("jukebox_id", jbID);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create remote check in body string
     * 
     * @param latitude
     * @param longitude
     */
    public static String createRemoteCheckInBodyString(String latitude, String longitude) {
        // definition
        String postData = "";

        JSONObject json = new JSONObject();
        try {
            // The coordinates arrive as strings and are written as JSON strings, quoted in the
            // text, not as numbers.
            json.put("lat", latitude);
            json.put("lng", longitude);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }

    /**
     * Create juke editing body string
     * 
     * @param jukebox
     */
    public static String createJukeboxEditBodyString(JukeboxInfo jukebox) {
        // The announcement arrays are filled in one pass over the list and then grouped under add,
        // edit and delete.
        String postData = "";

        // JSONs
        JSONObject json = new JSONObject();
        JSONObject authJsonOject = new JSONObject();
        JSONArray authJsonArray = new JSONArray();
        JSONObject announJsonOject = new JSONObject();
        JSONObject addAnnounJsonOject = new JSONObject();
        JSONArray addAnnounJsonArray = new JSONArray();
        JSONObject editAnnounJsonOject = new JSONObject();
        JSONArray editAnnounJsonArray = new JSONArray();
        JSONArray deleteAnnounJsonArray = new JSONArray();

        try {
            // pin
            json.put("pin", jukebox.getPin());

            // checkin credits
            json.put("checkin_credits", jukebox.getCheckInNumber());

            // jukebox name
            json.put("jukeboxname", jukebox.getName());

            // venue name
            json.put("venuename", jukebox.getVenueName());

            // address
            json.put("address", jukebox.getAddress());

            // state
            json.put("state", jukebox.getState());

            // zip
            json.put("zip", jukebox.getZip());

            // lat
            json.put("lat", jukebox.getLat());

            // lng
            json.put("lng", jukebox.getLng());

            // authorized users
            List<AuthorizedUserInfo> authorizedUsers = jukebox.getAuthorizedUsers();
            // A null user list still yields an empty authorized_users array, so that key is always
            // an array. Each entry carries userid, username and email.
            if (authorizedUsers != null) {
                for (AuthorizedUserInfo authorizedUserInfo : authorizedUsers) {
                    authJsonOject = new JSONObject();
                    authJsonOject.put("userid", authorizedUserInfo.getUserId());
                    authJsonOject.put("username", authorizedUserInfo.getUserName());
                    authJsonOject.put("email", authorizedUserInfo.getEmail());
                    authJsonArray.put(authJsonOject);
                }
            }
            json.put("authorized_users", authJsonArray);

            // announcements, flag 0 = added, 1 = edited, 2 = deleted
            List<AnnouncementInfo> annoucementList = jukebox.getAnnouncements();
            // Flag 0 adds a text and link with no id, 1 edits by id, and 2 deletes by id alone;
            // any other flag is skipped. For example, flags 0, 2, 1, 2 give one add entry, one
            // edit entry and two ids under delete.
            if (annoucementList != null) {
                for (AnnouncementInfo anImInfo : annoucementList) {
                    if (anImInfo.getFlag() == 0) {
                        addAnnounJsonOject = new JSONObject();
                        addAnnounJsonOject.put("announcement", anImInfo.getAnnouncement());
                        addAnnounJsonOject.put("link", anImInfo.getLink());
                        addAnnounJsonArray.put(addAnnounJsonOject);
                    } else if (anImInfo.getFlag() == 1) {
                        editAnnounJsonOject = new JSONObject();
                        editAnnounJsonOject.put("id", anImInfo.getId());
                        editAnnounJsonOject.put("announcement", anImInfo.getAnnouncement());
                        editAnnounJsonOject.put("link", anImInfo.getLink());
                        editAnnounJsonArray.put(editAnnounJsonOject);
                    } else if (anImInfo.getFlag() == 2) {
                        deleteAnnounJsonArray.put(anImInfo.getId());
                    }
                }

                // The three arrays are attached only when the list is non-null. A null list
                // therefore sends announcements as an empty object {}, while an empty list sends
                // three empty arrays.
                announJsonOject.put("add", addAnnounJsonArray);
                announJsonOject.put("edit", editAnnounJsonArray);
                announJsonOject.put("delete", deleteAnnounJsonArray);
            }

            // announcement
            json.put("announcements", announJsonOject);

            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }

        // return value
        return postData;
    }
    
    /**
     * Create recover password body string
     * @param email
     */
    public static String createUserRecoverPasswordBodyString(String email) {
        String postData = "";
        JSONObject json = new JSONObject();
        try {
            // Only the email is sent, and the same empty-string-on-failure rule as the other
            // builders applies.
            json.put("email", email);
            // transfer
            postData = json.toString();
        } catch (JSONException e) {
            SmartLog.e(TAG, e);
        }
        return postData;
    }
}
