package com.jalvonex.jukeboxhero.owner;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.view.View;

import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;

import jukeboxserver.State;

/**
 * The owner tests' preconditions: the device's part (its MediaStore, media the player can open), an
 * owner signed in as the app's sign-in stores it, and the way from the start to the operate screen of
 * one of the owner's jukeboxes.
 */
public abstract class OwnerTestBase extends AppTestBase {

	/** The owner's session cookie. */
	protected String cookie;
	/** The start's host. */
	protected MainMenuBaseActivity host;

	@Before
	public void device() {
		mediaStore();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The owner "owner", signed up on the server and signed in on the device as the app's sign-in does. */
	protected void signIn() {
		cookie = signUp("owner");
		signedIn(cookie, "secret");
	}

	/** A jukebox of the owner, created on the server with the background playlist of all songs. */
	protected State.Jukebox jukebox(String status) {
		int id = Integer.parseInt(http("POST", "/jukeboxes/create", cookie, "{\"jukeboxname\":\"Bar Box\",\"venuename\":\"The Bar\"}").replaceAll(".*\"id\":(\\d+).*", "$1"));
		synchronized (state) {
			State.Jukebox j = state.jukeboxes.get(id);
			j.status = status;
			j.playlistName = "All Songs";
			return j;
		}
	}

	/** From the start: the menu's row of the owner's jukebox opens its operate screen. */
	protected JukeboxOperateFragment openMine() {
		host = openMyJukebox();
		return operate();
	}

	/** Waits for the operate screen to be built. */
	protected JukeboxOperateFragment operate() {
		await(() -> host.getContent() instanceof JukeboxOperateFragment && host.getContent().getView() != null);
		return (JukeboxOperateFragment) host.getContent();
	}

	/** Clicks a view of the operate screen. */
	protected void click(int id) {
		host.getContent().getView().findViewById(id).performClick();
		idle();
	}

	/** The view of the operate screen. */
	protected View view(int id) {
		return host.getContent().getView().findViewById(id);
	}

	static final int POWER = R.id.onlineBtn;
}
