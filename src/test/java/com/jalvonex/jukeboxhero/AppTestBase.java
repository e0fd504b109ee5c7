package com.jalvonex.jukeboxhero;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.helpshift.Helpshift;
import com.jalvonex.jukeboxhero.common.json.CreditInfo;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.LocationUtility;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxManageFragment;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.func.both.initialize.SplashActivity;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.JukeboxServer;
import jukeboxserver.State;

/**
 * Base of the app's tests: a fresh web-service replacement on a free port for each test, the app's API
 * setting pointed at it, the device's parts (a GPS fix, a MediaStore), preconditions set up through the
 * server's HTTP API, and helpers that start screens the way the app does and wait for its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Where the device is: its GPS reports this position to each location request of the app. */
	protected static final double LAT = 40.0, LNG = -74.0;

	protected Application app;
	protected JukeboxServer server;
	protected State state;
	/** The session cookie the server set last (see http). */
	protected String lastCookie;
	/** The timeout timers of the app's location requests in this test (see resetAppState). */
	private final List<Timer> locationTimers = new ArrayList<Timer>();
	/** The app's AsyncTasks of this test that were started and have not ended (see countAppTasks). */
	private static AtomicInteger runningTasks = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetAppState();
		runningTasks = new AtomicInteger();
		countAppTasks();
		server = JukeboxServer.start(0);
		state = server.getState();
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		preferences.setUrlApi(server.getBaseUrl());
		preferences.setUrlImage(server.getBaseUrl() + "/imgs/songs");
	}

	/**
	 * The app keeps state in static fields, which outlive one test in Robolectric's class loader: give each
	 * test the state of a fresh process (singletons bound to an old Context, shown dialogs, the signed-in user).
	 * The app's LocationUtility is made here, on the application, and keeps the java.util.Timer of each
	 * request, so that stopServer can cancel them: a timer left behind fires 10 s later, in this test or a
	 * later one, and loops its own Looper, which Robolectric's reset then waits for forever.
	 */
	protected void resetAppState() throws Exception {
		String[] holders = { "manager.SharedPreferenceManager", "manager.DialogManager", "manager.MediaManager",
				"common.database.DBConnection", "common.facebook.NewFacebookUtility", "common.utility.LocationUtility",
				"common.utility.LocalImageLoader", "common.utility.ImageDownloader", "func.BaseActivity",
				"func.both.guicustom.JukeboxManageFragment", "BazookaApplication" };
		// Kept: values the app declares and never replaces (MediaManager's genre filter and URIs, a listener);
		// the String fields are set below.
		List<Class<?>> kept = List.of(String.class, String[].class, Uri.class, View.OnClickListener.class);
		for (String holder : holders) {
			Class<?> type = Class.forName("com.jalvonex.jukeboxhero." + holder);
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
						&& !kept.contains(field.getType())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		setStatic(LocationUtility.class, "lastUpdatedLocationTime", 0L);
		setStatic(BaseActivity.class, "isReAuthorizing", false);
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		JukeboxManageFragment.isAfterLoginSignup = false;
		BazookaApplication.nextAction = "NEXT_ACTION_UNKNOWN";
		BazookaApplication.jukeboxId = null;
		BazookaApplication.jsonSyncBody = null;
		BazookaApplication.signinInfo = new SigninInfo();
		BazookaApplication.creditInfo = new CreditInfo();
		BazookaApplication.hs = new Helpshift();
		BazookaApplication.isPlaylistChanged = 0;
		BazookaApplication.hsNotificationCount = 0;
		BazookaApplication.isFindingNearbyJukebox = false;
		BazookaApplication.scanListAllSongApp = new ArrayList<SongInfo>();
		BazookaApplication.queueOutbid = new ArrayList<OutbidInfo>();
		BazookaApplication.queueCreditsGranted = new ArrayList<CreditsGrantedInfo>();
		BazookaApplication.queueRequestCredit = new ArrayList<RequestCreditInfo>();
		BazookaApplication.playlistSongMap = new HashMap<Long, ArrayList<SongInfo>>();
		MediaManager.songList = new ArrayList<SongInfo>();
		MediaManager.playbackPosition = 0;
		Session.setActiveSession(null);
		LocationUtility location = new LocationUtility(app) {
			@Override
			public void getLocation(Context context, MyLocationListener listener) {
				super.getLocation(context, listener);
				locationTimers.add(timeoutTimer(this));
			}
		};
		locationTimers.add(timeoutTimer(location));
		setStatic(LocationUtility.class, "instance", location);
	}

	/**
	 * Hands each AsyncTask to the executor that the app's execute() asks for, counted from the moment it is
	 * started until it has ended, so that settle() waits for every call the app has started.
	 */
	protected static void countAppTasks() {
		final AtomicInteger running = runningTasks;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	private static Timer timeoutTimer(LocationUtility location) {
		try {
			Field f = LocationUtility.class.getDeclaredField("timeoutTimer");
			f.setAccessible(true);
			return (Timer) f.get(location);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Before Robolectric's reset: cancels the location requests' timers and ends the Looper of a timeout that
	 * fired all the same (its task loops it forever); lets the app's server calls in flight end, so that
	 * their results go with this test's looper instead of running in the next test; then stops the server.
	 */
	@After
	public void stopServer() throws Exception {
		for (Timer timer : locationTimers) {
			timer.cancel();
		}
		for (long end = System.currentTimeMillis() + 10000; runningTasks.get() > 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().startsWith("Timer-")) {
				looper.quit();
				looper.getThread().join(1000);
			}
		}
		server.stop();
	}

	/** Starts the app from its launcher: the splash, tapped to skip, then the main menu host. */
	protected MainMenuBaseActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.layoutSplash).performClick();
		return next(MainMenuBaseActivity.class);
	}

	/** From the start: the menu's row of the signed-in owner's (first) jukebox, tapped; answers the host. */
	protected MainMenuBaseActivity openMyJukebox() {
		MainMenuBaseActivity host = startApp();
		host.showBehind();
		ListView list = (ListView) host.findViewById(android.R.id.list);
		await(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		return host;
	}

	/** Starts the app at the device's location and waits for the nearby gallery to hold count cards. */
	protected MainMenuBaseActivity startNearby(final int count) {
		MainMenuBaseActivity host = startApp();
		final Gallery gallery = (Gallery) host.findViewById(R.id.galleryJbPicture);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter().getCount() == count;
			}
		});
		return host;
	}

	/** Taps card i of the nearby gallery. */
	protected static void tapCard(MainMenuBaseActivity host, int i) {
		Gallery gallery = (Gallery) host.findViewById(R.id.galleryJbPicture);
		View card = gallery.getAdapter().getView(i, null, gallery);
		gallery.performItemClick(card, i, i);
		idle();
	}

	/** Waits for the host to show the remote page with its first status shown. */
	protected static RemoteFindFragment awaitRemote(final MainMenuBaseActivity host) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = host.getContent();
				return f instanceof RemoteFindFragment && f.getView() != null
						&& ((Gallery) f.getView().findViewById(R.id.slideQueueGallery)).getAdapter().getCount() > 0;
			}
		});
		return (RemoteFindFragment) host.getContent();
	}

	/** Types a name into the showing Facebook or Twitter sign-in stand-in and presses OK. */
	protected static void answerSignIn(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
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

	/**
	 * Runs what is due on the main looper; a location request of the app that is open then is answered by
	 * the device's GPS with a fix at LAT/LNG, as a device with a fix answers within a moment.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		if (!shadowOf(manager).getLocationUpdateListeners().isEmpty()) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(LAT);
			fix.setLongitude(LNG);
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idle();
		}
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

	/**
	 * Waits until the app's server calls have come back: every AsyncTask it started has ended and their
	 * results have run on the main looper. A screen that polls skips its tick while its last call runs, so
	 * settle before a tick.
	 */
	protected static void settle() {
		await(() -> runningTasks.get() == 0);
		idle();
	}

	/** Waits until the server's state meets the condition. */
	protected void awaitState(Callable<Boolean> condition) {
		await(() -> {
			synchronized (state) {
				return condition.call();
			}
		});
	}

	/** Types into a field of the screen. */
	protected static void type(Activity activity, int fieldId, String text) {
		((EditText) activity.findViewById(fieldId)).setText(text);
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

	/** Calls the server's HTTP API as another device would; answers "code body" and keeps a new session cookie in lastCookie. */
	protected String http(String method, String path, String cookie, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
			c.setRequestMethod(method);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream os = c.getOutputStream()) {
					os.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = c.getResponseCode();
			if (c.getHeaderField("Set-Cookie") != null) {
				lastCookie = c.getHeaderField("Set-Cookie");
			}
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
			}
			return code + " " + out.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Makes an account on the server; answers its session cookie. */
	protected String signUp(String email, String password, String username) {
		http("POST", "/users/create", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"username\":\"" + username + "\"}");
		return lastCookie;
	}

	/** Makes the account name@example.com (password "secret", user name name); answers its session cookie. */
	protected String signUp(String name) {
		return signUp(name + "@example.com", "secret", name);
	}

	/**
	 * The session's user signed in on the device, stored as the app's sign-in stores it: by e-mail with the
	 * password, or by Facebook when password is null. Answers the sign-in.
	 */
	protected SigninInfo signedIn(String cookie, String password) {
		SigninInfo signin = ParserManager.parserSigninResponse(app, http("GET", "/users/me", cookie, null).substring(4));
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		preferences.setSessionToken(cookie);
		preferences.setLastUserActive();
		if (password != null) {
			signin.getAccount().setPassword(password);
		}
		BazookaApplication.signinInfo = signin;
		preferences.setAccountInfo(signin.getAccount());
		preferences.setLoginAuth(true);
		preferences.setLoginType(password == null ? SharedPreferenceManager.ACCOUNT_TYPE_FACEBOOK : SharedPreferenceManager.ACCOUNT_TYPE_BAZOOKA);
		return signin;
	}

	/** artist, title, duration (ms), album of the device's songs; ids 1..3, playlist "Party" = 1 and 3. */
	protected static final String[][] SONGS = { { "Alpha Band", "First Song", "215000", "Album A" },
			{ "Alpha Band", "Second Song", "180000", "Album A" }, { "Beta Crew", "Third Song", "200000", "Album B" } };

	/** An audiobook on the device, in the genre "Audiobook" (id 5): the app leaves it out of its songs. */
	protected static final String[] AUDIOBOOK = { "Gamma Reader", "Long Story", "600000", "Book C" };

	/** Puts the device's MediaStore in place: SONGS and AUDIOBOOK, the genre "Audiobook", the playlists "Party" and "Empty". */
	protected static void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The device's MediaStore: audio media, genres and their members, playlists and theirs. */
	public static class Media extends ContentProvider {
		static final String[] SONG_COLUMNS = { "_id", "artist", "title", "_data", "_display_name", "duration", "album" };

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String path = uri.getPath();
			if (path.endsWith("/audio/playlists")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "name" });
				c.addRow(new Object[] { 7, "Party" });
				c.addRow(new Object[] { 8, "Empty" });
				return c;
			}
			if (path.endsWith("/audio/genres")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "name" });
				c.addRow(new Object[] { 5, "Audiobook" });
				return c;
			}
			if (path.endsWith("/genres/5/members")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_data" });
				c.addRow(new Object[] { "/sdcard/Music/4.mp3" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(SONG_COLUMNS);
			boolean party = path.endsWith("/playlists/7/members");
			if (path.endsWith("/audio/media") || party) {
				for (int i = 0; i < SONGS.length; i++) {
					if (!party || i != 1) {
						c.addRow(new Object[] { i + 1, SONGS[i][0], SONGS[i][1], "/sdcard/Music/" + (i + 1) + ".mp3", (i + 1) + ".mp3", SONGS[i][2], SONGS[i][3] });
					}
				}
			}
			if (path.endsWith("/audio/media")) {
				c.addRow(new Object[] { 4, AUDIOBOOK[0], AUDIOBOOK[1], "/sdcard/Music/4.mp3", "4.mp3", AUDIOBOOK[2], AUDIOBOOK[3] });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
