/*
 * Builds and tracks the app's Android dialogs: plain AlertDialogs for alerts, confirms and offline
 * notices, and custom-layout dialogs, mostly full-screen, for welcome, credit, add-song, outbid,
 * buy-song, announcement and settings screens. Each kind of dialog is kept in a static slot field,
 * and the matching close method dismisses that slot and clears it to null; several builders share
 * one slot, so whichever ran last owns it. The add-song and outbid dialogs also wire Facebook and
 * Twitter checkboxes that either link the account through ApiManager.callEditUserConnectdApi or
 * ask the activity for a token first. A successful link feeds
 * processConnectToSocialAccountSuccess, which replaces the global sign-in info. All of this is
 * Android view and dialog work, so callers are expected to be on the main thread.
 */
package com.jalvonex.jukeboxhero.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig.ImageSize;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogAddSongCallback;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogCallback;
import com.jalvonex.jukeboxhero.common.utility.CachingImageUtility;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

/**
 * Manager popup for application.
 * Supplies common methods for creating and displaying alert and progress dialogs.
 */
public final class DialogManager {
	
	/**
	 * Slot for the outbid notice. Both showOutbidNotificationDialog overloads set it, and
	 * closeOutbitDialog clears it.
	 */
	private static Dialog outbidDialog;
	/**
	 * Slots used by the guarded offline alerts and the buy-song dialog. A non-null slot whose
	 * dialog is still showing blocks a second copy of the same alert.
	 */
	private static Dialog remoteMainOfflineDialog = null;
	private static Dialog remoteAddSongOfflineDialog = null;
	private static Dialog remoteDialogBuySongDialog = null;
	/**
	 * Shared by both alertDialog overloads, so while either one is visible, a call to the other is
	 * ignored.
	 */
	private static Dialog alertDialog = null;
	/**
	 * Holds the credit-granted notice. showCreditGrantedNotificationDialog closes the old one
	 * before it builds a new one.
	 */
	private static Dialog grantedDialog = null;
	/**
	 * The most widely shared slot. Confirms, GPS and sign-in prompts, add-song, welcome,
	 * announcement and URL dialogs all store themselves here. A new builder usually overwrites the
	 * reference without dismissing the old dialog, so the close methods only reach the latest one.
	 */
	public static Dialog customDialog = null;
	/**
	 * Slot for the full-screen welcome, create-jukebox and credit-request popups. closePopupDialog
	 * and closePopupDialogIfNotNull are the only places that clear it.
	 */
	public static Dialog popupDialog = null;
	/**
	 * Guards the no-internet alert so that repeated network failures show one alert at a time.
	 */
	public static Dialog networkDialog = null;
	
	
	/**
	 * A non-null value means a spinner is treated as being up. showProgressDialog checks this
	 * field, so the close method must null it again before another spinner can appear.
	 */
	public static Dialog simpleProgressDialog = null;
	/**
	 * Holds the checkmark dialog, which closes itself after a timer.
	 */
	public static Dialog simpleCheckmarkDialog = null;
	/**
	 * Holds the location spinner. showGetLocationDialog checks it for null the same way the
	 * progress spinner does.
	 */
	public static Dialog simpleGettingLocationDialog = null;
	/**
	 * Holds the ProgressDialog shown while the jukebox is being prepared.
	 */
	public static Dialog syncJukeboxDialog = null;
	
	/**
	 * Holds the share checkboxes of the add-song or outbid dialog built most recently. The button
	 * handlers read these fields when they are clicked, not when they are built, so every new
	 * dialog of these kinds retargets them.
	 */
	private static CheckBox chkFacebook;
	private static CheckBox chkTwitter;
	

    /**
	 * Display alert popup.
	 * @param context
	 * @param message alert message
	 */
	public static void alert(Context context, String message) {
		
		// With a null context nothing happens. The dialog is not stored in any slot, so repeated
		// calls stack one alert on top of another.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			// A null listener still closes the alert when OK is tapped, because AlertDialog
			// buttons dismiss the dialog after their listener runs.
			builder.setPositiveButton(context.getString(R.string.button_ok), null);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	public static void alertRemoteAddSongOfflineDialog(Context context, String message, boolean cancelable, OnClickListener okClick){
		// Shows the alert only when the slot is empty or its dialog is no longer visible. A
		// message that arrives while one copy is up is dropped.
		if (context != null && (remoteAddSongOfflineDialog == null || !remoteAddSongOfflineDialog.isShowing())){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(cancelable);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			remoteAddSongOfflineDialog = builder.create();
			remoteAddSongOfflineDialog.show();
		}
	}
	
	
	public static void alertRemoteMainOfflineDialog(Context context, String message, boolean cancelable, OnClickListener okClick){
		// Any open custom dialog is dismissed first, even when the notice itself is then skipped
		// because a copy is already on screen. This leaves only the offline alert in front.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
		
		// Same once-at-a-time guard as the add-song offline alert, but with its own slot, so the
		// two notices can be on screen together.
		if (context != null && (remoteMainOfflineDialog == null || !remoteMainOfflineDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(cancelable);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			remoteMainOfflineDialog = builder.create();
			remoteMainOfflineDialog.show();
		}
	}
	
	public static void alertDialog(Context context, String message, boolean cancelable, OnClickListener okClick, OnClickListener cancelClick) {
		// The guard drops the call while the stored alert is visible. After the user dismisses it,
		// isShowing turns false and the next call replaces the reference.
		if (context != null && (alertDialog == null || !alertDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(cancelable);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			builder.setNegativeButton(context.getString(R.string.button_cancel), cancelClick);
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Single-button version. It uses the same slot and the same guard as the two-button overload
	 * above.
	 */
	public static void alertDialog(Context context, String message, boolean cancelable, OnClickListener okClick) {
		if (context != null && (alertDialog == null || !alertDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(cancelable);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	/**
	 * Not stored and not guarded, so every call opens a new two-button alert, even when an
	 * identical one is already visible.
	 */
	public static void alert(Context context, String message, boolean cancelable, OnClickListener okClick, OnClickListener cancelClick) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(cancelable);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			builder.setNegativeButton(context.getString(R.string.button_cancel), cancelClick);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	

	/**
	 * Display alert popup.
	 * @param context
	 * @param messageId resource id of the message
	 */
	public static void alert(Context context, int messageId) {
		// The context must be non-null here, because getString runs before alert checks for null.
		alert(context, context.getString(messageId));
	}
	
	/**
	 * Display alert popup of unavailable network.
	 * @param context
	 */
	public static void showUnAvailableNetworkDialog(Context context){
		// Only one no-internet alert is shown at a time. Later calls do nothing until the user
		// closes it.
		if (context != null && (networkDialog == null || !networkDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			// getText keeps any styling in the string resource, while getString would flatten it
			// to plain text.
			builder.setMessage(context.getText(R.string.message_jukebox_hero_requires_an_internet_connection));
			builder.setPositiveButton(context.getString(R.string.button_ok), null);
			networkDialog = builder.create();
			networkDialog.show();
		}
	}
	
	/**
	 * Display confirmed popup.
	 * @param context
	 * @param message message confirmation
	 * @param okClick event onClick for button OK.
	 * @param cancelClick event onClick for button Cancel.
	 */
	public static void confirm(Context context, String message, OnClickListener okClick, OnClickListener cancelClick) {
		// Dismisses and clears the previous custom dialog before storing this one. The other
		// confirm overloads overwrite customDialog without closing what it held.
		closeCustomDialogIfNotNull();
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			builder.setNegativeButton(context.getString(R.string.button_cancel), cancelClick);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Fills the screen with the create-jukebox success layout. The close icon and the background
	 * layout both run onClickClosePopup, and the invite button runs onClickInviteFriend.
	 */
	public static void confirmCreatJukebox(Context context,View.OnClickListener onClickClosePopup,
			View.OnClickListener onClickInviteFriend){
		if(context != null){
			// Built in the full-screen style. requestWindowFeature has to run before
			// setContentView, because Android rejects window features once content has been added.
			popupDialog = new Dialog(context,R.style.dialog_full_screen);
			UiUtil.setDialogOpacity(popupDialog, Color.BLACK, 200);
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		popupDialog.setContentView(R.layout.dialog_confirm_success_creat_jukebox);
    		
    		// Overriding the window attributes makes the dialog cover the whole screen instead of
    		// wrapping its content.
    		WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			popupDialog.getWindow().setAttributes(params);
			
			ImageView cancelBtn = (ImageView) popupDialog.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(onClickClosePopup);
			
			ImageButton btnInviteFriend = (ImageButton) popupDialog.findViewById(R.id.inviteFriendBtn);
			btnInviteFriend.setOnClickListener(onClickInviteFriend);
			
			LinearLayout dialogMainLayout = (LinearLayout) popupDialog.findViewById(R.id.dialogMainLayout);
			// Tapping the layout itself also runs the close listener. Child views with their own
			// listeners keep their own clicks.
			dialogMainLayout.setOnClickListener(onClickClosePopup);
			
			// Set font for TextView
			TextView headerTxt = (TextView) popupDialog.findViewById(R.id.headerTxt);
			TextView commentTxt = (TextView) popupDialog.findViewById(R.id.commentTxt);		
			UiUtil.setFontDroidRobotoBold(context, headerTxt);
			UiUtil.setFontDroidRobotoRegular(context, commentTxt);
    		
    		popupDialog.show();
		}
	}
	
	/**
	 * Stores the welcome popup in popupDialog without closing any popup already there. The two
	 * image buttons route to the caller's create-jukebox and be-a-remote handlers.
	 */
	public static void showWelcomeDialog(Context context,View.OnClickListener onClickCreateYourJukebox,View.OnClickListener onClickBeARemote){
		if(context != null){
			popupDialog = new Dialog(context,R.style.dialog_full_screen);
			UiUtil.setDialogOpacity(popupDialog, Color.BLACK, 200);
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		popupDialog.setContentView(R.layout.dialog_new_welcome);
    		
    		WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			popupDialog.getWindow().setAttributes(params);
			
			ImageButton btnCreateYourJukebox = (ImageButton) popupDialog.findViewById(R.id.btnCreateYourJukebox);
			btnCreateYourJukebox.setOnClickListener(onClickCreateYourJukebox);
			
			ImageView btnBeARemote = (ImageView) popupDialog.findViewById(R.id.btnBeARemote);
			btnBeARemote.setOnClickListener(onClickBeARemote);
			
			// Set font for TextView
			TextView headerTxt = (TextView) popupDialog.findViewById(R.id.headerTxt);
			TextView commentTxt = (TextView) popupDialog.findViewById(R.id.commentTxt);		
			UiUtil.setFontDroidRobotoBold(context, headerTxt);
			UiUtil.setFontDroidRobotoRegular(context, commentTxt);
    		
    		popupDialog.show();
		}
	}
	
	/**
	 * Display confirmed popup.
	 * @param context
	 * @param message message confirmation
	 * @param btnPositive string for positive button
	 * @param okClick event onClick for button positive.
	 */
	public static void confirm(Context context, String message, String btnPositive, OnClickListener okClick) {
		// A one-button confirm with a caller-given label, stored in customDialog. With no negative
		// button, the back key or a tap outside can still dismiss it, because it stays cancelable.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(btnPositive, okClick);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Display a confirm dialog with custom OnClickListener
	 * @param context
	 * @param message
	 * @param btnPositive message for positive button
	 * @param btnPositiveClickListener custom OnClickListener for positive button
	 * @param btnNegative message for negative button
	 * @param btnNegativeClickListener custom OnClickListener for negative button
	 */
	public static void confirm(Context context, String message, String btnPositive, OnClickListener btnPositiveClickListener, String btnNegative, OnClickListener btnNegativeClickListener) {
		// Both button labels and both listeners come from the caller. The result replaces
		// customDialog.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(btnPositive, btnPositiveClickListener);
			builder.setNegativeButton(btnNegative, btnNegativeClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Display a confirm dialog with custom OnClickListener
	 * @param context
	 * @param messageId resource id of the message to be displayed
	 * @param btnPositiveTextId resource id of message for positive button
	 * @param btnPositiveClickListener custom OnClickListener for positive button
	 * @param btnNegativeTextId resource id message for negative button
	 * @param btnNegativeClickListener custom OnClickListener for negative button
	 */
	public static void confirm(Context context, int messageId, int btnPositiveTextId, OnClickListener btnPositiveClickListener, int btnNegativeTextId, OnClickListener btnNegativeClickListener) {
		// The builder resolves the three resource ids itself, so no strings are looked up here.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(messageId);
			builder.setPositiveButton(btnPositiveTextId, btnPositiveClickListener);
			builder.setNegativeButton(btnNegativeTextId, btnNegativeClickListener);
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Display confirmed popup.
	 * @param context
	 * @param messageId message resource represented in strings.xml file
	 * @param okClick event onClick for button OK.
	 * @param cancelClick event onClick for button Cancel.
	 */
	public static void confirm(Context context, int messageId, OnClickListener okClick, OnClickListener cancelClick) {
		// The context must be non-null, because getString runs before the other confirm overload
		// checks for it.
		confirm(context, context.getString(messageId), okClick, cancelClick);
	}
	
	public static void showProgressDialog(Context context, String message) {
		// The spinner is only created when no spinner is recorded. While simpleProgressDialog is
		// set, repeated calls do nothing.
		if (context != null) {
			if (simpleProgressDialog == null) {
				showSimpleProgressDialog(context);
			}
		}
	}
	
	public static void showWaitDialog(Context context, String msgWaiting) {
		if (context != null) {
			// An empty or null message falls back to the "please wait" resource. Both branches
			// then go through showProgressDialog and its single-spinner guard.
			if (StringUtility.isEmpty(msgWaiting)) {
				showProgressDialog(context, context.getString(R.string.message_please_wait));
			} else {
				showProgressDialog(context, msgWaiting);
			}
		}
	}
	
	public static void showWaitDialog(Context context) {
		if (context != null) {
			// Always passes the default wait message, so it behaves like showWaitDialog with an
			// empty message.
			showProgressDialog(context, context.getString(R.string.message_please_wait));
		}
	}
	
	public static void showSyncJukeboxDialog(Context context) {
		if (context != null) {
			SmartLog.e("show sync dialog");
			// ProgressDialog.show creates the dialog and shows it in one step, with an
			// indeterminate spinner. Any earlier sync dialog in the field is overwritten, not
			// dismissed.
			syncJukeboxDialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(R.string.message_preparing_your_Jukebox_Please_wait), true);
			// Not cancelable, so the back key cannot remove it. Only closeSyncJukeboxDialog takes
			// it down.
			syncJukeboxDialog.setCancelable(false);
		}
	}
	
	public static void showGetLocationDialog(Context context) {
		if (context != null) {
			// Like the progress spinner, a second request is ignored while the field is non-null.
			if (simpleGettingLocationDialog == null) {
				showSimpleGetLocationDialog(context);
			}
		}
	}
	
	/**
	 * Show progress dialog when user Refresh
	 * @param context
	 */
	public static void showRefreshDialog(Context context) {
		// The context must be non-null, because getString runs before showProgressDialog's null
		// check.
		showProgressDialog(context, context.getString(R.string.message_refresh));
	}
	/**
	 * Close progress popup
	 */
	public static void closeProgressDialog() {
		// Cancel runs before the field is cleared. If cancel throws, the exception is dropped and
		// the field stays set, and later progress requests are then skipped.
		if (simpleProgressDialog != null) {
			try {
				simpleProgressDialog.cancel();
				simpleProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Close checkmark popup
	 */
	public static void closeCheckmarkDialog() {
		// Runs both from callers and from the one-second timer in showCheckmarkDialog. An empty
		// slot makes it a no-op.
		if (simpleCheckmarkDialog != null) {
			try {
				simpleCheckmarkDialog.cancel();
				simpleCheckmarkDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Close syncJukebox popup
	 */
	public static void closeSyncJukeboxDialog() {
		// Acts only while the dialog is visible. A sync dialog that exists but is no longer
		// showing keeps its reference in the field.
		if (syncJukeboxDialog != null && syncJukeboxDialog.isShowing()) {
			try {
				syncJukeboxDialog.dismiss();
				syncJukeboxDialog = null;
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Close getLocation popup
	 */
	public static void closeGetLocationDialog() {
		// Cancels and clears the location spinner. It is the only way to release it, because the
		// spinner is not cancelable.
		if (simpleGettingLocationDialog != null) {
			try {
				simpleGettingLocationDialog.cancel();
				simpleGettingLocationDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	public static void showSimpleProgressDialog(Context context) {
		// Replaces any current spinner instead of stacking a second one. That is also why this
		// path skips the null guard in showProgressDialog.
		if (simpleProgressDialog != null) {
			closeProgressDialog();
		}
		if (context != null) {
			simpleProgressDialog = new Dialog(context);
			simpleProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleProgressDialog.setContentView(R.layout.dialog_progress_simple);
			// Removing the window background leaves only what the spinner layout draws itself.
			simpleProgressDialog.getWindow().setBackgroundDrawable(null);
			// The user cannot cancel it with the back key. It stays until closeProgressDialog
			// runs.
			simpleProgressDialog.setCancelable(false);
			simpleProgressDialog.show();
		}
	}
	
	public static void showCheckmarkDialog(Context context) {
		// Any earlier checkmark is closed first, so at most one is tracked.
		if (simpleCheckmarkDialog != null) {
			closeCheckmarkDialog();
		}
		if (context != null) {
			simpleCheckmarkDialog = new Dialog(context);
			simpleCheckmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleCheckmarkDialog.setContentView(R.layout.dialog_checkmark);
			simpleCheckmarkDialog.setCancelable(false);
			simpleCheckmarkDialog.show();
			// The Handler attaches to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the main thread. After 1000 ms it closes whatever
			// checkmark the slot holds at that moment.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeCheckmarkDialog();
				}
			}, 1000);

		}
	}
	

	public static void showSimpleGetLocationDialog(Context context) {
		if (context != null) {
			// No previous-dialog check here. A direct call overwrites the field even if a location
			// spinner is already up, while showGetLocationDialog guards against that.
			simpleGettingLocationDialog = new Dialog(context);
			simpleGettingLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleGettingLocationDialog.setContentView(R.layout.dialog_progress_simple);
			// Same progress layout as the simple spinner, but with a different window opacity set
			// through UiUtil.
			UiUtil.setDialogOpacity(simpleGettingLocationDialog, Color.BLACK, 0);
			simpleGettingLocationDialog.setCancelable(false);
			simpleGettingLocationDialog.show();
		}
	}

	
	/**
	 * Show popup to confirm allowing to access GPS
	 * @param context
	 * @param okClickListener OnClickListener for button OK
	 * @param cancelClickListener OnClickListener for button cancel
	 */
	public static void showGpsConfirmPermissionDialog(Context context, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
		// No null check on the context here, so a null context fails at construction. The new
		// dialog overwrites customDialog.
		customDialog = new Dialog(context);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_gps_confirm_permission);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		// Only the width is widened. The height keeps the layout's own size.
		customDialog.getWindow().setAttributes(params);
		
		Button okBtn = (Button) customDialog.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(okClickListener);
		Button cancelBtn = (Button) customDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(cancelClickListener);
		
		customDialog.show();
	}
	
	/**
	 * Show popup telling that GPS is required
	 * @param context
	 * @param okClickListener OnClickListener for button OK
	 */
	public static void showGpsRequirePermissionDialog(Context context, View.OnClickListener okClickListener) {
		// One-button GPS-required notice that fills the width, stored in customDialog.
		customDialog = new Dialog(context);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_gps_require);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		Button okBtn = (Button) customDialog.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(okClickListener);
		
		customDialog.show();
	}
	
	/**
	 * Show popup to continue sign in/sign up
	 * @param context
	 * @param signUpClickListener
	 * @param loginClickListener
	 */
	public static void showOptionSignInUpDialog(Context context, View.OnClickListener signUpClickListener, View.OnClickListener loginClickListener) {
		// Full-screen choice between sign-up and login. Cancel is wired here to closeCustomDialog,
		// so callers supply only the two action listeners.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_option_sign_in_up);
		
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		Button signUpBtn = (Button) customDialog.findViewById(R.id.signUpBtn);
		signUpBtn.setOnClickListener(signUpClickListener);
		Button loginBtn = (Button) customDialog.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(loginClickListener);
		Button cancelBtn = (Button) customDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closeCustomDialog();
			}
		});
		
		// Set font for Button
		UiUtil.setFontDroidRobotoBold(context, new View[]{signUpBtn, loginBtn, cancelBtn});
		
		customDialog.show();
	}
	
	public static void showUrlApiDialog(Context context, final SharedPreferenceManager preferenceManager) {
		if (context != null) {
			// Editor for the API and image base URLs, prefilled from preferences so the current
			// values can be edited in place.
			customDialog = new Dialog(context);
			customDialog.setTitle(context.getString(R.string.message_url_api_input_dialog_title));
			customDialog.setContentView(R.layout.input_url_dialog_layout);
			WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			customDialog.getWindow().setAttributes(params);
			
			final EditText edtInput = (EditText) customDialog.findViewById(R.id.edtInputUrl);
			edtInput.setText(preferenceManager.getUrlApi());
			
			final EditText edtImageInput = (EditText) customDialog.findViewById(R.id.edtInputImageUrl);
			edtImageInput.setText(preferenceManager.getUrlImage());
			
			Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
			Button btnOK = (Button) customDialog.findViewById(R.id.btnOK);
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogManager.closeCustomDialog();
				}
			});
			
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both values are trimmed before they are saved, so "  host/api " is stored as
					// "host/api". Cancel closes the dialog without writing anything.
					preferenceManager.setUrlApi(edtInput.getEditableText().toString().trim());
					preferenceManager.setUrlImage(edtImageInput.getEditableText().toString().trim());
					DialogManager.closeCustomDialog();
				}
			});
			
			customDialog.show();
		}
	}
	
	/**
	 * Display message you are already online
	 */
	public static void showAlreadyOnlineDialog(Context context, OnClickListener okClick){		
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The title and message come from fixed resources. OK runs the caller's handler.
			builder.setTitle(context.getString(R.string.message_already_online));
			builder.setMessage(context.getString(R.string.message_already_online_message_you_cant_online_again));
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			// The cancel handler closes through closeCustomDialog. That reaches this dialog
			// because it is stored in customDialog just below.
			builder.setNegativeButton(context.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogManager.closeCustomDialog();
				}
			});
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Display confirmation before going offline
	 */
	public static void showOfflineConfirmDialog(Context context, OnClickListener okClick){		
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.message_go_offline));
			builder.setMessage(context.getString(R.string.message_going_offline_clears_the_song_queue_and_kicks_everyone_off_your_Jukebox));
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			// "No" dismisses the dialog directly. customDialog keeps pointing at the dismissed
			// dialog until a close method or a new builder replaces it.
			builder.setNegativeButton(context.getString(R.string.button_no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * @param context
	 * @param okClick Event on click accept
	 */
	public static void showOfflineConfirmDialog(Context context, OnClickListener okClick, String message){		
		// Same go-offline confirm, but the caller supplies the message text.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.message_go_offline));
			builder.setMessage(message);
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			builder.setNegativeButton(context.getString(R.string.button_no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	
	/**
	 * @param context
	 * @param okClick Display message when exiting jukebox
	 */
	public static void showExitJukeboxConfirmDialog(Context context, OnClickListener okClick){		
		// Exit confirm. OK runs the caller's handler and "No" only dismisses.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.message_exit_jukebox));
			builder.setMessage(context.getString(R.string.message_exiting_will_clear_everything_in_the_queue));
			builder.setPositiveButton(context.getString(R.string.button_ok), okClick);
			builder.setNegativeButton(context.getString(R.string.button_no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			customDialog = builder.create();
			customDialog.show();
		}
	}
	
	/**
	 * Popup to play a song that added by Jukebox 
	 * @param songInfo information of the song that is playing
	 * @param pin text code (PIN)
	 * @param onClickPlaySong OnClickListener for button play this song
	 */
	public static void showFullScreenArtPlaySongJukeboxDialog(Context context, SongInfo songInfo, String pin, View.OnClickListener onClickPlaySong) {
		// Full-screen play screen that shows the PIN. This dialog does not request
		// FEATURE_NO_TITLE, unlike the other full-screen builders.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		customDialog.setContentView(R.layout.full_screen_dialog_play);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		LinearLayout layoutDialogFullScreen = (LinearLayout) customDialog.findViewById(R.id.layoutDialogFullScreen);
		ImageButton playSongBtn = (ImageButton) customDialog.findViewById(R.id.playSongBtn);
		playSongBtn.setOnClickListener(onClickPlaySong);
		TextView codeFullScreenTxt = (TextView) customDialog.findViewById(R.id.codeFullScreenTxt);
		codeFullScreenTxt.setText(pin);
		// A tap on the full-screen layout closes the dialog. The play button keeps its own
		// handler.
		layoutDialogFullScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closeCustomDialog();
			}
		});
		
		customDialog.show();
	}
	
	/**
	 * Dialog for Jukebox when add more song
	 * @param addSongPlayNowClickListener OnClickListener for button PLAY NOW
	 * @param addSongNextQueueClickListener OnClickListener for button PLAY NEXT
	 * @param addSongLastQueueClickListener OnClickListener for button ADD TO QUEUE
	 * @param addSong song that is added by Jukebox
	 */
	public static void showJukeboxAddSongDialog(Context context, View.OnClickListener addSongPlayNowClickListener, View.OnClickListener addSongNextQueueClickListener, View.OnClickListener addSongLastQueueClickListener, SongInfo addSong){

		// The caller's listeners go straight onto the three queue buttons. This overload has no
		// social-sharing wiring.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_jb_add_more_song);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
			
		TextView totalCreditTxt = (TextView) customDialog.findViewById(R.id.totalCreditTxt);
		// The credit label is replaced with the operator text, because an operator does not spend
		// credits.
		totalCreditTxt.setText(R.string.text_you_are_a_jukebox_operator);
		
		TextView songNameTxt = (TextView) customDialog.findViewById(R.id.songNameTxt);
		songNameTxt.setText(addSong.getTitle());
		
		TextView artistNameTxt = (TextView) customDialog.findViewById(R.id.artistNameTxt);
		artistNameTxt.setText(addSong.getArtist());
		
		Button playNowBtn = (Button) customDialog.findViewById(R.id.playNowBtn);
		playNowBtn.setOnClickListener(addSongPlayNowClickListener);
		
		Button playNextBtn = (Button) customDialog.findViewById(R.id.playNextBtn);
		playNextBtn.setOnClickListener(addSongNextQueueClickListener);
		
		Button addToQueueBtn = (Button) customDialog.findViewById(R.id.addToQueueBtn);
		addToQueueBtn.setOnClickListener(addSongLastQueueClickListener);
		
		customDialog.show();
	}
	
	public static void showJukeboxAddSongDialog(final Context context, final IDialogAddSongCallback addSongCallback, SongInfo addSong){
		// The context must be a BaseActivity, or this cast throws ClassCastException before any
		// dialog is built.
		final BaseActivity activity = (BaseActivity) context;
		final SharedPreferenceManager preference = SharedPreferenceManager.getInstance(context);
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_jb_add_more_song);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		TextView totalCreditTxt = (TextView) customDialog.findViewById(R.id.totalCreditTxt);
		totalCreditTxt.setText(R.string.text_you_are_a_jukebox_operator);
		
		TextView songNameTxt = (TextView) customDialog.findViewById(R.id.songNameTxt);
		songNameTxt.setText(addSong.getTitle());
		
		TextView artistNameTxt = (TextView) customDialog.findViewById(R.id.artistNameTxt);
		artistNameTxt.setText(addSong.getArtist());
		
		Button playNowBtn = (Button) customDialog.findViewById(R.id.playNowBtn);
		playNowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Operators queue for 0 credits. The share flags are read from the static
				// checkboxes when the button is clicked.
				addSongCallback.addNowSongQueue(0,chkFacebook.isChecked(),chkTwitter.isChecked());
			}
		});
		
		Button playNextBtn = (Button) customDialog.findViewById(R.id.playNextBtn);
		playNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongCallback.addNextSongQueue(0,chkFacebook.isChecked(),chkTwitter.isChecked());
			}
		});
		
		Button addToQueueBtn = (Button) customDialog.findViewById(R.id.addToQueueBtn);
		addToQueueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongCallback.addLastSongQueue(0,chkFacebook.isChecked(),chkTwitter.isChecked());
			}
		});
		
		// Assigned after the button handlers are built but before show, so no click can happen
		// before the fields point at this dialog's boxes.
		chkFacebook = (CheckBox) customDialog.findViewById(R.id.facebookChk);
		chkFacebook.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked with a signed-in user, a stored Facebook token links the account
				// right away. With no token, the activity fetches one first. With no user id,
				// nothing happens and the box simply stays checked.
				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getFacebookToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkFacebook);
							connectFacebook(activity, token, preference, chkFacebook);
						}else{
							// With no token, the activity is asked to obtain one for this
							// checkbox.
							activity.fetchSocialToken(chkFacebook);
						}
					}
				}else{
					// Unchecking clears the stored token, drops the account from the global
					// sign-in info and clears the activity's Facebook cache.
					preference.setFacebookToken("");
					BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
					activity.clearFacebookCache();
				}
			}
		});
		
		chkTwitter = (CheckBox) customDialog.findViewById(R.id.twitterChk);
		chkTwitter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getTwitterToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkTwitter);
							// Links Twitter with both the token and the token secret from
							// preferences. The loading state was started on the checkbox just
							// above.
							ApiManager.callEditUserConnectdApi(activity, new IApiCallback() {

								@Override
								public void responseSuccess(String response) {
									processConnectToSocialAccountSuccess(context, preference, response);
									chkTwitter.setChecked(true);
								}

								@Override
								public void responseFailWithCode(int statusCode) {
									// A 409 status means the Twitter account is already tied to
									// another user and gets its own toast. Any other code shows
									// the generic connect-failure toast.
									switch (statusCode) {
										case 409:
											ToastManager.showToastMessage(activity, R.string.message_the_twitter_user_id_is_already_connected_to_another_user);
											break;
										default:
											ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
											break;
									}
									// setChecked(false) changes the state, so the box's own
									// listener runs with false and clears the stored token and
									// account.
									chkTwitter.setChecked(false);
								}
							}, preference.getUserId(), "twitter", token, preference.getTwitterTokenSecret());
						}else{
							// The token fetch runs 700 ms later instead of immediately. The other
							// dialogs call fetchSocialToken without this delay.
							Handler mHandler = new Handler();
						    mHandler.postDelayed(new Runnable() {
						        public void run() {
						        	activity.fetchSocialToken(chkTwitter);
						        }
						    },700);
						}
					}
				}else{
					// Same unlinking path as Facebook: empty token, null account and a cleared
					// cache.
					preference.setTwitterToken("");
					BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
					activity.clearTwitterCache();
				}
			}
		});
		
		customDialog.show();
	}
	
	/**
	 * Shared Facebook linking call. The secret argument is null, unlike the Twitter calls, and the
	 * result is shown through the checkbox state and toasts.
	 */
	static void connectFacebook(final Activity context, final String token,final SharedPreferenceManager preference,final CompoundButton checkBox){
		ApiManager.callEditUserConnectdApi(context, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				processConnectToSocialAccountSuccess(context,preference, response);
				// On success the box is set checked. It is already checked, so CompoundButton
				// sends no second change event.
				checkBox.setChecked(true);
			}

			
			@Override
			public void responseFailWithCode(int statusCode) {
				// A 409 means this Facebook account is already connected to another user. Every
				// other status shows the generic failure toast.
				switch (statusCode) {
					case 409:
						ToastManager.showToastMessage(context, R.string.message_the_facebook_account_is_already_connected_to_another_user);
						break;
					default:
						ToastManager.showToastMessage(context, R.string.message_connect_service_fail_account_connected);
						break;
				}
				// Unchecking after a failure runs the box's change listener with false, which
				// clears the saved Facebook token and account.
				checkBox.setChecked(false);
			}
		}, preference.getUserId(), "facebook", token, null);
	}
	
	/**
	 * Turns a successful link response into the new global sign-in info and saved account.
	 */
	static void processConnectToSocialAccountSuccess(final Context context,final SharedPreferenceManager preference, String response) {
		// The password is read before parsing and copied onto the parsed account. The saved
		// account therefore keeps its existing password whatever the response contains.
		String password = preference.getAccountInfo().getPassword();
		SigninInfo signinInfo = ParserManager.parserSigninResponse(context, response);
		// Replaces the application-wide sign-in info, so code that reads
		// BazookaApplication.signinInfo sees the freshly linked accounts.
		BazookaApplication.signinInfo = signinInfo;
		AccountInfo accInfo = signinInfo.getAccount();
		accInfo.setPassword(password);
		preference.setAccountInfo(accInfo);
	}
	
	/**
	 * Drops the Facebook account from the global sign-in info and clears the activity's Facebook
	 * cache.
	 */
	static void dismissConnectProgress(BaseActivity activity) {
		BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
		activity.clearFacebookCache();
	}
	
	/**
	 * Twitter counterpart of the method above, for a BaseActivity.
	 */
	static void dismissTwitterProgress(BaseActivity activity) {
		BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
		activity.clearTwitterCache();
	}
	
	/**
	 * Same Facebook reset, typed for the main-menu activity.
	 */
	private static void processConnectToFacebookFail(MainMenuBaseActivity activity) {
		BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
		activity.clearFacebookCache();
	}
	
	/**
	 * Twitter reset, typed for the main-menu activity.
	 */
	static void dismissTwitterProgressMainMenu(MainMenuBaseActivity activity) {
		BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
		activity.clearTwitterCache();
	}
	
	/**
	 * Gets a Facebook or Twitter token for a connect box (R.id.twitterChk is Twitter) and links
	 * the account, through the connect listeners; the main menu has its own.
	 */
	public static void fetchSocialToken(BaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
		OnCheckedChangeListener listener;
		// The listener is chosen by activity type and then by checkbox id. Any id other than
		// R.id.twitterChk is treated as Facebook.
		if (activity instanceof MainMenuBaseActivity) {
			MainMenuBaseActivity mainMenu = (MainMenuBaseActivity) activity;
			listener = (button.getId() == R.id.twitterChk) ? new MainMenuTwitterConnectListener(preference, mainMenu)
					: new MainMenuFacebookConnectListener(preference, mainMenu);
		} else {
			listener = (button.getId() == R.id.twitterChk) ? new TwitterConnectListener(preference, activity, activity)
					: new FacebookConnectListener(preference, activity);
		}
		// The chosen listener runs at once with the box's current state, as if the user had just
		// toggled it.
		listener.onCheckedChanged(button, button.isChecked());
	}
	
	/**
	 * Popup for welcome message when joining Jukebox
	 * @param addSongQueueClickListener OnClickListener for button queue song
	 * @param creditInfo information of credit
	 * @param isJbAuthorizedUser check if this user is an authorized user of the Jukebox
	 * @param jbName the name of Jukebox
	 */
	public static void showWelcomeJukeboxDialog(Context context, View.OnClickListener addSongQueueClickListener,CreditInfo creditInfo, boolean isJbAuthorizedUser, String jbName){
		// Every step is inside the try, so any failure, such as a null creditInfo, is dropped and
		// no welcome dialog appears.
		try {
			customDialog = new Dialog(context, R.style.dialog_full_screen);
			UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.dialog_welcome_jukebox);
			WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			customDialog.getWindow().setAttributes(params);
			
			LinearLayout mainDialogLayout = (LinearLayout) customDialog.findViewById(R.id.mainDialogLayout);
			// A tap on the backdrop logs a close event and then dismisses, whether or not the
			// dialog is showing.
			mainDialogLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryLog.logKeyFlurry("jb_join_message_close");
					DialogManager.closeCustomDialogIfNotNull();
				}
			});
			
			TextView jukeboxNameTxt = (TextView) customDialog.findViewById(R.id.jukeboxNameTxt);
			String welcomeJb = context.getString(R.string.text_welcome_to_jukebox, jbName);
			jukeboxNameTxt.setText(welcomeJb);
			
			TextView bonusCreditTxt = (TextView) customDialog.findViewById(R.id.bonusCreditTxt);
			
			String strMessageNewCredit = "";
			// With 0 new tokens the no-extra-credits message is used. With 1 the text is "1
			// credit", and with 3 it is "3 credits", placed into the credits template.
			if (creditInfo.getNewToken() == 0) {
				strMessageNewCredit = context.getString(R.string.message_you_get_no_additional_credits);
			} else {
				String tempString;
				if (creditInfo.getNewToken() < 2) { // 1 credit
					tempString = creditInfo.getNewToken() + " credit";
				} else { // more credits
					tempString = creditInfo.getNewToken() + " credits";
				}
				strMessageNewCredit = context.getString(R.string.text_you_have_5_credits_to_queue_up_songs, tempString);
			}
			
				// Authorized users see the administrator message instead of the credit text,
				// although the credit text is still built.
				if (isJbAuthorizedUser) {
					bonusCreditTxt.setText(R.string.message_administrator_jukebox);
				} else {
					bonusCreditTxt.setText(strMessageNewCredit);
				}
				
			LinearLayout queueSongBtn = (LinearLayout) customDialog.findViewById(R.id.queueSongBtn);
			queueSongBtn.setOnClickListener(addSongQueueClickListener);
			
			ImageView cancelBtn = (ImageView) customDialog.findViewById(R.id.cancelBtn); // btn Close
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogManager.closeCustomDialogIfNotNull();
					
				}
			});
			
			// Set font for TextView
			TextView queueSongTxt = (TextView) customDialog.findViewById(R.id.queueSongTxt);		
	
			UiUtil.setFontDroidRobotoBold(context, new View[]{jukeboxNameTxt,queueSongTxt});
	
			UiUtil.setFontDroidRobotoRegular(context, bonusCreditTxt);
			customDialog.show();
		} catch (Exception e) {
		}
		
	}
	
	// Show one time autojoin popup message for Remote
	public static void showRemoteJukeboxOneTimeDialog(Context context) {
		// One-time notice after an automatic join. The text comes from the layout, and only the
		// fonts are set here.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_remote_popup_one_time);
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		LinearLayout mainDialogLayout = (LinearLayout) customDialog.findViewById(R.id.mainDialogLayout);
		TextView bonusCreditTxt = (TextView) customDialog.findViewById(R.id.bonusCreditTxt);
		TextView jukeboxNameTxt = (TextView) customDialog.findViewById(R.id.jukeboxNameTxt);
		
		mainDialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The backdrop tap logs its own event key before closing, while the close icon
				// only closes.
				FlurryLog.logKeyFlurry("jb_join_one_time");
				DialogManager.closeCustomDialogIfNotNull();
			}
		});
		
		ImageView cancelBtn = (ImageView) customDialog.findViewById(R.id.cancelBtn); // btn Close
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closeCustomDialogIfNotNull();
			}
		});
	
		UiUtil.setFontDroidRobotoBold(context, new View[]{jukeboxNameTxt});
		UiUtil.setFontDroidRobotoRegular(context, bonusCreditTxt);
		customDialog.show();
	}

	// Show this alert when remote is granted credit
	public static void showCreditGrantedNotificationDialog(Context context, View.OnClickListener addSongQueueClickListener,CreditInfo creditInfo, int grantedCredits){
		// The previous granted notice is closed first, so only one is tracked. It uses its own
		// slot, so customDialog is not touched.
		closeGrantedDialog();
		
		grantedDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(grantedDialog, Color.BLACK, 200);
		grantedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		grantedDialog.setContentView(R.layout.dialog_credit_granted_notification);
		WindowManager.LayoutParams params = grantedDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		grantedDialog.getWindow().setAttributes(params);
		
		LinearLayout mainDialogLayout = (LinearLayout) grantedDialog.findViewById(R.id.mainDialogLayout);
		mainDialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closeGrantedDialog();
			}
		});
		
		TextView totalCreditTxt = (TextView) grantedDialog.findViewById(R.id.totalCreditTxt);
		// The total comes from the creditInfo argument, not the global credit info, and is turned
		// into text by string concatenation.
		totalCreditTxt.setText("" + creditInfo.getTotalToken());
		
		TextView grantedCreditTxt = (TextView) grantedDialog.findViewById(R.id.grantedCreditTxt);
		String tempString;
		// Exactly 1 gives "1 more credit". Any other count gives the plural, for example "0 more
		// credits" or "4 more credits".
		if (grantedCredits == 1) { // 1 credit
			tempString = grantedCredits + " more credit";
		} else { // more credits
			tempString = grantedCredits + " more credits";
		}
		String strMsgeCreditGranted = context.getString(R.string.text_the_host_just_granted_everyone_more_credit, tempString);
		grantedCreditTxt.setText(strMsgeCreditGranted);
		
		LinearLayout addSongBtn = (LinearLayout) grantedDialog.findViewById(R.id.queueSongBtn);
		addSongBtn.setOnClickListener(addSongQueueClickListener);
		
		ImageView cancelBtn = (ImageView) grantedDialog.findViewById(R.id.cancelBtn); // btn Close
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closeGrantedDialog();
			}
		});
		
		// Set font for TextView
		TextView queueSongTxt = (TextView) grantedDialog.findViewById(R.id.queueSongTxt);
		UiUtil.setFontDroidRobotoBold(context, new View[]{queueSongTxt});
		UiUtil.setFontDroidRobotoRegular(context, grantedCreditTxt);
		
		grantedDialog.show();
	}
	
	
	/**
	 * Show dialog for Remote when add more song
	 * @param addSong song that is added by Remote
	 * @param isOwner check if this user is Jukebox owner
	 * @param addSongCallback call IDialogAddSongCallback
	 * @param nowCredit
	 * @param nextCredit
	 * @param lastCredit
	 */
	public static void showRemoteAddSongDialog(final Context context, SongInfo addSong, boolean isOwner, final IDialogAddSongCallback addSongCallback, final int nowCredit, final int nextCredit, final int lastCredit){
		// Everything up to the checkbox wiring is in the try. A failure there shows an
		// add-song-failed toast and returns before the artwork loads or the dialog shows.
		try {
			// The context must be a BaseActivity for the social checkboxes. A failed cast lands in
			// the catch below.
			final BaseActivity activity = (BaseActivity) context;
			final SharedPreferenceManager preference = SharedPreferenceManager.getInstance(context);
			customDialog = new Dialog(context, R.style.dialog_full_screen);
			UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.dialog_remote_add_more_song);
			WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			customDialog.getWindow().setAttributes(params);
			
			TextView totalCreditTxt = (TextView) customDialog.findViewById(R.id.totalCreditTxt);
			// Owners see an infinity label, and tapping it explains that operators have unlimited
			// credits. Other users see the global credit total.
			if (isOwner) {
				totalCreditTxt.setText(context.getString(R.string.text_infinity));
				totalCreditTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastManager.showShortToastMessage(context, R.string.message_operator_have_infinite_credits);
					}
				});
			} else {
				int totalCredit = BazookaApplication.creditInfo.getTotalToken();
				totalCreditTxt.setText(totalCredit + "");
			}
			
			TextView songNameTxt = (TextView) customDialog.findViewById(R.id.songNameTxt);
			TextView artistNameTxt = (TextView) customDialog.findViewById(R.id.artistNameTxt);
			TextView creditAddSongToQueueTxt = (TextView) customDialog.findViewById(R.id.creditAddSongToQueueTxt);
			TextView creditNextTxt = (TextView) customDialog.findViewById(R.id.creditNextTxt);
			TextView creditNowTxt = (TextView) customDialog.findViewById(R.id.creditNowTxt);
			TextView addToQueueTxt = (TextView) customDialog.findViewById(R.id.addToQueueTxt);
			TextView addNextQueueTxt = (TextView) customDialog.findViewById(R.id.addNextQueueTxt);
			TextView addNowQueueTxt = (TextView) customDialog.findViewById(R.id.addNowQueueTxt);
			
			// Set font for TextView
			UiUtil.setFontDroidRobotoBold(context, new View[]{songNameTxt, addToQueueTxt, addNextQueueTxt, addNowQueueTxt, creditAddSongToQueueTxt, creditNextTxt, creditNowTxt});
			UiUtil.setFontDroidRobotoItalic(context, new View[]{artistNameTxt});
	
			ImageView closePopupAddSongBtn = (ImageView) customDialog.findViewById(R.id.closePopupAddSongBtn);
			closePopupAddSongBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogManager.closeCustomDialog();
				}
			});
			
			songNameTxt.setText(addSong.getTitle());
			artistNameTxt.setText(addSong.getArtist());
			
			LinearLayout playNowBtn = (LinearLayout) customDialog.findViewById(R.id.playNowBtn);
			// Each price is displayed next to its button and passed unchanged to the callback for
			// that position.
			creditNowTxt.setText(nowCredit + "");
			playNowBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Play now passes its price and the current state of both share boxes to the
					// callback.
					addSongCallback.addNowSongQueue(nowCredit, chkFacebook.isChecked(), chkTwitter.isChecked());
				}
			});
			
			LinearLayout playNextBtn = (LinearLayout) customDialog.findViewById(R.id.playNextBtn);
			creditNextTxt.setText(nextCredit + "");
			playNextBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addSongCallback.addNextSongQueue(nextCredit, chkFacebook.isChecked(), chkTwitter.isChecked());
				}
			});
			
			LinearLayout addToQueueBtn = (LinearLayout) customDialog.findViewById(R.id.addToQueueBtn);
			creditAddSongToQueueTxt.setText(lastCredit + "");
			addToQueueBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addSongCallback.addLastSongQueue(lastCredit, chkFacebook.isChecked(), chkTwitter.isChecked());
				}
			});
			
			// Same Facebook checkbox logic as the operator dialog. It rebinds the static field to
			// this dialog's box.
			chkFacebook = (CheckBox) customDialog.findViewById(R.id.facebookChk);
			chkFacebook.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						if(!StringUtility.isEmpty(preference.getUserId())){
							String token = preference.getFacebookToken();
							if(!StringUtility.isEmpty(token)){
								UiUtil.startLoadingCheckBox(chkFacebook);
								connectFacebook(activity, token, preference, chkFacebook);
							}else{
								activity.fetchSocialToken(chkFacebook);
							}
						}
					}else{
						preference.setFacebookToken("");
						BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
						activity.clearFacebookCache();
					}
				}
			});
			
			chkTwitter = (CheckBox) customDialog.findViewById(R.id.twitterChk);
			chkTwitter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						if(!StringUtility.isEmpty(preference.getUserId())){
							String token = preference.getTwitterToken();
							if(!StringUtility.isEmpty(token)){
								UiUtil.startLoadingCheckBox(chkTwitter);
								ApiManager.callEditUserConnectdApi(activity, new IApiCallback() {

									@Override
									public void responseSuccess(String response) {
										processConnectToSocialAccountSuccess(context, preference, response);
										chkTwitter.setChecked(true);
									}

									@Override
									public void responseFailWithCode(int statusCode) {
										switch (statusCode) {
											case 409:
												ToastManager.showToastMessage(activity, R.string.message_the_twitter_user_id_is_already_connected_to_another_user);
												break;
											default:
												ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
												break;
										}
										chkTwitter.setChecked(false);
									}
								}, preference.getUserId(), "twitter", token, preference.getTwitterTokenSecret());
							}else{
								// Here a missing Twitter token is fetched at once, without the 700
								// ms delay used in the operator dialog.
								activity.fetchSocialToken(chkTwitter);
							}
						}
					}else{
						preference.setTwitterToken("");
						BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
						activity.clearTwitterCache();
					}
				}
			});
		} catch (Exception e) {
			// The toast replaces the dialog. customDialog may already hold the unfinished dialog,
			// which is never shown.
			ToastManager.showShortToastMessage(context, R.string.message_add_song_fail);
			return;
		}
		
		ImageView artworkImg = (ImageView) customDialog.findViewById(R.id.artworkImg);
		CachingImageUtility cacheImage = new CachingImageUtility(context);
		// The artwork URL is built from the song's md5 at normal size and loaded into the artwork
		// view before the dialog shows.
		cacheImage.loadDialogSongArtImage(WebServiceConfig.getSongAlbumArtUrl(context, addSong.getMd5(), ImageSize.NORMAL), artworkImg);
		
		customDialog.show();
	}
	
	/**
	 * Show this alert when some outbid this remote
	 * @param activity
	 * @param outbidInfo information about outbid
	 * @param addSongCallback
	 */
	public static void showOutbidNotificationDialog(final BaseActivity activity, final OutbidInfo outbidInfo, final IDialogAddSongCallback addSongCallback){
		final SharedPreferenceManager preference = SharedPreferenceManager.getInstance(activity);
		// The outbid price becomes the play-next cost shown to the user and passed to the
		// callback.
		final int nextCredit = outbidInfo.getPrice();
		outbidDialog = new Dialog(activity, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(outbidDialog, Color.BLACK, 200);
		outbidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		outbidDialog.setContentView(R.layout.dialog_remote_notify_outbid);
		WindowManager.LayoutParams params = outbidDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		outbidDialog.getWindow().setAttributes(params);
		
		TextView totalCreditTxt = (TextView) outbidDialog.findViewById(R.id.totalCreditTxt);
		int totalCredit = BazookaApplication.creditInfo.getTotalToken();
		totalCreditTxt.setText(totalCredit + "");
		
		TextView songNameTxt = (TextView) outbidDialog.findViewById(R.id.songNameTxt);
		TextView artistNameTxt = (TextView) outbidDialog.findViewById(R.id.artistNameTxt);
		TextView creditNextTxt = (TextView) outbidDialog.findViewById(R.id.creditNextTxt);
		TextView creditNowTxt = (TextView) outbidDialog.findViewById(R.id.creditNowTxt);
		creditNextTxt.setText(nextCredit + "");
		songNameTxt.setText(outbidInfo.getSongName());
		
		TextView tvOutbidNotify = (TextView) outbidDialog.findViewById(R.id.tvOutbidNotify);
		tvOutbidNotify.setText(activity.getString(R.string.text_outbid_you, outbidInfo.getUsername()));
		
		LinearLayout playNextBtn = (LinearLayout) outbidDialog.findViewById(R.id.playNextBtn);
		playNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongCallback.addNextSongQueue(nextCredit, chkFacebook.isChecked(), chkTwitter.isChecked());
			}
		});
		
		// This song is not outbid
		LinearLayout playNowBtn = (LinearLayout) outbidDialog.findViewById(R.id.playNowBtn);
		// Play now is hidden, so play next is the only way to re-queue.
		playNowBtn.setVisibility(View.GONE);
		
		ImageView btnClose = (ImageView) outbidDialog.findViewById(R.id.outbidDialogCloseBtn);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close icon clears the outbid slot only. Any custom or popup dialog stays as
				// it is.
				closeOutbitDialog();
			}
		});
		
		TextView tvReOutbid = (TextView) outbidDialog.findViewById(R.id.tvReOutbid);

		TextView playNextTxt = (TextView) outbidDialog.findViewById(R.id.addNextQueueTxt);
		TextView playNowTxt = (TextView) outbidDialog.findViewById(R.id.addNowQueueTxt);

		// Set font for TextView
		UiUtil.setFontDroidRobotoBold(activity, new View[]{songNameTxt, tvOutbidNotify, tvReOutbid, playNextTxt, playNowTxt, creditNextTxt, creditNowTxt});
		UiUtil.setFontDroidRobotoItalic(activity, new View[]{artistNameTxt});
		
		// Takes over the shared checkbox fields, so button handlers in any still-open add-song
		// dialog now read these boxes.
		chkFacebook = (CheckBox) outbidDialog.findViewById(R.id.facebookChk);
		chkFacebook.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getFacebookToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkFacebook);
							connectFacebook(activity, token, preference, chkFacebook);
						}else{
							activity.fetchSocialToken(chkFacebook);
						}
					}
				}else{
					preference.setFacebookToken("");
					BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
					activity.clearFacebookCache();
				}
			}
		});
		
		chkTwitter = (CheckBox) outbidDialog.findViewById(R.id.twitterChk);
		chkTwitter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getTwitterToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkTwitter);
							// Same Twitter linking as in the add-song dialogs. On a 409 or other
							// failure the box is unchecked again, which clears the token.
							ApiManager.callEditUserConnectdApi(activity, new IApiCallback() {

								@Override
								public void responseSuccess(String response) {
									processConnectToSocialAccountSuccess(activity, preference, response);
									chkTwitter.setChecked(true);
								}

								@Override
								public void responseFailWithCode(int statusCode) {
									switch (statusCode) {
										case 409:
											ToastManager.showToastMessage(activity, R.string.message_the_twitter_user_id_is_already_connected_to_another_user);
											break;
										default:
											ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
											break;
									}
									chkTwitter.setChecked(false);
								}
							}, preference.getUserId(), "twitter", token, preference.getTwitterTokenSecret());
						}else{
							activity.fetchSocialToken(chkTwitter);
						}
					}
				}else{
					preference.setTwitterToken("");
					BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
					activity.clearTwitterCache();
				}
			}
		});
		
		ImageView artworkImg = (ImageView) outbidDialog.findViewById(R.id.artworkImg);
		CachingImageUtility cacheImage = new CachingImageUtility(activity);
		// The artwork URL here uses the outbid song id, while the add-song dialog uses the song's
		// md5.
		cacheImage.loadDialogSongArtImage(WebServiceConfig.getSongAlbumArtUrl(activity, outbidInfo.getSongId(), ImageSize.NORMAL), artworkImg);
		
		outbidDialog.show();
	}
	
	
	/**
	 * Java picks this overload when the argument's declared type is MainMenuBaseActivity. The body
	 * matches the BaseActivity version, but token fetches and cache clears go through the
	 * main-menu activity.
	 */
	public static void showOutbidNotificationDialog(final MainMenuBaseActivity activity, final OutbidInfo outbidInfo, final IDialogAddSongCallback addSongCallback){
		final SharedPreferenceManager preference = SharedPreferenceManager.getInstance(activity);
		final int nextCredit = outbidInfo.getPrice();
		outbidDialog = new Dialog(activity, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(outbidDialog, Color.BLACK, 200);
		outbidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		outbidDialog.setContentView(R.layout.dialog_remote_notify_outbid);
		WindowManager.LayoutParams params = outbidDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		outbidDialog.getWindow().setAttributes(params);
		
		TextView totalCreditTxt = (TextView) outbidDialog.findViewById(R.id.totalCreditTxt);
		int totalCredit = BazookaApplication.creditInfo.getTotalToken();
		totalCreditTxt.setText(totalCredit + "");
		
		TextView songNameTxt = (TextView) outbidDialog.findViewById(R.id.songNameTxt);
		TextView artistNameTxt = (TextView) outbidDialog.findViewById(R.id.artistNameTxt);
		TextView creditNextTxt = (TextView) outbidDialog.findViewById(R.id.creditNextTxt);
		TextView creditNowTxt = (TextView) outbidDialog.findViewById(R.id.creditNowTxt);
		creditNextTxt.setText(nextCredit + "");
		songNameTxt.setText(outbidInfo.getSongName());
		
		TextView tvOutbidNotify = (TextView) outbidDialog.findViewById(R.id.tvOutbidNotify);
		tvOutbidNotify.setText(activity.getString(R.string.text_outbid_you, outbidInfo.getUsername()));
		
		LinearLayout playNextBtn = (LinearLayout) outbidDialog.findViewById(R.id.playNextBtn);
		playNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSongCallback.addNextSongQueue(nextCredit, chkFacebook.isChecked(), chkTwitter.isChecked());
			}
		});
		
		// This song is not outbid
		LinearLayout playNowBtn = (LinearLayout) outbidDialog.findViewById(R.id.playNowBtn);
		playNowBtn.setVisibility(View.GONE);
		
		ImageView btnClose = (ImageView) outbidDialog.findViewById(R.id.outbidDialogCloseBtn);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeOutbitDialog();
			}
		});
		
		TextView tvReOutbid = (TextView) outbidDialog.findViewById(R.id.tvReOutbid);

		TextView playNextTxt = (TextView) outbidDialog.findViewById(R.id.addNextQueueTxt);
		TextView playNowTxt = (TextView) outbidDialog.findViewById(R.id.addNowQueueTxt);

		// Set font for TextView
		UiUtil.setFontDroidRobotoBold(activity, new View[]{songNameTxt, tvOutbidNotify, tvReOutbid, playNextTxt, playNowTxt, creditNextTxt, creditNowTxt});
		UiUtil.setFontDroidRobotoItalic(activity, new View[]{artistNameTxt});
		
		chkFacebook = (CheckBox) outbidDialog.findViewById(R.id.facebookChk);
		chkFacebook.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getFacebookToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkFacebook);
							connectFacebook(activity, token, preference, chkFacebook);
						}else{
							activity.fetchSocialToken(chkFacebook);
						}
					}
				}else{
					preference.setFacebookToken("");
					BazookaApplication.signinInfo.getAccount().setFacebookAccount(null);
					activity.clearFacebookCache();
				}
			}
		});
		
		chkTwitter = (CheckBox) outbidDialog.findViewById(R.id.twitterChk);
		chkTwitter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if(!StringUtility.isEmpty(preference.getUserId())){
						String token = preference.getTwitterToken();
						if(!StringUtility.isEmpty(token)){
							UiUtil.startLoadingCheckBox(chkTwitter);
							ApiManager.callEditUserConnectdApi(activity, new IApiCallback() {

								@Override
								public void responseSuccess(String response) {
									processConnectToSocialAccountSuccess(activity, preference, response);
									chkTwitter.setChecked(true);
								}

								@Override
								public void responseFailWithCode(int statusCode) {
									switch (statusCode) {
										case 409:
											ToastManager.showToastMessage(activity, R.string.message_the_twitter_user_id_is_already_connected_to_another_user);
											break;
										default:
											ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
											break;
									}
									chkTwitter.setChecked(false);
								}
							}, preference.getUserId(), "twitter", token, preference.getTwitterTokenSecret());
						}else{
							activity.fetchSocialToken(chkTwitter);
						}
					}
				}else{
					preference.setTwitterToken("");
					BazookaApplication.signinInfo.getAccount().setTwitterAccount(null);
					activity.clearTwitterCache();
				}
			}
		});
		
		ImageView artworkImg = (ImageView) outbidDialog.findViewById(R.id.artworkImg);
		CachingImageUtility cacheImage = new CachingImageUtility(activity);
		cacheImage.loadDialogSongArtImage(WebServiceConfig.getSongAlbumArtUrl(activity, outbidInfo.getSongId(), ImageSize.NORMAL), artworkImg);
		
		outbidDialog.show();
	}
	
	// Show this if Remote want to request more credit
	public static void showRemoteRequestCreditDialog(Context context, View.OnClickListener okClickListener) {
		// Stored in popupDialog without closing an earlier popup. Both the OK area and the credit
		// total run the caller's listener.
		popupDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(popupDialog, Color.BLACK, 200);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_request_more_credit);
		
		WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		popupDialog.getWindow().setAttributes(params);
		
		LinearLayout okBtn = (LinearLayout) popupDialog.findViewById(R.id.okBtn);
		TextView totalCreditTxt = (TextView) popupDialog.findViewById(R.id.totalCreditTxt);
		
		okBtn.setOnClickListener(okClickListener);
		// Tapping the credit total counts the same as tapping OK.
		totalCreditTxt.setOnClickListener(okClickListener);
		
		ImageView cancelBtn = (ImageView) popupDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogManager.closePopupDialog();
			}
		});
		
		// Set font for TextView
		TextView headerTxt = (TextView) popupDialog.findViewById(R.id.headerTxt);
		TextView commentTxt = (TextView) popupDialog.findViewById(R.id.commentTxt);
		TextView requestCreditTxt = (TextView) popupDialog.findViewById(R.id.requestCreditTxt);
		UiUtil.setFontDroidRobotoBold(context, new View[]{headerTxt, totalCreditTxt, requestCreditTxt});
		UiUtil.setFontDroidRobotoRegular(context, commentTxt);
		
		popupDialog.show();
	}
	
	/**
	 * Show dialog when Jukebox receive request from remote
	 * @param context content
	 * @param request RequestCreditInfo
	 * @param okClickListener OnClickListener
	 */
	public static void showRequestCreditFromNotificationDialog(Context context, RequestCreditInfo request, View.OnClickListener okClickListener) {
		// dismiss
		closePopupDialogIfNotNull();
		
		// The old popup was already dismissed just above, whether it was visible or not, so at
		// most one request notice exists.
		popupDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(popupDialog, Color.BLACK, 200);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_jb_notify_remote_credit_request);
		
		WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		popupDialog.getWindow().setAttributes(params);
		
		// init components
		TextView tvRequestText = (TextView) popupDialog.findViewById(R.id.tvRequestCredit);
		// A missing user name is shown as "Someone" in the same template.
		if (request.getUserName() != null) {
			tvRequestText.setText(context.getString(R.string.text_username_requested_more_credits, request.getUserName()));
		} else {
			tvRequestText.setText(context.getString(R.string.text_username_requested_more_credits, "Someone"));
		}
		
		LinearLayout btnGrantCredit = (LinearLayout) popupDialog.findViewById(R.id.btnGrantEveryoneCredits);
		// Granting is left to the caller's listener. This method only shows the prompt.
		btnGrantCredit.setOnClickListener(okClickListener);
		
		ImageView btnClose = (ImageView) popupDialog.findViewById(R.id.btnCloseDialog);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogManager.closePopupDialog();
			}
		});
		
		// Set font for TextView
		TextView grantCreditTxt = (TextView) popupDialog.findViewById(R.id.grantCreditTxt);
		UiUtil.setFontDroidRobotoBold(context, new View[]{tvRequestText, grantCreditTxt});
		popupDialog.show();
	}
	
	// Show this if Remote want to request more credit
	public static void showRemoteRequestCreditConfirmDialog(Context context, View.OnClickListener requestClickListener, int currentCredit) {
		
		// Confirmation before a remote asks for credits. Its current balance is shown, and tapping
		// the backdrop or the close icon closes the popup.
		popupDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(popupDialog, Color.BLACK, 200);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_confirm_request_more_credit);
		
		WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		popupDialog.getWindow().setAttributes(params);
		
		LinearLayout mainDialogLayout = (LinearLayout) popupDialog.findViewById(R.id.mainDialogLayout);
		mainDialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager.closePopupDialog();
			}
		});
		
		TextView totalCreditTxt = (TextView) popupDialog.findViewById(R.id.totalCreditTxt);
		// The balance is drawn from the argument, so callers decide which total to show.
		totalCreditTxt.setText(currentCredit + "");
		
		LinearLayout requestBtn = (LinearLayout) popupDialog.findViewById(R.id.requestBtn);
		requestBtn.setOnClickListener(requestClickListener);
		
		ImageView cancelBtn = (ImageView) popupDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogManager.closePopupDialog();
			}
		});
		
		// Set font for TextView
		TextView headerTxt = (TextView) popupDialog.findViewById(R.id.headerTxt);
		TextView commentTxt = (TextView) popupDialog.findViewById(R.id.commentTxt);
		TextView requestCreditTxt = (TextView) popupDialog.findViewById(R.id.requestCreditTxt);
		UiUtil.setFontDroidRobotoBold(context, new View[]{headerTxt, totalCreditTxt, requestCreditTxt});
		UiUtil.setFontDroidRobotoRegular(context, commentTxt);
		
		popupDialog.show();
	}
	
	/**
	 * Show dialog comfirm buy song for Remote
	 * @param context
	 * @param songInfo
	 * @param buySongAmazonClickListener
	 */
	public static void showConfirmBuySongDialog(Context context, SongInfo songInfo, View.OnClickListener buySongAmazonClickListener){
		// The buy-song dialog has its own slot, and a new one overwrites the reference without
		// dismissing the old dialog.
		remoteDialogBuySongDialog = new Dialog(context,R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(remoteDialogBuySongDialog, Color.BLACK, 200);
		remoteDialogBuySongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		remoteDialogBuySongDialog.setContentView(R.layout.dialog_confirm_buy_song_amazon);
		WindowManager.LayoutParams params = remoteDialogBuySongDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		remoteDialogBuySongDialog.getWindow().setAttributes(params);
		
		// init components
		Button cancelBuySongBtn = (Button) remoteDialogBuySongDialog.findViewById(R.id.cancelBuySongBtn);
		Button buySongBtn = (Button) remoteDialogBuySongDialog.findViewById(R.id.buySongBtn);
		
		// layout album square
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The album area is made square and 64 pixels narrower than the display. On a
		// 720-pixel-wide display it is 656 by 656.
		int widthLayoutAlbum = wm.getDefaultDisplay().getWidth() - 64;
		
		RelativeLayout relativeAlbumLayout = (RelativeLayout) remoteDialogBuySongDialog.findViewById(R.id.albumRelativeLayout);
		
		LinearLayout.LayoutParams paramsImageLayout = new LinearLayout.LayoutParams(widthLayoutAlbum, widthLayoutAlbum);
		relativeAlbumLayout.setLayoutParams(paramsImageLayout);
		
		// onclick cancel button music
		cancelBuySongBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Logs the cancel with its source key before closing the buy-song slot.
				FlurryLog.logKeyParamFlurry("download_cancel", FlurryLog.KEY_FROM, FlurryLog.KEY_DOWNLOAD_CANCEL);
				DialogManager.closeRemoteDialogBuySongDialog();
			}
		});
		
		buySongBtn.setOnClickListener(buySongAmazonClickListener);
	
		// init information music
		TextView titeBuySongTextView = (TextView) remoteDialogBuySongDialog.findViewById(R.id.titeBuySongTextView);
		TextView artistBuySongTextView = (TextView) remoteDialogBuySongDialog.findViewById(R.id.artistBuySongTextView);
		ImageView albumBuySongImg = (ImageView) remoteDialogBuySongDialog.findViewById(R.id.albumBuySongImg);
	
		titeBuySongTextView.setText(songInfo.getTitle());
		artistBuySongTextView.setText(songInfo.getArtist());
	
		CachingImageUtility cacheImage = new CachingImageUtility(context);
		// The song's own art URL loads first. The large server URL then loads into the same view.
		cacheImage.loadDialogSongArtImage(songInfo.getArt(), albumBuySongImg, null);
	
		String urlAlbumLarge = WebServiceConfig.getSongAlbumArtUrl(context, songInfo.getMd5(), ImageSize.LARGE);
		cacheImage.loadDialogSongArtImage(urlAlbumLarge, albumBuySongImg);
		
		remoteDialogBuySongDialog.show();
	}
	
	/**
	 * Show dialog for Jukebox when add new Announcement in menu
	 * @param context
	 * @param dialogCallback
	 */
	public static void showJukeboxAddAnnouncementDialog(final Context context, final IDialogCallback dialogCallback) {
		
		// Full-screen form for a new announcement. Done validates the input and cancel just
		// closes.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_jb_add_more_announcement);
		
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		final EditText announName = (EditText) customDialog.findViewById(R.id.announName);
		final EditText announLink = (EditText) customDialog.findViewById(R.id.announLink);
		
		Button doneBtn = (Button) customDialog.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String name = StringUtility.getStringFromEditText(announName);
				String link = StringUtility.getStringFromEditText(announLink);
				
				// The name is required. An empty name shows a toast and leaves the dialog open for
				// correction.
				if (StringUtility.isEmpty(name)) {
					ToastManager.showShortToastMessage(context, R.string.message_please_enter_announcement_text);
					
				} else if (!StringUtility.isEmpty(link)) { // link is not requirement
					// A link is optional, but a link that is given must pass URL validation. An
					// invalid link raises an alert and keeps the form open.
					if (!StringUtility.isValidUrl(link)) {
						DialogManager.alert(context, R.string.message_please_enter_valid_url);
					} else { 
						// link valid
						DialogManager.closeCustomDialog();
						// The dialog closes before the callback runs, so the callback runs with
						// customDialog already cleared.
						dialogCallback.addNewAnnouncement(name, link);
					}
				} else {
					// link empty
					DialogManager.closeCustomDialog();
					dialogCallback.addNewAnnouncement(name, link);
				}
			}
		});
		
		Button cancelBtn = (Button) customDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogManager.closeCustomDialog();
			}
		});
		
		customDialog.show();
	}
	
	/**
	 * Show dialog for Jukebox when add Authorized User in menu
	 * @param context
	 * @param dialogCallback
	 */
	public static void showJukeboxAddAuthorizedUserDialog(final Context context, final IDialogCallback dialogCallback) {
		
		// Full-screen form that adds an authorized user by email address.
		customDialog = new Dialog(context, R.style.dialog_full_screen);
		UiUtil.setDialogOpacity(customDialog, Color.BLACK, 200);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.dialog_jb_add_more_authorized_user);
		
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		customDialog.getWindow().setAttributes(params);
		
		final EditText edtEmailAddress = (EditText) customDialog.findViewById(R.id.edtEmailAddress);
		
		Button doneBtn = (Button) customDialog.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before validation. An empty or invalid address ends with
				// only a toast, and the form has to be opened again.
				DialogManager.closeCustomDialog();
				String email = StringUtility.getStringFromEditText(edtEmailAddress);
				
				if (StringUtility.isEmpty(email)) {
					ToastManager.showShortToastMessage(context, R.string.message_please_enter_valid_email_address);
					
				} else if (!StringUtility.isValidEmail(email)) {
					ToastManager.showShortToastMessage(context, R.string.message_please_enter_valid_email_address);
				} else {
					
					dialogCallback.addAuthorizedUser(email);
				}
			}
		});
		
		Button cancelBtn = (Button) customDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogManager.closeCustomDialog();
			}
		});
		
		customDialog.show();
	}
	
	/**
	 * Close customDialog if is showing
	 */
	public static void closeCustomDialog(){
		// Only a visible dialog is dismissed and cleared. A stored but hidden dialog keeps its
		// reference.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	public static void closeOutbitDialog() {
		// Clears the outbid slot only when its dialog is on screen.
		if(outbidDialog != null && outbidDialog.isShowing()) {
			outbidDialog.dismiss();
			outbidDialog = null;
		}
	}
	
	/**
	 * Close customDialog (Kill)
	 */
	public static void closeCustomDialogIfNotNull(){
		// Dismisses and clears whatever customDialog holds, showing or not. This is the way to
		// drop a reference to an already hidden dialog.
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	/**
	 * Close Popup dialog
	 */
	public static void closePopupDialog(){
		// Like closeCustomDialog, it acts only when the popup is visible.
		if(popupDialog !=null && popupDialog.isShowing())
		{
			popupDialog.dismiss();
			popupDialog = null;
		}
	}
	
	/**
	 * Close Granted dialog
	 */
	public static void closeGrantedDialog(){
		// Used both by the granted dialog's own close actions and before a new granted notice is
		// built.
		if(grantedDialog !=null && grantedDialog.isShowing()) {
			grantedDialog.dismiss();
			grantedDialog = null;
		}
	}
	
	public static void closeRemoteDialogBuySongDialog(){
		// Clears the buy-song slot only when its dialog is showing.
		if(remoteDialogBuySongDialog !=null && remoteDialogBuySongDialog.isShowing()) {
			remoteDialogBuySongDialog.dismiss();
			remoteDialogBuySongDialog = null;
		}
	}
	/**
	 * Close popupDialog (Kill)
	 */
	public static void closePopupDialogIfNotNull(){
		// Dismisses and clears popupDialog regardless of its visibility.
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
	}
	
	public static void closeRemoteMainOfflineDialog(){
		// Dismisses without checking isShowing. Any exception is dropped and the field is cleared
		// only when dismiss succeeds.
		if (remoteMainOfflineDialog != null) {
			try {
				remoteMainOfflineDialog.dismiss();
				remoteMainOfflineDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	public static void closeRemoteAddSongOfflineDialog(){
		// Same dismiss-and-clear as the main offline alert, for the add-song offline slot.
		if (remoteAddSongOfflineDialog != null) {
			try {
				remoteAddSongOfflineDialog.dismiss();
				remoteAddSongOfflineDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Kill alertDialog()
	 */
	public static void closeAlertDialog(){
		// Acts only on a visible alert. A failure in dismiss is dropped and leaves the field set.
		if (alertDialog != null && alertDialog.isShowing()){
			try {
				alertDialog.dismiss();
				alertDialog = null;
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Close custom and popup dialogs
	 */
	public static void closeAllDialog(){
		// Covers only the custom and popup slots. Progress, sync, outbid, granted, buy-song and
		// alert dialogs need their own close calls.
		closeCustomDialog();
		closePopupDialog();
	}
	
	
}
