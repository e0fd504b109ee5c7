package com.jalvonex.jukeboxhero.func;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.facebook.Session;
import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountLoginInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

/**
 * Base of the application's activities: navigation helpers, logout, re-authorization and the
 * answers to the server's global failure codes.
 */
public class BaseActivity extends FragmentActivity {

	/** Whether a re-authorization is running; several requests can fail with 401 at once. */
	private static boolean isReAuthorizing = false;

	/** This activity, for inner classes. */
	protected BaseActivity self;

	/** Tag for logging. */
	protected String tag = getClass().getSimpleName();

	/** The application context. */
	protected Context appContext;

	/** The preference manager. */
	protected SharedPreferenceManager preferenceManager;

	/**
	 * Sets the members every subclass uses.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		appContext = getApplicationContext();
		preferenceManager = SharedPreferenceManager.getInstance(appContext);
	}

	/**
	 * Hands a Facebook login result to the Facebook session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NewFacebookUtility.FACEBOOK_DIALOG_RESULT_CODE && Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Starts an activity with the push transition. Any thread may call it.
	 */
	public void gotoActivity(final Context packageContext, final Class<?> cls) {
		startWithTransition(new Intent(packageContext, cls), -1);
	}

	/**
	 * Starts an activity with the given extras.
	 */
	public void gotoActivity(Context packageContext, Class<?> cls, Bundle intentData) {
		final Intent intent = new Intent(packageContext, cls);
		intent.putExtras(intentData);
		startWithTransition(intent, -1);
	}

	/**
	 * Starts an activity with the given flags; setFlags replaces all existing flags.
	 */
	public void gotoActivity(Context packageContext, Class<?> cls, int flags) {
		final Intent intent = new Intent(packageContext, cls);
		intent.setFlags(flags);
		startWithTransition(intent, -1);
	}

	/**
	 * Starts an activity for a result.
	 */
	public void gotoActivityForResult(Context packageContext, Class<?> cls, int requestCode) {
		startWithTransition(new Intent(packageContext, cls), requestCode);
	}

	/**
	 * Starts an activity for a result, with the given extras.
	 */
	public void gotoActivityForResult(Context packageContext, Class<?> cls, Bundle intentData, int requestCode) {
		final Intent intent = new Intent(packageContext, cls);
		intent.putExtras(intentData);
		startWithTransition(intent, requestCode);
	}

	/**
	 * overridePendingTransition must follow the start at once, so both run on the UI thread.
	 * A negative request code starts without waiting for a result.
	 */
	private void startWithTransition(final Intent intent, final int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestCode < 0) {
					startActivity(intent);
				} else {
					startActivityForResult(intent, requestCode);
				}
				overridePendingTransition(R.anim.push_in, R.anim.push_out);
			}
		});
	}

	/**
	 * Goes back to the main menu, which then runs nextAction. CLEAR_TOP closes the activities
	 * above it.
	 */
	protected void gotoHomePage(final String nextAction) {
		BazookaApplication.nextAction = nextAction;
		gotoActivity(self, MainMenuBaseActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * The joined jukebox went offline: says so and, on OK, goes back to the nearby jukeboxes.
	 * An empty name shows as "Remote".
	 */
	protected void gotoHomePageRemoteAddSongOffline(final String jukeboxName) {
		String strDisplay = StringUtility.isEmpty(jukeboxName) ? "Remote " : jukeboxName + " ";
		DialogManager.alertRemoteAddSongOfflineDialog(self,
				strDisplay + getString(R.string.message_is_no_longer_available_please_select_another_jukebox_to_join),
				false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogManager.closeRemoteAddSongOfflineDialog();
						DialogManager.closeRemoteDialogBuySongDialog();
						gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
					}
				});
	}

	/**
	 * Closes this activity with the back transition; a layout's onClick target.
	 */
	public void implementGoBackFinish(View view) {
		finish();
		overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
	}

	/**
	 * The session was refused (401): signs in again with the stored account, by Facebook when it
	 * signed in by Facebook. With no stored login the login screen opens; when that fails, the user
	 * is signed out here first.
	 */
	public void implementReAuthorize() {
		if (isReAuthorizing) {
			return;
		}
		if (!preferenceManager.isLoginAuth()) {
			ToastManager.showToastMessage(self, R.string.message_invalid_session);
			gotoActivity(self, FirstActivity.class);
			return;
		}
		isReAuthorizing = true;
		SmartLog.d(tag, "Re-authorize");
		final IApiCallback signinCallback = new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				// As at sign-in: only a stored session token counts as signed in.
				if (StringUtility.isEmpty(preferenceManager.getSessionToken())) {
					responseFailWithCode(0);
					return;
				}
				isReAuthorizing = false;
				String password = preferenceManager.getAccountInfo().getPassword();
				preferenceManager.setLastUserActive();
				SigninInfo signinInfo = ParserManager.parserSigninResponse(self, response);
				AccountInfo account = signinInfo.getAccount();
				account.setPassword(password);
				BazookaApplication.signinInfo = signinInfo;
				preferenceManager.setAccountInfo(account);
				preferenceManager.setLoginAuth(true);
				preferenceManager.setRemoteCheckInString(account.getRemoteCheckinIdList());
				ToastManager.showShortToastMessage(self, R.string.message_sign_in_successfully);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e(tag, "Re-authorize fail: " + statusCode);
				isReAuthorizing = false;
				clearAllUserProfileAndLogoutFB();
				ToastManager.showToastMessage(self, R.string.message_session_token_expires);
				gotoActivity(self, FirstActivity.class);
			}
		};
		ApiManager.callCreateSessionApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				if (preferenceManager.isSignInByFacebookAccount()) {
					NewFacebookUtility.instance(self).getToken(new NewFacebookUtility.GetTokenListener() {
						@Override
						public void onGetTokenSuccess(String token) {
							ApiManager.callFacebookLoginApi(self, signinCallback, token, true);
						}

						@Override
						public void onGetTokenFail() {
							signinCallback.responseFailWithCode(0);
						}
					});
				} else {
					AccountInfo account = preferenceManager.getAccountInfo();
					ApiManager.callSigninApi(self, signinCallback, new AccountLoginInfo(account.getEmail(), account.getPassword()), true);
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				signinCallback.responseFailWithCode(statusCode);
			}
		});
	}

	/**
	 * The server no longer supports this version (505): OK opens the store page the answer names,
	 * or the store, and closes this screen.
	 */
	public void showUnsupportAppVersion(String responseBody) {
		String link = ParserManager.parserGoogleAppLinkResponse(responseBody);
		final String url = StringUtility.isEmpty(link) ? WebServiceConfig.URL_GOOGLE_PLAY_APP : link;
		DialogManager.alertDialog(self, getString(R.string.message_this_version_of_Jukebox_Hero_is_no_longer_supported), false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						finish();
					}
				});
	}

	/**
	 * The server is unavailable (503).
	 */
	public void showServerUnavailableDialog() {
		DialogManager.alert(self, getString(R.string.message_sorry_the_Jukebox_Hero_service_is_currently_unavailable));
	}

	/**
	 * Signs out at the server and here, then shows the nearby jukeboxes.
	 */
	public void processLogout() {
		ApiManager.callLogoutApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				SmartLog.d(tag, "Logout success");
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e(tag, "Logout fail: " + statusCode);
			}
		});
		clearAllUserProfileAndLogoutFB();
		gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
	}

	/**
	 * Forgets the signed-in user here: stored login and account, the Facebook session and the
	 * shared sign-in state.
	 */
	protected void clearAllUserProfileAndLogoutFB() {
		preferenceManager.setLoginAuth(false);
		clearFacebookCache();
		BazookaApplication.signinInfo = new SigninInfo();
		BazookaApplication.creditInfo = new CreditInfo();
	}

	/**
	 * Forgets the Facebook link here: the session, the stored token and the login page's cookies.
	 */
	public void clearFacebookCache() {
		NewFacebookUtility.instance(self).logout();
		preferenceManager.clearFbData();
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Forgets the Twitter link here: the stored token and the login page's cookies.
	 */
	public void clearTwitterCache() {
		preferenceManager.clearTwitterData();
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Gets a token for a Facebook or Twitter connect box and links the account.
	 */
	public void fetchSocialToken(CompoundButton button) {
		DialogManager.fetchSocialToken(self, preferenceManager, button);
	}

	/**
	 * Status bar height, 0 when the platform defines none.
	 */
	protected int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return (resourceId > 0) ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * Display height; on API 12 and 13, or a display 800 px wide, the status bar counts in.
	 */
	@SuppressWarnings("deprecation")
	protected int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2
				|| display.getWidth() == 800) {
			height = display.getHeight() + getStatusBarHeight();
		}
		return height;
	}

	/**
	 * Scales an image view to a width, keeping the drawable's aspect ratio.
	 */
	protected void scaleImageView2DByWidth(ImageView view, BitmapDrawable drawable, int width, int mode) {
		UiUtil.scaleImageView2DByWidth(view, drawable, width, mode);
	}

	/**
	 * Sets a view's width.
	 */
	protected void setLayoutWidth(View view, int width, int mode) {
		UiUtil.setLayoutWidth(view, width, mode);
	}
}
