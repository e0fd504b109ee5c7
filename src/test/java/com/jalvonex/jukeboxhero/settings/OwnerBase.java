package com.jalvonex.jukeboxhero.settings;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxSettingMainPage;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;

import jukeboxserver.State;

/**
 * Preconditions of the settings tests: an owner signed in on the device (through the server's HTTP
 * API, stored as the app's sign-in stores it) with one jukebox, and the way from the start to its
 * settings hub through the app's screens: menu, my jukebox, operate screen, settings button.
 */
public abstract class OwnerBase extends AppTestBase {

	/** The owner's jukebox on the server. */
	protected State.Jukebox jukebox;
	/** The start's host and its operate screen. */
	protected MainMenuBaseActivity host;
	protected JukeboxOperateFragment operate;

	/** A guest who checked in at the (online) jukebox; answers its user id. */
	protected int checkedInGuest(String name) {
		String cookie = signUp(name);
		http("POST", "/jukeboxes/" + jukebox.id + "/checkin", cookie, "{\"lat\":\"0\",\"lng\":\"0\"}");
		synchronized (state) {
			return state.accountByEmail(name + "@example.com").id;
		}
	}

	/** The owner signed in on the device, with one jukebox (and the announcements given) on the server. */
	protected void ownerWithJukebox(String announcements) {
		String cookie = signUp("owner");
		http("POST", "/jukeboxes/create", cookie, "{\"jukeboxname\":\"Bar Box\",\"venuename\":\"The Bar\",\"address\":\"1 Main St\"}");
		synchronized (state) {
			jukebox = state.jukeboxes.values().iterator().next();
		}
		if (announcements != null) {
			http("POST", "/jukeboxes/" + jukebox.id + "/edit", cookie, "{\"announcements\":{\"add\":[" + announcements + "]}}");
		}
		signedIn(cookie, "secret");
	}

	/** From the start: the menu's jukebox opens the operate screen, which brings the jukebox online. */
	protected void operate() {
		host = openMyJukebox();
		await(() -> host.getContent() instanceof JukeboxOperateFragment
				&& ((JukeboxOperateFragment) host.getContent()).getJukeboxStatus() == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE);
		operate = (JukeboxOperateFragment) host.getContent();
	}

	/** The operate screen's power button takes the jukebox offline. */
	protected void goOffline() {
		operate.getView().findViewById(R.id.onlineBtn).performClick();
		alert(host.getString(R.string.message_going_offline_clears_the_song_queue_and_kicks_everyone_off_your_Jukebox))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> operate.getJukeboxStatus() == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_SYNCED);
	}

	/** The operate screen's settings button opens the hub, which loads the profile. */
	protected JukeboxSettingMainPage settings() {
		operate.getView().findViewById(R.id.rightMenuBtn).performClick();
		JukeboxSettingMainPage page = next(JukeboxSettingMainPage.class);
		await(() -> !"Unknown".equals(BazookaApplication.currentEditJukebox.getName()));
		return page;
	}

	/** The owner's jukebox, online (or offline), with its settings hub open. */
	protected JukeboxSettingMainPage openSettings(boolean offline) {
		ownerWithJukebox(null);
		operate();
		if (offline) {
			goOffline();
		}
		return settings();
	}

	/** Taps a row of the hub (an XML onClick row) and starts the page it opens. */
	protected <T extends Activity> T open(Activity hub, int row, Class<T> page) {
		hub.findViewById(row).performClick();
		return next(page);
	}

	/** The shown alert with the message (the operate screen's own alerts may come in between). */
	protected static AlertDialog alert(String message) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no alert: " + message);
	}

	/** The latest alert's message. */
	protected static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** A view is shown. */
	protected static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
