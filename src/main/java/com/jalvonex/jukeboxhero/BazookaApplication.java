package com.jalvonex.jukeboxhero;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.helpshift.Helpshift;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: holds the state that every screen shares. The members that callers read
 * without a null check start non-null.
 */
public class BazookaApplication extends Application {

	/** Action MainMenuBaseActivity runs when it comes forward; "NEXT_ACTION_UNKNOWN" when none. */
	public static String nextAction = "NEXT_ACTION_UNKNOWN";

	/** Account and jukeboxes of the signed-in user; an empty SigninInfo when signed out. */
	public static SigninInfo signinInfo = new SigninInfo();

	/** The jukebox being operated or edited. */
	public static JukeboxInfo currentEditJukebox;

	/** The jukebox joined as a remote. */
	public static RemoteJukeboxInfo currentRemoteJukebox;

	/** Credits of the remote user in the joined jukebox. */
	public static CreditInfo creditInfo = new CreditInfo();

	/** Last location fix, null when there is none. */
	public static Location gpsLocation;

	/** Cached body of the last library sync. */
	public static String jsonSyncBody;

	/** Whether the playlist changed (-1, 0 or 1, as PlaylistDAO.updateRow answers). */
	public static int isPlaylistChanged = 0;

	/** Unread messages of the help desk, shown as the menu badge. */
	public static int hsNotificationCount = 0;

	/** The help desk. */
	public static Helpshift hs = new Helpshift();

	/** Id of the jukebox this device operates. */
	public static String jukeboxId;

	/** Songs found on the device by the last scan. */
	public static ArrayList<SongInfo> scanListAllSongApp = new ArrayList<SongInfo>();

	/** Outbid pushes not shown yet. */
	public static ArrayList<OutbidInfo> queueOutbid = new ArrayList<OutbidInfo>();

	/** Credits-granted pushes not shown yet. */
	public static ArrayList<CreditsGrantedInfo> queueCreditsGranted = new ArrayList<CreditsGrantedInfo>();

	/** Credit requests of remotes not shown yet. */
	public static ArrayList<RequestCreditInfo> queueRequestCredit = new ArrayList<RequestCreditInfo>();

	/** Songs of each device playlist, by playlist id. */
	public static HashMap<Long, ArrayList<SongInfo>> playlistSongMap = new HashMap<Long, ArrayList<SongInfo>>();

	/** Whether a nearby jukebox search is running. */
	public static boolean isFindingNearbyJukebox = false;

	/**
	 * The preference manager gets the application context first, since it keeps the first one it
	 * is given. A stored login brings its account back.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferenceManager preferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
		if (preferenceManager.isLoginAuth()) {
			signinInfo.setAccount(preferenceManager.getAccountInfo());
		}
		SmartLog.d("BazookaApplication", "onCreate");
	}

	/**
	 * Tells whether another application's screen is on top of this one's.
	 * 
	 * @param context any context of this application
	 * @return true when the top task belongs to another package
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}
}
