package com.jalvonex.jukeboxhero;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/**
 * Starts the app under Robolectric, its host here: the manifest's LAUNCHER activity, then the
 * activity it hands on to. It prints the visible texts of each screen and, with
 * -Dlauncher.screenshot=FILE, writes a PNG of the last one. The app's API setting points at
 * -Dapi.base (default http://127.0.0.1:8080), where the web-service replacement answers.
 * Not a test (its name does not end in Test): run it with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String base = System.getProperty("api.base", "http://127.0.0.1:8080");
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		preferences.setUrlApi(base);
		preferences.setUrlImage(base + "/imgs/songs");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity((Class<? extends Activity>) launcher, launch).setup();
		show(controller.get());

		// The launcher hands on to the next screen by itself (the splash after its wait).
		Intent next = null;
		long end = SystemClock.uptimeMillis() + 10000;
		while (next == null) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				if (SystemClock.uptimeMillis() > end) {
					throw new AssertionError("the launcher did not hand on to another screen");
				}
				Thread.sleep(100);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity host = Robolectric.buildActivity(nextClass, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		show(host);

		String screenshot = System.getProperty("launcher.screenshot");
		if (screenshot != null && !screenshot.isEmpty()) {
			View root = host.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(screenshot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + screenshot);
		}
	}

	/** Prints the screen's name and the texts of its visible views. */
	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
