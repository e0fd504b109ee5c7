/*
 * Tests the owner's credit settings pages against the fake server's jukebox: the default check-in
 * credits, granting credits to everyone, resetting balances and answering a guest's credit
 * request. Each test first calls ownerWithJukebox and operate, then opens the credit management
 * page from settings. Each action is checked where it lands, in the server's jukebox through
 * awaitState, and in the page's own closing, toasts and button states.
 */
package com.jalvonex.jukeboxhero.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.RIGHT_BUTTON_ID;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.WheelView;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters.NumericWheelAdapter;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxCreditDefaultPage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxCreditManagePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxCreditsAdditionalPage;

/** Default credits, granting credits, resetting them, a guest's credit request. */
public class CreditsTest extends OwnerBase {

	private JukeboxCreditManagePage creditsPage() {
		// Opens settings and taps the credits row to reach the credit management page.
		return open(settings(), R.id.creditLayout, JukeboxCreditManagePage.class);
	}

	@Test
	public void setDefaultCredits() {
		ownerWithJukebox(null);
		operate();
		JukeboxCreditManagePage credits = creditsPage();
		// The page shows the default of 5 check-in credits.
		assertTrue(shows(credits, "5"));
		credits.findViewById(R.id.layDefaultCredits).performClick();
		JukeboxCreditDefaultPage page = next(JukeboxCreditDefaultPage.class);
		((WheelView) page.findViewById(R.id.whlCreditsValue)).setCurrentItem(3);
		// The wheel runs 5, 10, 15, 20 and so on, so the item at index 3 is 20, the value the
		// server must then hold.
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		awaitState(() -> jukebox.checkinCredits == 20);
		await(page::isFinishing);
	}

	/** The wheel: 5 to 100 by 5, cyclic; Save unchanged only closes the page, back on the stored value it is off. */
	@Test
	public void wheelLimitsAndUnchangedSave() {
		ownerWithJukebox(null);
		operate();
		JukeboxCreditManagePage credits = creditsPage();
		Button reset = (Button) credits.findViewById(R.id.btnResetCredits);
		// While operating, reset is disabled and the page explains why; resetCreditsOffline shows
		// it enabled once offline.
		assertFalse(reset.isEnabled());
		assertTrue(shows(credits, credits.getString(R.string.message_reset_credit_disable)));
		credits.findViewById(R.id.layDefaultCredits).performClick();
		JukeboxCreditDefaultPage page = next(JukeboxCreditDefaultPage.class);
		// Saving with the value unchanged just closes the page.
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		assertTrue(page.isFinishing());
		credits.findViewById(R.id.layDefaultCredits).performClick();
		page = next(JukeboxCreditDefaultPage.class);
		WheelView wheel = (WheelView) page.findViewById(R.id.whlCreditsValue);
		NumericWheelAdapter values = (NumericWheelAdapter) wheel.getViewAdapter();
		// 5 to 100 by 5 gives (100 - 5) / 5 + 1 = 20 items.
		assertEquals(20, values.getItemsCount());
		assertEquals("5", values.getItemText(wheel.getCurrentItem()));
		// The wheel is cyclic: index -1 wraps to the last item, 100.
		wheel.setCurrentItem(-1);
		assertEquals("100", values.getItemText(wheel.getCurrentItem()));
		Button save = (Button) page.findViewById(RIGHT_BUTTON_ID);
		// Save is enabled because 100 differs from the stored 5.
		assertTrue(save.isEnabled());
		// Index 20 wraps to 0, which is 5 again, the stored value, so Save turns off and reads as
		// saved.
		wheel.setCurrentItem(20);
		assertEquals(0, wheel.getCurrentItem());
		assertFalse(save.isEnabled());
		assertEquals(page.getString(R.string.button_saved), save.getText().toString());
		// Nothing moved on the server, which still holds 5.
		synchronized (state) {
			assertEquals(5, jukebox.checkinCredits);
		}
	}

	@Test
	public void grantCreditsToEveryone() {
		ownerWithJukebox(null);
		operate();
		int guest = checkedInGuest("guest");
		JukeboxCreditManagePage credits = creditsPage();
		credits.findViewById(R.id.layAdditionalCredits).performClick();
		JukeboxCreditsAdditionalPage page = next(JukeboxCreditsAdditionalPage.class);
		assertTrue(shows(page, page.getString(R.string.text_grant_credits_message)));
		((WheelView) page.findViewById(R.id.whlCreditsValue)).setCurrentItem(1);
		// The guest checked in with 5 credits and ends with 15, so the item at index 1 grants 10.
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		// The button is disabled at once after the click, before the server answers.
		assertFalse("no second grant while the first is sent", page.findViewById(RIGHT_BUTTON_ID).isEnabled());
		awaitState(() -> jukebox.balance(guest) == 15);
		await(page::isFinishing);
		assertEquals(page.getString(R.string.message_edit_jukebox_grant_credits_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetCreditsOffline() {
		ownerWithJukebox(null);
		operate();
		int guest = checkedInGuest("guest");
		// Reset is possible only offline, which is why the jukebox goes offline first.
		goOffline();
		JukeboxCreditManagePage credits = creditsPage();
		Button reset = (Button) credits.findViewById(R.id.btnResetCredits);
		assertTrue(reset.isEnabled());
		reset.performClick();
		// Reset goes through a confirm alert; once the guest's balance is 0, the button turns off
		// and reads as sent.
		alert(credits.getString(R.string.message_confirm_reset_credits)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitState(() -> jukebox.balance(guest) == 0);
		await(() -> !reset.isEnabled());
		assertEquals(credits.getString(R.string.button_reset_credits_sent), reset.getText().toString());
	}

	/** A guest asks for credits: the push, the heartbeat's broadcast, the dialog, then the grant page. */
	@Test
	public void answerCreditRequest() {
		ownerWithJukebox(null);
		operate();
		int guest = checkedInGuest("guest");
		String cookie = signUp("guest2");
		// A second user asks for credits through the server's API, so the server records a push to
		// the owner.
		http("POST", "/jukeboxes/" + jukebox.id + "/credits/request", cookie, "{}");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		synchronized (state) {
			// Copies every entry of the last recorded push, the credit request, into the intent's
			// extras.
			for (Map.Entry<String, String> e : state.pushes.get(state.pushes.size() - 1).entrySet()) {
				push.putExtra(e.getKey(), e.getValue());
			}
		}
		push.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver");
		app.sendBroadcast(push);
		idle();
		// Advances the main looper by the jukebox's poll interval so the heartbeat runs and sends
		// its broadcast, which brings up the request dialog.
		ShadowLooper.idleMainLooper(jukebox.poll, java.util.concurrent.TimeUnit.SECONDS);
		Dialog dialog = null;
		// Keeps the last showing dialog that has the request text view.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			dialog = d.isShowing() && d.findViewById(R.id.tvRequestCredit) != null ? d : dialog;
		}
		assertEquals(host.getString(R.string.text_username_requested_more_credits, "guest2"),
				((TextView) dialog.findViewById(R.id.tvRequestCredit)).getText().toString());
		dialog.findViewById(R.id.btnGrantEveryoneCredits).performClick();
		JukeboxCreditsAdditionalPage page = next(JukeboxCreditsAdditionalPage.class);
		// Saving without turning the wheel grants its first value; the guest goes from 5 to 10, so
		// that grant is 5.
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		awaitState(() -> jukebox.balance(guest) == 10);
	}
}
