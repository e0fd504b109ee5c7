/*
 * Exercises the sliding menu on MainMenuBaseActivity. Signed out, it covers the first start's
 * welcome popup, opening and closing the menu, and being sent to FirstActivity when creating a
 * jukebox. Signed in, a jukebox made over HTTP appears in the menu, and its rows switch the host's
 * content fragment and close the menu.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.HomeFragment;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.CreateNewJukeboxFragment;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;
import com.jalvonex.jukeboxhero.manager.DialogManager;

/** The sliding menu signed out and signed in, the pages it switches to, and the first start's welcome. */
public class MenuTest extends AccountTestBase {

	@Test
	public void signedOutMenuTogglesAndAsksToLogInBeforeCreating() {
		MainMenuBaseActivity host = startApp();
		// The welcome popup shows on a first start. Choosing the remote role closes it and leaves
		// the static DialogManager.popupDialog null.
		assertTrue(DialogManager.popupDialog.isShowing());
		DialogManager.popupDialog.findViewById(R.id.btnBeARemote).performClick();
		idle();
		assertNull(DialogManager.popupDialog);

		openMenu(host);
		assertTrue(host.getSlidingMenu().isBehindShowing());
		assertTrue(shows(host, host.getString(R.string.text_login)));
		assertTrue(shows(host, "v1.0 - " + host.getString(R.string.build_version)));
		// The same menu button closes the menu again, and the login row is then no longer shown.
		host.findViewById(R.id.btnMenuNavigator).performClick();
		idle();
		assertFalse(host.getSlidingMenu().isBehindShowing());
		assertFalse(shows(host, host.getString(R.string.text_login)));

		openMenu(host).findViewById(R.id.createJBLayout).performClick();
		next(FirstActivity.class);
		assertTrue(toasted(host.getString(R.string.message_please_login_before_create_a_new_jukebox)));
		// Besides opening FirstActivity, the refused create records its action in the static
		// BazookaApplication.nextAction.
		assertEquals("NEXT_ACTION_ADD_NEW_JB_ACTIVITY", BazookaApplication.nextAction);

		// The welcome shows on the first start only.
		startApp();
		// A second start finds the welcome already seen, so no popup is created.
		assertNull(DialogManager.popupDialog);
	}

	@Test
	public void signedInMenuListsJukeboxesAndSwitchesPages() throws Exception {
		String cookie = signUp("bob@example.com", "secret1", "bob");
		// The jukebox is made directly on the server with the cookie that signUp returned, so it
		// exists before the app signs in and loads the menu list.
		http("POST", "/jukeboxes/create", cookie, "{\"jukeboxname\":\"Party\"}");
		MainMenuBaseActivity host = openMenu(signIn("bob@example.com", "secret1"));
		assertTrue(shows(host, "Party"));

		host.findViewById(R.id.createJBLayout).performClick();
		idle();
		assertTrue(host.getContent() instanceof CreateNewJukeboxFragment);
		assertFalse(host.getSlidingMenu().isBehindShowing());

		openMenu(host).findViewById(R.id.layoutFindJukebox).performClick();
		idle();
		assertTrue(host.getContent() instanceof HomeFragment);

		ListView menu = (ListView) openMenu(host).findViewById(android.R.id.list);
		// The list child at position 1 is clicked. With one jukebox on the account, the test
		// expects that click to open the jukebox's operate page.
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		idle();
		assertTrue(host.getContent() instanceof JukeboxOperateFragment);
		assertFalse(host.getSlidingMenu().isBehindShowing());
	}
}
