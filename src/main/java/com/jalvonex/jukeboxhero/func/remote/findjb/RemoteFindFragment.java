/*
 * Shows a remote jukebox to a user who is not its operator: the current and upcoming songs in a
 * gallery, an event stream of played songs, check-ins and announcements, and controls to join, add
 * songs and ask for credits. onViewCreated stores the jukebox from the arguments in
 * BazookaApplication.currentRemoteJukebox and builds the lists and views; onResume then starts
 * polling the remote status API. Polling is a loop: Runnable r calls implementStatusApi, which
 * always posts r again after refreshInterval until closeHandler removes it. Each status response
 * refreshes the credit total, the queue, the event stream and the join buttons. The credit total,
 * the current jukebox and the pending outbid and credits-granted queues live in BazookaApplication
 * and are shared with other screens.
 */
package com.jalvonex.jukeboxhero.func.remote.findjb;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.BazookaHandler;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.gui.galleryindicator.SongQueueGalleryItemIndicator;
import com.jalvonex.jukeboxhero.common.gui.scrollview.CustomScrollView;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.UserCheckinInfo;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogAddSongCallback;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.LocationUtility;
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
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;
import com.jalvonex.jukeboxhero.func.both.receiver.ReceiverManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RemoteFindFragment extends ContentBaseFragment implements OnClickListener {

	private static final String tag = "RemoteFindFragment";

	// Code
	private static final int JB_ADD_SONG_QUEUE_ACTIVITY_CODE = 1;

	// Next action after registering
	private static final int ACTION_NONE = 0;
	/**
	 * Passed to callRemoteRegisterApi so that a successful registration goes straight on to
	 * check-in; ACTION_NONE only registers, and the status poll uses it.
	 */
	private static final int ACTION_CHECK_IN = 1;

	// Screen status
	private static final int JUKEBOX_SCREEN = 0;
	/**
	 * Values for statusScreen, which processOnClickCheckoutLayout turns into the visible panel.
	 * The back button steps from ANNOUNCEMENT_BROWSER to ANNOUNCEMENT_SCREEN, and from any other
	 * screen to JUKEBOX_SCREEN.
	 */
	private static final int CHECKIN_SCREEN = JUKEBOX_SCREEN + 1;
	private static final int ANNOUNCEMENT_SCREEN = CHECKIN_SCREEN + 1;
	private static final int ANNOUNCEMENT_BROWSER = ANNOUNCEMENT_SCREEN + 1;

	// Variables
	private View							listHeaderLayout				= null;
	/**
	 * Shown only in the ANNOUNCEMENT_BROWSER state; it loads the link of a tapped announcement.
	 */
	private WebView							webAnnoucementViewer			= null;
	private ImageView						btnRefreshBrowser				= null;
	/**
	 * Given the screen height on setup, and a total height after a status call that shows the
	 * progress dialog.
	 */
	private CustomScrollView			mainScrollView					= null;
	private LinearLayout				backLayout						= null;
	private ImageButton				btnInviteFriend					= null;
	private ImageView						btnBackWhatHappening			= null;
	/**
	 * Its on-screen location and height are used to work out the height of the three lists.
	 */
	private LinearLayout				joinAddSongLayout				= null;
	private LinearLayout				contentLayout					= null;
	private ListView					userCheckInListView				= null;
	private ListView					announcementListView			= null;
	private Gallery						slideQueueGallery				= null;
	private TextView					nameJukeboxTxt					= null;
	private ImageButton				leftMenuBtn						= null;
	private Button						rightMenuBtn					= null;
	private LinearLayout				joinJBBtn						= null;
	private LinearLayout				addSongBtn						= null;
	private TextView					addressJukeboxTxt				= null;
	/**
	 * Pull-to-refresh list for the event stream; a pull calls refreshEventStream.
	 */
	private PullToRefreshListView		songHadPlayListView				= null;
	private MagicTextView				titleUserCheckinTextView		= null;
	private SongQueueGalleryItemIndicator	indicatorSongGallery		= null;

	/**
	 * Shown or hidden together with the invite button by setCheckinStateForButtons.
	 */
	private LinearLayout addCreditLayout;
	
	private AnnouncementAdapter			adapterListAnnouncement			= null;
	private UserCheckinAdapter			adapterListUserCheckin			= null;
	
	/**
	 * Rebuilt as a new list on each queue refresh: the currently playing song, then the play-now
	 * songs, then the queued songs. Because the reference changes, the gallery adapter and the
	 * indicator are handed the new list each time.
	 */
	private ArrayList<SongInfo>			songListWillPlay				= new ArrayList<SongInfo>();
	/**
	 * The event stream. It grows with each status response (song history plus check-ins turned
	 * into SongInfo), holds at most one announcement entry at index 0, and is otherwise kept
	 * newest first.
	 */
	private ArrayList<SongInfo>			songListHadPlay					= new ArrayList<SongInfo>();
	private ArrayList<SongInfo>			songListPlayNow					= new ArrayList<SongInfo>();
	/**
	 * Check-ins appended from each status response and sorted newest first; the "who is here"
	 * panel shows this list.
	 */
	private ArrayList<UserCheckinInfo>		checkinList					= new ArrayList<UserCheckinInfo>();
	/**
	 * Replaced, not appended, on every status response.
	 */
	private ArrayList<AnnouncementInfo>	announcementList				= new ArrayList<AnnouncementInfo>();
	private SongSlideAdapter			songSlideAdpter					= null;
	private UserCheckInAndRecentSongAdapter	songHadPlayAdpter			= null;

	/**
	 * The song last tapped in the gallery or in the event stream; onClickBuySongAmazon builds its
	 * search link from this song.
	 */
	private SongInfo					songBuyAmazon					= new SongInfo();

	/**
	 * Set only by setCheckinStateForButtons. It gates the outbid and credits-granted dialogs, the
	 * credit button and the first-join welcome dialog.
	 */
	private boolean						isJoinedJukebox					= false;
	/**
	 * Becomes true after a successful register call. Until then, each status response from a
	 * logged-in user starts one more registration.
	 */
	private boolean						isRegisteredJukebox				= false;
	/**
	 * True until the first successful status response. That response scrolls to the top; a failure
	 * before it sends the user back home.
	 */
	private boolean						isFisrtLoginPage				= true;
	/**
	 * Guard shared by implementStatusApi and refreshEventStream, so at most one status request
	 * from this fragment is in flight. It is cleared in the success finally block and at the top
	 * of each failure callback.
	 */
	private boolean						isStatusRunning					= false;
	/**
	 * Set by onResume and onPause; an offline (412) status only switches to the offline home page
	 * while this is true.
	 */
	private boolean						isInFront 						= true;

	private int							statusScreen					= JUKEBOX_SCREEN;
	private String						curStatusMd5					= "";
	/**
	 * Delay handed to handler.myPostDelayed between status polls. It comes from the jukebox's
	 * refresh time when that is positive, otherwise from ConstantConfig.STATUS_INTERVAL.
	 */
	private int 						refreshInterval    				= ConstantConfig.STATUS_INTERVAL;
	
	// Layout sizes
	private int 						screenHeight 					= 0;
	/**
	 * Pixel sizes read in initBaseUI and used to size the scroll view and the lists.
	 */
	private int 						statusHeight 					= 0;
	/**
	 * Layout params held by reference from the three lists; writing .height later resizes those
	 * lists in place.
	 */
	private LinearLayout.LayoutParams	lvEventStreamParam				= null;
	private LinearLayout.LayoutParams	lvCheckinParam					= null;
	private LinearLayout.LayoutParams	lvAnnouncementParam				= null;
	
	/**
	 * Registered on the activity in initData and unregistered in onDestroy. It carries an add-song
	 * response back into the queue gallery.
	 */
	private UpdateSongQueueReceiver		updateSongReceiver				= null;
	/**
	 * Broadcast to the rest of the app to report a new credit total or an offline jukebox.
	 */
	private Intent						remoteInfoIntent				= null;
	
	/**
	 * Cursor pair read from each status response and sent with the next status call. onViewCreated
	 * resets it to "0" and "" so a new session starts from the beginning.
	 */
	private String						statusIndex						= "0";
	private String						statusQts						= "";
	
	/**
	 * Schedules r; closeHandler removes pending posts from it.
	 */
	private BazookaHandler	handler = new BazookaHandler();
    
    /**
     * One polling tick. implementStatusApi posts r again at its end, so the loop keeps running
     * until closeHandler removes it.
     */
    Runnable r = new Runnable() {

		@Override
		public void run() {
			System.gc();
			implementStatusApi(false);
		}
	};

	public RemoteFindFragment() {
	}

	public RemoteFindFragment(MainMenuBaseActivity mainActivity) {
		super(mainActivity);

	}
	
    /**
     * Drops any pending r. It is called before each implementStatusApi(true) so that a new poll
     * does not leave a second queued tick behind.
     */
    private void closeHandler(){
        if (handler != null) {
        	handler.removeCallbacks(r);
		}
        SmartLog.d(tag,"Removed handler");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Every later findViewById call goes through contentLayout, so this must run before
	 * initBaseUI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		contentLayout = (LinearLayout) inflater.inflate(
				R.layout.frame_operate_jb_remote_gd, null);
		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Without arguments nothing is bound: initialize is skipped and the global jukebox is left
		// as it was.
		if (getArguments() != null) {
			
			BazookaApplication.currentRemoteJukebox = RemoteJukeboxInfo.fromBundle(getArguments());
			initialize();
		}
				
		// Outbid and credits-granted entries queued before this screen opened are dropped, so no
		// stale dialogs appear.
		BazookaApplication.queueCreditsGranted.clear();
		BazookaApplication.queueOutbid.clear();
		
		statusIndex = "0";
		statusQts = "";
	}
	
	/**
	 * Order matters. initData makes the lists and the receiver; initBaseUI binds the check-in and
	 * announcement lists; syncDataFor2ListView reads those lists' layout params; setCreditForUser
	 * needs rightMenuBtn.
	 */
	private void initialize() {
		initData();
		initBaseUI();

		// The one-time info dialog shows while the stored flag is false, then the flag is set so
		// it never shows again.
		if (!preferenceManager.isFirstJoinJukebox()) {
			DialogManager.showRemoteJukeboxOneTimeDialog(context);
			preferenceManager.setFirstJoinJukebox(true);
		}
		
		syncDataFor2ListView();
		setCreditForUser();
		// Local broadcast for push messages, handled by mGCMReceiver and unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(mGCMReceiver, new IntentFilter("com.seta.notificationgcm.ACTION_DISPLAY_MESSAGE"));
	}
	
	/**
	 * Each resume removes any queued tick and then polls at once with a progress dialog; that call
	 * posts the next tick itself.
	 */
	@Override
	public void onResume() {
		//reset value
		isInFront = true;
		closeHandler();
		implementStatusApi(true);
		setCreditForUser();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Polling stops on pause only when the whole app went to the background. A pause caused by
		// another screen of the app keeps the loop running, but offline navigation is held back
		// through isInFront.
		if (BazookaApplication.isAppSentToBackground(appContext)) {
			closeHandler();
		}
		isInFront = false;
		super.onPause();
	}
	
	/**
	 * Closes this screen's dialogs, clears data, unregisters both receivers and stops the poll
	 * loop.
	 */
	@Override
	public void onDestroy() {
		SmartLog.e(tag, "onDestroy");
		
		DialogManager.closeRemoteMainOfflineDialog();
		DialogManager.closeAlertDialog();
		clearAllData();
		
		if (getActivity() != null && updateSongReceiver != null) {
			getActivity().unregisterReceiver(updateSongReceiver);
		}
		
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mGCMReceiver);
		
		closeHandler();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Binds views and listeners for the header, the announcement browser and the check-in and
	 * announcement lists. It needs currentRemoteJukebox to be set, because it writes the jukebox
	 * name and address at the end.
	 */
	protected void initBaseUI() {

		statusHeight = getStatusBarHeight();
		screenHeight = getScreenHeight();
		
		mainScrollView = (CustomScrollView) contentLayout
				.findViewById(R.id.mainScrollView);
		mainScrollView.setScreenHeight(screenHeight);

		// Starts at the top; the first successful status response scrolls to the top again.
		mainScrollView.pageScroll(ScrollView.FOCUS_UP);
		mainScrollView.smoothScrollTo(0, 0);

		nameJukeboxTxt = (TextView) contentLayout
				.findViewById(R.id.nameJukeboxTxt);
		addressJukeboxTxt = (TextView) contentLayout
				.findViewById(R.id.addressJukeboxTxt);

		leftMenuBtn = (ImageButton) contentLayout
				.findViewById(R.id.leftMenuBtn);

		rightMenuBtn = (Button) contentLayout
				.findViewById(R.id.rightMenuBtn);

		leftMenuBtn.setOnClickListener(this);
		rightMenuBtn.setOnClickListener(this);

		btnInviteFriend = (ImageButton) contentLayout
				.findViewById(R.id.btnInviteFriend);
		btnInviteFriend.setOnClickListener(this);

		joinAddSongLayout = (LinearLayout) contentLayout
				.findViewById(R.id.joinAddSongLayout);
		backLayout = (LinearLayout) contentLayout
				.findViewById(R.id.backLayout);

		btnRefreshBrowser = (ImageView) contentLayout
				.findViewById(R.id.btnRefreshAnnouncement);
		btnRefreshBrowser.setOnClickListener(this);

		webAnnoucementViewer = (WebView) contentLayout
				.findViewById(R.id.webAnnoucementBrowser);
		webAnnoucementViewer.getSettings().setJavaScriptEnabled(true);
		// Toasts load errors and pairs a progress dialog opened on page start with its close on
		// page finish, when the viewer is made visible.
		webAnnoucementViewer.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(appContext, description, Toast.LENGTH_SHORT)
						.show();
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

		btnBackWhatHappening = (ImageView) contentLayout
				.findViewById(R.id.backUserCheckinBtn);
		btnBackWhatHappening.setOnClickListener(this);

		userCheckInListView = (ListView) contentLayout
				.findViewById(R.id.userCheckInListView);
		adapterListUserCheckin = new UserCheckinAdapter(appContext,
				checkinList, onClickUserCheckInRow);
		userCheckInListView.setAdapter(adapterListUserCheckin);

		announcementListView = (ListView) contentLayout
				.findViewById(R.id.announcementListView);
		adapterListAnnouncement = new AnnouncementAdapter(appContext,
				announcementList);
		announcementListView.setAdapter(adapterListAnnouncement);

		announcementListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				FlurryLog.logKeyFlurry("jb_announcement");
				AnnouncementInfo announcement = announcementList
						.get(position);
				SmartLog.d(tag, "name: " + announcement.getAnnouncement()
						+ ", link: " + StringUtility.decodeString(announcement.getLink()));

				String url = announcement.getLink();

				if (!StringUtility.isEmpty(url)) {
					if (!url.startsWith("http://")
							&& !url.startsWith("https://")) {
						url = "http://" + url;
					}
					gotoAnnouncementBrowser(url);
				}
			}
		});

		TextView addSongTxt = (TextView) contentLayout
				.findViewById(R.id.addSongTxt);
		TextView joinAJukeboxTxt = (TextView) contentLayout
				.findViewById(R.id.joinAJukeboxTxt);

		btnInviteFriend = (ImageButton) contentLayout
				.findViewById(R.id.btnInviteFriend);

		addCreditLayout = (LinearLayout) contentLayout.findViewById(R.id.addCreditLayout);
		
		joinJBBtn = (LinearLayout) contentLayout.findViewById(R.id.joinJBBtn);
		joinJBBtn.setOnClickListener(this);

		addSongBtn = (LinearLayout) contentLayout.findViewById(R.id.addSongBtn);
		addSongBtn.setOnClickListener(this);

		// Until the first status response decides the check-in state, both the join and add-song
		// buttons are hidden and the invite and credit areas are invisible.
		btnInviteFriend.setVisibility(View.INVISIBLE);
		addCreditLayout.setVisibility(View.INVISIBLE);
		joinJBBtn.setVisibility(View.GONE);
		addSongBtn.setVisibility(View.GONE);
		
		// set font for text view

		titleUserCheckinTextView = (com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView) contentLayout
				.findViewById(R.id.titleUserCheckinTextView);

		UiUtil.setFontMyriadProBold(appContext, new View[] { nameJukeboxTxt });

		UiUtil.setFontDroidRobotoBold(appContext, new View[] { rightMenuBtn,
				addSongTxt, joinAJukeboxTxt });

		UiUtil.setFontDroidRobotoItalic(appContext,
				new View[] { addressJukeboxTxt });

		nameJukeboxTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// The name can change later through refreshJukeboxInfo when a status response reports a
		// different one.
		nameJukeboxTxt.setText(BazookaApplication.currentRemoteJukebox.getName());
		addressJukeboxTxt.setText(BazookaApplication.currentRemoteJukebox.getAddress());
	}

	/**
	 * Resets the per-session state, gives every list a new empty instance and works out the poll
	 * interval. It then registers the add-song receiver; it runs before the adapters are built, so
	 * they receive these new lists.
	 */
	protected void initData() {

		//initialize stage
		statusScreen = JUKEBOX_SCREEN;
		isJoinedJukebox = false;
		isRegisteredJukebox = false;
		isFisrtLoginPage = true;

		songListWillPlay = new ArrayList<SongInfo>();
		songListHadPlay = new ArrayList<SongInfo>();
		songListPlayNow = new ArrayList<SongInfo>();
		checkinList = new ArrayList<UserCheckinInfo>();
		announcementList = new ArrayList<AnnouncementInfo>();
		
		curStatusMd5 = "";
		if(BazookaApplication.currentRemoteJukebox != null) {
			// For example, a refresh time of 0 or -5 gives ConstantConfig.STATUS_INTERVAL, while a
			// positive value is used as it is.
			refreshInterval = BazookaApplication.currentRemoteJukebox.getRefreshTime();
			refreshInterval = refreshInterval <= 0? ConstantConfig.STATUS_INTERVAL : refreshInterval;
		} else {
			refreshInterval = ConstantConfig.STATUS_INTERVAL;
		}
		
		SmartLog.e("Remote - Refresh Interval:"+refreshInterval);
		
		// Receives the add-song response: the credit label is updated and the queue gallery is
		// rebuilt from that response without waiting for the next poll.
		updateSongReceiver = new UpdateSongQueueReceiver(new IUpdateQueueHandle() {
			
			@Override
			public void onUpdateQueue(String response) {
				SmartLog.e("REMOTE - Using add song response to update remote ui after add song");
				setCreditForUser();
				processAddSongSuccess(response);
			}
		});
		
		// Registered on the activity rather than through LocalBroadcastManager; with no activity
		// attached, the failure is only logged.
		if(getActivity() != null) {
			getActivity().registerReceiver(updateSongReceiver, new IntentFilter("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE"));
		} else {
			SmartLog.e("REMOTE - Register refresh song queue fail");
		}
	}
	
	/**
	 * Called from onDestroy. It clears the cached remote song and artist lists in preferences,
	 * drops the global current jukebox, empties the lists and adapters, then nulls the references.
	 */
	private void clearAllData() {
		
		preferenceManager.setRemotePopularSongList("");
		preferenceManager.setRemoteNormalSongList("");
		preferenceManager.setRemoteArtistList("");
		
		if (BazookaApplication.currentRemoteJukebox != null) {
			BazookaApplication.currentRemoteJukebox = null;
		}
		
		if(songListWillPlay != null) {
			songListWillPlay.clear();
		}
		
		if(songListHadPlay != null) {
			songListHadPlay.clear();
		}
		
		if(songListPlayNow != null) {
			songListPlayNow.clear();
		}
		
		if(checkinList != null) {
			checkinList.clear();
		}
		
		if(announcementList != null) {
			announcementList.clear();
		}
		
		// The adapters are given the emptied lists before the references are dropped, so any view
		// still attached shows nothing.
		songSlideAdpter.setSongList(songListWillPlay);
		songHadPlayAdpter.setSongList(songListHadPlay);
		adapterListUserCheckin.setUserCheckList(checkinList);
		adapterListAnnouncement.setAnnouncementList(announcementList);
		
		songListWillPlay = null;
		songListHadPlay = null;
		songListPlayNow = null;
		checkinList = null;
		announcementList = null;
		
		songSlideAdpter = null;
		adapterListUserCheckin = null;
		adapterListAnnouncement = null;
		songHadPlayAdpter = null;
		indicatorSongGallery = null;
		songBuyAmazon = null;
		curStatusMd5 = null;
		statusIndex = null;
		statusQts = null;
	}
	
	/**
	 * Builds the queue gallery with its indicator and the pull-to-refresh event stream. It must
	 * run after initBaseUI, because it reads the layout params of userCheckInListView and
	 * announcementListView.
	 */
	protected void syncDataFor2ListView() {

		songSlideAdpter = new SongSlideAdapter(appContext, songListWillPlay, onClickRecentSongRemoteInRow);

		slideQueueGallery = (Gallery) contentLayout.findViewById(R.id.slideQueueGallery);

		slideQueueGallery.setAdapter(songSlideAdpter);

		songHadPlayAdpter = new UserCheckInAndRecentSongAdapter(appContext,
				songListHadPlay, onClickRecentSongRemoteInRow, true);

		songHadPlayListView = (PullToRefreshListView) contentLayout
				.findViewById(R.id.songHadPlayListView);
		songHadPlayListView.setAdapter(songHadPlayAdpter);
		// These references are kept so the heights can be changed after the first status response
		// with a progress dialog.
		lvEventStreamParam = (LinearLayout.LayoutParams) songHadPlayListView.getLayoutParams();
		lvCheckinParam =  (LinearLayout.LayoutParams)userCheckInListView.getLayoutParams();
		lvAnnouncementParam = (LinearLayout.LayoutParams)announcementListView.getLayoutParams();
		songHadPlayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshEventStream();
			}
		});
		
		songHadPlayListView.setDisableScrollingWhileRefreshing(true);
		
		listHeaderLayout = contentLayout.findViewById(R.id.listHeaderLayout);
		indicatorSongGallery = (SongQueueGalleryItemIndicator) contentLayout
				.findViewById(R.id.indicatorSongGallery);

		// The indicator gets the same list object as the adapter; refreshSongWillPlayListView
		// gives it the new list each time one is built.
		indicatorSongGallery.setListSong(songListWillPlay);
		indicatorSongGallery.setGallery(slideQueueGallery);
		slideQueueGallery.setOnItemClickListener(onGalleryItemClick);
		slideQueueGallery.setOnItemSelectedListener(onGalleryItemSelectedListener);
	}
	
	/**
	 * Sets button visibility and isJoinedJukebox together, so the flag always matches what the
	 * user sees.
	 */
	private void setCheckinStateForButtons(boolean isCheckedIn) {
		if (isCheckedIn) {
			btnInviteFriend.setVisibility(View.VISIBLE);
			addCreditLayout.setVisibility(View.VISIBLE);
			joinJBBtn.setVisibility(View.GONE);
			addSongBtn.setVisibility(View.VISIBLE);
			
			isJoinedJukebox = true;
		} else {
			btnInviteFriend.setVisibility(View.INVISIBLE);
			addCreditLayout.setVisibility(View.INVISIBLE);
			joinJBBtn.setVisibility(View.VISIBLE);
			addSongBtn.setVisibility(View.GONE);

			isJoinedJukebox = false;
		}
	}

	@Override
	public void onClick(View view) {
		// currentRemoteJukebox is read for every click, before the switch.
		RemoteJukeboxInfo jukebox = BazookaApplication.currentRemoteJukebox;

		Bundle bundle = new Bundle();
		bundle.putString("jukebox_id", jukebox.getId());
		bundle.putString("jukebox_pass_code", jukebox.getPin());
		bundle.putString("jukebox_name", jukebox.getName());
		bundle.putString("jukebox_location_name", jukebox.getVenueName());
		bundle.putBoolean("is_operator", false);

		switch (view.getId()) {
		case R.id.leftMenuBtn:
			mainMenuActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
			break;
		case R.id.backUserCheckinBtn:
			// From the browser, back returns to the announcement list; from the check-in or
			// announcement list, back returns to the main jukebox view.
			if(statusScreen == ANNOUNCEMENT_BROWSER) {
				statusScreen = ANNOUNCEMENT_SCREEN;
			} else {
				statusScreen = JUKEBOX_SCREEN;
			}
			processOnClickCheckoutLayout();
			break;
		case R.id.btnRefreshAnnouncement:
			webAnnoucementViewer.reload();
			break;
		case R.id.btnInviteFriend:

			FlurryLog.logKeyFlurry("jb_invite");
			String jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
			NewFacebookUtility.instance(getActivity()).inviteFriends(jukeboxId);
			break;
		case R.id.joinJBBtn:
			onClickJoinBtn();
			break;
		case R.id.addSongBtn:
			// The analytics parameter says whether the current user owns this jukebox.
			String strOperator = "no";
			if (isOwnJukebox()) {
				strOperator = "yes";
			}
			FlurryLog.logKeyParamFlurry("jb_add_song", "operator", strOperator);
			Intent intent = new Intent(context, RemoteAddSongMainActivity.class);
			startActivityForResult(intent, JB_ADD_SONG_QUEUE_ACTIVITY_CODE);
			break;
		case R.id.rightMenuBtn:
			FlurryLog.logKeyParamFlurry("jb_credits",FlurryLog.KEY_FROM, "jukebox");
			processClickCredit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * implement when add song in remote successfully
	 * @param response
	 */
	private void processAddSongSuccess(String response) {
		SongInfo currentlyPlayingTemp = null;
		ArrayList<SongInfo> songQueueTemp = null;
		ArrayList<SongInfo> songListPlayNowTemp = null;


		currentlyPlayingTemp = ParserManager.parserHeartBeatCurrentlyPlayingResponse(context, response);
		songQueueTemp = ParserManager.parserNewQueueResponse(context, response);
		songListPlayNowTemp = ParserManager.parserHeartBeatPlaynowQueueResponse(context, response);

		refreshPlayingQueueDataAfterSync(currentlyPlayingTemp, songQueueTemp, songListPlayNowTemp);
	}
	
	/**
	 * Register with the jukebox if needed, then check in
	 */
	private void onClickJoinBtn() {
		// A logged-in user registers first when not yet registered, and that registration then
		// checks in. A user who is not logged in is sent to the login screen, with a next action
		// stored so the app can come back here.
		if (preferenceManager.isLoginAuth()) {
			FlurryLog.logKeyParamFlurry("jb_join",FlurryLog.KEY_AUTHENTICATED, "yes");
			if (isRegisteredJukebox == false) {
				callRemoteRegisterApi(ACTION_CHECK_IN);
			} else {
				implementRemoteCheckinApi();
			}
		} else {
			FlurryLog.logKeyParamFlurry("jb_join",FlurryLog.KEY_AUTHENTICATED, "no");
			BazookaApplication.nextAction = "NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY";
			gotoActivity(context, FirstActivity.class);
			ToastManager.showToastMessage(appContext, R.string.message_please_login_before_join_jukebox);
		}
	}
	
	/**
	 * show remote welcome dialog for user first time join jukebox
	 */
	private void showDialogForFirstJoin(boolean isJbAuthorizedUser) {
		// The name is read from currentRemoteJukebox, so it must still be set when check-in
		// succeeds.
		DialogManager.showWelcomeJukeboxDialog(context, onClickAddSongOnDialog, BazookaApplication.creditInfo, isJbAuthorizedUser, BazookaApplication.currentRemoteJukebox.getName());
	}
	
	/**
	 * View.OnClickListener - user click button add song on welcome to jukebox dialog
	 */
	private OnClickListener onClickAddSongOnDialog = new OnClickListener() {

		@Override
		public void onClick(View view) {
			FlurryLog.logKeyFlurry("jb_join_message_add_song");
			DialogManager.closeCustomDialogIfNotNull();
			gotoActivity(context,RemoteAddSongMainActivity.class);
		}
	};
	
	/**
	 * OnItemSelectedListener - update the gallery indicator when the selected song changes
	 */
	private OnItemSelectedListener onGalleryItemSelectedListener =  new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the dot indicator in step with the gallery's selected song.
			indicatorSongGallery.update(slideQueueGallery);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * user click credit button. Ask for more credits if joined and not the owner
	 */
	protected void processClickCredit() {
		// Three outcomes: not joined shows a must-join toast; the owner is told credits are
		// unlimited; any other joined user gets the request-credits confirmation.
		if (isJoinedJukebox) {
			if (!isOwnJukebox()) {
				requestMoreCredit();
			} else {
				ToastManager.showToastMessage(context, R.string.message_infinite_credits);
			}
		} else {
			ToastManager.showToastMessage(context, R.string.message_you_must_join_jukebox_before);
		}
	}
	
	/**
	 * confirm remote request more credit
	 */
	private void requestMoreCredit(){
		// Confirming closes the popup and sends the request; the dialog is given the current
		// credit total to show.
		DialogManager.showRemoteRequestCreditConfirmDialog(context, new View.OnClickListener(
		) {

			@Override
			public void onClick(View view) {
				DialogManager.closePopupDialog();
				implementRemoteRequestCreditQueue();
			}
		},BazookaApplication.creditInfo.getTotalToken());
	}
	
	/**
	 * get all list song queue from server and sync necessary list song play to local
	 * @param jukeboxBox
	 * @param currentlyPlayingTemp
	 * @param songQueueTemp
	 * @param songListPlayNowTemp
	 */
	public void refreshPlayingQueueDataAfterSync(
			JukeboxInfo jukeboxBox,
			SongInfo currentlyPlayingTemp,
			ArrayList<SongInfo> songQueueTemp,
			ArrayList<SongInfo> songListPlayNowTemp) {

		// Full refresh from a status response: the jukebox name, the queue gallery, then a rebind
		// of the event stream adapter.
		refreshJukeboxInfo(jukeboxBox);
		refreshSongWillPlayListView(currentlyPlayingTemp, songQueueTemp, songListPlayNowTemp);
		refreshSongHadPlayListView();
	}
	
	/**
	 * get all list song queue from server and sync necessary list song play to local
	 * @param currentlyPlayingTemp
	 * @param songQueueTemp
	 * @param songListPlayNowTemp
	 */
	public void refreshPlayingQueueDataAfterSync(SongInfo currentlyPlayingTemp, ArrayList<SongInfo> songQueueTemp,
			ArrayList<SongInfo> songListPlayNowTemp) {

		// Queue-only refresh, used for add-song responses that carry no jukebox profile.
		refreshSongWillPlayListView(currentlyPlayingTemp, songQueueTemp, songListPlayNowTemp);
	}
	
	/**
	 * update song will play list on songSlideAdpter
	 * @param currentlyPlayingTemp
	 * @param songQueueTemp
	 * @param songListPlayNowTemp
	 */
	public void refreshSongWillPlayListView(SongInfo currentlyPlayingTemp,
			ArrayList<SongInfo> songQueueTemp,
			ArrayList<SongInfo> songListPlayNowTemp) {

		//init new list
		if (songListPlayNowTemp.size() > 0) {
			// Both branches end with a new songListWillPlay: with play-now songs the
			// three-argument overload makes the list itself; otherwise it is made here and the
			// two-argument overload appends to it. For example, current A, play-now [B] and queue
			// [C, D] give [A, B, C, D]; no current song, no play-now songs and queue [C] give [C].
			// Both lists passed in must be non-null, since size() is called on them.
			assignCurrentSongAndQueueSong(currentlyPlayingTemp, songListPlayNowTemp, songQueueTemp);
		} else {
			
			if (songListWillPlay != null) {
				songListWillPlay.clear();
				songListWillPlay = null;
			}

			songListWillPlay = new ArrayList<SongInfo>();

			assignCurrentSongAndQueueSong(currentlyPlayingTemp, songQueueTemp);
		}

		if (songSlideAdpter != null) {
			// The adapter and the indicator are pointed at the new list object, because the old
			// one was replaced.
			songSlideAdpter.setSongList(songListWillPlay);
			songSlideAdpter.notifyDataSetChanged();
		}
		
		indicatorSongGallery.setListSong(songListWillPlay);
		indicatorSongGallery.update(slideQueueGallery);
	}

	/**
	 * Appends to the songListWillPlay the caller has already made: a clone of the current song
	 * when there is one, then the queued songs. A clone that comes back null is skipped.
	 */
	private void assignCurrentSongAndQueueSong(SongInfo currentlyPlaying, ArrayList<SongInfo> queueSongFromServer) {

		if (currentlyPlaying != null) {
			SongInfo songInfoCurrentlyPlaying = currentlyPlaying.cloneSongInfo();
			if (songInfoCurrentlyPlaying != null) {
				songListWillPlay.add(songInfoCurrentlyPlaying);
			}
		}

		assignQueueSong(queueSongFromServer);
	}

	/**
	 * Makes a new songListWillPlay and fills it in order: the current song, the play-now songs,
	 * then the queued songs, each added as a clone. Null clones are skipped.
	 */
	private void assignCurrentSongAndQueueSong(SongInfo currentlyPlaying,
			ArrayList<SongInfo> listSongPlayNow,
			ArrayList<SongInfo> queueSongFromServer) {

		if (songListWillPlay != null) {
			songListWillPlay.clear();
			songListWillPlay = null;
		}

		songListWillPlay = new ArrayList<SongInfo>();

		if (currentlyPlaying != null) {
			SongInfo songInfoCurrentlyPlaying = currentlyPlaying.cloneSongInfo();
			if (songInfoCurrentlyPlaying != null) {
				songListWillPlay.add(songInfoCurrentlyPlaying);
			}
		}

		int sizeSongPlayNow = listSongPlayNow.size();
		for (int i = 0; i < sizeSongPlayNow; i++) {

			SongInfo songInfoPlayNowTemp = listSongPlayNow.get(i).cloneSongInfo();
			if (songInfoPlayNowTemp != null) {
				songListWillPlay.add(songInfoPlayNowTemp);
			}
		}

		assignQueueSong(queueSongFromServer);
	}

	/**
	 * Appends clones of the server queue in its order, skipping any null clone; callers have
	 * already put the current and play-now songs first.
	 */
	private void assignQueueSong(ArrayList<SongInfo> queueSongFromServer) {

		for (int i = 0; i < queueSongFromServer.size(); i++) {

			SongInfo songInfoQueueTemp = queueSongFromServer.get(i).cloneSongInfo();
			if (songInfoQueueTemp != null) {
				songListWillPlay.add(songInfoQueueTemp);
			}
		}
	}

	/**
	 * Rebinds the event stream adapter to songListHadPlay and redraws it; the list itself is
	 * filled in updateEventStreamData.
	 */
	private void refreshSongHadPlayListView() {
		if (songHadPlayAdpter != null) {
			songHadPlayAdpter.setSongList(songListHadPlay);
			songHadPlayAdpter.notifyDataSetChanged();
		}
	}

	/**
	 * compare and refresh jukebox name for remote
	 * @param jukeboxInfo
	 */
	private void refreshJukeboxInfo(JukeboxInfo jukeboxInfo) {
		// The names are compared ignoring case, so "Bar" against "BAR" changes nothing. Only a
		// real difference updates both the global jukebox and the header. jukeboxInfo must not be
		// null.
		if (!BazookaApplication.currentRemoteJukebox.getName().equalsIgnoreCase(jukeboxInfo.getName())) {
			BazookaApplication.currentRemoteJukebox.setName(jukeboxInfo.getName());
			nameJukeboxTxt.setText(BazookaApplication.currentRemoteJukebox.getName());
		}
	}
	
	/**
	 * Register the user with the remote jukebox
	 * @param nextAction
	 */
	private void callRemoteRegisterApi(final int nextAction) {

		// Sends the push registration id. On success the jukebox counts as registered and, for
		// ACTION_CHECK_IN, check-in follows at once. 401 or 403 starts re-authorization, and other
		// failure codes are ignored.
		ApiManager.callRemoteRegisterApi(mainMenuActivity, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				isRegisteredJukebox = true;
				if (nextAction == ACTION_CHECK_IN) {
					implementRemoteCheckinApi();
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if((statusCode == 401 || statusCode == 403) && mainMenuActivity != null) {
					mainMenuActivity.implementReAuthorize();
				}
			}
		}, preferenceManager.getRegistrationId());
	}
	
	/**
	 * get status of remote jukebox and sync necessary data to local
	 * @param isShowProgressDialog
	 */
	private void implementStatusApi(final boolean isShowProgressDialog) {
		// When no status request is running, it first shows one queued outbid and one queued
		// credits-granted notification, then asks for updates with the saved cursor. A success
		// refreshes the credits, cursor, queue, event stream and check-in state. A failure
		// branches on the status code.
		if (isStatusRunning == false) {
			
			checkOutbidNotification();
			checkCreditGrantedNotification();
			
			String jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
			String pin = BazookaApplication.currentRemoteJukebox.getPin();
			String cmd = "updates";

			isStatusRunning = true;
			ApiManager.callRemoteStatusApi(mainMenuActivity, new IApiCallback() {

				@Override
				public void responseSuccess(String response) {

					
					try {

						// Runs once per session, on the first successful response.
						if (isFisrtLoginPage) {
							mainScrollView.pageScroll(ScrollView.FOCUS_UP);
							mainScrollView.smoothScrollTo(0, 0);
							isFisrtLoginPage = false;
						}

						// status api
						int totalCredit = ParserManager.parserRemoteCurrentCreditResponse(response);
						BazookaApplication.creditInfo.setTotalToken(totalCredit);

						setCreditForUser();

						// Stores the cursor for the next status call.
						statusIndex = Integer.toString(ParserManager.parserStatusIndexResponse(response));
						statusQts = ParserManager.parserStatusQtsResponse(response);

						// Other screens listening for remote updates are told the credit total has
						// changed.
						if (getActivity() != null) {
							remoteInfoIntent = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_INFORMATION");
							remoteInfoIntent.putExtra("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_TYPE", ReceiverManager.ACTION_UPDATE_REMOTE_CREDIT);
							getActivity().sendBroadcast(remoteInfoIntent);
							SmartLog.e("Send broadcast to update new remote credit");
						}

						JukeboxInfo jukeboxInfo = ParserManager.parserJukeboxProfileResponse(response);

						SongInfo currentlyPlayingTemp = ParserManager.parserHeartBeatCurrentlyPlayingResponse(context, response);
						ArrayList<SongInfo> songQueueTemp = ParserManager.parserNewQueueResponse(context, response);
						ArrayList<SongInfo> songListPlayNowTemp = ParserManager.parserHeartBeatPlaynowQueueResponse(context, response);

						boolean isQueueNull = false;

						// The queue and the name are rebuilt only when the response has a current
						// song, play-now songs or queued songs. A response with none of them keeps
						// what is already shown.
						if( currentlyPlayingTemp == null && songListPlayNowTemp.size() == 0 && songQueueTemp.size() == 0 ) {
							isQueueNull = true;
						}

						if( !isQueueNull ) {
							refreshPlayingQueueDataAfterSync(jukeboxInfo, currentlyPlayingTemp, songQueueTemp, songListPlayNowTemp);
						}
						
						System.gc();

						updateEventStreamUi(response);
						
						// Registration without the check-in follow-up, retried on each response
						// until one call succeeds.
						if (!isRegisteredJukebox && preferenceManager.isLoginAuth()) {
							callRemoteRegisterApi(ACTION_NONE);
						}
						
					} catch (Exception ex) {
						SmartLog.e(ex);
					} finally {
						// Cleared even when parsing throws, so the next tick can send a request
						// again.
						isStatusRunning = false;
						
						// Resizing happens only on calls that show the progress dialog: resume and
						// after check-in. For example, screen 1920, status bar 60, join bar 120
						// and list header 80 give each list 1920-60-120-2*80 = 1580 pixels. A join
						// bar at y = 1500 gives the scroll view a total height of 1920-60+1500 =
						// 3360.
						if(isShowProgressDialog) {
							int deltaScroll = 0;
							int joinUpLocation = getLocationInPixel(joinAddSongLayout);
							mainScrollView.setTotalHeight(screenHeight - statusHeight + joinUpLocation - deltaScroll);
							
							lvEventStreamParam.height = screenHeight - statusHeight - joinAddSongLayout.getHeight() - listHeaderLayout.getHeight() * 2 - deltaScroll;
							lvAnnouncementParam.height = lvEventStreamParam.height;
							lvCheckinParam.height = lvEventStreamParam.height;
			
							lvAnnouncementParam.height = lvEventStreamParam.height;
							lvCheckinParam.height = lvEventStreamParam.height;
						}
					}
				}

				@Override
				public void responseFailWithCode(int statusCode) {

					isStatusRunning = false;
					// 403 opens the passcode screen for this jukebox. 412 reports the jukebox
					// offline, and the offline home page opens only while the fragment is in
					// front. Other codes send the user home before the first success, and after it
					// only show a toast.
					if (statusCode == 403) {
						
						if (mainMenuActivity != null) {
							mainMenuActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_REMOTE_PASSCOSE, BazookaApplication.currentRemoteJukebox);
						}						
					} else if (statusCode == 412) {
						if (getActivity() != null) {
							remoteInfoIntent = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_INFORMATION");
							remoteInfoIntent.putExtra("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_TYPE", ReceiverManager.ACTION_UPDATE_REMOTE_OFFLINE);
							getActivity().sendBroadcast(remoteInfoIntent);
							SmartLog.e("Send broadcast to update remote offline status");
						}
						
						if (isInFront) {
							gotoHomePageRemoteMainOffline(BazookaApplication.currentRemoteJukebox.getName());	
						}
					} else {
						if (isFisrtLoginPage) {
							gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
							ToastManager.showToastMessage(appContext, "Start the remote fail. Please try again later!");
						} else {
							ToastManager.showToastMessage(appContext, "Get remote status fail");
						}
					}
				}
			}, jukeboxId, pin, cmd, isShowProgressDialog, statusIndex, statusQts);
		}
		// Posted whether or not a request was sent, so a tick that finds a request still running
		// keeps the loop alive.
		handler.myPostDelayed(r, refreshInterval);
	}
	
	/**
	 * Event Steam 
	 */
	private void refreshEventStream() {

		// A pull while a status request is running ends the pull spinner at once and sends
		// nothing.
		if (isStatusRunning) {
			songHadPlayListView.onRefreshComplete();
			return;
		}

		String jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
		String pin = BazookaApplication.currentRemoteJukebox.getPin();
		String cmd = "updates";

		isStatusRunning = true;
		// The same updates call without a progress dialog. It updates the cursor, the event stream
		// and the stored credit total, but not the credit label or the queue gallery.
		ApiManager.callRemoteStatusApi(mainMenuActivity, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {

				
				try {
					statusIndex = Integer.toString(ParserManager.parserStatusIndexResponse(response));
					statusQts = ParserManager.parserStatusQtsResponse(response);

					if (updateEventStreamData(response)) {
						songHadPlayAdpter.notifyDataSetChanged();
					}

					// status api
					int totalCredit = ParserManager.parserRemoteCurrentCreditResponse(response);
					BazookaApplication.creditInfo.setTotalToken(totalCredit);

				} catch (Exception ex) {
					SmartLog.e(ex);
					ex.printStackTrace();
				} finally {
					songHadPlayListView.onRefreshComplete();
					isStatusRunning = false;
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				songHadPlayListView.onRefreshComplete();
				isStatusRunning = false;
					if (statusCode == 401) {
						if (mainMenuActivity != null) {
							mainMenuActivity.implementReAuthorize();
						}
					} else if (statusCode == 412) {
						gotoHomePageRemoteMainOffline(BazookaApplication.currentRemoteJukebox.getName());
					} else {
						ToastManager.showToastMessage(appContext, "Get remote status fail");
					}
				}
		}, jukeboxId, pin, cmd, false, statusIndex, statusQts);
	}
	
	/**
	 * Remote Checkin
	 */
	private void implementRemoteCheckinApi() {
		// Check-in needs a location fix first; if getting the location fails, nothing happens and
		// the user stays not joined.
		LocationUtility.instance(context).getLocation(context, new LocationUtility.MyLocationListener() {

			@Override
			public void onGetLocationSuccess(Location loc) {
				String jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
				String pin = BazookaApplication.currentRemoteJukebox.getPin();
				String lat = String.valueOf(loc.getLatitude());
				String lng = String.valueOf(loc.getLongitude());

				ApiManager.callJukeboxCheckInApi(mainMenuActivity, new IApiCallback() {

					@Override
					public void responseSuccess(String response) {
						// The credit info returned by check-in replaces the global credit object.
						BazookaApplication.creditInfo = ParserManager
								.parserRemoteCheckInResponse(response);
						setCreditForUser();

						// Stops the loop before implementStatusApi(true) below starts it again at
						// once, so only one tick is queued.
						closeHandler();
						// The welcome dialog shows only when this screen did not already count the
						// user as joined.
						if (!isJoinedJukebox) {
							showDialogForFirstJoin(isJbAuthorizedUser(BazookaApplication.currentRemoteJukebox.getId()));
						}
						setCheckinStateForButtons(true);

						// Cleared and then set to this jukebox's id, which checkRemoteCheckedIn
						// looks for on later status updates to keep the user shown as joined.
						preferenceManager.setRemoteCheckInString("");
						if (BazookaApplication.currentRemoteJukebox != null) {
							preferenceManager.setRemoteCheckInString(BazookaApplication.currentRemoteJukebox.getId());
						}
						
						implementStatusApi(true);
					}

					@Override
					public void responseFailWithCode(int statusCode) {
						// The alert shows for every failure code. 400 and 412 also toast and go
						// home; 401 and 403 re-authorize.
						DialogManager.alert(context, "Check in remote fail. Error code:" + statusCode);
						
						if (statusCode == 400) {
							ToastManager.showShortToastMessage(appContext, R.string.message_bad_request);
							gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
						} else if (statusCode == 401
								|| statusCode == 403) {
							if (mainMenuActivity != null) {
								mainMenuActivity.implementReAuthorize();
							}
						} else if (statusCode == 412) {
							ToastManager.showShortToastMessage(appContext, R.string.message_jukebox_not_online);
							gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
						}
					}
				}, jukeboxId,
						pin, lat, lng);
			}

			@Override
			public void onGetLocationFail() {

			}
		});
	}
	
	/**
	 * Request more credits from the remote jukebox
	 */
	private void implementRemoteRequestCreditQueue() {

		// Asks the jukebox for more credits. It only reports the result in a toast; any new
		// credits arrive later through the credits-granted queue or a status response.
		String jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
		String pin = BazookaApplication.currentRemoteJukebox.getPin();
	
		ApiManager.callRemoteRequestCreditApi(mainMenuActivity, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				ToastManager.showToastMessage(appContext, "Request more credits successfully");
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if (statusCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else {
					ToastManager.showToastMessage(appContext, "Request more credits fail");
				}

			}
		}, jukeboxId, pin);
	}

	/**
	 * Check outbid notification for remote
	 */
	public void checkOutbidNotification() {
		
		// Only a joined user is shown outbids; otherwise the queue is left for a later call.
		// Entries are taken first in, first out, one per call, and removed before the dialog
		// shows.
		if (isJoinedJukebox) {
			int max = BazookaApplication.queueOutbid.size();

			if (max > 0) {
				final OutbidInfo outbid = BazookaApplication.queueOutbid.get(0).clone();
				BazookaApplication.queueOutbid.remove(0);
				DialogManager.showOutbidNotificationDialog(mainMenuActivity,
					outbid, new IDialogAddSongCallback() {
					
					@Override
					public void addNowSongQueue(int credit,boolean isFacebookShare, boolean isTwitterShare) {
					}
					
					@Override
					public void addNextSongQueue(int credit,boolean isFacebookShare, boolean isTwitterShare) {
						// Only the "next" choice acts. With enough credit it rebids for the outbid
						// song; otherwise the user is told credit is short and offered the
						// request-credits dialog.
						if (checkCreditAvailable(credit)) {
							DialogManager.closeOutbitDialog();
							addSongToQueue(BazookaApplication.currentRemoteJukebox.getId(),
								BazookaApplication.currentRemoteJukebox.getPin(), outbid, credit, "next",isFacebookShare, isTwitterShare);
						} else {
							ToastManager.showShortToastMessage(appContext, R.string.message_dont_enough_credit_to_add_next_song);
							DialogManager.showRemoteRequestCreditConfirmDialog(mainMenuActivity, new View.OnClickListener(
							) {

								@Override
								public void onClick(View view) {
									DialogManager.closePopupDialog();
									implementRemoteRequestCreditQueue();
								}
							},BazookaApplication.creditInfo.getTotalToken());
						}
					}
					
					@Override
					public void addLastSongQueue(int credit, boolean isFacebookShare, boolean isTwitterShare) {
					}
				});
			}
		}
	}

	public void checkCreditGrantedNotification() {
		
		// Takes one credits-granted entry, first in, first out, and only for a joined user. It
		// adds the grant to the total, for example 5 + 3 = 8, updates the label and shows the
		// grant dialog.
		if (isJoinedJukebox) {
			int max = BazookaApplication.queueCreditsGranted.size();

			if (max > 0) {
				CreditsGrantedInfo cg = BazookaApplication.queueCreditsGranted.get(0).clone();				
				BazookaApplication.creditInfo.setTotalToken(BazookaApplication.creditInfo.getTotalToken() + cg.getCreditsGranted());
				setCreditForUser();
				BazookaApplication.queueCreditsGranted.remove(0);
				
				DialogManager.showCreditGrantedNotificationDialog(context, onClickAddSongOnDialog, BazookaApplication.creditInfo, cg.getCreditsGranted());
			}
		}
	}
	
	/**
	 * Enough credit means at least the bid: 10 credits against a bid of 10 is true, against 11 it
	 * is false.
	 */
	private boolean checkCreditAvailable(int credit) {

		int currentCredit = BazookaApplication.creditInfo.getTotalToken();
		return ((currentCredit >= credit) ? true : false);
	}
	
	/**
	 * Add Song to jukebox
	 * @param jukeboxId
	 * @param pin
	 * @param outbid
	 * @param credit
	 * @param typeOfPlayRequest
	 * @param shareFacebook
	 * @param shareTwitter
	 */
	private void addSongToQueue(String jukeboxId, String pin, final OutbidInfo outbid, final int credit, String typeOfPlayRequest, boolean shareFacebook, boolean shareTwitter) {

		// Sends the outbid song id and transaction id with the bid. On success the bid is taken
		// off the local credit total and the response is broadcast on the song-queue action, which
		// updateSongReceiver turns into a gallery refresh. 402 offers the request-credits dialog.
		String gcmRegisId = preferenceManager.getRegistrationId();
		
		ApiManager.callAddSongApi(mainMenuActivity, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {


				BazookaApplication.creditInfo.setTotalToken(BazookaApplication.creditInfo.getTotalToken() - credit);
				setCreditForUser();
				
				Intent intent = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE");
				intent.putExtra("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE", response);
				getActivity().sendBroadcast(intent);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				if (statusCode == 401 || statusCode == 403) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else if (statusCode == 402) {
					ToastManager.showShortToastMessage(appContext, R.string.message_dont_enough_credit_to_add_next_song);
					DialogManager.showRemoteRequestCreditConfirmDialog(mainMenuActivity, new View.OnClickListener(
					) {

						@Override
						public void onClick(View view) {
							DialogManager.closePopupDialog();
							implementRemoteRequestCreditQueue();
						}
					},BazookaApplication.creditInfo.getTotalToken());
				} else {
					DialogManager.alert(context, "Can not rebid due to server error. Try to rebid again if you want.");
				}
			}
		}, jukeboxId, pin, outbid.getSongId(), credit, typeOfPlayRequest,
		gcmRegisId,shareFacebook,shareTwitter,Integer.toString(outbid.getTxnId()));
	}
	
	private boolean isOwnJukebox() {
		
		// False when the jukebox, the sign-in info or its jukebox list is missing; otherwise true
		// when this jukebox's id matches, ignoring case, any jukebox the signed-in user owns.
		if (BazookaApplication.currentRemoteJukebox == null
				|| BazookaApplication.signinInfo == null || BazookaApplication.signinInfo.getJukeboxList() == null) {
			return false;
		}

		String idJukeboxRemote = BazookaApplication.currentRemoteJukebox.getId();

		int sizeJukebox = BazookaApplication.signinInfo.getJukeboxList().size();

		for (int i = 0; i < sizeJukebox; i++) {
			if (idJukeboxRemote.equalsIgnoreCase(BazookaApplication.signinInfo.getJukeboxList().get(i).getId())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Owners see the infinity text instead of a number; everyone else sees the current credit
	 * total.
	 */
	private void setCreditForUser() {

		if (isOwnJukebox()) {
			rightMenuBtn.setText(getString(R.string.text_infinity));
		} else {
			rightMenuBtn.setText(String.valueOf(BazookaApplication.creditInfo.getTotalToken()));
		}
	}
	
	/**
	 * User click back and show screen user clicked 
	 */
	private void processOnClickCheckoutLayout() {
		if (statusScreen == JUKEBOX_SCREEN) {
			songHadPlayListView.setVisibility(View.VISIBLE);
			announcementListView.setVisibility(View.GONE);
			userCheckInListView.setVisibility(View.GONE);
			webAnnoucementViewer.setVisibility(View.GONE);
			joinAddSongLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
		} else {
			songHadPlayListView.setVisibility(View.GONE);
			joinAddSongLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
			if (statusScreen == CHECKIN_SCREEN) {
				titleUserCheckinTextView.setText(R.string.text_who_is_here);
				userCheckInListView.setVisibility(View.VISIBLE);
				announcementListView.setVisibility(View.GONE);
				adapterListUserCheckin.notifyDataSetChanged();
				btnRefreshBrowser.setVisibility(View.GONE);
				webAnnoucementViewer.setVisibility(View.GONE);
			} else if (statusScreen == ANNOUNCEMENT_SCREEN) {
				titleUserCheckinTextView.setText(R.string.text_announcements);
				userCheckInListView.setVisibility(View.GONE);
				announcementListView.setVisibility(View.VISIBLE);
				btnRefreshBrowser.setVisibility(View.GONE);
				webAnnoucementViewer.setVisibility(View.GONE);
				adapterListAnnouncement.notifyDataSetChanged();
			} else if (statusScreen == ANNOUNCEMENT_BROWSER) {
				userCheckInListView.setVisibility(View.GONE);
				announcementListView.setVisibility(View.GONE);
				btnRefreshBrowser.setVisibility(View.VISIBLE);
				webAnnoucementViewer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * update song in jukebox and press song
	 * @param json
	 * @return
	 */
	private boolean updateEventStreamData(String json) {

		// History songs and check-ins are appended to what is already there, while announcements
		// replace the old list. mergeListUserCheckInAndListSongHadPlayed then builds the mixed,
		// sorted event stream.
		boolean hasNewEvent = true;

		//Add songs played for remote
		ArrayList<SongInfo> songHistory = ParserManager.parserStatusEventSongResponse(context, json);
		if( songHistory.size() > 0 ) {
			songListHadPlay.addAll(songHistory);
		}
		
		//Add announcements
		ArrayList<AnnouncementInfo> announcements = ParserManager.parserStatusAnnouncementResponse(json);
		announcementList.clear();
		if( announcements.size() > 0 ) {
			announcementList.addAll(announcements);
		}
		
		//Add check-ins
		ArrayList<UserCheckinInfo> checkins = ParserManager.parserStatusEventCheckinsResponse(json);
		if( checkins.size() > 0 ) {
			checkinList.addAll(checkins);
		}
		
		mergeListUserCheckInAndListSongHadPlayed(checkins, announcements);
		
		System.gc();
		return hasNewEvent;
	}
	
	/**
	 * Redraws the three lists, then sets the join state. A user who is not logged in is never
	 * shown as joined; a logged-in user is joined when this jukebox's id is among the stored
	 * check-in ids.
	 */
	private void updateEventStreamUi(String response) {
		if (updateEventStreamData(response)) {
			songHadPlayAdpter.notifyDataSetChanged();
			adapterListAnnouncement.notifyDataSetChanged();
			adapterListUserCheckin.notifyDataSetChanged();
		}
		
		if (!preferenceManager.isLoginAuth()) {
			setCheckinStateForButtons(false);
		} else if (checkRemoteCheckedIn() == true) {
			setCheckinStateForButtons(true);
		} else {
			setCheckinStateForButtons(false);
		}
		
		processOnClickCheckoutLayout();
	}
	
	/**
	 * Check remote user checked in
	 * @return
	 */
	private boolean checkRemoteCheckedIn() {

		// True only when the current jukebox's id matches, ignoring case, one of the stored
		// check-in ids; a missing or empty array gives false.
		boolean result = false;

		String[] remoteList = preferenceManager.getRemoteCheckInString();

		if (remoteList == null || remoteList.length <= 0) {
			return result;
		}

		for (int i = 0; i < remoteList.length; i++) {
			
			if (BazookaApplication.currentRemoteJukebox != null && BazookaApplication.currentRemoteJukebox.getId().equalsIgnoreCase(remoteList[i])) {
				return true;
			}
		}

		return result;
	}

	private void mergeListUserCheckInAndListSongHadPlayed(ArrayList<UserCheckinInfo> listUserCheckIn, ArrayList<AnnouncementInfo> listAnnouncement) {
		// Old announcement entries are taken out first so the stream never holds more than the one
		// added at the end.
		removeAnnouncementEvent();
		int sizeUserCheckIn = listUserCheckIn.size();

		if (sizeUserCheckIn > 0) {			
			for (int i = 0; i < sizeUserCheckIn; i++) {
				
				String strCurrentJukebox = BazookaApplication.currentRemoteJukebox.getName();

				// Each new check-in becomes a stream entry tagged with the jukebox name.
				SongInfo cloneUserCheckIn = SongInfo.matchUserCheckInAndSongInfo(listUserCheckIn.get(i), strCurrentJukebox);
				songListHadPlay.add(cloneUserCheckIn);
			}
		}

		// Both lists are sorted by timestamp in descending order, newest first.
		Collections.sort(songListHadPlay, new Comparator<SongInfo>() {

			@Override
			public int compare(SongInfo songInfoLeft, SongInfo songInfoRight) {
				return songInfoRight.getTimeStamp().compareTo(songInfoLeft.getTimeStamp());
			}
		});
		
		Collections.sort(checkinList, new Comparator<UserCheckinInfo>() {

			@Override
			public int compare(UserCheckinInfo userCheckinInfoLeft, UserCheckinInfo userCheckinInfoRight) {
				return userCheckinInfoRight.getTimeStamp().compareTo(userCheckinInfoLeft.getTimeStamp());
			}
		});

		//refresh and add announcement to list Song play
		int sizeAnnouncement = listAnnouncement.size();

		// One announcement, picked by MathUtility.randomInt over the announcement count, goes to
		// index 0 after sorting so it stays on top.
		if (sizeAnnouncement > 0) {

			int randAnnouncement = MathUtility.randomInt(0, listAnnouncement.size());
			SongInfo cloneAnnouncement = SongInfo.matchAnnoucementAndSongInfo(listAnnouncement.get(randAnnouncement));
			songListHadPlay.add(0, cloneAnnouncement);
		}
	}

	private void removeAnnouncementEvent() {

		int sizeRecentSong = songListHadPlay.size();

		// Removing while walking forward shifts the next entry into slot i, so i and the size both
		// step back to check that slot again. For example, [A, S, A] ends as [S].
		for (int i = 0; i < sizeRecentSong; i++) {

			if (songListHadPlay.get(i).isAnnouncement()) {
				songListHadPlay.remove(i);
				i--;
				sizeRecentSong--;
			}
		}
	}
	
	/**
	 * View.OnClickListener - user click a row on the user checkin list
	 */
	private OnClickListener onClickUserCheckInRow = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A logged-in user opens the tapped user's read-only profile, found by row position in
			// the check-in adapter. A user who is not logged in is sent to the login screen, with
			// the auth analytics keys pointed at the join flow.
			if (preferenceManager.isLoginAuth()) {
				FlurryLog.logKeyFlurry("jb_event_user");
				if (view instanceof UserCheckinRowItem) {
					UserCheckinRowItem eventEntry = (UserCheckinRowItem) view;
					int position = eventEntry.getPosition();
					UserCheckinInfo user = (UserCheckinInfo) adapterListUserCheckin.getItem(position);

					Intent intent = new Intent(context, FriendProfileActivity.class);
					intent.putExtra(FriendProfileActivity.PROFILE_USER_ID, user.getUserId());
					intent.putExtra(FriendProfileActivity.PROFILE_EDITABLE, false);
					startActivity(intent);
				}
			} else {
				FlurryLog.KEY_AUTH_CLOSE = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_SIGNUP = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_LOGIN = "jb_join";
				FlurryLog.KEY_AUTH_FACEBOOK = "jb_join";
				Intent intent = new Intent(view.getContext(), FirstActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * View.OnClickListener - user click song user play on list recent song
	 */
	private OnClickListener onClickRecentSongRemoteInRow = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view instanceof UserCheckInAndRecentSongRowItem) {
				UserCheckInAndRecentSongRowItem eventEntry = (UserCheckInAndRecentSongRowItem) view;
				int position = eventEntry.getPosition();
			
				// The row position indexes songListHadPlay directly, so it must match the
				// adapter's order.
				songBuyAmazon = songListHadPlay.get(position);

				// A check-in entry opens the "who is here" list (login required); an announcement
				// entry opens the announcement list; a song opens the buy confirmation dialog.
				if (songBuyAmazon.isAnnouncement() || songBuyAmazon.isJoinPerson()) {

					if (songBuyAmazon.isJoinPerson()) {
						if(preferenceManager.isLoginAuth()) {
							FlurryLog.logKeyFlurry("jb_event_users");
							statusScreen = CHECKIN_SCREEN;
							processOnClickCheckoutLayout();
						}
						else {
							Intent intent = new Intent(view.getContext(), FirstActivity.class);
							startActivity(intent);
						}						
					} else if (songBuyAmazon.isAnnouncement()) {
						FlurryLog.logKeyFlurry("jb_announcements");
						statusScreen = ANNOUNCEMENT_SCREEN;
						processOnClickCheckoutLayout();
					}
				} else {
					FlurryLog.KEY_DOWNLOAD_COMPLETE = "queue";
					FlurryLog.KEY_DOWNLOAD_CANCEL = "queue";
					FlurryLog.logKeyParamFlurry("download_intent",FlurryLog.KEY_FROM, "queue");
					DialogManager.showConfirmBuySongDialog(context,
							songListHadPlay.get(position),
							onClickBuySongAmazon);
				}
			}
		}
	};
	
	/**
	 * View.OnClickListener - user click buy song amazon 
	 */
	private OnClickListener onClickBuySongAmazon = new OnClickListener() {

		@Override
		public void onClick(View view) {
			FlurryLog.logKeyParamFlurry("download_complete",FlurryLog.KEY_FROM, FlurryLog.KEY_DOWNLOAD_COMPLETE);
			// Search link built from the URL-encoded title and a space, followed by the encoded
			// artist of songBuyAmazon, opened in the system browser.
			String url = "http://www.amazon.com/MP3/s?node=163856011&keywords="
				+ StringUtility.encodeString(songBuyAmazon.getTitle() + " ")
						+ StringUtility.encodeString(songBuyAmazon.getArtist())
					+ "&tag=AFFILIATE_TAG";

			Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));

			startActivity(browserIntent);
		}
	};
	
	/**
	 * OnItemClickListener - user click song on the queue gallery
	 */
	private OnItemClickListener onGalleryItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			// Gallery taps use the adapter's item, so the song comes from songListWillPlay rather
			// than the event stream.
			songBuyAmazon = (SongInfo) adapterView.getAdapter().getItem(position);
			FlurryLog.KEY_DOWNLOAD_COMPLETE = "stream";
			FlurryLog.KEY_DOWNLOAD_CANCEL = "stream";
			FlurryLog.logKeyParamFlurry("download_intent",FlurryLog.KEY_FROM, "stream");
			DialogManager.showConfirmBuySongDialog(context, songBuyAmazon, onClickBuySongAmazon);
		}
	};
	
	private BroadcastReceiver mGCMReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Handles "outbid" and "CreditsGranted" push messages, ignoring case. It acts only
			// when the top activity of the running task has a class name containing this
			// fragment's activity name. Otherwise the entries stay queued, and the next status
			// poll shows them, since implementStatusApi calls both check methods.
			String action = intent.getAction();
			Log.d(tag, action);
			if(action.equalsIgnoreCase("com.seta.notificationgcm.ACTION_DISPLAY_MESSAGE"))
			{
				String command = intent.getExtras().getString("message");
				if(command.equalsIgnoreCase("outbid"))
				{
					ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
					if(cn.getClassName().contains(getActivity().getLocalClassName()))
					{
						checkOutbidNotification();
					}
				}
				else if(command.equalsIgnoreCase("CreditsGranted"))
				{
					ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
					if(cn.getClassName().contains(getActivity().getLocalClassName()))
					{
						checkCreditGrantedNotification();
					}
				}
			}
		}
	};
}
