package com.jalvonex.jukeboxhero;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

/** J1: the launcher's splash hands on to the main menu host, which shows the nearby jukeboxes page. */
public class StartTest extends AppTestBase {

	@Test
	public void splashTapLeadsToMainMenu() {
		MainMenuBaseActivity host = startApp();
		assertTrue(shows(host, host.getString(R.string.text_find_jukebox)));
	}
}
