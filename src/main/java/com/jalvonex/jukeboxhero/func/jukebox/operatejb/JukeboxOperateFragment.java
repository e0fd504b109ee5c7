/*
 * Runs the hosting side of a jukebox. It registers or starts the jukebox with the server, syncs
 * the device song library, brings it online, then plays server-queued songs from local storage
 * while polling on a timer. onViewCreated scans the device on a long task, then picks the first
 * server call from the jukeboxStatus argument. Each API success moves jukeboxStatus through the
 * NEW_ and CREATED_ constants and restarts heartBeatRunnable on handler. Server entries are
 * matched to local songs by MD5 into songListWillPlay, whose first item the play, skip and done
 * calls treat as the current song. The running flags and songRequestPlayMap keep overlapping
 * requests from being sent twice, and statusScreen picks which list fills the shared lower area.
 */
package com.jalvonex.jukeboxhero.func.jukebox.operatejb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.BazookaHandler;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.gui.circleflow.ViewFlow;
import com.jalvonex.jukeboxhero.common.gui.galleryindicator.SongQueueGalleryItemIndicator;
import com.jalvonex.jukeboxhero.common.gui.scrollview.CustomScrollView;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.UserCheckinInfo;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.network.AsyncLongTaskListener;
import com.jalvonex.jukeboxhero.common.network.AsyncLongTaskProcess;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.MathUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.AnnouncementAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.ContentBaseFragment;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.func.both.guicustom.SongSlideAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.UserCheckInAndRecentSongAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.UserCheckInAndRecentSongRowItem;
import com.jalvonex.jukeboxhero.func.both.guicustom.UserCheckinAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.UserCheckinRowItem;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;
import com.jalvonex.jukeboxhero.func.both.receiver.IUpdateQueueHandle;
import com.jalvonex.jukeboxhero.func.both.receiver.UpdateSongQueueReceiver;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxSettingMainPage;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Operation jukebox screen
 * 
 */
public class JukeboxOperateFragment extends ContentBaseFragment implements 
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	// Values use to determine which action will process in normal or exception case
	private static final int ACTION_JUKEBOX_UNKNOW = 0;
	/**
	 * Set before an unregister so that its success callback registers again, giving the chain
	 * unregister, register, sync, online. The sync and start failure paths use it to rebuild the
	 * server library.
	 */
	private static final int ACTION_JUKEBOX_RESYNC = 1;
	/**
	 * Set when going offline must first report the current song as interrupted. callApiDoneSong
	 * checks it, then calls implementOfflineJukebox again once the player is stopped.
	 */
	private static final int ACTION_JUKEBOX_OFFLINE = 3;
	
	/**
	 * Values of statusScreen. JUKEBOX_SCREEN shows the event stream and media controls. The other
	 * three hide both and show the back bar with the check-in list, the announcement list or the
	 * embedded browser.
	 */
	public static final int JUKEBOX_SCREEN = 0;
	public static final int CHECKIN_SCREEN = 1;
	public static final int ANNOUNCEMENT_SCREEN = 2;
	public static final int ANNOUNCEMENT_BROWSER = 3;
	
	/**
	 * Argument keys read in initData; the caller puts the jukebox id, name, status and venue
	 * location into the fragment's arguments under these names.
	 */
	public static final String JUKEBOX_ID_EXTRA = "jukebox_id_extra";
	public static final String JUKEBOX_NAME = "jukebox_name";
	public static final String JUKEBOX_STATUS = "jukebox_state";
	public static final String JUKEBOX_LOCATION_LATITUDE = "jukebox_location_latitude";
	public static final String JUKEBOX_LOCATION_LONGITUDE = "jukebox_location_longitude";
	public static final String JUKEBOX_LOCATION_NAME = "jukebox_location_name";
	
	/**
	 * Values of jukeboxStatus. The callbacks pick a NEW_ result only when the status they start
	 * from is the matching NEW_ value. For example, a sync moves NEW_REGISTED_OFFLINE to
	 * NEW_REGISTED_SYNCED and any other status to CREATED_REGISTED_SYNCED.
	 */
	public static final int JUKEBOX_STATUS_CREATED_UNREGISTED = 1;
	public static final int JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE = 2;
	public static final int JUKEBOX_STATUS_CREATED_REGISTED_SYNCED = 3;
	public static final int JUKEBOX_STATUS_CREATED_REGISTED_ONLINE = 4;
	public static final int JUKEBOX_STATUS_NEW_UNREGISTED = 5;
	public static final int JUKEBOX_STATUS_NEW_REGISTED_OFFLINE = 6;
	public static final int JUKEBOX_STATUS_NEW_REGISTED_SYNCED = 7;
	public static final int JUKEBOX_STATUS_NEW_REGISTED_ONLINE = 8;
	/**
	 * The two _CRASH values make onViewCreated take the recover path instead of starting or
	 * registering afresh.
	 */
	public static final int JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE_CRASH = 9;
	public static final int JUKEBOX_STATUS_CREATED_REGISTED_ONLINE_CRASH = 10;
	
    // == VARIABLE == //
	private MediaManager mediaManager = null;

    private TextView jukeboxNameTxt;
    private TextView jukeboxAddressTxt;
	private ImageView addBtn;
	private ImageView artBtn;
	private ImageView nextBtn;
	private ImageView pauseBtn;
	
	private ImageView btnBackWhatHappening;
	private ImageView btnRefreshBrowser;
	private ImageView onlineBtn;
	private MagicTextView titleUserCheckinTextView;

	private Gallery slideQueueGallery;
	private PullToRefreshListView songHadPlayListView;
	private ListView userCheckInListView;
	private ListView announcementListView;
	private WebView webAnnoucementViewer;
	private LinearLayout backLayout;

	private View listHeaderLayout;
	private LinearLayout.LayoutParams lvEventStreamParam;
	private LinearLayout.LayoutParams lvCheckinParam;
	private LinearLayout.LayoutParams lvAnnouncementParam;
	private LinearLayout contentLayout;
	private LinearLayout controlLayout;
	private ViewFlow viewFlow;
	private CustomScrollView mainScrollView;
	
	/**
	 * Kept so that a second full-screen request, or a new song starting, refreshes the dialog
	 * already showing instead of opening another one.
	 */
	private FullscreenArtDialog dialogFullScreenArt;
	private SongQueueGalleryItemIndicator indicatorSongGallery;
	
	private SongInfo currentSongPlay = new SongInfo();
	/**
	 * Local library from the device scan. Every song the server names is looked up here by MD5,
	 * and a matched entry is overwritten with that request's transaction, requester, credit,
	 * timestamp and art.
	 */
	private ArrayList<SongInfo> songListOnDevice = new ArrayList<SongInfo>();
	private ArrayList<DevicePlaylistInfo> devicePlaylist = new ArrayList<DevicePlaylistInfo>();
	/**
	 * The playing queue shown in the gallery: index 0 is the song playing, paused or about to be
	 * requested, then the server queue mapped to local songs. Methods replace it with a new list
	 * instead of editing it, so the adapter and indicator must be handed the new reference each
	 * time.
	 */
	private ArrayList<SongInfo> songListWillPlay = new ArrayList<SongInfo>();
	/**
	 * Event stream shown in the pull-to-refresh list. It holds played songs, check-ins converted
	 * to SongInfo rows, and an announcement row inserted at index 0.
	 */
	private ArrayList<SongInfo> songListHadPlay = new ArrayList<SongInfo>();
	/**
	 * callApiDoneSong hands this and songQueue to processDoneSongSuccessWhenHasPlayNow.
	 * processAddSongSuccess and skipSongWhenResponseSuccess declare locals of the same names that
	 * shadow these fields.
	 */
	private ArrayList<SongInfo> songListPlayNow = new ArrayList<SongInfo>();
	private ArrayList<SongInfo> songQueue = new ArrayList<SongInfo>();
	private ArrayList<UserCheckinInfo> checkinList = new ArrayList<UserCheckinInfo>();
	private ArrayList<AnnouncementInfo> announcementList = new ArrayList<AnnouncementInfo>();
	/**
	 * Transaction ids with a play or skip request in flight; only the keys matter, values are
	 * empty strings. A key already present blocks a second request for that id, and both callbacks
	 * remove it so a later retry can go through.
	 */
	private HashMap<String, String> songRequestPlayMap =  new HashMap<String, String>();
	private SongSlideAdapter songSlideAdapter = null;
	private UserCheckInAndRecentSongAdapter songHadPlayAdpter = null;
	
	private AnnouncementAdapter adapterListAnnouncement;
	private UserCheckinAdapter adapterListUserCheckin;
	/**
	 * Created and registered in initData, unregistered in onDestroyView. It feeds add-song
	 * responses broadcast under the queue-update action into processAddSongSuccess.
	 */
	private UpdateSongQueueReceiver updateSongReceiver;
	
	private String jukeboxId;
	private String jukeboxName;
	private String jukeboxVenueName;
	
	private double jukeboxLat;
	private double jukeboxLng;
	
	/**
	 * Local player state. A successful play sets STATUS_PAUSE_SONG and controlSong's pause step
	 * sets STATUS_RESUME_SONG. So STATUS_PAUSE_SONG marks audio playing and STATUS_RESUME_SONG
	 * marks it paused, and either one means a song is loaded.
	 */
	private int statusSong = MediaManager.STATUS_STOP_SONG;
	private int jukeboxStatus;
	/**
	 * True after a successful register, start or recover. onMenuPress and onDestroyView unregister
	 * only when it is set, and register and start failures clear it.
	 */
	private boolean isRegisterSuccess = false;
	/**
	 * Measured in onCreateView. implementStatusInitialPlayingQueue uses both heights to size the
	 * scroll view and the three lists.
	 */
	private int screenHeight = 0;
	private int statusHeight = 0;
	/**
	 * Which view fills the shared lower area. It is read by processOnClickCheckoutLayout and
	 * switched by the row listeners and the back button.
	 */
	private int statusScreen = JUKEBOX_SCREEN;
	
	/**
	 * MD5 of the last heartbeat body that was processed; a body with the same digest is skipped.
	 * initData resets it, so the first heartbeat after setup always counts as a change.
	 */
	private String curHeartBeatMd5 = "";
	/**
	 * Delay between heartbeat ticks. It starts at the configured default; register and start
	 * replace it with the server poll value times 1000, and recover with the parsed interval.
	 */
	private int refreshInterval = ConstantConfig.HEART_BEAT_INTERVAL;
	/**
	 * Running flags: each is set before its API call and cleared in its callbacks. A tick runs no
	 * heartbeat while the heartbeat or status flag is set, or while the skip flag is set unless
	 * the tick is forced.
	 */
	private boolean isHeartBeatRunning = false;
	private boolean isJukeboxStatusRunning = false;
	private boolean isSkipSongApiRunning = false;

	/**
	 * Command sent by callStatusToSyncData and used by updateEventStreamData to pick how
	 * announcements are merged. It starts as "updates", becomes "e" after every parsed status, and
	 * becomes "a" when the settings screen asks for a status refresh.
	 */
	private String strStatusCmd = "updates";
	/**
	 * Value parsed from the last changed heartbeat body and sent with the next heartbeat call.
	 * Going offline clears it, so a new session starts without it.
	 */
	private String heartbeatQts = "";
	/**
	 * Status cursor: the index and qts from the last status response, sent back with each later
	 * status call.
	 */
	private String statusIndex = "0";
	private String statusQts = "";
	
	/**
	 * Pending follow-up for the unregister and done-song callbacks; reset after use and in
	 * onResume.
	 */
	private int action = ACTION_JUKEBOX_UNKNOW;
	
	/**
	 * Schedules heartBeatRunnable. onDestroy removes pending ticks before setting it to null, and
	 * every start path calls closeHandler before posting the first tick.
	 */
	private BazookaHandler handler = new BazookaHandler();
	/**
	 * One tick of the polling loop. callHeartBeatPreodically posts this runnable again at its end,
	 * so ticks continue until closeHandler or onDestroy removes it.
	 */
	private Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			callHeartBeatPreodically(false);
		}
	};
	
	/**
	 * Removes every pending tick of heartBeatRunnable. Callers about to post a new tick call this
	 * first, so only one chain of ticks stays queued.
	 */
	public void closeHandler() {
		if (handler != null) {
			handler.removeCallbacks(heartBeatRunnable);
		}
		
		SmartLog.d(tag, "Removed handler");
	}
	
	/**
	 * Close button of the new-jukebox prompt: the prompt is dismissed and registration goes ahead
	 * without invitations.
	 */
	private View.OnClickListener onClickCloseButtonConfirm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogManager.closePopupDialog();
			implementRegisterJukebox();
		}
	};
	
	/**
	 * Invite button of the same prompt: friend invitations are sent for this jukebox id, then
	 * registration proceeds just as with the close button.
	 */
	private View.OnClickListener onClickInviteFriend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogManager.closePopupDialog();
			NewFacebookUtility.instance(getActivity()).inviteFriends(jukeboxId);
			implementRegisterJukebox();
		}
	};
	
	
	private View.OnClickListener onClickButtonPlaySongOnFullScreen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			controlSong();
		}
	};
	
	/**
	 * Keeps the position indicator under the gallery in step with the song the user scrolled to.
	 */
	private AdapterView.OnItemSelectedListener onGalleryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			SmartLog.d(tag, "onGalleryItemSelectedListener: " + position);
			indicatorSongGallery.update();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * A tap on a check-in row opens that user's profile read-only. A user who is not logged in is
	 * sent to the sign-in screen instead, after the analytics keys of the sign-in actions are set
	 * to this entry point.
	 */
	private View.OnClickListener onClickUserCheckInRow = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (preferenceManager.isLoginAuth()) {
				if (view instanceof UserCheckinRowItem) {
					FlurryLog.logKeyFlurry("jb_event_user");
					// The row view carries its adapter position, which indexes the check-in
					// adapter's items.
					UserCheckinRowItem eventEntry = (UserCheckinRowItem) view;
					int position = eventEntry.getPosition();
					
					UserCheckinInfo user = (UserCheckinInfo) adapterListUserCheckin.getItem(position);
					
					Intent intent = new Intent(context, FriendProfileActivity.class);
					intent.putExtra(FriendProfileActivity.PROFILE_USER_ID, user.getUserId());
					intent.putExtra(FriendProfileActivity.PROFILE_EDITABLE, false);
					startActivity(intent);
				}
			} else {
				// Set flurry log
				FlurryLog.KEY_AUTH_CLOSE = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_SIGNUP = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_LOGIN = "jb_join";
				FlurryLog.KEY_AUTH_FACEBOOK = "jb_join";

				// Create authentication activity
				Intent intent = new Intent(view.getContext(), FirstActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Tapping a check-in row or an announcement row of the event stream switches the shared area
	 * to the matching full list; other song rows do nothing. Seeing check-ins also needs a login.
	 */
	private View.OnClickListener onClickRecentSongRemoteInRow = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof UserCheckInAndRecentSongRowItem) {
				UserCheckInAndRecentSongRowItem eventEntry = (UserCheckInAndRecentSongRowItem) view;
				int position = eventEntry.getPosition();
				// The position indexes songListHadPlay directly, which holds because the adapter
				// was given this same list in initUI and refreshSongHadPlayListView.
				SongInfo recentSongRowTemp = songListHadPlay.get(position);
				
				if (recentSongRowTemp.isJoinPerson()) {
					if (preferenceManager.isLoginAuth()) {
						FlurryLog.logKeyFlurry("jb_event_users");
						statusScreen = CHECKIN_SCREEN;
						processOnClickCheckoutLayout();
					} else {
						// Create authentication activity
						Intent intent = new Intent(view.getContext(), FirstActivity.class);
						startActivity(intent);
					}
					
				} else if (recentSongRowTemp.isAnnouncement()) {
					FlurryLog.logKeyFlurry("jb_announcements");
					statusScreen = ANNOUNCEMENT_SCREEN;
					processOnClickCheckoutLayout();
				}
			}
		}
	};
	
	/**
	 * Default constructor
	 * 
	 */
	public JukeboxOperateFragment() {}

	/**
	 * Constructor with parent activity as parameter
	 * 
	 * @param mainActivity
	 * 		parent activity
	 */
	public JukeboxOperateFragment(MainMenuBaseActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the root is kept as contentLayout, and every later view
		// lookup and setKeepScreenOn call goes through it.
		this.contentLayout = (LinearLayout) inflater.inflate(R.layout.jukebox_operate_main_page_gd, null);
		this.titleUserCheckinTextView = (MagicTextView) contentLayout.findViewById(R.id.titleUserCheckinTextView);
		
		getActivity().getWindowManager().getDefaultDisplay();
		// Measured once here; the online set-up later turns these heights into list and scroll
		// sizes.
		statusHeight = getStatusBarHeight();
		screenHeight = getScreenHeight();
		mainScrollView = (CustomScrollView) contentLayout.findViewById(R.id.mainScrollView);
		mainScrollView.setScreenHeight(screenHeight);
		
		// Badge view that onResume fills with the cached notification count.
		tvBadge = (TextView) contentLayout.findViewById(R.id.txtBadgeJbOperator);
		
		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Init basic data and ui
		initData();
		// initData has just created the list fields, and initUI binds adapters to those
		// references, so these two calls must stay in this order.
		initUI();
		setImageForMediaControlButton();
		
		// The device scan runs in the long task's progress step while a progress dialog shows. The
		// status switch runs in after(), so every start path sees the scanned songListOnDevice and
		// devicePlaylist.
		AsyncLongTaskProcess longTask = new AsyncLongTaskProcess(new AsyncLongTaskListener() {
			@Override
			public void before() {
				DialogManager.showSimpleProgressDialog(mainMenuActivity);
			}

			@Override
			public void progress() {
				scanDeviceSongPlaylist();
			}
			
			@Override
			public void after() {
				DialogManager.closeProgressDialog();
				
				// Process function base on jukebox status
				switch (jukeboxStatus) {
					case JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE:
					case JUKEBOX_STATUS_CREATED_UNREGISTED:
						implementStartJukebox(getPlaylistInfo());
						break;
	
					case JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE_CRASH:
					case JUKEBOX_STATUS_CREATED_REGISTED_ONLINE_CRASH:
						implementRecoverJukebox();
						break;
	
					case JUKEBOX_STATUS_NEW_UNREGISTED:
						DialogManager.confirmCreatJukebox(context, onClickCloseButtonConfirm, onClickInviteFriend);
						break;
	
					case JUKEBOX_STATUS_CREATED_REGISTED_ONLINE:
						SmartLog.d(tag, "JUKEBOX_STATUS_CREATED_REGISTED_ONLINE");
						// A jukebox already online is being hosted by another device, so the only
						// choice offered is going back to the home content.
						DialogManager.alertRemoteAddSongOfflineDialog(context, "The selected jukebox has already been controlled by another device.", 
								false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								if (mainMenuActivity != null) {
									mainMenuActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
								}
							}
						});
						break;
						
					// Reached for the NEW_ registered values and CREATED_REGISTED_SYNCED, among
					// others, which all go through registration and its sync.
					default:
						implementRegisterJukebox();
				}
			}
		});
		
		longTask.execute();	
	}
	
	@Override
	public void onResume() {
		// Clears action so that a resync or offline flag left from before the pause cannot steer
		// the next unregister or done-song callback.
		super.onResume();
		mainMenuActivity.showAbove();
		action = ACTION_JUKEBOX_UNKNOW;
		
		// Reads the current notification count into the shared cache and shows it on the badge.
		BazookaApplication.hsNotificationCount = BazookaApplication.hs.getNotificationCount();
		updateBadge(BazookaApplication.hsNotificationCount);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the change to the view flow so it can re-lay itself out.
		viewFlow.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// Closes any dialog this screen may have opened and stops pending ticks before handler is
		// dropped, so no tick runs after destruction.
		DialogManager.closeAlertDialog();
		DialogManager.closePopupDialog();
		DialogManager.closeRemoteAddSongOfflineDialog();
		
		if (handler != null) {
			handler.removeCallbacks(heartBeatRunnable);
		}
		
		handler = null;
		
		SmartLog.d(tag, "onDestroy");
		unbindDrawables(contentLayout);
		super.onDestroy();
	}

	/**
	 * Fills the device library and device playlists from MediaManager's scans; called from the
	 * long task in onViewCreated.
	 */
	private void scanDeviceSongPlaylist() {
		songListOnDevice = MediaManager.scanSongListOnDevice(context);
		devicePlaylist = MediaManager.scanPlayListOnDevice(context);
	}
	
	/**
	 * Init data for screen 
	 */
	private void initData() {
		// Marks the playlist as changed, so the first library sync reports 1 for this flag; a
		// successful sync sets it back to 0.
		BazookaApplication.isPlaylistChanged = 1;
		heartbeatQts = "";
		statusQts = "";
		statusScreen = JUKEBOX_SCREEN;
		mediaManager = new MediaManager();
		mediaManager.setListenerCompleteSong(this);
		mediaManager.setContext(context);
		// Fresh lists each time the view is created, so nothing from an earlier session appears in
		// the queue or stream.
		songListWillPlay = new ArrayList<SongInfo>();
		songListHadPlay = new ArrayList<SongInfo>();
		songListPlayNow = new ArrayList<SongInfo>();
		songQueue = new ArrayList<SongInfo>();
		action = ACTION_JUKEBOX_UNKNOW;
		
		if (getArguments() != null) {
			jukeboxId = getArguments().getString(JUKEBOX_ID_EXTRA);
			jukeboxName = getArguments().getString(JUKEBOX_NAME);
			jukeboxLat = getArguments().getDouble(JUKEBOX_LOCATION_LATITUDE);
			jukeboxLng = getArguments().getDouble(JUKEBOX_LOCATION_LONGITUDE);
			jukeboxVenueName = getArguments().getString(JUKEBOX_LOCATION_NAME);
			jukeboxStatus = getArguments().getInt(JUKEBOX_STATUS);
			
			// The shared jukebox record is created if missing, because the register, start and
			// recover callbacks write the pin, id and check-in credits into it.
			if (BazookaApplication.currentEditJukebox == null) {
				BazookaApplication.currentEditJukebox = new JukeboxInfo();
			}
			
			BazookaApplication.currentEditJukebox.setName(jukeboxName);
			SmartLog.d(tag, "JB status:" + jukeboxStatus);
		}
		
		curHeartBeatMd5 = "";
		
		// Init receiver
		updateSongReceiver = new UpdateSongQueueReceiver(new IUpdateQueueHandle() {
			@Override
			public void onUpdateQueue(String response) {
				SmartLog.e("JUKEBOX - Using add song response to update jukebox ui after add song");
				processAddSongSuccess(response);
				
			}
		});
		
		// Registering needs the host activity. Without it, add-song broadcasts are not received,
		// and only onActivityResult and the heartbeat update the queue.
		if (getActivity() != null) {
			getActivity().registerReceiver(updateSongReceiver, 
					new IntentFilter("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_JUKEBOX_SONG_QUEUE"));
		} else {
			SmartLog.e("JUKEBOX - Register refresh song queue fail");
		}
	}
	
	/**
	 * Init UI for screen
	 */
	private void initUI() {
		// Opens the jukebox settings with the id and current status. The result comes back to
		// onActivityResult under JB_EDIT_JUKEBOX_ACTIVITY_CODE, which reloads name and address and
		// may ask for an announcement refresh.
		ImageButton editJukeboxBtn = (ImageButton) contentLayout.findViewById(R.id.rightMenuBtn);
		editJukeboxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), JukeboxSettingMainPage.class);
				intent.putExtra("jukebox_id", jukeboxId);
				intent.putExtra("status", jukeboxStatus);
				// Request code 2: jukebox setting screen
				startActivityForResult(intent, JB_EDIT_JUKEBOX_ACTIVITY_CODE);
				getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
			}
		});

		// Init jukebox name
		jukeboxNameTxt = (TextView) contentLayout.findViewById(R.id.nameJukeboxTxt);
		jukeboxAddressTxt = (TextView) contentLayout.findViewById(R.id.addressJukeboxTxt);
		jukeboxNameTxt.setText(jukeboxName);
		jukeboxAddressTxt.setText(jukeboxVenueName);
		jukeboxNameTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Back goes through onMenuPress, which asks before taking an online jukebox offline and
		// unregisters a registered one.
		ImageView btnBack = (ImageView) contentLayout.findViewById(R.id.leftMenuBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onMenuPress(getString(R.string.message_exiting_will_take_your_Jukebox_offline));
			}
		});

		/** Media control button */
		addBtn = (ImageView) contentLayout.findViewById(R.id.addBtn);
		// All five media buttons route to this fragment's onClick, which dispatches on the view
		// id.
		addBtn.setOnClickListener(this);
		
		artBtn = (ImageView) contentLayout.findViewById(R.id.artBtn);
		artBtn.setOnClickListener(this);
		
		nextBtn = (ImageView) contentLayout.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		
		pauseBtn = (ImageView) contentLayout.findViewById(R.id.pauseBtn);
		pauseBtn.setOnClickListener(this);
		
		onlineBtn = (ImageView) contentLayout.findViewById(R.id.onlineBtn);
		onlineBtn.setOnClickListener(this);
		
		// Slide gallery
		slideQueueGallery = (Gallery) contentLayout.findViewById(R.id.slideQueueGallery);
		// Adapter and indicator receive songListWillPlay by reference. Because later code replaces
		// that list, refreshSongWillPlayListView passes them each new list.
		songSlideAdapter = new SongSlideAdapter(appContext, songListWillPlay, null);
		slideQueueGallery.setAdapter(songSlideAdapter);
		slideQueueGallery.setOnItemSelectedListener(onGalleryItemSelectedListener);
		
		// Indicator gallery
		indicatorSongGallery = (SongQueueGalleryItemIndicator) contentLayout.findViewById(R.id.indicatorSongGallery);
		indicatorSongGallery.setListSong(songListWillPlay);
		indicatorSongGallery.setGallery(slideQueueGallery);
		
		// Event stream, user check in and announcement lists
		songHadPlayListView = (PullToRefreshListView) contentLayout.findViewById(R.id.songHadPlayListView);
		songHadPlayAdpter = new UserCheckInAndRecentSongAdapter(appContext, songListHadPlay, onClickRecentSongRemoteInRow, false);
		songHadPlayListView.setAdapter(songHadPlayAdpter);

		userCheckInListView = (ListView) contentLayout.findViewById(R.id.userCheckInListView);
		adapterListUserCheckin = new UserCheckinAdapter(appContext, checkinList, onClickUserCheckInRow);
		userCheckInListView.setAdapter(adapterListUserCheckin);
		
		announcementListView = (ListView) contentLayout.findViewById(R.id.announcementListView);
		adapterListAnnouncement = new AnnouncementAdapter(appContext, announcementList);
		announcementListView.setAdapter(adapterListAnnouncement);

		// The three list layout params are kept so implementStatusInitialPlayingQueue can later
		// give all three lists one computed height.
		lvEventStreamParam = (LinearLayout.LayoutParams) songHadPlayListView.getLayoutParams();
		lvCheckinParam = (LinearLayout.LayoutParams) userCheckInListView.getLayoutParams();
		lvAnnouncementParam = (LinearLayout.LayoutParams) announcementListView.getLayoutParams();
		// Pull-to-refresh fetches only the event part of the status through refreshEventStream,
		// leaving the playing queue alone.
		songHadPlayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshEventStream();
			}
		});
		
		songHadPlayListView.setDisableScrollingWhileRefreshing(true);
		
		// Whats happening
		backLayout = (LinearLayout) contentLayout.findViewById(R.id.backLayout);
		
		btnRefreshBrowser = (ImageView) contentLayout.findViewById(R.id.btnRefreshAnnouncement);
		btnRefreshBrowser.setOnClickListener(this);
		
		webAnnoucementViewer = (WebView) contentLayout.findViewById(R.id.webAnnoucementBrowser);
		webAnnoucementViewer.getSettings().setJavaScriptEnabled(true);
		// A progress dialog shows from page start to page finish, and the page becomes visible on
		// finish. A load error shows its description as a short toast.
		webAnnoucementViewer.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				DialogManager.closeProgressDialog();
				webAnnoucementViewer.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DialogManager.showSimpleProgressDialog(context);
				super.onPageStarted(view, url, favicon);
			}
		});

		btnBackWhatHappening = (ImageView) contentLayout.findViewById(R.id.backUserCheckinBtn);
		btnBackWhatHappening.setOnClickListener(this);

		// Correspond listener
		announcementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,	int position, long arg3) {
				FlurryLog.logKeyFlurry("jb_announcement");
				// The clicked position indexes announcementList, the same list the announcement
				// adapter was built on.
				AnnouncementInfo announcement = announcementList.get(position);

				SmartLog.d(tag, "name: " + announcement.getAnnouncement()
						+ ", link: "
						+ StringUtility.decodeString(announcement.getLink()));
				String url = announcement.getLink();
				if (!StringUtility.isEmpty(url)) {
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}
					
					gotoAnnouncementBrowser(url);
				}
			}
		});
		
		controlLayout = (LinearLayout) contentLayout.findViewById(R.id.controlLayout);
		listHeaderLayout = contentLayout.findViewById(R.id.listHeaderLayout);
		
		UiUtil.setFontMyriadProBold(context, jukeboxNameTxt);
		UiUtil.setFontDroidRobotoItalic(context, jukeboxAddressTxt);
	}
	
	/**
	 * Set image for media control button depends on jukebox status
	 */
	private void setImageForMediaControlButton() {

		// Only the two ONLINE statuses enable the four media buttons; every other status disables
		// them and shows their off images. The power button only changes its image and is never
		// disabled here.
		switch (jukeboxStatus) {
			case JUKEBOX_STATUS_NEW_REGISTED_ONLINE:
			case JUKEBOX_STATUS_CREATED_REGISTED_ONLINE:
				addBtn.setEnabled(true);
				artBtn.setEnabled(true);
				nextBtn.setEnabled(true);
				pauseBtn.setEnabled(true);
				addBtn.setImageResource(R.drawable.btn_op_add_on);
				artBtn.setImageResource(R.drawable.btn_op_fullscreen_on);
				nextBtn.setImageResource(R.drawable.btn_op_skip_on);
				pauseBtn.setImageResource(R.drawable.btn_op_play_on);
				onlineBtn.setImageResource(R.drawable.btn_op_power_on);
				break;
	
			default:
				addBtn.setEnabled(false);
				artBtn.setEnabled(false);
				nextBtn.setEnabled(false);
				pauseBtn.setEnabled(false);
				addBtn.setImageResource(R.drawable.btn_op_add_off);
				artBtn.setImageResource(R.drawable.btn_op_fullscreen_off);
				nextBtn.setImageResource(R.drawable.btn_op_skip_off);
				pauseBtn.setImageResource(R.drawable.btn_op_play_off);
				onlineBtn.setImageResource(R.drawable.btn_op_power_off);
		}
	}
	
	/**
	 * Set the image for buttons when media manager is playing song
	 */
	private void setImageForMediaInPlayingMode() {
		// While audio plays (STATUS_PAUSE_SONG) the play button shows the pause image and add,
		// full-screen and skip are on. While paused (STATUS_RESUME_SONG) on an online jukebox, the
		// button shows play again and add, full-screen and skip are turned off, leaving only
		// resume.
		if (statusSong == MediaManager.STATUS_PAUSE_SONG) {
			pauseBtn.setImageResource(R.drawable.btn_op_pause_on);
			addBtn.setImageResource(R.drawable.btn_op_add_on);
			artBtn.setImageResource(R.drawable.btn_op_fullscreen_on);
			nextBtn.setImageResource(R.drawable.btn_op_skip_on);
			pauseBtn.setEnabled(true);
			addBtn.setEnabled(true);
			artBtn.setEnabled(true);
			nextBtn.setEnabled(true);
		} else if (statusSong == MediaManager.STATUS_RESUME_SONG) {
			if (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_ONLINE || 
					jukeboxStatus == JUKEBOX_STATUS_CREATED_REGISTED_ONLINE ) {
				pauseBtn.setImageResource(R.drawable.btn_op_play_on);
				addBtn.setImageResource(R.drawable.btn_op_add_off);
				artBtn.setImageResource(R.drawable.btn_op_fullscreen_off);
				nextBtn.setImageResource(R.drawable.btn_op_skip_off);
				addBtn.setEnabled(false);
				artBtn.setEnabled(false);
				nextBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * Turns the play, full-screen and skip buttons on, for a queue with songs
	 */
	private void enablePlaybackButtons() {
		// The add button is left as it is, so adding songs stays possible while playback controls
		// follow the queue.
		pauseBtn.setImageResource(R.drawable.btn_op_play_on);
		artBtn.setImageResource(R.drawable.btn_op_fullscreen_on);
		nextBtn.setImageResource(R.drawable.btn_op_skip_on);
		pauseBtn.setEnabled(true);
		artBtn.setEnabled(true);
		nextBtn.setEnabled(true);
	}
	
	/**
	 * Turns the play, full-screen and skip buttons off, for an empty queue
	 */
	private void disablePlaybackButtons() {
		// Add stays as it was, so songs can still be added to refill an empty queue.
		pauseBtn.setImageResource(R.drawable.btn_op_play_off);
		artBtn.setImageResource(R.drawable.btn_op_fullscreen_off);
		nextBtn.setImageResource(R.drawable.btn_op_skip_off);
		pauseBtn.setEnabled(false);
		artBtn.setEnabled(false);
		nextBtn.setEnabled(false);
	}
	
	/**
	 * Calling recover API
	 * 
	 */
	private void implementRecoverJukebox() {
		// Asks the server to recover the session, sending the device library. The returned status
		// text decides whether to resume online, bring a synced jukebox online, or offer
		// registration again.
		ApiManager.callRecoverJukeboxApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				String status = ParserManager
						.parserRecoverResponse(response);

				SmartLog.e("Recover - Status:" + status);

				refreshInterval = ParserManager
						.parserRefreshIntervalResponse(response);

				SmartLog.e("Recover - Refresh Interval:" + refreshInterval);

				// Any successful reply counts as registered, so leaving the screen will
				// unregister.
				isRegisterSuccess = true;

				// Still online on the server: the queue and stream are rebuilt with a full status
				// call, and a new tick chain replaces any pending one.
				if (status.equalsIgnoreCase("registered-online")) {

					BazookaApplication.jukeboxId = jukeboxId;
					BazookaApplication.currentEditJukebox.setId(jukeboxId);
					jukeboxStatus = JUKEBOX_STATUS_CREATED_REGISTED_ONLINE;
					setImageForMediaControlButton();
					implementStatusInitialPlayingQueue();

					closeHandler();
					handler.myPostDelayed(heartBeatRunnable, refreshInterval);
				} else if (status.equalsIgnoreCase("registered-offline")) {
					jukeboxStatus = JUKEBOX_STATUS_CREATED_REGISTED_SYNCED;
					setImageForMediaControlButton();

					implementOnlineJukebox();
				} else {

					// Any other status text: the retry button registers afresh rather than
					// recovering again, and cancel returns home.
					DialogManager.alertDialog(context,
							"Register jukebox fail. Do you want to try again",
							false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									implementRegisterJukebox();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mainMenuActivity != null) {
										mainMenuActivity
												.setRightContent(
														MainMenuBaseActivity.FragType.FRA_HOME,
														null);
									}
								}
							});
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 412) {
					jukeboxStatus = JUKEBOX_STATUS_CREATED_UNREGISTED;
					setImageForMediaControlButton();
					implementRegisterJukebox();
				} else {
					DialogManager.alertDialog(context,
							"Recover jukebox fail. Do you want to try again?",
							false, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									implementRecoverJukebox();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mainMenuActivity != null) {
										mainMenuActivity
												.setRightContent(
														MainMenuBaseActivity.FragType.FRA_HOME,
														null);
									}
								}
							});
				}
			}
		}, jukeboxId, songListOnDevice);
	}
	
	/**
	 * Register Jukebox API
	 * 
	 */
	private void implementRegisterJukebox() {
		// Registers this device as host with the whole device library as an All Songs playlist and
		// the stored push registration id. On success it continues into the library sync, so the
		// order is register, sync, then online.
		String gcmRegisId = preferenceManager.getRegistrationId();
		JukeboxCreateInfo jukebox = new JukeboxCreateInfo(jukeboxId,
				jukeboxName, jukeboxVenueName, jukeboxLat, jukeboxLng);

		PlaylistInfo playlist = new PlaylistInfo("All Songs", songListOnDevice);
		jukebox.setPlaylist(playlist);

		ApiManager.callRegisterJukeboxApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				// A NEW_UNREGISTED jukebox becomes NEW_REGISTED_OFFLINE; any other status becomes
				// CREATED_REGISTED_OFFLINE.
				jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_UNREGISTED) ? JUKEBOX_STATUS_NEW_REGISTED_OFFLINE : JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE;
				isRegisterSuccess = true;

				try {
					String pin = "";
					JSONObject jsonObj = new JSONObject(response);
					
					// A null pin is stored as an empty string, and a present pin is copied as
					// given.
					if (jsonObj.isNull("pin")) {
						BazookaApplication.currentEditJukebox.setPin("");
					} else {
						pin = jsonObj.getString("pin");
					}
					
					BazookaApplication.currentEditJukebox.setPin(pin);

					// A missing checkin_credits or poll key throws JSONException, which keeps the
					// pin already stored but resets refreshInterval to the default. The sync below
					// still runs.
					int checkinCredits = jsonObj.getInt("checkin_credits");
					BazookaApplication.currentEditJukebox.setCheckInNumber(checkinCredits);

					// Scaled by 1000 into refreshInterval: a poll of 10 gives 10000.
					refreshInterval = jsonObj.getInt("poll") * 1000;//update time interval check device status
					SmartLog.e("Recover - Refresh Interval:" + refreshInterval);
				} catch (JSONException e) {
					refreshInterval = ConstantConfig.HEART_BEAT_INTERVAL;
					SmartLog.e(tag, e.getMessage());
				}

				// getPlaylistInfo returns null when the saved setting disables the playlist, and
				// the sync then sends the whole device library.
				implementSyncJukeboxLibrary(getPlaylistInfo());
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// Any failure clears the registered flag, so later exits skip the unregister call.
				isRegisterSuccess = false;

				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 412) {
					DialogManager.alertRemoteAddSongOfflineDialog(context, "The selected jukebox has already been registered with another device", 
							false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								if (mainMenuActivity != null) {
									mainMenuActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
								}
							}
					});
				}

				// A 423 sends the jukebox down the recover path instead of offering a retry of
				// registration.
				if (statusCode == 423) {
					implementRecoverJukebox();
				} else {
					DialogManager.alertDialog(context,
							"Register jukebox fail. Do you want to try again",
							false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									implementRegisterJukebox();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									if (mainMenuActivity != null) {
										mainMenuActivity.setRightContent(
												MainMenuBaseActivity.FragType.FRA_HOME, null);
									}
								}
							});
				}
			}
		}, jukebox, gcmRegisId);
	}
	
	/**
	 * Unregister Jukebox API
	 * 
	 */
	private void implementUnregisterJukebox() {
		// Removes this device's registration. On success the status falls back to the matching
		// unregistered value and, when action is RESYNC, registration starts again.
		ApiManager.callUnRegisterJukeboxApi(mainMenuActivity,	new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				// NEW_REGISTED_OFFLINE maps to NEW_UNREGISTED; every other status maps to
				// CREATED_UNREGISTED.
				jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_OFFLINE) ? JUKEBOX_STATUS_NEW_UNREGISTED : JUKEBOX_STATUS_CREATED_UNREGISTED;
				isRegisterSuccess = false;

				if (action == ACTION_JUKEBOX_RESYNC) {
					implementRegisterJukebox();
				}
				
				// Cleared after use, so a later unregister, such as the one on exit, does not
				// register again.
				action = ACTION_JUKEBOX_UNKNOW;
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e("Unregister jukebox fail");
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else {
					// A failure prompts only during a resync, where retry repeats the unregister;
					// a plain unregister failure is just logged.
					if (action == ACTION_JUKEBOX_RESYNC) {
						DialogManager.alert(context, "Synchronize jukebox library fail. Do you want to try again?", 
								false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								implementUnregisterJukebox();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								if (mainMenuActivity != null) {
									mainMenuActivity.setRightContent(
										MainMenuBaseActivity.FragType.FRA_HOME, null);
								}
							}
						});			
					}
				}
			}
		}, jukeboxId);
	}
	
	/**
	 * Sync Jukebox library API
	 * 
	 * @param playlist
	 */
	private void implementSyncJukeboxLibrary(final PlaylistInfo playlist) {
		// Uploads the library. Success moves to the SYNCED value of the status family and then
		// calls online; the last argument tells the server whether the playlist changed.
		int useAsLibrary = getUseAsLibraryConfigValue();
		ArrayList<SongInfo> lib = null;
		
		// With no playlist, the device library is sent, rescanning first when it is empty. With a
		// playlist, a saved use-as-library value of 1 sends the playlist's songs, and any other
		// value sends the whole library.
		if (playlist == null) {
			if (songListOnDevice == null || songListOnDevice.size() <= 0) {
				SmartLog.e(tag, "implementSyncJukeboxLibrary - scanSongListOnDevice");
				songListOnDevice = MediaManager.scanSongListOnDevice(appContext);
			}
			
			lib = songListOnDevice;
		} else {
			if (useAsLibrary == 1) {
				lib = playlist.getSongs();
			} else {
				lib = songListOnDevice;
			}
		}
		
		ApiManager.callSyncLibJukeboxApi(mainMenuActivity,	new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_OFFLINE) ? JUKEBOX_STATUS_NEW_REGISTED_SYNCED : JUKEBOX_STATUS_CREATED_REGISTED_SYNCED;
				// The server now has the current library, so later syncs report no playlist change
				// until initData sets the flag again.
				BazookaApplication.isPlaylistChanged = 0;
				
				implementOnlineJukebox();
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 500) {
					action = ACTION_JUKEBOX_RESYNC;
					implementUnregisterJukebox();
				} else {
					
					// After a 412 the registered flag is cleared, so onMenuPress and onDestroyView
					// will not unregister.
					if (statusCode == 412) {
						isRegisterSuccess = false;
					}
					
					DialogManager.alert(context,
							"Synchronize jukebox library fail. Do you want to try again?",
							false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									action = ACTION_JUKEBOX_RESYNC;
									implementUnregisterJukebox();
								}
							}, new DialogInterface.OnClickListener() {
								// Cancel calls toggle on the activity and unregisters with no
								// follow-up, since action is set to unknown first.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mainMenuActivity != null) {
										mainMenuActivity.toggle();
									}
									
									action = ACTION_JUKEBOX_UNKNOW;
									implementUnregisterJukebox();	
								}
							});
				}
			}
		}, jukeboxId, playlist, lib, useAsLibrary, BazookaApplication.isPlaylistChanged);
	}

	/**
	 * Start Jukebox API
	 * 
	 * @param playlist
	 */
	private void implementStartJukebox(final PlaylistInfo playlist) {
		// Starts the jukebox in one server call with its details, push id, playlist and library.
		// On success it goes straight to the ONLINE status, doing the same set-up as
		// implementOnlineJukebox.
		String gcmRegisId = preferenceManager.getRegistrationId();

		JukeboxCreateInfo jukebox = new JukeboxCreateInfo(jukeboxId,
				jukeboxName, jukeboxVenueName, jukeboxLat, jukeboxLng);
		
		ArrayList<SongInfo> lib = null;
		
		// Unlike the sync call, a given playlist always sends its own songs; the use-as-library
		// value is passed separately.
		if (playlist == null) {
			if (songListOnDevice == null || songListOnDevice.size() <= 0) {
				SmartLog.e(tag, "implementStartJukebox - scanSongListOnDevice");
				songListOnDevice = MediaManager.scanSongListOnDevice(appContext);
			}
			
			lib = songListOnDevice;			
		} else {
			lib = playlist.getSongs();
		}
		
		ApiManager.callStartJukeboxApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				// NEW_UNREGISTED becomes NEW_REGISTED_ONLINE, every other status
				// CREATED_REGISTED_ONLINE.
				jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_UNREGISTED) ? JUKEBOX_STATUS_NEW_REGISTED_ONLINE : JUKEBOX_STATUS_CREATED_REGISTED_ONLINE;
				isRegisterSuccess = true;

				try {
					String pin = "";
					JSONObject jsonObj = new JSONObject(response);
					
					if (jsonObj.isNull("pin")) {
						BazookaApplication.currentEditJukebox.setPin("");
					} else {
						pin = jsonObj.getString("pin");
					}
					
					BazookaApplication.currentEditJukebox.setPin(pin);

					int checkinCredits = jsonObj.getInt("checkin_credits");
					BazookaApplication.currentEditJukebox.setCheckInNumber(checkinCredits);

					refreshInterval = jsonObj.getInt("poll") * 1000;//Update time interval check device status
					SmartLog.e("Start jukebox - Refresh Interval:" + refreshInterval);

					// The screen stays on while hosting; processJukeboxOfflineSuccess turns this
					// off again.
					contentLayout.setKeepScreenOn(true);
					BazookaApplication.jukeboxId = jukeboxId;
					BazookaApplication.currentEditJukebox.setId(jukeboxId);
					setImageForMediaControlButton();
					// The full status call fills the queue and stream before the first tick, and
					// closeHandler keeps a single tick chain.
					implementStatusInitialPlayingQueue();

					closeHandler();
					handler.myPostDelayed(heartBeatRunnable, refreshInterval);
					
				} catch (JSONException e) {
					refreshInterval = ConstantConfig.HEART_BEAT_INTERVAL;
					SmartLog.e(tag, e.getMessage());
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				isRegisterSuccess = false;

				// A 403 is handled like 401 here and leads to re-authorization.
				if (statusCode == 401 || statusCode == 403) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 500) {
					action = ACTION_JUKEBOX_RESYNC;
					implementUnregisterJukebox();
				} else if (statusCode == 412) {
					DialogManager.alertRemoteAddSongOfflineDialog(context, "The selected jukebox has already been registered with another device", 
							false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								if (mainMenuActivity != null) {
									mainMenuActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
								}
							}
					});
					
				} else if (statusCode == 423) {
					implementRecoverJukebox();
				} else {
					DialogManager.alert(context,
							"Start jukebox fail. Do you want to try again?",
							false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									implementStartJukebox(getPlaylistInfo());
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mainMenuActivity != null) {
										mainMenuActivity
												.setRightContent(
														MainMenuBaseActivity.FragType.FRA_HOME,
														null);
									}
								}
							});
				}
			}
		}, jukeboxId, jukebox, gcmRegisId, playlist, lib, getUseAsLibraryConfigValue());	
	}
	
	/**
	 * Online Jukebox API
	 * 
	 */
	private void implementOnlineJukebox() {
		// Brings a synced jukebox online, then sets screen-on, the shared jukebox id, the button
		// state, the initial queue and a fresh tick chain.
		ApiManager.callOnlineJukeboxApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				contentLayout.setKeepScreenOn(true);
				BazookaApplication.jukeboxId = jukeboxId;
				BazookaApplication.currentEditJukebox.setId(jukeboxId);
				jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_SYNCED) ? JUKEBOX_STATUS_NEW_REGISTED_ONLINE : JUKEBOX_STATUS_CREATED_REGISTED_ONLINE;
				setImageForMediaControlButton();
				implementStatusInitialPlayingQueue();

				closeHandler();
				handler.myPostDelayed(heartBeatRunnable, refreshInterval);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// The failure alert shows for every code; the branches below only add
				// re-authorization for 401 or a log line.
				DialogManager.alert(context, "Online jukebox fail");
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else {
					if (statusCode == 500) {
						SmartLog.e("Online jukebox fail - 500");
					} else if (statusCode == 403) {
						SmartLog.e("Require session token - 403");
					} else if (statusCode == 408) {
						SmartLog.e("Request time out - 408");
					}
				}
			}
		}, jukeboxId);
	}
	
	/**
	 * Go offline jukebox
	 * 
	 */
	public void implementOfflineJukebox(final boolean isExit) {
		// With no song loaded, the offline call is sent at once. Otherwise the else branch reports
		// the song as interrupted; the done callback stops the player and calls this method again,
		// which then sends the offline call.
		if (statusSong != MediaManager.STATUS_PAUSE_SONG && 
				statusSong != MediaManager.STATUS_RESUME_SONG) {
			
			ApiManager.callOfflineJukeboxApi(mainMenuActivity,
					new IApiCallback() {
						@Override
						public void responseSuccess(String response) {
							processJukeboxOfflineSuccess(isExit);
						}
	
						@Override
						public void responseFailWithCode(int statusCode) {
							if (statusCode == 401) {
								if (mainMenuActivity != null) {
									mainMenuActivity.implementReAuthorize();
								}
							} else if (statusCode == 412) {
								// A 412 on offline still runs the local teardown, the same as a
								// success.
								processJukeboxOfflineSuccess(isExit); 
							}
						}
					}, jukeboxId);
		} else {
			// The flag routes the done-song success into the offline follow-up and carries isExit
			// with it.
			action = ACTION_JUKEBOX_OFFLINE;
			processDoneSong(MediaManager.SONG_INTERRUPTED, isExit);
		}
	}
	
	/**
	 * Process jukebox offline success
	 * 
	 * @param isExit
	 * 		true is exit from jukebox app - false is normal
	 */
    private void processJukeboxOfflineSuccess(boolean isExit) {
    	// Local teardown of hosting: screen-on off, ticks stopped, qts cursors cleared, status
    	// dropped to SYNCED, queue emptied and player stopped.
    	contentLayout.setKeepScreenOn(false);
		closeHandler();
		heartbeatQts = "";//Reset qts value when jukebox offline
		statusQts = "";//Reset qts value when jukebox offline
		// NEW_REGISTED_ONLINE becomes NEW_REGISTED_SYNCED, every other status
		// CREATED_REGISTED_SYNCED. The power button then brings the jukebox back through the
		// library sync.
		jukeboxStatus = (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_ONLINE) ? JUKEBOX_STATUS_NEW_REGISTED_SYNCED : JUKEBOX_STATUS_CREATED_REGISTED_SYNCED;
		setImageForMediaControlButton();
		
		// Reset playing queue
		if (songListWillPlay != null) {
			songListWillPlay.clear();
			songListWillPlay = null;
		}

		// The new list reaches the gallery only through refreshSongWillPlayListView on the next
		// line.
		songListWillPlay = new ArrayList<SongInfo>();
		refreshSongWillPlayListView();		
		
		if (mediaManager != null) {
			mediaManager.stopAudio();
			statusSong = MediaManager.STATUS_STOP_SONG;
		}
		
		// Only an exit toggles the menu and also unregisters; the power-button path keeps the
		// registration.
		if (isExit) {
			// Move to home screen if user want to exit jukebox
			mainMenuActivity.toggle();
			implementUnregisterJukebox();
		}
    }
	
	/**
	 * Process the API response and update queue play and enable play feature
	 * 
	 */
	private void implementStatusInitialPlayingQueue() {
		// Fetches the full status with the updates command once online, to build the queue and the
		// stream. The running flag blocks a second status call and holds off heartbeat ticks until
		// a callback clears it.
		if (!isJukeboxStatusRunning) {
			isJukeboxStatusRunning = true;
			String jukeboxPin = BazookaApplication.currentEditJukebox.getPin();

			ApiManager.callJukeboxStatusApi(mainMenuActivity, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					isJukeboxStatusRunning = false;

					
					// These cursors are sent back with the next status call.
					statusIndex = Integer.toString(ParserManager.parserStatusIndexResponse(response));
					statusQts = ParserManager.parserStatusQtsResponse(response);
					
					boolean isQueueNull = updateSongQueue(response);

					// An empty server queue shows a notice and disables playback. Otherwise
					// updateSongQueue has already rebuilt songListWillPlay and may have started
					// playing.
					if (isQueueNull) {						
						DialogManager.alert(mainMenuActivity, R.string.message_background_playlist_disable);
						disablePlaybackButtons();
					} else {						
						enablePlaybackButtons();
					}
					
					updateEventStreamUi(response);
					int deltaScroll = 0;
					
					// deltaScroll is 0, so the subtraction leaves the heights unchanged.
					mainScrollView.setTotalHeight(screenHeight - statusHeight + getLocationInPixel(controlLayout) - deltaScroll);
					// Example: screenHeight 1280, statusHeight 50, controls 300 high and a header
					// 60 high give each list 1280 - 50 - 300 - 120 = 810.
					lvEventStreamParam.height = screenHeight - statusHeight - controlLayout.getHeight() - listHeaderLayout.getHeight()* 2 - deltaScroll;
					// The three lists take turns in the same area, so all get the height computed
					// for the event stream.
					lvAnnouncementParam.height = lvEventStreamParam.height;
					lvCheckinParam.height = lvEventStreamParam.height;
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					SmartLog.d(tag, "statusCode : " + statusCode);
					if (statusCode == 401) {
						isJukeboxStatusRunning = false;
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else {
						isJukeboxStatusRunning = false;
					}
				}
			}, jukeboxId, jukeboxPin, true, "updates", statusIndex, statusQts);
		}
	}
	 
	// Main handle for getting and processing JB change every time tick
	public void callHeartBeatPreodically(boolean isForce) {
		// One tick: forwards queued credit requests, runs a heartbeat unless another call is in
		// flight, then schedules the next tick. isForce lets a tick run while a skip request is
		// pending.
		SmartLog.d(tag, "callHeartBeatPreodically");

		// Runs on every tick regardless of the running flags, so credit requests are forwarded
		// even while a call is in flight.
		checkForRemoteCreditRequest();
		
		if (isForce) {
			if (!isHeartBeatRunning && !isJukeboxStatusRunning) {
				heartBeat();
			}
		} else {
			if (!isHeartBeatRunning && !isJukeboxStatusRunning
					&& !isSkipSongApiRunning) {
				heartBeat();
			}
		}

		// The next tick is posted even when this tick skipped the heartbeat, so the loop continues
		// until closeHandler or onDestroy removes it.
		handler.myPostDelayed(heartBeatRunnable, refreshInterval);
	}
	
	/**
	 * Get song queue from heart beat API every tick time
	 * 
	 */
	private void heartBeat() {
		// Polls with the last heartbeat qts. The body is hashed, and only a body whose digest
		// differs from the previous one updates heartbeatQts and the queue.
		isHeartBeatRunning = true;
		ApiManager.callHeartBeatApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				isHeartBeatRunning = false;

				// Hashing the whole body means any change in it counts, not only changes to the
				// queue.
				String newHeartBeatMd5 = StringUtility.createMd5String(response);
				
				SmartLog.d(tag, "New heart beat:" + newHeartBeatMd5);
				SmartLog.d(tag, "Cur heart beat:"	+ curHeartBeatMd5);

				// Example: two ticks with identical bodies give the same digest, so the second
				// rebuilds nothing and keeps the player as it is.
				if (!newHeartBeatMd5.equals(curHeartBeatMd5)) {
					curHeartBeatMd5 = newHeartBeatMd5;
					
					SmartLog.e("Jukebox heart beat change!");

					heartbeatQts = ParserManager.parserStatusQtsResponse(response);
					
					// Process the data if it has change
					updateSongQueue(response);
				}				
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				isHeartBeatRunning = false;

				// A 401 re-authorizes. A 412 runs the local offline teardown without
				// unregistering. Other codes fall back to a status call so the stream still
				// catches up.
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 412) {
					// Process for jukebox offline
					processJukeboxOfflineSuccess(false);
				} else {
					callStatusToSyncData();
				}
			}
		}, jukeboxId, heartbeatQts);
	}
	
	/**
	 * Call device status API
	 * 
	 * That's option for application in case there are some issue on server side
	 * in order to sync data with server
	 * 
	 */
	private void callStatusToSyncData() {
		// Sends the current strStatusCmd and updates only the stream, never the playing queue. A
		// parsed index of -1 keeps the previous cursor.
		if (!isJukeboxStatusRunning) {
			isJukeboxStatusRunning = true;
			String jukeboxPin = BazookaApplication.currentEditJukebox.getPin();
		
			ApiManager.callJukeboxStatusApi(mainMenuActivity, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					isJukeboxStatusRunning = false;
	
					
					int indexTemp = ParserManager.parserStatusIndexResponse(response);				
					if (indexTemp != -1) {
						statusIndex = String.valueOf(indexTemp);
					}
					
					statusQts = ParserManager.parserStatusQtsResponse(response);
	
					updateEventStreamUi(response);
				}
	
				@Override
				public void responseFailWithCode(int statusCode) {
					isJukeboxStatusRunning = false;
					
					if (statusCode == 401) {
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else if (statusCode == 412) {
						processJukeboxOfflineSuccess(false);
					}
				}
			}, jukeboxId, jukeboxPin, false, strStatusCmd, statusIndex, statusQts);
		}
	}
	
	/**
	 * Callback calling from pull to refresh event
	 * 
	 */
	private void refreshEventStream() {
		// If a status call is already running, the pull ends at once. Otherwise an e status call
		// updates the stream, and both callbacks end the spinner.
		if (isJukeboxStatusRunning) {
			songHadPlayListView.onRefreshComplete();
		} else {
			isJukeboxStatusRunning = true;
			String jukeboxPin = BazookaApplication.currentEditJukebox.getPin();
			
			ApiManager.callJukeboxStatusApi(mainMenuActivity, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					isJukeboxStatusRunning = false;
	
					
					statusIndex = Integer.toString(ParserManager.parserStatusIndexResponse(response));
					statusQts = ParserManager.parserStatusQtsResponse(response);
	
					updateEventStreamUi(response);
					songHadPlayListView.onRefreshComplete();
				}
	
				@Override
				public void responseFailWithCode(int statusCode) {
					isJukeboxStatusRunning = false;
					songHadPlayListView.onRefreshComplete();
					
					if (statusCode == 401) {
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else if (statusCode == 412) {
						processJukeboxOfflineSuccess(false);
					}
				}
			}, jukeboxId, jukeboxPin, false, "e", statusIndex, statusQts);
		}
	}
	
	/**
	 * Read response data from API response and put into collection
	 * 
	 * @param json
	 * 		Response data
	 * 
	 * @return boolean
	 * 		True -- has new event in event stream - False is not
	 * 		 	
	 */
	private boolean updateEventStreamData(String json) {
		// Appends parsed song history and check-ins to their lists, then handles announcements by
		// strStatusCmd: a replaces them, updates appends them, and e reports news only when songs
		// or check-ins arrived. A parse exception is logged and returns whatever hasNewEvent held
		// at that point.
		boolean hasNewEvent = false;

		try {
			ArrayList<SongInfo> songHistory = ParserManager.parserStatusEventSongResponse(context, json);
			
			if (songHistory.size() > 0) {
				songListHadPlay.addAll(songHistory);
			}

			ArrayList<AnnouncementInfo> announcements = ParserManager.parserStatusAnnouncementResponse(json);
			ArrayList<UserCheckinInfo> checkins = ParserManager.parserStatusEventCheckinsResponse(json);
			
			if (checkins.size() > 0) {
				checkinList.addAll(checkins);
			}

			// The a command replaces the announcement list and reinserts one announcement row; the
			// check-ins appended above are not turned into stream rows here.
			if (strStatusCmd.equalsIgnoreCase("a")) {
				announcementList.clear();

				if (announcements.size() > 0) {
					announcementList.addAll(announcements);
				}
				
				// Auto set announcement #########
				BazookaApplication.currentEditJukebox.setAnnouncements(announcementList);
				mergeEventsData(announcementList);
				
				hasNewEvent = true;
			} else if (strStatusCmd.equalsIgnoreCase("updates")) {
				if (announcements.size() > 0) {
					announcementList.addAll(announcements);
				}
				
				// Auto set announcement #########
				BazookaApplication.currentEditJukebox.setAnnouncements(announcementList);
				mergeEventsData(checkins, announcementList);
				
				hasNewEvent = true;
			} else if (strStatusCmd.equalsIgnoreCase("e")) {
				// Incremental mode with nothing new reports false, so updateEventStreamUi skips
				// notifying the adapters.
				if (songHistory.isEmpty() && checkins.isEmpty()) {
					hasNewEvent = false;
				} else {
					hasNewEvent = true;
					mergeEventsData(checkins, announcementList);					
				}
			}

			// Every parse switches to incremental mode, so announcements are only reloaded when
			// the settings result sets a again.
			strStatusCmd = "e";
			System.gc();

		} catch (Exception ex) {
			SmartLog.e("----Error parser status api-----" + ex.getMessage());
		}

		return hasNewEvent;
	}
	
	/**
	 * Update song queue from server response data
	 * 
	 * @param serverRes
	 * 		response data
	 * 
	 * @return boolean
	 * 		true if the server queue is empty
	 */
	private boolean updateSongQueue(String serverRes) {
		// Parses the current song, the play-now list and the queue from a heartbeat or status
		// body, and rebuilds the local queue unless all three are empty.
		ArrayList<SongInfo> songQueueTemp = ParserManager.parserHeartBeatQueueResponse(context, serverRes);
		ArrayList<SongInfo> songPlayNowTemp = ParserManager.parserHeartBeatPlaynowQueueResponse(context, serverRes);
		SongInfo songPlayingTemp = ParserManager.parserHeartBeatCurrentlyPlayingResponse(context, serverRes);

		boolean isQueueNull = false;

		// Check all of queue to make sure "NULL" value
		if (songPlayingTemp == null && songPlayNowTemp.size() == 0 && songQueueTemp.size() == 0) {
			// Only all three empty counts as empty; then the local queue and player are left
			// untouched and the caller decides what to show.
			isQueueNull = true;
		}
		
		if (!isQueueNull) {
			refreshPlayingQueueDataAfterSync(songPlayingTemp, songPlayNowTemp, songQueueTemp);
		}

		System.gc();
		
		return isQueueNull;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Add-song result: a response passed back by that screen updates the queue directly;
		// without one, a heartbeat runs at once.
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1: add song screen
		if (requestCode == JB_ADD_SONG_QUEUE_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null && !StringUtility.isEmpty(data.getStringExtra("callApiAddSongResponse"))) {
				SmartLog.e("Using add song response to update ui after add song");
				processAddSongSuccess(data.getStringExtra("callApiAddSongResponse"));
			} else {
				SmartLog.e("Call heart beat after add song");
				// Pending ticks are removed because callHeartBeatPreodically posts its own next
				// tick, leaving exactly one queued.
				closeHandler();
				callHeartBeatPreodically(false);
			}
		}

		// Request code 2: jukebox setting screen
		if (requestCode == JB_EDIT_JUKEBOX_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
			// The settings screen edits the shared jukebox record, so name and address are read
			// back from it.
			jukeboxNameTxt.setText(BazookaApplication.currentEditJukebox.getName());
			jukeboxName = BazookaApplication.currentEditJukebox.getName();
			jukeboxAddressTxt.setText(BazookaApplication.currentEditJukebox.getAddress());
			
			if (data != null && data.getBooleanExtra("isNeedCallStatus", false)) {
				// isNeedCallStatus makes the next status call use the a command, which reloads the
				// announcements.
				strStatusCmd = "a";
				callStatusToSyncData();
			}
		}
	}
	
	private void processAddSongSuccess(String response) {
		
		// The add-song response has the same queue fields as a heartbeat, so the same parsers and
		// rebuild apply; these locals shadow the fields of the same names.
		ArrayList<SongInfo> songQueue = ParserManager.parserHeartBeatQueueResponse(context, response);
		ArrayList<SongInfo> songListPlayNow = ParserManager.parserHeartBeatPlaynowQueueResponse(context, response);
		SongInfo currentlyPlaying = ParserManager.parserHeartBeatCurrentlyPlayingResponse(context, response);

		refreshPlayingQueueDataAfterSync(currentlyPlaying, songListPlayNow, songQueue);
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches by view id for the back and refresh buttons of the secondary area and for the
		// five media buttons.
		switch (view.getId()) {
			
			case R.id.backUserCheckinBtn:
				// Back from the browser returns to the announcement list; back from any list
				// returns to the main screen.
				if (statusScreen == ANNOUNCEMENT_BROWSER) {
					statusScreen = ANNOUNCEMENT_SCREEN;
				} else {
					statusScreen = JUKEBOX_SCREEN;
				}
				
				processOnClickCheckoutLayout();
				break;
				
			case R.id.btnRefreshAnnouncement:
				webAnnoucementViewer.reload();
				break;
				
			/** Button control */
			case R.id.addBtn:
				FlurryLog.logKeyParamFlurry("jb_add_song", FlurryLog.KEY_FROM, "yes");
				clickAddNewSong();
				break;

			case R.id.artBtn:
				FlurryLog.logKeyFlurry("jb_fullscreen");
				clickArtSong();
				break;

			case R.id.pauseBtn:
				controlSong();
				break;

			case R.id.nextBtn:
				FlurryLog.logKeyFlurry("jb_skip");
				clickNextSong();
				break;

			case R.id.onlineBtn:
				// Power acts by status. Online asks to go offline, and unregistered starts in one
				// call. Any other status syncs the library, which then brings the jukebox online.
				if (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_ONLINE
						|| jukeboxStatus == JUKEBOX_STATUS_CREATED_REGISTED_ONLINE) {
					FlurryLog.logKeyFlurry("jb_power_off");
					DialogManager.showOfflineConfirmDialog(context, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									DialogManager.closeCustomDialog();
									implementOfflineJukebox(false);
								}
							},getString(R.string.message_going_offline_clears_the_song_queue_and_kicks_everyone_off_your_Jukebox));
				} else if (jukeboxStatus == JUKEBOX_STATUS_CREATED_UNREGISTED
						|| jukeboxStatus == JUKEBOX_STATUS_NEW_UNREGISTED) {
					implementStartJukebox(getPlaylistInfo());
				} else {
					FlurryLog.logKeyFlurry("jb_power_on");
					implementSyncJukeboxLibrary(getPlaylistInfo());
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Init intent to jukebox add song activity ( call API to add song )
	 */
	private void clickAddNewSong() {
		// The result returns to onActivityResult under JB_ADD_SONG_QUEUE_ACTIVITY_CODE.
		Intent intent = new Intent(context, JukeboxAddSongMainActivity.class);
		// Request code 1: add song screen
		startActivityForResult(intent, JB_ADD_SONG_QUEUE_ACTIVITY_CODE);
	}
	
	/**
	 * Fullscreen album cover
	 */
	private void clickArtSong() {
		// Shows the head of the queue, which is the song playing or the next to play, with the
		// jukebox pin.
		String pin = BazookaApplication.currentEditJukebox.getPin();

		if (songListWillPlay.size() > 0) {
			showFullScreenArtJukeboxDialog(songListWillPlay.get(0), pin);
		} else {
			ToastManager.showShortToastMessage(context, R.string.message_queue_song_is_empty);
		}
	}
	
	/**
	 * Show full screen album cover dialog
	 * 
	 * @param song SongInfo first in queue
	 * @param pin jukebox pin
	 */
    private void showFullScreenArtJukeboxDialog(SongInfo song, String pin) {
        // A dialog already showing is updated in place; otherwise a new dialog replaces the stored
        // one.
        if (dialogFullScreenArt != null && dialogFullScreenArt.isShowing()) {
        	dialogFullScreenArt.refresh(song);
        } else {
        	dialogFullScreenArt = null;
        	dialogFullScreenArt = new FullscreenArtDialog(context, song, pin);
        	dialogFullScreenArt.show();
        }
    }
	
	/**
	 * Media API - Skip song from queue
	 * 
	 */
	private void clickNextSong() {
		// Skip is turned off at once so repeated taps cannot send more skips while the request
		// runs; the skip failure callback turns it back on.
		if (songListWillPlay.size() > 0) {			
			nextBtn.setImageResource(R.drawable.btn_op_skip_off);
			nextBtn.setEnabled(false);
			
			processSkipSong();
		} else {
			ToastManager.showShortToastMessage(context, R.string.message_background_playlist_empty);
		}
	}
	
	/**
	 * Call API Skip Play Now song into queue
	 * 
	 * @param jukeboxId
	 * 
	 * @param currentlyPlaying
	 * 		Skip song
	 * 
	 * @param listSongPlayNow
	 * 		Array list of play now song
	 * 
	 * @param queueSongFromServer
	 * 		Current queue
	 */
	public void callApiSkipPlayNowSong(String jukeboxId, final SongInfo currentlyPlaying, final ArrayList<SongInfo> listSongPlayNow, final ArrayList<SongInfo> queueSongFromServer) {
		// Asks the server to switch to the newest play-now request, the last item of the list,
		// using its transaction id as the duplicate guard in songRequestPlayMap.
		isSkipSongApiRunning = true;
		
		if (listSongPlayNow.size() > 0) {
			// Example: with play-now entries A, B and C, the transaction id of C is used.
			final String playTransactionId = listSongPlayNow.get(listSongPlayNow.size() - 1).getTransactionId();
	
			if (!songRequestPlayMap.containsKey(playTransactionId)) {
				songRequestPlayMap.put(playTransactionId, "");
	
				ApiManager.callJukeboxSkipPlayNowSongApi(mainMenuActivity, new IApiCallback() {
					@Override
					public void responseSuccess(String response) {
						if (songRequestPlayMap.containsKey(playTransactionId)) {
							songRequestPlayMap.remove(playTransactionId);
						}
	
						doneInterruptSongWhenResponseSuccess();
						
						// The scratch alert plays only when a current song was passed or more than
						// one play-now song is listed.
						if (currentlyPlaying != null
								|| (listSongPlayNow != null && listSongPlayNow.size() > 1)) {
							MediaManager mediaManager = new MediaManager();
							mediaManager.playAlertWhenRequestPlayNow(context,
									"scratch.mp3");
						}
						
						skipPlayNowSongWhenResponseSuccess(listSongPlayNow, queueSongFromServer);
						isSkipSongApiRunning = false;
					}
	
					@Override
					public void responseFailWithCode(int statusCode) {
						if (songRequestPlayMap.containsKey(playTransactionId)) {
							songRequestPlayMap.remove(playTransactionId);
						}
	
						isSkipSongApiRunning = false;
						ToastManager.showShortToastMessage(context, R.string.message_request_skip_song_fail);
						
						if (statusCode == 401) {
							if (mainMenuActivity != null) {
								mainMenuActivity.implementReAuthorize();
							}
						} else {						
							if (statusCode == 403) {
								SmartLog.e("Require session token - 403");
							} else if (statusCode == 412) {
								SmartLog.e("Send request play song fail");
							}
						}
					}
				}, jukeboxId, currentlyPlaying, listSongPlayNow);
			}
		}
	}
	
	/**
	 * Update playing queue when response from heart beat API
	 * 
	 * @param currentlyPlaying
	 * 		Check playing song change or not
	 * 
	 * @param listSongPlayNow
	 * 		Array list of playing now song
	 * 
	 * @param queueSongFromServer
	 * 		Array list queue from heart beat
	 */
	public void refreshPlayingQueueDataAfterSync(final SongInfo currentlyPlaying, 
			final ArrayList<SongInfo> listSongPlayNow, 
			final ArrayList<SongInfo> queueSongFromServer) {
		// Rebuilds the queue after a server sync. Play-now songs go through the skip-play-now
		// request, which gets the current song only when one is loaded locally. Without play-now
		// songs, the queue becomes current song plus server queue.
		try {
			// Any play-now entry takes priority: the regular queue is handled inside the
			// skip-play-now success, not here.
			if (listSongPlayNow.size() > 0) {
				// Check playing song when client playing
				if (statusSong == MediaManager.STATUS_PAUSE_SONG ||
						statusSong == MediaManager.STATUS_RESUME_SONG) {
					callApiSkipPlayNowSong(jukeboxId, currentlyPlaying, listSongPlayNow, queueSongFromServer);
				} else {
					callApiSkipPlayNowSong(jukeboxId, null, listSongPlayNow, queueSongFromServer);
				}
			} else {				
				// Reset collection 
				if (songListWillPlay != null) {
					songListWillPlay.clear();
					songListWillPlay = null;
				}
				
				songListWillPlay = new ArrayList<SongInfo>();
				assignCurrentSongAndQueueSong(currentlyPlaying, queueSongFromServer);				
				refreshSongWillPlayListView();
				
				// Auto check to play song when there are new song in playlist
				if (statusSong == MediaManager.STATUS_STOP_SONG) {
					// A stopped player with a non-empty queue starts the head song through
					// controlSong, which sends the play request first.
					controlSong();
				}
			}
		} catch (Exception ex) {
			// Any error during the rebuild is logged and not rethrown.
			SmartLog.logError("Exception heartbeat:", ex);
		}
	}
	
	/**
	 * Assign current song and queue songs to collection
	 * 
	 * @param currentlyPlaying
	 * 		Current song playing
	 * 
	 * @param queueSongFromServer
	 * 		Queue from heart beat
	 */
	private void assignCurrentSongAndQueueSong(SongInfo currentlyPlaying, ArrayList<SongInfo> queueSongFromServer) {
		// Appends to songListWillPlay, so callers reset it first. Songs the device lacks are
		// dropped; a server queue of 3 with one unknown MD5 adds 2 entries.
		if (currentlyPlaying != null) {
			SongInfo songInfoCurrentlyPlaying = getSongInfoFromMd5(currentlyPlaying);
			
			if (songInfoCurrentlyPlaying != null) {
				songListWillPlay.add(songInfoCurrentlyPlaying);
			}
		}
				
		assignQueueSong(queueSongFromServer);
	}
	
	/**
	 * Assign play now song
	 * 
	 * @param listSongPlayNow
	 * 		ArrayList of play now song
	 */
	private void assignPlayNowSong(ArrayList<SongInfo> listSongPlayNow) {
		// Reset collection
		if (songListWillPlay != null) {
			// Replaces the queue with every play-now song the device has, in server order; the
			// server queue is appended separately by the caller.
			songListWillPlay.clear();
			songListWillPlay = null;
		}

		songListWillPlay = new ArrayList<SongInfo>();

		int sizeSongPlayNow = listSongPlayNow.size();
		for (int i = 0; i < sizeSongPlayNow; i++) {
			SongInfo songInfoPlayNowTemp = getSongInfoFromMd5(listSongPlayNow.get(i));

			// Add song into playing queue
			if (songInfoPlayNowTemp != null) {
				songListWillPlay.add(songInfoPlayNowTemp);
			}
			
		}
	}
	
	/**
	 * Assign play now song
	 * 
	 * @param playNow
	 * 		Play now song
	 */
	private void assignPlayNowSong(SongInfo playNow) {
		// Reset collection
		if (songListWillPlay != null) {
			// Replaces the queue with just this play-now song, or leaves it empty when the device
			// lacks it.
			songListWillPlay.clear();
			songListWillPlay = null;
		}
	
		songListWillPlay = new ArrayList<SongInfo>();
		SongInfo songInfoPlayNowTemp = getSongInfoFromMd5(playNow);

		if (songInfoPlayNowTemp != null) {
			songListWillPlay.add(songInfoPlayNowTemp);
		}		
	}
	
	/**
	 * Assign all of queue song into play collection
	 * 
	 * @param queueSongFromServer
	 * 		Queue from heart beat
	 */
	private void assignQueueSong(ArrayList<SongInfo> queueSongFromServer) {
		// Appends each queued song the device has, keeping server order.
		for (int i = 0; i < queueSongFromServer.size(); i++) {
			SongInfo songInfoQueueTemp = getSongInfoFromMd5(queueSongFromServer.get(i));

			if (songInfoQueueTemp != null) {
				songListWillPlay.add(songInfoQueueTemp);
			}
		}
	}
	
	private void processDoneSongSuccessWhenHasPlayNow(final SongInfo currentlyPlaying,
			final ArrayList<SongInfo> listSongPlayNow,
			final ArrayList<SongInfo> queueSongFromServer) {

		// Play-now songs go first, then the server queue, and a stopped player starts the new
		// head.
		assignPlayNowSong(listSongPlayNow);

		assignQueueSong(queueSongFromServer);

		refreshSongWillPlayListView();
		
		// Check to play song after reset playlist
		if (statusSong == MediaManager.STATUS_STOP_SONG) {
			controlSong();
		}
	}

	public void refreshPlayingQueueDataAfterSync(final ArrayList<SongInfo> listSongPlayNow, final ArrayList<SongInfo> queueSongFromServer) {
		// With play-now songs, the queue restarts from them. Without, a loaded song stays at the
		// head while the rest is rebuilt from the server queue, so playback is not cut off by a
		// queue update.
		if (listSongPlayNow.size() > 0) {
			// Reset collection
			if (songListWillPlay != null) {
				songListWillPlay.clear();
				songListWillPlay = null;
			}
			songListWillPlay = new ArrayList<SongInfo>();
			int sizeSongPlayNow = listSongPlayNow.size();
			for (int i = 0; i < sizeSongPlayNow; i++) {
				SongInfo songInfoPlayNowTemp = getSongInfoFromMd5(listSongPlayNow.get(i));

				if (songInfoPlayNowTemp != null) {
					songListWillPlay.add(songInfoPlayNowTemp);
				}

				// Remove song play currently
				if (statusSong == MediaManager.STATUS_PAUSE_SONG || statusSong == MediaManager.STATUS_PAUSE_SONG) {
					mediaManager.stopAudio();
					statusSong = MediaManager.STATUS_STOP_SONG;
				}
			}
		} else {
			if (songListWillPlay.size() > 0
					&& (statusSong == MediaManager.STATUS_PAUSE_SONG || statusSong == MediaManager.STATUS_RESUME_SONG)) {
				// Cloned before the list is cleared, so the current song keeps index 0 in the new
				// list.
				SongInfo songNowPlay = songListWillPlay.get(0).cloneSongInfo();
				if (songListWillPlay != null) {
					songListWillPlay.clear();
					songListWillPlay = null;
				}
				songListWillPlay = new ArrayList<SongInfo>();
				songListWillPlay.add(songNowPlay);
			} else {
				// Reset collection
				if (songListWillPlay != null) {
					songListWillPlay.clear();
					songListWillPlay = null;
				}
				songListWillPlay = new ArrayList<SongInfo>();
			}
		}

		// The server queue is appended after whichever head was chosen above, skipping songs the
		// device lacks.
		for (int i = 0; i < queueSongFromServer.size(); i++) {
			SongInfo songInfoQueueTemp = getSongInfoFromMd5(queueSongFromServer.get(i));

			if (songInfoQueueTemp != null) {
				songListWillPlay.add(songInfoQueueTemp);
			}
		}
		refreshSongWillPlayListView();

		// Auto check to play song when there are new song in playlist
		if (statusSong == MediaManager.STATUS_STOP_SONG) {
			controlSong();
		}
	}
	
	private SongInfo getSongInfoFromMd5(SongInfo songInfoFromServer) {
		// Linear search of the device library with a case-insensitive MD5 match. The first match
		// is stamped with the server's request data, and a clone is returned, so queue entries do
		// not share the library object. Returns null when no local song has that MD5.
		SongInfo songInfo = null;
		
		int size = songListOnDevice.size();
		for (int j = 0; j < size; j++) {
			 if (songListOnDevice.get(j).getMd5()
					.equalsIgnoreCase(songInfoFromServer.getMd5())) {
				songListOnDevice.get(j).setTransactionId(
						songInfoFromServer.getTransactionId());
				songListOnDevice.get(j).setUserIdRequest(
						songInfoFromServer.getUserIdRequest());
				songListOnDevice.get(j).setUserNameRequest(
						songInfoFromServer.getUserNameRequest());
				songListOnDevice.get(j).setCredit(
						songInfoFromServer.getCredit());
				songListOnDevice.get(j).setTimeStamp(
						songInfoFromServer.getTimeStamp());
				songListOnDevice.get(j).setArt(
						songInfoFromServer.getArt());
				songInfo = songListOnDevice.get(j).cloneSongInfo();
				break;
			}
		}
		 
		return songInfo;
	}
	
	
	/**
	 * Refresh song play ui when update playing queue
	 * 
	 */
	public void refreshSongWillPlayListView() {
		// Must run after every replacement of songListWillPlay, since the adapter and indicator
		// otherwise keep showing the old list.
		if (songSlideAdapter != null) {
			songSlideAdapter.setSongList(songListWillPlay);
			songSlideAdapter.notifyDataSetChanged();
		}
		
		indicatorSongGallery.setListSong(songListWillPlay);
		indicatorSongGallery.update(slideQueueGallery);
	}

	/**
	 * Refresh user check in and recent sing ( sync data )
	 */
	public void refreshSongHadPlayListView() {
		// Rebinds the stream list and redraws it.
		if (songHadPlayAdpter != null) {
			songHadPlayAdpter.setSongList(songListHadPlay);
			songHadPlayAdpter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Return a reversed copy of the given song list
	 * 
	 * @param listSongInfoWillPlay
	 * 		Old playlist
	 */
	public static ArrayList<SongInfo> revertSlideSong(ArrayList<SongInfo> listSongInfoWillPlay) {
		// Walks from the end and clones each song, so A, B, C gives clones C, B, A; the input list
		// is not changed, and an empty input gives an empty list.
		ArrayList<SongInfo> listSongRevert = new ArrayList<SongInfo>();

		if (listSongInfoWillPlay.size() > 0) {
			for (int i = listSongInfoWillPlay.size() - 1; i >= 0; i--) {
				SongInfo songInfoTemp = listSongInfoWillPlay.get(i).cloneSongInfo();
				listSongRevert.add(songInfoTemp);
			}
			return listSongRevert;
		} else {
			return listSongRevert;
		}
	}
	
	/**
	 * Remove song playing from queue
	 * 
	 */
	private void removePlayingSongFromQueue() {
		// Drops the finished head and rebinds the gallery and indicator; an empty queue is left as
		// it is.
		if (songListWillPlay.size() > 0) {
			songListWillPlay.remove(0);

			songSlideAdapter.setSongList(songListWillPlay);
			songSlideAdapter.notifyDataSetChanged();
			
			indicatorSongGallery.setListSong(songListWillPlay);
			indicatorSongGallery.update(slideQueueGallery);
		}
	}
	
	/**
	 * Process skip song. Get first and second queue to call song done and skip api
	 * 
	 */
	private void processSkipSong() {
		// Get first song info in queue
		SongInfo songFirstQueue = getSongFirstQueue();
		// Get second song info in queue
		SongInfo songSecondQueue = getSongSecondQueue();

		// The head is reported as done and the second song named as next. With a single song, the
		// next MD5 and transaction id are sent as empty strings.
		if (songFirstQueue != null) {
			String songPlayMd5Id = "";
			String nextTransactionId = ""; 
		
			if (songSecondQueue != null) {				
				songPlayMd5Id = songSecondQueue.getMd5();
			}
			
			if (songSecondQueue != null){
				nextTransactionId = songSecondQueue.getTransactionId();
			}

			callApiSkipSong(jukeboxId, 
					songFirstQueue.getMd5(), 
					songFirstQueue.getTransactionId(), 
					songPlayMd5Id,
					nextTransactionId);
		}
	}
	
	/**
	 * Process done song with reason song. Get first song info in queue and call API
	 * 
	 * @param reasonDoneSong
	 */
	private void processDoneSong(String reasonDoneSong, boolean isExit) {
		// Get first song in queue
		SongInfo songFirstQueue = getSongFirstQueue();

		// Reports the head song as done with the given reason; an empty queue sends nothing.
		if (songFirstQueue != null) {
			String transactionString = songFirstQueue.getTransactionId();
			callApiDoneSong(jukeboxId, songFirstQueue.getMd5(), String.valueOf(transactionString), reasonDoneSong, isExit);
		}
	}
	
	/**
	 * Handle play or stop or resume song when user click on pause / resume button
	 */
	private void controlSong() {
		// Toggles by statusSong: stopped sends a play request, playing pauses, paused resumes, and
		// the buttons and indicator follow each change. An empty queue does nothing.
		try {			
			if (songListWillPlay.size() > 0) {
				if (statusSong == MediaManager.STATUS_STOP_SONG) {
					FlurryLog.logKeyFlurry("jb_play");
					callApiPlaySong();
				} else if (statusSong == MediaManager.STATUS_PAUSE_SONG) {
					FlurryLog.logKeyFlurry("jb_pause");
					mediaManager.pauseAudio();
					statusSong = MediaManager.STATUS_RESUME_SONG;
					setImageForMediaInPlayingMode();
					setQueueIndicatorState(false);
				} else if (statusSong == MediaManager.STATUS_RESUME_SONG) {
					FlurryLog.logKeyFlurry("jb_play");
					mediaManager.resumseAudio();
					statusSong = MediaManager.STATUS_PAUSE_SONG;
					setImageForMediaInPlayingMode();
					setQueueIndicatorState(true);
				}
			}
		} catch (Exception ex) {
			ToastManager.showShortToastMessage(context, "Error to play song");
			SmartLog.logError(tag, ex);
		}
	}
	
	/**
	 * Call api play song. Get first queue and call API to send request play api to server
	 * 
	 */
	private void callApiPlaySong() {		
		// Get first song in queue
		SongInfo songFirstQueue = getSongFirstQueue();

		// Playback itself only begins in playSongWhenResponseSuccess, after the server accepts the
		// request.
		if (songFirstQueue != null) {
			String transactionString = songFirstQueue.getTransactionId();
			callApiPlaySong(jukeboxId, songFirstQueue.getMd5(), transactionString);
		}
	}
	
	/**
	 * Play song from queue when response success
	 * 
	 */
	private void playSongWhenResponseSuccess() {
		
		// Get first song in queue 
		SongInfo songFirstQueue = getSongFirstQueue();

		// Plays the head by its local song id. If the file cannot be played, a toast shows and
		// statusSong keeps its previous value.
		if (songFirstQueue != null) {
			try {
				mediaManager.playAudioFromId(songFirstQueue.getSongId());
				statusSong = MediaManager.STATUS_PAUSE_SONG;
				setImageForMediaInPlayingMode();
				setQueueIndicatorState(true);
				
				if (dialogFullScreenArt != null && dialogFullScreenArt.isShowing()) {
					dialogFullScreenArt.refresh(songFirstQueue);
				}
			} catch (Exception e) {
				SmartLog.e(getString(R.string.message_cant_play_song_on_sdcard));
				ToastManager.showShortToastMessage(context,	R.string.message_cant_play_song_on_sdcard);
			}
		}
	}
	
	/**
	 * Get first song in queue
	 * 
	 * @return
	 */
	private SongInfo getSongFirstQueue() {
		// Null when the queue is null or empty.
		return (songListWillPlay != null && songListWillPlay.size() > 0) ? songListWillPlay.get(0) : null;
	}
	
	/**
	 * Get second song in queue
	 * 
	 * @return
	 */
	private SongInfo getSongSecondQueue() {
		// Null when the queue has fewer than two songs.
		return (songListWillPlay != null && songListWillPlay.size() > 1) ? songListWillPlay.get(1) : null;
	}

	/**
	 * Handler call success API done song
	 * 
	 */
	private void doneSongWhenResponseSuccess() {
		// Drops the finished head. If songs remain, the next one is requested through controlSong.
		// Otherwise an empty-playlist notice shows once, tracked by a preference flag, and
		// playback buttons turn off.
		removePlayingSongFromQueue();
		statusSong = MediaManager.STATUS_STOP_SONG;
		
		if (songListWillPlay.size() > 0) {
			enablePlaybackButtons();
			controlSong();
		} else {
			if (!preferenceManager.isPlaylistEmptyJukebox()) {
				DialogManager.alert(mainMenuActivity, R.string.message_background_playlist_empty);
				preferenceManager.setPlaylistEmptyJukebox(true);
			}
			
			disablePlaybackButtons();
		}
	}
	
	/**
	 * Skip song from queue when response success
	 * 
	 * @param response
	 * 		Response data string
	 */
	private void skipSongWhenResponseSuccess(String response) {
		
		// The skip response carries the new queue, so no heartbeat is needed to learn what plays
		// next.
		ArrayList<SongInfo> queueSongFromServer = ParserManager.parserHeartBeatQueueResponse(context, response);
		ArrayList<SongInfo> songListPlayNow = ParserManager.parserHeartBeatPlaynowQueueResponse(context, response);
		SongInfo currentlyPlaying = ParserManager.parserHeartBeatCurrentlyPlayingResponse(context, response);
		
		// Play-now songs go through the play-now skip. Otherwise the queue becomes current song
		// plus queue and the head plays directly without a separate play request, then a status
		// call refreshes the stream.
		if (songListPlayNow.size() > 0) {
			SmartLog.d("SKIP SONG - PROCESS PLAY NOW #######");
			callApiSkipPlayNowSong(jukeboxId, currentlyPlaying, songListPlayNow, queueSongFromServer);
		} else {
			SmartLog.d("SKIP SONG - UPDATE PLAYING QUEUE #######");
			if (songListWillPlay != null) {
				songListWillPlay.clear();
				songListWillPlay = null;
			}
			
			songListWillPlay = new ArrayList<SongInfo>();
			assignCurrentSongAndQueueSong(currentlyPlaying, queueSongFromServer);

			songSlideAdapter.setSongList(songListWillPlay);
			songSlideAdapter.notifyDataSetChanged();
			indicatorSongGallery.setListSong(songListWillPlay);
			indicatorSongGallery.update(slideQueueGallery);

			// Marked stopped before playing, since playSongWhenResponseSuccess only sets the
			// playing state after a successful start.
			statusSong = MediaManager.STATUS_STOP_SONG;
			
			if (songListWillPlay.size() > 0) {
				playSongWhenResponseSuccess();
			} else {
				if (!preferenceManager.isPlaylistDisableJukebox()) {
					DialogManager.alert(mainMenuActivity, R.string.message_background_playlist_empty);
					preferenceManager.setPlaylistEmptyJukebox(true);
				}
				
				disablePlaybackButtons();
			}
			
			callStatusToSyncData();
		}
	}

	/**
	 * Remove song play now and play next song in queue when response success
	 * 
	 * @param listSongPlayNow
	 * 		Playing play now queue
	 * 
	 * @param queueSongFromServer
	 * 		Current queue
	 */
	private void skipPlayNowSongWhenResponseSuccess(ArrayList<SongInfo> listSongPlayNow, ArrayList<SongInfo> queueSongFromServer) {
		// Remove all play now song and add to queue before add new song		
		assignPlayNowSong(listSongPlayNow.get(listSongPlayNow.size() - 1));

		// After the head is reset to the newest play-now song, the server queue follows it.
		// Callers get here only with a non-empty play-now list, because callApiSkipPlayNowSong
		// checks the size before sending.
		assignQueueSong(queueSongFromServer);

		songSlideAdapter.setSongList(songListWillPlay);
		songSlideAdapter.notifyDataSetChanged();
		indicatorSongGallery.setListSong(songListWillPlay);
		indicatorSongGallery.update(slideQueueGallery);

		// Stopped before playing, so a play failure leaves the player marked stopped and the next
		// sync can start playback again.
		statusSong = MediaManager.STATUS_STOP_SONG;

		if (songListWillPlay.size() > 0) {
			playSongWhenResponseSuccess();
		}
		
		callStatusToSyncData();
	}

	/**
	 * Remove song when player play now use
	 * 
	 */
	private void doneInterruptSongWhenResponseSuccess() {
		// Stops local audio and marks the player stopped; the queue is left for the caller to
		// rebuild.
		statusSong = MediaManager.STATUS_STOP_SONG;
		
		if (mediaManager != null) {			
			mediaManager.stopAudio();
			statusSong = MediaManager.STATUS_STOP_SONG;
		}
	}	
	
	/**
	 * Show dialog when user press menu button to move back to jukebox list
	 * 
	 * @param message
	 * 		Confirm dialog message
	 */
	public void onMenuPress(String message) {
		// An online jukebox asks for confirmation and goes offline with exit set. Any other status
		// toggles the menu at once and unregisters when registered.
		if (jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_ONLINE ||
				jukeboxStatus == JUKEBOX_STATUS_CREATED_REGISTED_ONLINE) {
			DialogManager.showOfflineConfirmDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					DialogManager.closeCustomDialog();
					
					// Implement process offline and unregister
					implementOfflineJukebox(true);
				}
			}, message);
		} else {
			mainMenuActivity.toggle();
			
			if (isRegisterSuccess) {
				implementUnregisterJukebox();
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Called by the player at the end of a song. The finished head is reported as completed,
		// and that success callback removes it and plays on.
		mediaManager.stopAudio();
		statusSong = MediaManager.STATUS_STOP_SONG;
		processDoneSong(MediaManager.SONG_COMPLETED, false);
	}
	
	/**
	 * Read the "use as library" setting saved for this jukebox
	 * 
	 * @return 1 if the playlist is used as library, 0 otherwise
	 */
	private int getUseAsLibraryConfigValue() {
		// Defaults to 0 when no settings row is saved for this jukebox.
		int useAsLib = 0;
		PlaylistDAO daoPlaylist = new PlaylistDAO(context);
		PlaylistRowModel row = daoPlaylist.selectRow(jukeboxId);
		
		if (row != null) {
			useAsLib = row.getUseAsLibrary();
		}
		
		return useAsLib;
	}
	
	/**
	 * Build the playlist info configured for this jukebox
	 * 
	 * @return playlist info, or null if the playlist is disabled
	 */
	private PlaylistInfo getPlaylistInfo() {
		// Three outcomes from the saved row. No row stores a default row and returns all device
		// songs, a disabled playlist returns null, and otherwise the device playlist with the same
		// name, ignoring case, is scanned for its songs.
		PlaylistInfo playlist = new PlaylistInfo("All Songs", songListOnDevice);
		PlaylistDAO daoPlaylist = new PlaylistDAO(context);
		PlaylistRowModel row = daoPlaylist.selectRow(jukeboxId);
		
		if (row == null) {
			// No saved setting yet: use all songs and store the default row
			playlist = new PlaylistInfo("All Songs", songListOnDevice);
			// The default row is stored so the next call finds saved settings for this jukebox.
			daoPlaylist.insertRow(new PlaylistRowModel(jukeboxId, 1, "All Songs", 1));
		} else if (row.getIsPlaylistEnable() == 0) {
			playlist = null;
		} else {
			ArrayList<DevicePlaylistInfo> devicePlaylist = MediaManager.scanPlayListOnDevice(context);
			
			// Scans a second time when the first scan returns nothing.
			if (devicePlaylist == null || devicePlaylist.size() <= 0) {
				SmartLog.e(tag, "getPlaylistInfo - scanPlayListOnDevice");
				devicePlaylist = MediaManager.scanPlayListOnDevice(context);
			}
			
			// Use the device playlist whose name matches the saved one
			int max = devicePlaylist.size();
			// If no device playlist has the saved name, the loop ends and the All Songs playlist
			// built at the top is returned.
			for (int i = 0; i < max; i++) {
				if (row.getPlaylistName().equalsIgnoreCase(devicePlaylist.get(i).getName())) {
					playlist = new PlaylistInfo(row.getPlaylistName(),
							MediaManager.scanSongListOfPlaylist(context, devicePlaylist.get(i).getId(),
									devicePlaylist.get(i).getPlaylistType()));
					return playlist;
				}
			}
		}
		
		return playlist;
	}
	
	/**
	 * Call API play song
	 * 
	 * @param jukeboxId
	 * 		Current jukeboxid
	 * 
	 * @param md5
	 * 		Play song md5
	 * 
	 * @param transactionId
	 * 		Play song transactionid
	 */
	public void callApiPlaySong(String jukeboxId, String md5, final String transactionId) {
		// A second request for the same transaction id while one is pending is dropped. Both
		// callbacks remove the id so a later retry can go through.
		if (!songRequestPlayMap.containsKey(transactionId)) {
			songRequestPlayMap.put(transactionId, "");

			ApiManager.callJukeboxPlayingApi(mainMenuActivity, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					playSongWhenResponseSuccess();
					// Removed only after playback starts, so a duplicate arriving during the start
					// is still blocked.
					if (songRequestPlayMap.containsKey(transactionId)) {
						songRequestPlayMap.remove(transactionId);
					}
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					if (songRequestPlayMap.containsKey(transactionId)) {
						songRequestPlayMap.remove(transactionId);
					}

					if (statusCode == 401) {
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else {						
						// A 412 shows no toast, only the log line below.
						if (statusCode != 412) {
							ToastManager.showShortToastMessage(context,	R.string.message_request_play_song_fail);
						}
						
						if (statusCode == 403) {
							SmartLog.e("Require session token - 403");
						} else if (statusCode == 412) {
							SmartLog.e("Send request play song fail");
						}
					}
				}
			}, jukeboxId, md5, transactionId);
		}
	}
	
	/**
	 * Call API Skip song
	 * 
	 * @param jukeboxId
	 * 		Current jukeboxid
	 * 
	 * @param doneSongId
	 * 		Done song id
	 * 
	 * @param doneTransactionId
	 * 		Done song transactionid
	 * 
	 * @param playSongId
	 * 		Play song id
	 * 
	 * @param playTransactionId
	 * 		Play song transactionid
	 */
	public void callApiSkipSong(String jukeboxId, String doneSongId, 
			String doneTransactionId, String playSongId, final String playTransactionId) {
		
		// Reports the head as skipped and names the next song, keyed by the next transaction id in
		// songRequestPlayMap. With one song the key is the empty string.
		isSkipSongApiRunning = true;
		
		if (!songRequestPlayMap.containsKey(playTransactionId)) {
			songRequestPlayMap.put(playTransactionId, "");

			ApiManager.callJukeboxSkipSongApi(mainMenuActivity, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					if (songRequestPlayMap.containsKey(playTransactionId)) {
						songRequestPlayMap.remove(playTransactionId);
					}
					
					// Remove and replay
					doneInterruptSongWhenResponseSuccess();

					// A separate MediaManager plays the alert, leaving the main player stopped.
					MediaManager mediaManager = new MediaManager();
					mediaManager.playAlertWhenRequestPlayNow(context,"scratch.mp3");

					skipSongWhenResponseSuccess(response);
					
					isSkipSongApiRunning = false;
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					if (songRequestPlayMap.containsKey(playTransactionId)) {
						songRequestPlayMap.remove(playTransactionId);
					}
					
					isSkipSongApiRunning = false;
					// Turns skip back on after clickNextSong turned it off.
					nextBtn.setImageResource(R.drawable.btn_op_skip_on);
					nextBtn.setEnabled(true);

					if (statusCode == 401) {
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else {
						ToastManager.showShortToastMessage(context,R.string.message_request_skip_song_fail);

						if (statusCode == 403) {
							SmartLog.e("Require session token - 403");
						} else if (statusCode == 412) {
							SmartLog.e("Send request play song fail");
						}
					}

				}
			}, jukeboxId, doneSongId, doneTransactionId, playSongId, playTransactionId);
		}
	}
	
	/**
	 * Call API done song
	 * 
	 * @param jukeboxId
	 * 		Current jukeboxid
	 * 
	 * @param md5
	 * 		Done song md5
	 * 
	 * @param transactionId
	 * 		Done song transactionid
	 * 
	 * @param reason
	 * 		Reason the song is done
	 * 
	 * @param isExit
	 * 		true if the jukebox is exiting
	 */
	public void callApiDoneSong(String jukeboxId, String md5, final String transactionId, final String reason, final boolean isExit) {
		// The success branch depends on the reason. Completed drops the head and plays on, and
		// skipped does the same after the scratch alert. A pending offline stops the player and
		// resumes going offline, and anything else is handled as interrupted by play-now songs.
		ApiManager.callJukeboxDoneApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				if (reason.equalsIgnoreCase(MediaManager.SONG_COMPLETED)) {
					doneSongWhenResponseSuccess();
					callStatusToSyncData();
				} else if (reason.equalsIgnoreCase(MediaManager.SONG_SKIPPED)) {
					doneInterruptSongWhenResponseSuccess();

					MediaManager mediaManager = new MediaManager();
					mediaManager.playAlertWhenRequestPlayNow(context, "scratch.mp3");

					doneSongWhenResponseSuccess();	
				} else if (action == ACTION_JUKEBOX_OFFLINE) {
					SmartLog.e(tag, "callApiDoneSong - menu button");
					doneInterruptSongWhenResponseSuccess();
					implementOfflineJukebox(isExit);
					action = ACTION_JUKEBOX_UNKNOW;
				} else {
					SmartLog.e(tag, "callApiDoneSong - play now");
					
					doneInterruptSongWhenResponseSuccess();

					MediaManager mediaManager = new MediaManager();
					mediaManager.playAlertWhenRequestPlayNow(context, "scratch.mp3");
					
					// Uses the songListPlayNow and songQueue fields, not a parsed response.
					processDoneSongSuccessWhenHasPlayNow(currentSongPlay,
							songListPlayNow, songQueue);
				}
				
				SmartLog.d(tag, "Call API done song successfully");
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else {
					// A 412 shows no toast, only the log line below.
					if (statusCode != 412) {
						ToastManager.showShortToastMessage(context, R.string.message_request_done_song_fail);
					}
					
					if (statusCode == 403) {
						SmartLog.e("Require session token - 403");
					} else if (statusCode == 412) {
						SmartLog.e("Send request done song fail");
					}
				}
			}
		}, jukeboxId, md5, transactionId, reason);
	}
	
	/**
	 * Each time tick in order to process checkin request
	 * 
	 */
	public void checkForRemoteCreditRequest() {
		// While online, a non-empty application-wide credit request queue sends a broadcast on
		// every tick; the queue is not changed here, so the broadcast repeats until something else
		// empties it.
		if (jukeboxStatus == JUKEBOX_STATUS_CREATED_REGISTED_ONLINE
				|| jukeboxStatus == JUKEBOX_STATUS_NEW_REGISTED_ONLINE) {
			int max = BazookaApplication.queueRequestCredit.size();

			if (max > 0) {
				Intent requestCreditBroadcaster = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_REQUEST_CREDIT");
				getActivity().sendBroadcast(requestCreditBroadcaster);
			}
		}
	}
	
	/**
	 * Set state for queue indicator
	 * 
	 * @param isPlaying
	 * 		True or false 
	 */
	private void setQueueIndicatorState(boolean isPlaying) {
		// Tells the indicator whether audio is playing and redraws it.
		indicatorSongGallery.setPlaying(isPlaying);
		indicatorSongGallery.update();
	}
	
	/**
	 * Process click event on user checkin
	 * 
	 */
	private void processOnClickCheckoutLayout() {
		// Applies statusScreen to the shared area. The main screen shows the stream and controls;
		// the others hide them and show the back bar with one view. In the browser state the page
		// stays as loaded.
		if (statusScreen == JUKEBOX_SCREEN) {
			songHadPlayListView.setVisibility(View.VISIBLE);
			announcementListView.setVisibility(View.GONE);
			userCheckInListView.setVisibility(View.GONE);
			webAnnoucementViewer.setVisibility(View.GONE);
			
			controlLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
		} else {
			songHadPlayListView.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);

			if (statusScreen == CHECKIN_SCREEN) {
				webAnnoucementViewer.setVisibility(View.GONE);
				titleUserCheckinTextView.setText(R.string.text_who_is_here);
				userCheckInListView.setVisibility(View.VISIBLE);
				announcementListView.setVisibility(View.GONE);
				btnRefreshBrowser.setVisibility(View.GONE);
				// Notified on entry, so the list shows events merged while it was hidden.
				adapterListUserCheckin.notifyDataSetChanged();
			} else if (statusScreen == ANNOUNCEMENT_SCREEN) {
				webAnnoucementViewer.setVisibility(View.GONE);
				titleUserCheckinTextView.setText(R.string.text_announcements);
				userCheckInListView.setVisibility(View.GONE);
				announcementListView.setVisibility(View.VISIBLE);
				btnRefreshBrowser.setVisibility(View.GONE);
				adapterListAnnouncement.notifyDataSetChanged();
			} else if (statusScreen == ANNOUNCEMENT_BROWSER) {
				titleUserCheckinTextView.setText(R.string.text_announcements);
				userCheckInListView.setVisibility(View.GONE);
				announcementListView.setVisibility(View.GONE);

				btnRefreshBrowser.setVisibility(View.VISIBLE);
				webAnnoucementViewer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update event stream data from the status response and refresh the lists
	 * 
	 * @param response
	 * 		Status API response data
	 */
	private void updateEventStreamUi(String response) {
		// Adapters are notified only when the parse reports new events, but the visible views are
		// reapplied every time.
		if (updateEventStreamData(response)) {
			songHadPlayAdpter.notifyDataSetChanged();
			adapterListAnnouncement.notifyDataSetChanged();
			adapterListUserCheckin.notifyDataSetChanged();
		}
		
		processOnClickCheckoutLayout();
	}
	
	/**
	 * get current jukeboxStatus
	 * @return jukeboxStatus
	 */
	public int getJukeboxStatus() {
		return jukeboxStatus;
	}

	/**
	 * set current jukeboxStatus
	 * @param jukeboxStatus
	 */
	public void setJukeboxStatus(int jukeboxStatus) {
		// Changes only the field; the buttons follow when setImageForMediaControlButton next runs.
		this.jukeboxStatus = jukeboxStatus;
	}

	@Override
	public void onDestroyView() {
		// Teardown order: audio stops, the server registration is removed, data is cleared, then
		// the queue receiver is unregistered.
		SmartLog.e(tag, "onDestroyView() ==================");

		// Stop media playing when transitting to any activities
		if (mediaManager != null) {
			mediaManager.stopAudio();
		}
		
		statusSong = MediaManager.STATUS_STOP_SONG;

		// Unregistered jukebox on server, before clearAllData forgets its id
		if (isRegisterSuccess) {
			implementUnregisterJukebox();
		}

		// After this every list, adapter and id field is null, so nothing that reads them may run
		// after this point.
		clearAllData();
		
		// Unregister song queue receiver
		if (getActivity() != null && updateSongReceiver != null) {
			getActivity().unregisterReceiver(updateSongReceiver);
		}
		
		super.onDestroyView();
	}
	
	private void clearAllData() {
		// Each list is emptied first and the emptied lists are handed to the adapters before the
		// references are dropped, so the views show nothing instead of stale rows.
		if (BazookaApplication.currentEditJukebox != null) {
			BazookaApplication.currentEditJukebox.clearPopularSongList();
			BazookaApplication.currentEditJukebox.clearNormalSongList();
			BazookaApplication.currentEditJukebox.clearArtistList();
			BazookaApplication.currentEditJukebox = null;
		}

		if (songListWillPlay != null) {
			songListWillPlay.clear();
		}

		if (songListHadPlay != null) {
			songListHadPlay.clear();
		}

		if (songListPlayNow != null) {
			songListPlayNow.clear();
		}
		
		if (checkinList != null) {
			checkinList.clear();
		}
		
		if (announcementList != null) {
			announcementList.clear();
		}
		
		if (songListOnDevice != null) {
			songListOnDevice.clear();
		}
		
		if (devicePlaylist != null) {
			devicePlaylist.clear();
		}
		
		if (songQueue != null) {
			songQueue.clear();
		}

		songSlideAdapter.setSongList(songListWillPlay);
		songHadPlayAdpter.setSongList(songListHadPlay);
		adapterListUserCheckin.setUserCheckList(checkinList);
		adapterListAnnouncement.setAnnouncementList(announcementList);
		
		// Dropping the references lets the scanned library and event data be collected once the
		// view is gone.
		checkinList = null;
		announcementList = null;
		songListOnDevice = null;
		devicePlaylist = null;
		songListWillPlay = null;
		songListHadPlay = null;
		songListPlayNow = null;
		songQueue = null;
		currentSongPlay = null;

		songSlideAdapter = null;
		songHadPlayAdpter = null;
		adapterListUserCheckin = null;

		adapterListAnnouncement = null;
		mediaManager = null;
		currentSongPlay = null;
		jukeboxId = null;
		jukeboxName = null;
		jukeboxVenueName = null;

		curHeartBeatMd5 = null;
		strStatusCmd = null;
		heartbeatQts = null;
		statusIndex = null;
		statusQts = null;
		// Also clears the shared sync body kept by the application.
		BazookaApplication.jsonSyncBody = "";
		BazookaApplication.jsonSyncBody = null;
	}
	
	/**
	 * Merge data to recent song member
	 * 
	 * @param listUserCheckIn
	 * 		User check in data from server
	 * 
	 * @param listAnnouncement
	 * 		Announcement data from server
	 */
	private void mergeEventsData(ArrayList<UserCheckinInfo> listUserCheckIn, 
			ArrayList<AnnouncementInfo> listAnnouncement) {

		// Old announcement rows are removed first, so the one inserted below is the only
		// announcement row added by this call.
		removeAnnouncementEvent();

		int sizeUserCheckIn = listUserCheckIn.size();

		if (sizeUserCheckIn > 0) {
			for (int i = 0; i < sizeUserCheckIn; i++) {
				SongInfo cloneUserCheckIn = SongInfo.matchUserCheckInAndSongInfo(listUserCheckIn.get(i), jukeboxName);
				songListHadPlay.add(cloneUserCheckIn);
			}
		}

		// Sort both of recent song and user check's own collection
		Collections.sort(songListHadPlay, new Comparator<SongInfo>() {
			@Override
			public int compare(SongInfo songInfoLeft, SongInfo songInfoRight) {
				// Compares right to left, giving newest first: timestamps 3, 9, 5 sort to 9, 5, 3.
				return songInfoRight.getTimeStamp().compareTo(songInfoLeft.getTimeStamp());
			}
		});
		
		// The check-in list gets the same newest-first order as the stream.
		Collections.sort(checkinList, new Comparator<UserCheckinInfo>() {
			@Override
			public int compare(UserCheckinInfo userCheckinInfoLeft, UserCheckinInfo userCheckinInfoRight) {
				return userCheckinInfoRight.getTimeStamp().compareTo(userCheckinInfoLeft.getTimeStamp());
			}
		});
				
		// Check data from server
		int sizeAnnouncement = listAnnouncement.size();
		if (sizeAnnouncement > 0) {
			// randomInt gets 0 and the list size as bounds, and the result indexes the
			// announcement list; that row goes to index 0, above the sorted stream.
			int randAnnouncement = MathUtility.randomInt(0, listAnnouncement.size());
			SongInfo cloneAnnouncement = SongInfo.matchAnnoucementAndSongInfo(listAnnouncement.get(randAnnouncement));
			songListHadPlay.add(0, cloneAnnouncement);
		}
	}

	/**
	 * Replace the announcement event with a random one from the list
	 * 
	 * @param listAnnouncement
	 * 		Announcement list after sent event stream API result
	 */
	private void mergeEventsData(ArrayList<AnnouncementInfo> listAnnouncement) {
		// Same announcement step as the two-argument form, used after an a status, without merging
		// check-ins or sorting.
		removeAnnouncementEvent();

		int sizeAnnouncement = listAnnouncement.size();
		if (sizeAnnouncement > 0) {
			int randAnnouncement = MathUtility.randomInt(0, listAnnouncement.size());
			SongInfo cloneAnnouncement = SongInfo.matchAnnoucementAndSongInfo(listAnnouncement.get(randAnnouncement));
			songListHadPlay.add(0, cloneAnnouncement);
		}
	}

	private void removeAnnouncementEvent() {
		// Removes announcement rows while walking forward. Stepping i and the size back after each
		// removal re-checks the element that moved into the freed slot: [A1, A2, S] becomes [S].
		int sizeRecentSong = songListHadPlay.size();
		for (int i = 0; i < sizeRecentSong; i++) {
			if (songListHadPlay.get(i).isAnnouncement()) {
				songListHadPlay.remove(i);
				i--;
				sizeRecentSong--;
			}
		}
	}
}
