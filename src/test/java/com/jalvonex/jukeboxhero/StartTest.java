package com.jalvonex.jukeboxhero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.initialize.SplashActivity;

/** The launcher's splash hands on to the main menu host at once when tapped, which shows the nearby jukeboxes page. */
public class StartTest extends AppTestBase {

	@Test
	public void splashTapLeadsToMainMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long tapped = System.currentTimeMillis();
		splash.findViewById(R.id.layoutSplash).performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue("the tap cuts the splash's 2 s wait short", System.currentTimeMillis() - tapped < 1000);
		MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		assertTrue(shows(host, host.getString(R.string.text_find_jukebox)));
	}
}
