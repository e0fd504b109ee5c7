package com.jalvonex.jukeboxhero;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.helpshift.Helpshift;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxManageFragment;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.func.both.initialize.SplashActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.JukeboxServer;
import jukeboxserver.State;

/**
 * Base of the app's tests: a fresh web-service replacement on a free port for each test, the app's API
 * setting pointed at it, and helpers that start screens the way the app does and wait for its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected JukeboxServer server;
	protected State state;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetAppState();
		server = JukeboxServer.start(0);
		state = server.getState();
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		preferences.setUrlApi(server.getBaseUrl());
		preferences.setUrlImage(server.getBaseUrl() + "/imgs/songs");
	}

	/**
	 * The app keeps state in static fields, which outlive one test in Robolectric's class loader: give each
	 * test the state of a fresh process (singletons bound to an old Context, shown dialogs, the signed-in user).
	 */
	private static void resetAppState() throws Exception {
		String[] holders = { "manager.SharedPreferenceManager", "manager.DialogManager", "manager.MediaManager",
				"common.database.DBConnection", "common.facebook.NewFacebookUtility", "common.utility.LocationUtility",
				"common.utility.LocalImageLoader", "common.utility.ImageDownloader", "func.BaseActivity",
				"func.both.guicustom.JukeboxManageFragment", "BazookaApplication" };
		Class<?>[] kept = { String.class, View.OnClickListener.class };
		for (String holder : holders) {
			Class<?> type = Class.forName("com.jalvonex.jukeboxhero." + holder);
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
						&& field.getType() != kept[0] && field.getType() != kept[1]) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		JukeboxManageFragment.isAfterLoginSignup = false;
		BazookaApplication.nextAction = "NEXT_ACTION_UNKNOWN";
		BazookaApplication.signinInfo = new SigninInfo();
		BazookaApplication.creditInfo = new CreditInfo();
		BazookaApplication.hs = new Helpshift();
		BazookaApplication.isPlaylistChanged = 0;
		BazookaApplication.isFindingNearbyJukebox = false;
		BazookaApplication.scanListAllSongApp = new ArrayList<SongInfo>();
		BazookaApplication.queueOutbid = new ArrayList<OutbidInfo>();
		BazookaApplication.queueCreditsGranted = new ArrayList<CreditsGrantedInfo>();
		BazookaApplication.queueRequestCredit = new ArrayList<RequestCreditInfo>();
		BazookaApplication.playlistSongMap = new HashMap<Long, ArrayList<SongInfo>>();
		MediaManager.songList = new ArrayList<SongInfo>();
		MediaManager.playbackPosition = 0;
		Session.setActiveSession(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app from its launcher: the splash, tapped to skip, then the main menu host. */
	protected MainMenuBaseActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.layoutSplash).performClick();
		return (MainMenuBaseActivity) next(MainMenuBaseActivity.class);
	}

	/** Waits for the app to start an activity of the given class, then starts it as Android would. */
	protected <T extends Activity> T next(final Class<T> type) {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
						found[0] = intent;
					}
				}
				return found[0] != null;
			}
		});
		T activity = Robolectric.buildActivity(type, found[0]).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (server calls run on background threads). */
	protected static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for the app");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** True when a visible view of the activity shows the text. */
	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
