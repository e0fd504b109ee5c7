package com.jalvonex.jukeboxhero.profile;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditProfileMainActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State;

/**
 * Preconditions of the profile tests: accounts made through the server's HTTP API and signed in the
 * way the app's sign-in screens store it; answers of the social sign-in dialogs.
 */
public abstract class ProfileTestBase extends AppTestBase {

	/** Makes an account (e-mail, or Facebook when email is null) and stores the sign-in as SignInActivity (or FirstActivity for Facebook) does. */
	protected void signIn(String email, String password, String name) {
		signedIn(email == null ? signUpByFacebook(name) : signUp(email, password, name), password);
	}

	/** Makes an account by the Facebook stand-in's token of the name; answers its session cookie. */
	protected String signUpByFacebook(String name) {
		http("POST", "/users/create", null, "{\"facebook_token\":\"fbtoken-" + name + "\"}");
		return lastCookie;
	}

	/** The signed-in user's account on the server. */
	protected State.Account account() {
		synchronized (state) {
			return state.accounts.get(Integer.valueOf(SharedPreferenceManager.getInstance(app).getUserId()));
		}
	}

	/** From the app's start: the menu's Profile row, the own profile, its Edit button: the edit hub. */
	protected EditProfileMainActivity openEditHub() {
		startApp().findViewById(R.id.logonLayout).performClick();
		idle();
		next(FriendProfileActivity.class).findViewById(BaseWithLayoutActivity.RIGHT_BUTTON_ID).performClick();
		return next(EditProfileMainActivity.class);
	}

	/** Taps a row of the edit hub and answers the screen it opens. */
	protected <T extends Activity> T openFromHub(int rowId, Class<T> screen) {
		openEditHub().findViewById(rowId).performClick();
		return next(screen);
	}

	/** Taps a share box (or button) and answers the Facebook or Twitter sign-in stand-in it shows with the name. */
	protected static void connect(View box, String name) {
		box.performClick();
		idle();
		answerSignIn(name);
	}

	/** Waits until the latest toast or showing alert says the text of the string resource. */
	protected static void awaitMessage(Activity activity, int stringId) {
		awaitMessage(activity.getString(stringId));
	}

	/** Waits until the latest toast or showing alert says the text. */
	protected static void awaitMessage(final String text) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				return text.equals(ShadowToast.getTextOfLatestToast())
						|| (alert != null && alert.isShowing() && text.equals(shadowOf(alert).getMessage().toString()));
			}
		});
	}

	/** Taps the screen's right nav button (Save), then waits for the message of the string resource. */
	protected static void saveExpecting(Activity activity, int stringId) {
		saveExpecting(activity, activity.getString(stringId));
	}

	/** Taps the screen's right nav button (Save), then waits for the message. */
	protected static void saveExpecting(Activity activity, String text) {
		ShadowToast.reset();
		activity.findViewById(BaseWithLayoutActivity.RIGHT_BUTTON_ID).performClick();
		idle();
		awaitMessage(text);
	}
}
