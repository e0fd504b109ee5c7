package com.jalvonex.jukeboxhero.remote;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State;

/**
 * Preconditions of the remote tests: jukeboxes online on the server (set up through its HTTP API by their
 * owners), a remote user signed in as the app's sign-in stores it, and the way from the start to a
 * jukebox near the device.
 */
public abstract class RemoteBase extends AppTestBase {

	/** The remote user's server id, once signed in. */
	int remoteUserId;

	/**
	 * An owner's jukebox online at lat/lng with three songs of two artists; pin may be null. Answers the
	 * owner's cookie; the jukebox is jukebox(name).
	 */
	String online(String owner, String name, String pin, double lat, double lng) {
		String cookie = signUp(owner);
		String created = http("POST", "/jukeboxes/create", cookie, "{\"jukeboxname\":\"" + name + "\",\"address\":\"1 Main St\",\"lat\":" + lat
				+ ",\"lng\":" + lng + (pin == null ? "" : ",\"pin\":\"" + pin + "\"") + "}");
		String id = created.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
		http("POST", "/jukeboxes/" + id + "/start", cookie, "{\"notification_id\":\"reg-" + owner + "\",\"os\":\"android\",\"library\":["
				+ song("Alpha Band", "First Light") + "," + song("Alpha Band", "Second Wind") + "," + song("Beta Crew", "Third Rail")
				+ "],\"playlist\":{\"name\":\"All\",\"song_ids\":[]}}");
		return cookie;
	}

	private static String song(String artist, String title) {
		return "{\"artist\":\"" + artist + "\",\"title\":\"" + title + "\",\"album\":\"Album\",\"genre\":\"Pop\",\"duration\":200,\"track\":1}";
	}

	/** The server's jukebox of that name. */
	State.Jukebox jukebox(String name) {
		synchronized (state) {
			for (State.Jukebox j : state.jukeboxes.values()) {
				if (j.name.equals(name)) {
					return j;
				}
			}
		}
		throw new AssertionError("no jukebox " + name);
	}

	/** A remote user signed in on the device, stored as the app's sign-in stores it, with a push id. */
	void signInRemote(String name) {
		signIn(signUp(name), name);
	}

	/** The user of the session signed in on the device, as the app's sign-in stores it, with a push id. */
	void signIn(String cookie, String name) {
		SigninInfo signin = signedIn(cookie, "secret");
		SharedPreferenceManager.getInstance(app).setRegistrationId("reg-" + name);
		remoteUserId = Integer.parseInt(signin.getAccount().getUserId());
	}

	/** From the start, signed in: opens the no-pin jukebox "Bar Box" as a remote. */
	RemoteFindFragment openBarBox(MainMenuBaseActivity[] hostOut) {
		MainMenuBaseActivity host = startNearby(1);
		tapCard(host, 0);
		hostOut[0] = host;
		return awaitRemote(host);
	}

	/** The view of the remote page. */
	static View view(RemoteFindFragment page, int id) {
		return page.getView().findViewById(id);
	}

	/** Makes the activity the top of the running task, as Android reports it to the push receivers. */
	void onTop(android.app.Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, activity.getClass());
		ArrayList<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		tasks.add(task);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/** Delivers to the app the push the server sent to that registration id last, as the GCM service would. */
	void deliverPush(String target, String command) {
		Map<String, String> push = null;
		synchronized (state) {
			for (Map<String, String> p : state.pushes) {
				if (p.get("target").equals(target) && p.get("command").equals(command)) {
					push = p;
				}
			}
		}
		if (push == null) {
			throw new AssertionError("no push " + command + " to " + target);
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (Map.Entry<String, String> e : push.entrySet()) {
			if (!e.getKey().equals("target")) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		intent.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver");
		app.sendBroadcast(intent);
		idle();
	}

	/**
	 * Checks the signed-in remote in through the page's join button; waits for the status that shows the
	 * check-in, and for the page's last status call to come back (one still running would answer a later
	 * state of the server, such as the total after a grant that its push then adds again).
	 */
	void checkIn(final RemoteFindFragment page) {
		view(page, R.id.joinJBBtn).performClick();
		awaitPolling(new Callable<Boolean>() {
			public Boolean call() {
				return view(page, R.id.addSongBtn).getVisibility() == View.VISIBLE && events(page) == 1;
			}
		});
		settle();
	}

	/** Waits for the condition while the remote page polls (its status ticks every 5 s of the looper's clock). */
	static void awaitPolling(final Callable<Boolean> condition) {
		final long[] last = { System.currentTimeMillis() };
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (System.currentTimeMillis() - last[0] > 300) {
					last[0] = System.currentTimeMillis();
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				}
				return condition.call();
			}
		});
	}

	/** Rows of the remote page's event stream. */
	static int events(RemoteFindFragment page) {
		return ((PullToRefreshListView) view(page, R.id.songHadPlayListView)).getRefreshableView().getAdapter().getCount();
	}

	/** Another user checks in to the jukebox and queues the song through the server's API; answers the cookie. */
	String otherPlays(String user, String jukeboxName, String title, String play, int credit) {
		String cookie = signUp(user);
		State.Jukebox j = jukebox(jukeboxName);
		String songId = null;
		synchronized (state) {
			for (State.Song s : j.library.values()) {
				if (s.title.equals(title)) {
					songId = s.songId;
				}
			}
		}
		String pin = j.pin == null ? "" : "?pin=" + j.pin;
		http("POST", "/jukeboxes/" + j.id + "/checkin" + pin, cookie, "{\"lat\":\"" + LAT + "\",\"lng\":\"" + LNG + "\"}");
		http("POST", "/jukeboxes/" + j.id + "/play" + pin, cookie, "{\"song_id\":\"" + songId + "\",\"credit\":" + credit
				+ ",\"play\":\"" + play + "\",\"notification_id\":\"reg-" + user + "\"}");
		return cookie;
	}
}
