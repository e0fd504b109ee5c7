/*
 * Shows nearby remote jukeboxes in a horizontal gallery, or an empty-state panel with a create or
 * start button when none are found. Each resume and each refresh tap calls getLocation. A location
 * fix feeds searchJukebox. A failed fix offers a retry or a search at "0","0". Search results
 * replace the contents of remoteJukeboxList, which the gallery adapter holds by reference, and
 * refreshUi then switches panels on the UI thread. Tapping a gallery item checks the jukebox's
 * status before opening the remote or passcode screen. onCreateView must run first, because
 * refreshUi and the callbacks use the views that initFragmentUI assigns.
 */
package com.jalvonex.jukeboxhero.func.both;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.galleryindicator.HomeGalleryItemIndicator;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.LocalImageLoader;
import com.jalvonex.jukeboxhero.common.utility.LocationUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.ContentBaseFragment;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxRemoteImageAdapter;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.CreateNewJukeboxFragment;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

public class HomeFragment extends ContentBaseFragment {
	private LinearLayout layMainHomeScreen;
	private LinearLayout layHasJukebox;
	private LinearLayout layNoJukebox;
	
	private HomeGalleryItemIndicator galleryIndicator;
	private JukeboxRemoteImageAdapter adapterGalleryRmtJb;
	private MainMenuBaseActivity mainActivity;
	private ImageView btnCreateAJukebox;
	private ImageView btnStartAJukebox;
	private TextView tvNoJukeboxMessage2;
	/**
	 * Shelf background loaded in adjustShelfBackground; onDestroy recycles it.
	 */
	private Bitmap bitmap = null;
	/**
	 * One-shot retry flags: searchJukebox and getJukeboxList each retry once after a failure, and
	 * after that the flag stays false for the life of the fragment.
	 */
	private boolean isFirstTimeSearchJukebox = true, isFirstTimeGetOwnerJukebox = true;
	
	/**
	 * The adapter is given this same instance in initFragmentUI, so callbacks must change it in
	 * place with clear and addAll; assigning a new list here would leave the gallery showing the
	 * old one.
	 */
	private ArrayList<RemoteJukeboxInfo> remoteJukeboxList = new ArrayList<RemoteJukeboxInfo>();
	
	/**
	 * Android needs a no-argument constructor to recreate a fragment.
	 */
	public HomeFragment() {}
	
	public HomeFragment(MainMenuBaseActivity _activity) {
		super(_activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layMainHomeScreen = (LinearLayout) inflater.inflate(R.layout.layout_remote_jb_horizontal_list, null);
		// These inherited header fields are assigned before initFragmentUI, which builds the
		// header bar and looks up toggleMenu again.
		headerLayout = (RelativeLayout) layMainHomeScreen.findViewById(R.id.layHeader);
		contentTitleLayout = (LinearLayout) layMainHomeScreen.findViewById(R.id.contentTitleLayout);
		rightButtonLayout = (LinearLayout) layMainHomeScreen.findViewById(R.id.extendButtonLayout);
		toggleMenu = (ImageButton) layMainHomeScreen.findViewById(R.id.btnMenuNavigator);
		tvBadge = (TextView) layMainHomeScreen.findViewById(R.id.txtBadgeHeaderBar);
		
		initFragmentUI();
		
		return layMainHomeScreen;
	}
	
	@Override
	public void onDestroy() {
		// The bitmap is recycled before the layout's drawables are unbound.
		recycleBitmap(bitmap);
		unbindDrawables(layMainHomeScreen);
		super.onDestroy();
	}
	
	public void initFragmentUI() {
		// Only the display width is read, to size the two empty-state buttons.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		mainActivity = (MainMenuBaseActivity) getActivity();
		createHeaderBar();
		adjustShelfBackground();
		
		toggleMenu = (ImageButton) layMainHomeScreen.findViewById(R.id.btnMenuNavigator);
		toggleMenu.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mainMenuActivity.toggle();
			}
		});
		ImageView btnRefresh = setRightImageButton(R.drawable.btn_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					FlurryLog.logKeyFlurry("jbs_refresh");
				getLocation();
			}
		});
		btnRefresh.setPadding(0, 0, 0, 5);
		// Two thirds of 60dp, using integer division; at density 2, 120px / 3 * 2 gives 80px.
		UiUtil.setLayoutHeight(btnRefresh, (UiUtil.convertDips2Pixels(context, 60) / 3) * 2, 0);
		layHasJukebox = (LinearLayout) layMainHomeScreen.findViewById(R.id.layHasJukebox);
		layNoJukebox = (LinearLayout) layMainHomeScreen.findViewById(R.id.layNoJukebox);
		
		Gallery galleryRemoteJbPicture = (Gallery) layMainHomeScreen.findViewById(R.id.galleryJbPicture);
		adapterGalleryRmtJb = new JukeboxRemoteImageAdapter(mainActivity);
		adapterGalleryRmtJb.setScreenHeight(getScreenHeight());
		adapterGalleryRmtJb.setListRemoteJbInfo(remoteJukeboxList);
		galleryRemoteJbPicture.setAdapter(adapterGalleryRmtJb);
		galleryRemoteJbPicture.setOnItemClickListener(onGalleryItemClick);
		galleryRemoteJbPicture.setOnItemSelectedListener(onGalleryItemSelectedListener);
		LinearLayout.LayoutParams galleryParams = (LinearLayout.LayoutParams) galleryRemoteJbPicture.getLayoutParams();
		// One sixth of half the screen height below 60dp. With a 1280px screen at density 2: (1280
		// - 120) / 2 / 6 = 96.67, truncated to 96. That exceeds 30dp (60px), so the top margin is
		// 36. On short screens the margin stays 0.
		int tempHeight = (int) (((getScreenHeight() - UiUtil.convertDips2Pixels(context, 60)) / 2f) / 6f);
		int topMarginJbIcon = 0;
		if (tempHeight > UiUtil.convertDips2Pixels(context, 30)) {
			topMarginJbIcon = tempHeight - UiUtil.convertDips2Pixels(context, 30);
		}
		galleryParams.topMargin = topMarginJbIcon;
		galleryRemoteJbPicture.setLayoutParams(galleryParams);
		
		galleryIndicator = (HomeGalleryItemIndicator) layMainHomeScreen.findViewById(R.id.indicatorHomeGallery);
		galleryIndicator.setGallery(galleryRemoteJbPicture);
		
		ImageView imgLargeJbGray = (ImageView) layMainHomeScreen.findViewById(R.id.imgNoJukebox);
		// The gray image is scaled to half of the space below 60dp, which is 580px in the example
		// above.
		UiUtil.scaleImageView2DByHeight(imgLargeJbGray, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.icn_large_jukebox),
				(int) ((getScreenHeight() - UiUtil.convertDips2Pixels(context, 60)) / 2f), 
				0);
		LinearLayout.LayoutParams imgLargeJbGrayParams = (LinearLayout.LayoutParams) imgLargeJbGray.getLayoutParams();
		// Uses the same top margin as the gallery, so the empty-state image sits where the gallery
		// pictures would be.
		imgLargeJbGrayParams.topMargin = topMarginJbIcon;
		imgLargeJbGray.setLayoutParams(imgLargeJbGrayParams);
		
		TextView tvNoJukeboxMessage1 = (TextView) layMainHomeScreen.findViewById(R.id.tvNoJukeboxMessage1);
		tvNoJukeboxMessage2 = (TextView) layMainHomeScreen.findViewById(R.id.tvNoJukeboxMessage2);
		LinearLayout.LayoutParams tvNoJukeboxMessageParams = (LinearLayout.LayoutParams) tvNoJukeboxMessage1.getLayoutParams();
		// One sixteenth of the screen height, for example 80px on a 1280px screen;
		// RemoteJukeboxGalleryItem uses the same ratio for its info block.
		tvNoJukeboxMessageParams.topMargin = (int) (getScreenHeight() / 16F);
		tvNoJukeboxMessage1.setLayoutParams(tvNoJukeboxMessageParams);
		
		btnCreateAJukebox = (ImageView) layMainHomeScreen.findViewById(R.id.btnCreateAJukebox);
		// Three quarters of the display width, for example 540px on a 720px display; the start
		// button below uses the same width.
		UiUtil.scaleImageView2DByWidth(btnCreateAJukebox, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.btn_create_a_jukebox), 
				(int) ((display.getWidth() / 4F) * 3F), 
				0);
		btnCreateAJukebox.setOnClickListener(onCreateJukeboxClick);
		
		btnStartAJukebox = (ImageView) layMainHomeScreen.findViewById(R.id.btnStartAJukebox);
		UiUtil.scaleImageView2DByWidth(btnStartAJukebox, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.btn_start_a_jukebox),
				(int) ((display.getWidth() / 4F) * 3F),
				0);
		btnStartAJukebox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryLog.logKeyFlurry("jbs_start_jb");
				// Opens the sliding menu's behind view only when it is not already showing.
				if(!mainMenuActivity.getSlidingMenu().isBehindShowing()){
					mainMenuActivity.getSlidingMenu().showBehind();
				}
			}
		});
		
		UiUtil.setFontDroidRobotoBold(context, tvNoJukeboxMessage1, tvNoJukeboxMessage2 );
	}
	
	
	private void createHeaderBar () {
		resetHeaderBar();
		setContentTitle(R.string.text_find_jukebox);
	}
	
	private void adjustShelfBackground() {
		ImageView imgBgShelf = (ImageView) layMainHomeScreen.findViewById(R.id.imgBgShelf);
		// Loads synchronously on the calling thread, then sizes the shelf to half the screen
		// height.
		bitmap = LocalImageLoader.getInstance().getBitmapNoAsync(getActivity(), R.drawable.bg_shelf);
		imgBgShelf.setBackgroundDrawable(new BitmapDrawable(bitmap));
		imgBgShelf.setVisibility(View.VISIBLE);
		UiUtil.setLayoutHeight(imgBgShelf, getScreenHeight() / 2, 3);
	}
	
	public void setFragmentLayoutBackgroundColor(int bgColor) {
		layMainHomeScreen.setBackgroundColor(bgColor);
	}
	
	public void setFragmentLayoutBackgroundDrawable(int bgDrawableId) {
		layMainHomeScreen.setBackgroundDrawable(getResources().getDrawable(bgDrawableId));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Running a search on every resume refreshes the list whenever the user returns to this
		// screen.
		getLocation();
		if (BazookaApplication.isFindingNearbyJukebox) {
			BazookaApplication.isFindingNearbyJukebox = false;
		}
		// check show above from another
		if (BazookaApplication.nextAction.equalsIgnoreCase("NEXT_ACTION_SHOW_ABOVE")) {
			BazookaApplication.nextAction = "NEXT_ACTION_UNKNOWN";
			mainMenuActivity.showAbove();
		}
		// Reads the current notification count into the shared field and shows it on the header
		// badge.
		BazookaApplication.hsNotificationCount = BazookaApplication.hs.getNotificationCount();
		this.updateBadge(BazookaApplication.hsNotificationCount);
	}
	
	public void getLocation() {
		LocationUtility.instance(context).getLocation(context, new LocationUtility.MyLocationListener() {
			
			@Override
			public void onGetLocationSuccess(Location loc) {
				BazookaApplication.gpsLocation = loc;
				// If a success reports a null location, no search runs and the list keeps its
				// previous contents.
				if (BazookaApplication.gpsLocation != null) {
					searchJukebox(String.valueOf(BazookaApplication.gpsLocation.getLatitude()), String.valueOf(BazookaApplication.gpsLocation.getLongitude()), "adhoc", "");
					// Converts the double coordinates to float by way of their string form.
					FlurryLog.logLocation(Float.valueOf(String.valueOf(loc.getLatitude())), Float.valueOf(String.valueOf(loc.getLongitude())));
				}
			}
			
			@Override
			public void onGetLocationFail() {
				BazookaApplication.gpsLocation = null;
				SmartLog.log("Location onGetLocationFail");
				FlurryLog.logLocation(0, 0);
				// The first button retries the lookup, which can fail again and show this dialog
				// again. The second button searches with "0","0" instead.
				DialogManager.confirm(mainActivity, R.string.message_we_are_unable_to_obtain_your_location, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getLocation();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchJukebox("0", "0", "adhoc", "");
					}
				});
			}
		});
	}
	
	private void searchJukebox(final String lat, final String lng, final String type, final String keyCheck) {
		ApiManager.callJukeboxSearchApi(mainMenuActivity, new IApiCallback() {
			
			@Override
			public void responseSuccess(String responseString) {
				try {
					ArrayList<RemoteJukeboxInfo> data = ParserManager.parserRemoteJukeboxInfo(responseString);
					// Clearing and refilling the shared list keeps the adapter's reference valid.
					remoteJukeboxList.clear();
					remoteJukeboxList.addAll(data);
				} catch (Exception e) {
					ToastManager.showToastMessage(context, R.string.message_server_error);
					remoteJukeboxList.clear();
				}
				refreshUi();
			}
			
			@Override
			public void responseFailWithCode(int responseCode) {
				ToastManager.showToastMessage(context, R.string.message_server_error);
				remoteJukeboxList.clear();
				refreshUi();
				// The list is cleared and the UI refreshed before the single retry with the same
				// arguments; a second failure only shows the toast.
				if (isFirstTimeSearchJukebox) {
					isFirstTimeSearchJukebox = false;
					searchJukebox(lat, lng, type, keyCheck);
				}
			}
		}, lat, lng, type, keyCheck);
	}
	
	/**
	 * Fetches the profile and stores the user's own jukeboxes on the shared signinInfo, then
	 * searches again. refreshUi reads that list to choose between the start and create buttons.
	 */
	private void getJukeboxList () {
		ApiManager.callMyProfileApi(mainMenuActivity, new IApiCallback() {
			
			@Override
			public void responseSuccess(String responseString) {
				preferenceManager.setLastUserActive();
				SigninInfo userInfo = ParserManager.parserSigninResponse(mainActivity, responseString);
				ArrayList<JukeboxInfo> jukeboxList = userInfo.getJukeboxList();
				
				BazookaApplication.signinInfo.setJukeboxList(jukeboxList);
				
				getLocation();
			}
			
			@Override
			public void responseFailWithCode(int responseCode) {
				// 404 and 401 ask the activity to re-authorize. Other codes retry once, then show
				// a toast.
				if (responseCode == 404 || responseCode == 401) {
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				} else {
					if (isFirstTimeGetOwnerJukebox) {
						isFirstTimeGetOwnerJukebox = false;
						getJukeboxList();
					} else {
						ToastManager.showToastMessage(getActivity(), "Get created jukebox fail");
					}
				}
			}
		});
	}
	
	/**
	 * Keeps the items whose trimmed, lower-cased name contains the trimmed, lower-cased filter,
	 * and returns clones rather than the originals. An empty filter matches every item.
	 */
	protected ArrayList<RemoteJukeboxInfo> filterRemoteListByName(ArrayList<RemoteJukeboxInfo> remoteList, String filter) {
		ArrayList<RemoteJukeboxInfo> filterList = new ArrayList<RemoteJukeboxInfo>();
		for (RemoteJukeboxInfo remote : remoteList) {
			if (remote.getName().trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				filterList.add(remote.clone());
			}
		}
		return filterList;
	}
	
	public void refreshUi() {
		Activity activity = getActivity();
		// Once the fragment is detached there is no activity, and the update is skipped.
		if (activity == null) {
			return;
		}
		// Posting to the UI thread lets API callbacks call this method.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				int max = remoteJukeboxList.size();
				if (max <= 0) {
					layHasJukebox.setVisibility(View.GONE);
					layNoJukebox.setVisibility(View.VISIBLE);
					// A logged-in user who owns at least one jukebox gets the start button; anyone
					// else gets the create button.
					if (preferenceManager.isLoginAuth() && BazookaApplication.signinInfo != null && BazookaApplication.signinInfo.getJukeboxList() != null
							&& BazookaApplication.signinInfo.getJukeboxList().size() > 0) {
						btnStartAJukebox.setVisibility(View.VISIBLE);
						btnCreateAJukebox.setVisibility(View.GONE);
						tvNoJukeboxMessage2.setText(getString(R.string.text_start_one_of_yours_to_get_the_party_started));
					} else {
						btnStartAJukebox.setVisibility(View.GONE);
						btnCreateAJukebox.setVisibility(View.VISIBLE);
						tvNoJukeboxMessage2.setText(getString(R.string.text_create_one_to_get_the_party_started));
					}
				} else {
					layHasJukebox.setVisibility(View.VISIBLE);
					layNoJukebox.setVisibility(View.GONE);
					// The adapter's list was changed in place, so notifying it is enough to
					// redraw.
					adapterGalleryRmtJb.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	private View.OnClickListener onCreateJukeboxClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
				FlurryLog.logKeyFlurry("jbs_create_jb");
			// A user who is not logged in is sent to FirstActivity, and
			// NEXT_ACTION_ADD_NEW_JB_ACTIVITY is first recorded in the shared nextAction.
			if (preferenceManager.isLoginAuth() == false) {
				BazookaApplication.nextAction = "NEXT_ACTION_ADD_NEW_JB_ACTIVITY";
				Intent intent = new Intent(HomeFragment.this.getActivity(), FirstActivity.class);
				HomeFragment.this.startActivity(intent);
				ToastManager.showToastMessage(HomeFragment.this.getActivity(), R.string.message_please_login_before_create_a_new_jukebox);
			} else {
				CreateNewJukeboxFragment fraCreateJukebox = new CreateNewJukeboxFragment(mainMenuActivity);
				mainMenuActivity.switchContent(fraCreateJukebox);
			}
		}
	};
	
	private AdapterView.OnItemClickListener onGalleryItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			
			((RemoteJukeboxGalleryItem) view).setJbImageDrawable(adapterGalleryRmtJb.getOnDrawable(position));
			// The logged key is 1-based, so position 0 logs "jbs_jb1".
			FlurryLog.logKeyFlurry("jbs_jb" + (position + 1));
			final RemoteJukeboxInfo jukebox = (RemoteJukeboxInfo) parent.getAdapter().getItem(position);
			BazookaApplication.currentRemoteJukebox = jukebox;
			// Jukeboxes without a PIN are checked with the status call first. Code 412 drops the
			// item and shows the empty state if it was the last one. Code 401 falls back to the
			// passcode screen. Jukeboxes that use a PIN go straight to the passcode screen.
			if (jukebox.isUsepin() == false) {
				ApiManager.callRemoteStatusApi(mainMenuActivity, new IApiCallback() {
					
					@Override
					public void responseSuccess(String responseString) {
						SmartLog.d(tag, responseString);
						mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_REMOTE, jukebox);
					}
					
					@Override
					public void responseFailWithCode(int responseCode) {
						if (responseCode == 412) {
							DialogManager.alert(mainMenuActivity, "This jukebox is no longer online.");
							adapterGalleryRmtJb.removeItem(position);
							if (adapterGalleryRmtJb.isEmpty()) {
								refreshUi();
							}
						} else if (responseCode == 401) {
							mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_REMOTE_PASSCOSE, jukebox);
						} else {
							DialogManager.alert(mainMenuActivity, "Can not join this jukebox. Please try again.");
						}
					}
				}, jukebox.getId(), jukebox.getPin(), "b", true, "0", "");
			} else {
				mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_REMOTE_PASSCOSE, jukebox);
			}
		}
	};
	
	private AdapterView.OnItemSelectedListener onGalleryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Keeps the page indicator in step with the selected gallery item.
			galleryIndicator.update();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {}
	};
}
