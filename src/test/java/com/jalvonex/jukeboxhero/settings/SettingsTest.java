/*
 * Covers the settings hub itself, the pages it opens for the name and the passcode, and deleting
 * the jukebox, checked against the server state shared through OwnerBase. Passcode and delete need
 * the jukebox offline, so those tests open the hub through openSettings(true), while the refusal
 * test uses openSettings(false). Results are checked on both sides: the device's toasts, alerts
 * and button states, and the server's jukebox fields read under the state lock or awaited. Guest
 * credit requests must pass or fail according to the pin.
 */
package com.jalvonex.jukeboxhero.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.RIGHT_BUTTON_ID;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxEditJBNamePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxPasscodeManagePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxSettingMainPage;

/** The settings hub, the name, the passcode, deleting the jukebox. */
public class SettingsTest extends OwnerBase {

	/**
	 * The hub shows the name, venue and address given at creation, All Songs as the music, and no
	 * passcode.
	 */
	@Test
	public void hubShowsTheJukeboxProfile() {
		JukeboxSettingMainPage hub = openSettings(false);
		assertTrue(shows(hub, hub.getString(R.string.text_edit_jukebox)));
		assertTrue(shows(hub, "Bar Box") && shows(hub, "The Bar") && shows(hub, "1 Main St") && shows(hub, "All Songs"));
		assertFalse(((CheckBox) hub.findViewById(R.id.passcodeChk)).isChecked());
	}

	/** Online, the passcode and the delete are refused, and nothing reaches the server. */
	@Test
	public void onlineJukeboxKeepsPasscodeAndStays() {
		JukeboxSettingMainPage hub = openSettings(false);
		CheckBox pin = (CheckBox) hub.findViewById(R.id.passcodeChk);
		pin.performClick();
		// The tap is refused with an alert, and the box is put back unchecked.
		assertEquals(hub.getString(R.string.message_jukebox_must_be_offline_to_set_pin), alertText());
		assertFalse(pin.isChecked());
		hub.findViewById(R.id.deleteJBBtn).performClick();
		assertEquals(hub.getString(R.string.message_please_offline_jukebox_before_delete_jukebox), alertText());
		// Server side unchanged: no pin set and the jukebox still listed.
		synchronized (state) {
			assertNull(jukebox.pin);
			assertTrue(state.jukeboxes.containsKey(jukebox.id));
		}
	}

	/**
	 * A name that differs from the current one only by case and spaces leaves Save disabled; blank
	 * input is refused by a toast; a new name is saved and the page stays open.
	 */
	@Test
	public void renameJukebox() {
		JukeboxEditJBNamePage page = open(openSettings(false), R.id.nameLayout, JukeboxEditJBNamePage.class);
		EditText name = (EditText) page.findViewById(R.id.jbNameTxt);
		Button save = (Button) page.findViewById(RIGHT_BUTTON_ID);
		name.setText(" bar BOX ");
		assertFalse(save.isEnabled());
		name.setText("   ");
		// Clicked directly, blank input gives the empty-name toast.
		save.performClick();
		assertEquals(page.getString(R.string.message_jukebox_name_should_not_be_empty), ShadowToast.getTextOfLatestToast());
		name.setText("Corner Box");
		save.performClick();
		awaitState(() -> jukebox.name.equals("Corner Box"));
		// Once the save completes, the button shows Saved and is disabled.
		await(() -> !save.isEnabled());
		assertEquals(page.getString(R.string.button_saved), save.getText().toString());
		assertFalse(page.isFinishing());
	}

	/**
	 * Sets a passcode offline, checks that guest credit requests then need it, then clears it.
	 */
	@Test
	public void setThenClearPasscode() {
		JukeboxSettingMainPage hub = openSettings(true);
		CheckBox pin = (CheckBox) hub.findViewById(R.id.passcodeChk);
		pin.performClick();
		JukeboxPasscodeManagePage page = next(JukeboxPasscodeManagePage.class);
		// A space in the second box is rejected: the error text shows and the first box is
		// emptied.
		type(page, "1", " ", "3", "4");
		assertTrue(shows(page, page.getString(R.string.message_pin_input_incorrect)));
		assertEquals("", ((EditText) page.findViewById(R.id.editText1)).getText().toString());
		type(page, "1", "2", "3", "4");
		// Four valid digits save the pin with no further tap.
		awaitState(() -> "1234".equals(jukebox.pin));
		await(page::isFinishing);
		String guest = signUp("guest");
		String request = "/jukeboxes/" + jukebox.id + "/credits/request";
		// A wrong pin is answered 403 and the right one 200.
		assertTrue(http("POST", request + "?pin=9999", guest, "{}").startsWith("403"));
		assertTrue(http("POST", request + "?pin=1234", guest, "{}").startsWith("200"));

		// Tapping the checked box again clears the pin, with no page opened.
		pin.performClick();
		awaitState(() -> jukebox.pin == null);
		// With the pin cleared, a request with no pin succeeds.
		assertTrue(http("POST", request, guest, "{}").startsWith("200"));
	}

	/** Types one character into each passcode box in turn, as the focus moves on. */
	private static void type(JukeboxPasscodeManagePage page, String... digits) {
		// digits must hold at least four entries; any beyond four are ignored.
		int[] boxes = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4 };
		for (int i = 0; i < 4; i++) {
			EditText box = (EditText) page.findViewById(boxes[i]);
			assertTrue(box.isEnabled());
			// Focus is set before the text, as a person's typing would.
			box.requestFocus();
			box.setText(digits[i]);
		}
	}

	/**
	 * Deleting offline asks to confirm, removes the jukebox on the server and returns to the main
	 * menu.
	 */
	@Test
	public void deleteJukebox() {
		JukeboxSettingMainPage hub = openSettings(true);
		hub.findViewById(R.id.deleteJBBtn).performClick();
		assertEquals(hub.getString(R.string.message_confirm_delete_jukebox), alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitState(() -> state.jukeboxes.isEmpty());
		MainMenuBaseActivity home = next(MainMenuBaseActivity.class);
		ListView menu = (ListView) home.findViewById(android.R.id.list);
		// Waits until the jukebox manager fragment is not resumed or its menu shows two entries;
		// the assertion after it requires two.
		await(() -> !home.getFraJukeboxManager().isResumed() || menu.getAdapter().getCount() == 2);
		assertEquals(2, menu.getAdapter().getCount());
	}
}
