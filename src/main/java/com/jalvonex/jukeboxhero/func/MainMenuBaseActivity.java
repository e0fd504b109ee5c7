package com.jalvonex.jukeboxhero.func;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gcm.GCMRegistrar;
import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.GCMIntentService;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.gcm.GcmUtility;
import com.jalvonex.jukeboxhero.common.gcm.IRegisterHandle;
import com.jalvonex.jukeboxhero.common.gcm.IRegistrationErrorHandle;
import com.jalvonex.jukeboxhero.common.gcm.RegistrationReceiver;
import com.jalvonex.jukeboxhero.common.gui.slidingmenu.SlidingActivityBase;
import com.jalvonex.jukeboxhero.common.gui.slidingmenu.SlidingMenu;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.func.both.HomeFragment;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxManageFragment;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;
import com.jalvonex.jukeboxhero.func.both.receiver.IOperatorRequestCredit;
import com.jalvonex.jukeboxhero.func.both.receiver.RequestCreditReceiver;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.CreateNewJukeboxFragment;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxCreditsAdditionalPage;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemotePasscodeFragment;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;

/**
 * The main screen: the jukebox menu behind, and in front the page the menu or the pages pick
 * (nearby jukeboxes first). It runs the action BazookaApplication.nextAction asks for.
 */
public class MainMenuBaseActivity extends BaseActivity implements SlidingActivityBase {

	/**
	 * The pages of the main screen.
	 */
	public static enum FragType {
		FRA_HOME, FRA_REMOTE, FRA_REMOTE_PASSCOSE, FRA_JUKEBOX, FRA_PROFILE, FRA_NEW_JB
	}

	/** Broadcast of a remote's credit request, sent while this device operates a jukebox. */
	private static final String ACTION_REQUEST_CREDIT = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_REQUEST_CREDIT";

	/** The sliding menu holding the menu and the page. */
	private SlidingMenu slidingMenu;

	/** The page shown. */
	private Fragment content;

	/** The menu. */
	private JukeboxManageFragment fraJukeboxManager;

	/** Receives the push registration results. */
	private RegistrationReceiver registrationReceiver;

	/** Receives the remotes' credit requests. */
	private RequestCreditReceiver requestCreditReceiver;

	/**
	 * Builds the sliding menu with the menu and the nearby jukeboxes page, and shows the welcome
	 * dialog on the first start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = (SlidingMenu) getLayoutInflater().inflate(R.layout.sliding_menu_main, null);
		slidingMenu.setViewAbove(getLayoutInflater().inflate(R.layout.frame_content, null));
		setBehindContentView(getLayoutInflater().inflate(R.layout.frame_menu, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(slidingMenu);

		fraJukeboxManager = new JukeboxManageFragment();
		content = new HomeFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, content)
				.replace(R.id.frameMenu, fraJukeboxManager)
				.commit();

		registrationReceiver = new RegistrationReceiver(registerHandle, null, registrationErrorHandle);
		LocalBroadcastManager.getInstance(self).registerReceiver(registrationReceiver,
				new IntentFilter(GcmUtility.ACTION_BROADCAST_REGISTRATION_RESULT));
		requestCreditReceiver = new RequestCreditReceiver(requestCreditHandle);

		if (!preferenceManager.shownWelcomeDialog()) {
			preferenceManager.setShownWelcomeDialog();
			DialogManager.showWelcomeDialog(self, onClickCreateYourJukebox, onClickBeARemote);
		}
	}

	/**
	 * Runs the pending action, refreshes the help badge and listens for credit requests. A login
	 * older than the session timeout is renewed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(requestCreditReceiver, new IntentFilter(ACTION_REQUEST_CREDIT));
		processNextAction();
		fraJukeboxManager.updateBadge(BazookaApplication.hsNotificationCount);
		if (preferenceManager.isLoginAuth() && preferenceManager.isSessionTimeout()) {
			implementReAuthorize();
		}
	}

	/**
	 * Stops listening for credit requests.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(requestCreditReceiver);
		super.onPause();
	}

	/**
	 * Stops listening for registration results.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(self).unregisterReceiver(registrationReceiver);
		super.onDestroy();
	}

	/**
	 * Back closes the menu, leaves the operated jukebox, or asks to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (slidingMenu.isBehindShowing()) {
			showAbove();
		} else if (content instanceof JukeboxOperateFragment) {
			((JukeboxOperateFragment) content).onMenuPress(getString(R.string.message_exiting_will_take_your_Jukebox_offline));
		} else {
			DialogManager.confirm(self, R.string.message_exit_application, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null);
		}
		return true;
	}

	/**
	 * Runs BazookaApplication.nextAction and clears it. Other values are left to the pages.
	 */
	private void processNextAction() {
		String action = BazookaApplication.nextAction;
		if ("NEXT_ACTION_GCM_REG".equals(action)) {
			registerPushNotification();
			showAbove();
		} else if ("NEXT_ACTION_ADD_NEW_JB_ACTIVITY".equals(action)) {
			if (preferenceManager.isLoginAuth()) {
				setRightContent(FragType.FRA_NEW_JB, null);
			}
		} else if ("NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY".equals(action)) {
			if (BazookaApplication.currentRemoteJukebox != null) {
				setRightContent(FragType.FRA_REMOTE, BazookaApplication.currentRemoteJukebox);
			}
		} else if ("NEXT_ACTION_ADD_SHOW_NEARBY_JB".equals(action)) {
			setRightContent(FragType.FRA_HOME, null);
		} else {
			return;
		}
		BazookaApplication.nextAction = "NEXT_ACTION_UNKNOWN";
	}

	/**
	 * Shows the page of a type. data is the JukeboxInfo of FRA_JUKEBOX, or the
	 * RemoteJukeboxInfo of FRA_REMOTE and FRA_REMOTE_PASSCOSE.
	 */
	public void setRightContent(FragType type, Object data) {
		Fragment fragment;
		switch (type) {
			case FRA_REMOTE:
				fragment = new RemoteFindFragment(this);
				fragment.setArguments(((RemoteJukeboxInfo) data).toBundle());
				break;
			case FRA_REMOTE_PASSCOSE:
				fragment = new RemotePasscodeFragment(this);
				fragment.setArguments(((RemoteJukeboxInfo) data).toBundle());
				break;
			case FRA_JUKEBOX:
				JukeboxInfo jukebox = (JukeboxInfo) data;
				// The jukebox operated already keeps its page.
				if (content == fraJukeboxManager.getFraOperatorJukebox()
						&& jukebox.getId().equals(fraJukeboxManager.getCurrentJukeboxOperator())) {
					showAbove();
					return;
				}
				fragment = createOperateJukeboxFragment(jukebox);
				break;
			case FRA_NEW_JB:
				fragment = new CreateNewJukeboxFragment(this);
				break;
			case FRA_PROFILE:
				// The signed-in user's own profile, editable.
				Bundle extras = new Bundle();
				extras.putString(FriendProfileActivity.PROFILE_USER_ID, preferenceManager.getUserId());
				extras.putBoolean(FriendProfileActivity.PROFILE_EDITABLE, true);
				gotoActivity(self, FriendProfileActivity.class, extras);
				showAbove();
				return;
			default:
				if (content instanceof HomeFragment) {
					showAbove();
					return;
				}
				fragment = new HomeFragment(this);
				break;
		}
		switchContent(fragment);
	}

	/**
	 * Builds the page operating one of the user's jukeboxes, in the state its server status
	 * gives, and records it in the menu.
	 */
	private Fragment createOperateJukeboxFragment(JukeboxInfo jukebox) {
		int state = JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_UNREGISTED;
		if (WebServiceConfig.KEY_STATUS_REGISTERED_OFFLINE.equalsIgnoreCase(jukebox.getStatus())) {
			state = JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_OFFLINE;
		} else if (WebServiceConfig.KEY_STATUS_REGISTERED_ONLINE.equalsIgnoreCase(jukebox.getStatus())) {
			// Online from this device means it stopped without going offline: recover it.
			String regId = preferenceManager.getRegistrationId();
			state = (!StringUtility.isEmpty(regId) && regId.equals(jukebox.getNotificationId()))
					? JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE_CRASH
					: JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE;
		}
		Bundle args = new Bundle();
		args.putString(JukeboxOperateFragment.JUKEBOX_ID_EXTRA, jukebox.getId());
		args.putString(JukeboxOperateFragment.JUKEBOX_NAME, jukebox.getName());
		args.putDouble(JukeboxOperateFragment.JUKEBOX_LOCATION_LATITUDE, jukebox.getLat());
		args.putDouble(JukeboxOperateFragment.JUKEBOX_LOCATION_LONGITUDE, jukebox.getLng());
		args.putString(JukeboxOperateFragment.JUKEBOX_LOCATION_NAME, jukebox.getVenueName());
		args.putInt(JukeboxOperateFragment.JUKEBOX_STATUS, state);
		Fragment fragment = new JukeboxOperateFragment(this);
		fragment.setArguments(args);
		fraJukeboxManager.setFraOperatorJukebox(fragment);
		fraJukeboxManager.setCurrentJukeboxOperator(jukebox.getId());
		return fragment;
	}

	/**
	 * Shows a page and closes the menu.
	 */
	public void switchContent(Fragment fragment) {
		content = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		showAbove();
	}

	/**
	 * The page shown.
	 */
	public Fragment getContent() {
		return content;
	}

	/**
	 * The menu.
	 */
	public JukeboxManageFragment getFraJukeboxManager() {
		return fraJukeboxManager;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		if (slidingMenu.isBehindShowing()) {
			showAbove();
		} else {
			showBehind();
		}
	}

	@Override
	public void showAbove() {
		slidingMenu.showAbove();
	}

	@Override
	public void showBehind() {
		fraJukeboxManager.updateBadge(BazookaApplication.hsNotificationCount);
		// Opening the menu reloads the user's jukeboxes (its failure toast asks to reopen it).
		fraJukeboxManager.loadCreatedJukeboxList();
		slidingMenu.showBehind();
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		slidingMenu.setViewBehind(view);
	}

	/**
	 * Registers this device for push messages; an id already held goes to the server at once,
	 * a new one when the registration result comes.
	 */
	private void registerPushNotification() {
		String regId = GCMRegistrar.getRegistrationId(self);
		if (StringUtility.isEmpty(regId)) {
			GCMRegistrar.register(self, GCMIntentService.SENDER_ID);
		} else {
			preferenceManager.setRegistrationId(regId);
			callRemoteRegisterApi();
		}
	}

	/**
	 * Sends this device's push id to the server.
	 */
	private void callRemoteRegisterApi() {
		ApiManager.callRemoteRegisterApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				SmartLog.d(tag, "Remote register success");
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e(tag, "Remote register fail: " + statusCode);
			}
		}, preferenceManager.getRegistrationId());
	}

	/** Push registration results. */
	private IRegisterHandle registerHandle = new IRegisterHandle() {
		@Override
		public void onSusscess() {
			callRemoteRegisterApi();
		}

		@Override
		public void onFail(String errorMsg) {
			SmartLog.e(tag, "GCM register fail: " + errorMsg);
		}
	};

	/** Push registration errors. */
	private IRegistrationErrorHandle registrationErrorHandle = new IRegistrationErrorHandle() {
		@Override
		public void onErrorServiceNotAvailable() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_SERVICE_NOT_AVAILABLE);
		}

		@Override
		public void onErrorAccountMissing() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_ACCOUNT_MISSING);
		}

		@Override
		public void onErrorAuthenticateFail() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_AUTHENTICATION_FAILED);
		}

		@Override
		public void onErrorTooManyRegistration() {
			SmartLog.e(tag, GcmUtility.ERR_TOO_MANY_REGISTRATIONS);
		}

		@Override
		public void onErrorInvalidSender() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_INVALID_SENDER);
		}

		@Override
		public void onErrorPhoneRegistration() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_PHONE_REGISTRATION_ERROR);
		}

		@Override
		public void onErrorInvalidParameters() {
			ToastManager.showToastMessage(self, R.string.MSG_GCM_INVALID_PARAMETERS);
		}

		@Override
		public void onErrorRegistrationLimit() {
			SmartLog.e(tag, GcmUtility.ERR_REGISTRATION_LIMIT);
		}

		@Override
		public void onError() {
			SmartLog.e(tag, "GCM registration error");
		}
	};

	/** A remote asks for credits: shows each request; granting opens the grant page. */
	private IOperatorRequestCredit requestCreditHandle = new IOperatorRequestCredit() {
		@Override
		public void onRequestCredit() {
			if (!BazookaApplication.queueRequestCredit.isEmpty()) {
				RequestCreditInfo request = BazookaApplication.queueRequestCredit.remove(0);
				DialogManager.showRequestCreditFromNotificationDialog(self, request, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogManager.closePopupDialog();
						gotoActivity(self, JukeboxCreditsAdditionalPage.class);
					}
				});
			}
		}
	};

	/** Welcome dialog: create a jukebox, after a login when signed out. */
	private View.OnClickListener onClickCreateYourJukebox = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogManager.closePopupDialog();
			if (preferenceManager.isLoginAuth()) {
				setRightContent(FragType.FRA_NEW_JB, null);
			} else {
				BazookaApplication.nextAction = "NEXT_ACTION_ADD_NEW_JB_ACTIVITY";
				gotoActivity(self, FirstActivity.class);
				ToastManager.showToastMessage(self, R.string.message_please_login_before_create_a_new_jukebox);
			}
		}
	};

	/** Welcome dialog: be a remote, which the nearby jukeboxes page already offers. */
	private View.OnClickListener onClickBeARemote = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogManager.closePopupDialog();
		}
	};
}
