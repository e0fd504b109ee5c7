package com.jalvonex.jukeboxhero.account;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.both.auth.SignInActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State.Account;

/**
 * Helpers of the account tests: the way from the menu to the sign-in screens, typing and clicking
 * there, the latest message shown, and the server's view of the session.
 */
public abstract class AccountTestBase extends AppTestBase {

	/** Opens the menu with the page's menu button. */
	protected static MainMenuBaseActivity openMenu(MainMenuBaseActivity host) {
		host.findViewById(R.id.btnMenuNavigator).performClick();
		idle();
		return host;
	}

	/** The menu's Login row opens FirstActivity. */
	protected FirstActivity openFirst(MainMenuBaseActivity host) {
		openMenu(host).findViewById(R.id.logonLayout).performClick();
		return next(FirstActivity.class);
	}

	/** FirstActivity, "prefer the old way", then a button of the option dialog (signUpBtn or loginBtn). */
	protected <T extends Activity> T oldWay(MainMenuBaseActivity host, int buttonId, Class<T> type) {
		FirstActivity first = openFirst(host);
		first.findViewById(R.id.tvPreferOldWay).performClick();
		idle();
		shownDialogWith(buttonId).findViewById(buttonId).performClick();
		return next(type);
	}

	/** Taps the Facebook button and answers the stand-in's dialog with a name, or cancels it. */
	protected static void facebook(FirstActivity first, String name) {
		first.findViewById(R.id.signUpByFbBtn).performClick();
		idle();
		AlertDialog dialog = shownAlert(d -> shadowOf(d).getView() instanceof EditText);
		if (name == null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		idle();
	}

	/** The latest shown dialog holding the view (a server call's spinner may show over it). */
	protected static Dialog shownDialogWith(int viewId) {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				found = dialog;
			}
		}
		return found;
	}

	/** Signs in through the app's screens from the start and returns the host it goes back to. */
	protected MainMenuBaseActivity signIn(String email, String password) {
		SignInActivity signIn = oldWay(startApp(), R.id.loginBtn, SignInActivity.class);
		submit(signIn, email, password);
		return next(MainMenuBaseActivity.class);
	}

	/** Types the e-mail and password into a sign-in or sign-up screen and taps its right button. */
	protected static void submit(Activity screen, String email, String password) {
		type(screen, R.id.emailEditTxt, email);
		type(screen, R.id.passwordEditTxt, password);
		clickRight(screen);
	}

	/** The right button of a BaseWithLayoutActivity's navigation bar (Next, Done, Log in). */
	protected static void clickRight(Activity activity) {
		activity.findViewById(BaseWithLayoutActivity.RIGHT_BUTTON_ID).performClick();
		idle();
	}

	/** Whether the test's screens showed a toast with the text (other pages may toast meanwhile). */
	protected static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	/** The latest shown alert passing the check (the app's other pages may show theirs meanwhile). */
	protected static AlertDialog shownAlert(Predicate<AlertDialog> check) {
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && check.test((AlertDialog) dialog)) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	/** Waits for an alert with the message and dismisses it. */
	protected static void awaitAlert(final String message) {
		final Predicate<AlertDialog> withMessage = dialog -> message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shownAlert(withMessage) != null;
			}
		});
		shownAlert(withMessage).dismiss();
	}

	/** The user id the server holds for the app's stored session cookie, or null. */
	protected Integer sessionUser() {
		String cookie = SharedPreferenceManager.getInstance(app).getSessionToken();
		synchronized (state) {
			return state.sessions.get(cookie.substring(cookie.indexOf('=') + 1));
		}
	}

	protected Account account(String email) {
		return state.accountByEmail(email);
	}
}
