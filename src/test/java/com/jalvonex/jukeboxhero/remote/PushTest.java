/*
 * Drives the app's push handling from outside: each test broadcasts a GCM receive or registration
 * intent straight at the app's receiver class, then checks the queues, announcements, dialogs and
 * screens that follow. The intent comes from push, built by hand, or from deliverPush, copied from
 * a push the fake server recorded. Tests that need a checked-in remote call joined first, which
 * fills host with the activity openBarBox started. onTop must mark that activity as the running
 * one before deliverPush. Server state is read only while holding the lock on state, since the
 * server answers on other threads.
 */
package com.jalvonex.jukeboxhero.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gcm.GcmUtility;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxCreditsAdditionalPage;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteAddSongMainActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State;

/**
 * Push messages as the GCM service delivers them: the entry point, remote credit update and
 * offline, outbid, credits granted, a credit request on the host, the registration result.
 */
public class PushTest extends RemoteBase {

	/**
	 * One-element array so openBarBox can hand back the main activity it started; tests read
	 * host[0] only after joined or openBarBox has run.
	 */
	private final MainMenuBaseActivity[] host = new MainMenuBaseActivity[1];

	/** Sends the app a push with the extras, as the GCM service would. */
	private void push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come as key, value pairs, so ("command", "SyncQueue") puts one extra; an odd
		// count makes extras[i + 1] run past the end.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Naming the receiver class makes the broadcast explicit, so it reaches only that receiver
		// in the app's package.
		intent.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver");
		app.sendBroadcast(intent);
		// Runs the main looper so the receiver's work is done before the caller asserts anything.
		idle();
	}

	/** Each command is queued for the screens and announced; SyncQueue only while operating, others ignored. */
	@Test
	public void pushCommandsAreQueuedAndAnnounced() {
		// Filled on the main looper in the order the app's local broadcasts arrive, so the final
		// list also checks their order.
		final List<String> announced = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				announced.add(intent.getStringExtra(GcmUtility.EXTRA_MESSAGE));
			}
		}, new IntentFilter(GcmUtility.ACTION_BROADCAST_MESSAGE));
		// Sent before jukeboxId is set; the expected list holds only one SyncQueue, so this push
		// must not be announced.
		push("command", "SyncQueue");
		push("command", "Unknown");
		// A set jukeboxId counts as operating, so the next SyncQueue is announced.
		BazookaApplication.jukeboxId = "7";
		push("command", "SyncQueue");
		push("command", "MoreCredits", "user_id", "3", "user_name", "guest");
		// credit 4 becomes the outbid entry's price and txn_id "12" its transaction id 12, as
		// asserted below.
		push("command", "outbid", "credit", "4", "adfmid", "abc", "song_title", "Song", "txn_id", "12", "play", "next", "username", "rich");
		push("command", "CreditsGranted", "credits", "2");
		idle();
		// The first SyncQueue and the "Unknown" command are both missing, and the four announced
		// commands keep their send order.
		assertEquals(List.of("SyncQueue", "MoreCredits", "outbid", "CreditsGranted"), announced);
		assertEquals("guest", BazookaApplication.queueRequestCredit.get(0).getUserName());
		assertEquals(4, BazookaApplication.queueOutbid.get(0).getPrice());
		assertEquals(12, BazookaApplication.queueOutbid.get(0).getTxnId());
		assertEquals(2, BazookaApplication.queueCreditsGranted.get(0).getCreditsGranted());
	}

	/** From the start: signed in as "guest", checked in to "Bar Box"; answers the owner's cookie. */
	private RemoteFindFragment joined(String[] ownerCookie) {
		// The array is an out-parameter: the owner's cookie goes into slot 0 for tests that act as
		// the host later.
		ownerCookie[0] = online("owner", "Bar Box", null, LAT, LNG);
		signInRemote("guest");
		RemoteFindFragment page = openBarBox(host);
		checkIn(page);
		return page;
	}

	/** Outbid, the remote rebids from the dialog at the offered price and wins its place back. */
	@Test
	public void outbidRemoteRebids() {
		// The owner cookie is not needed here, so a throwaway array takes it.
		RemoteFindFragment page = joined(new String[1]);
		State.Jukebox j = jukebox("Bar Box");
		String guest = SharedPreferenceManager.getInstance(app).getSessionToken();
		String songId;
		synchronized (state) {
			// Takes any one library song under the lock; the map must not be iterated while the
			// server may change it.
			songId = j.library.values().iterator().next().songId;
		}
		// The guest queues next for 2 credits; the notification id is where the server sends the
		// later outbid push.
		http("POST", "/jukeboxes/" + j.id + "/play", guest, "{\"song_id\":\"" + songId + "\",\"credit\":2,\"play\":\"next\",\"notification_id\":\"reg-guest\"}");
		// Three credits beat the guest's two, so the server records an outbid push to "reg-guest".
		otherPlays("rich", "Bar Box", "Third Rail", "next", 3);
		// Marks the host as the top activity so the outbid push is shown as a dialog over it.
		onTop(host[0]);
		deliverPush("reg-guest", "outbid");
		Dialog outbid = ShadowDialog.getLatestDialog();
		assertEquals(host[0].getString(R.string.text_outbid_you, "rich"), ((TextView) outbid.findViewById(R.id.tvOutbidNotify)).getText().toString());
		// Rebids at the price the dialog offers; the guest started with 5 check-in credits, paid 2
		// and now 3, so the balance waited for below is 5 - 2 - 3 = 0.
		outbid.findViewById(R.id.playNextBtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (state) {
					return j.balance(remoteUserId) == 0;
				}
			}
		});
		synchronized (state) {
			// The rebid at 3 credits puts the remote's entry at the head of the queue.
			State.Entry first = j.queue.get(0);
			assertEquals(remoteUserId, first.userId);
			assertEquals(3, first.credit);
		}
		assertTrue(!outbid.isShowing());
		assertTrue(page.isVisible());
	}

	/** The host grants credits; the remote's page shows the grant and the new total. */
	@Test
	public void creditsGrantedShown() {
		String[] owner = new String[1];
		RemoteFindFragment page = joined(owner);
		// Grants 3 credits to everyone; with the 5 from check-in the guest's total becomes 8.
		http("POST", "/jukeboxes/" + jukebox("Bar Box").id + "/credits/grant", owner[0], "{\"credit\":3}");
		onTop(host[0]);
		deliverPush("reg-guest", "CreditsGranted");
		Dialog granted = ShadowDialog.getLatestDialog();
		assertEquals(host[0].getString(R.string.text_the_host_just_granted_everyone_more_credit, "3 more credits"),
				((TextView) granted.findViewById(R.id.grantedCreditTxt)).getText().toString());
		// 8 is the 5 check-in credits plus the 3 granted.
		assertEquals("8", ((TextView) granted.findViewById(R.id.totalCreditTxt)).getText().toString());
		assertEquals("8", ((Button) view(page, R.id.rightMenuBtn)).getText().toString());
	}

	/** On the add-song screen, the remote page's status updates the credits, then takes the user home when the jukebox goes offline. */
	@Test
	public void addSongScreenFollowsRemoteStatus() {
		String[] owner = new String[1];
		RemoteFindFragment page = joined(owner);
		// The add-song button is usable here because checkIn waited for it to become visible.
		view(page, R.id.addSongBtn).performClick();
		final RemoteAddSongMainActivity add = next(RemoteAddSongMainActivity.class);
		// Grants 2 credits, so the add screen should show 5 + 2 = 7 once the remote page's status
		// poll runs. awaitPolling advances the looper clock so that poll comes.
		http("POST", "/jukeboxes/" + jukebox("Bar Box").id + "/credits/grant", owner[0], "{\"credit\":2}");
		awaitPolling(new Callable<Boolean>() {
			public Boolean call() {
				return "7".equals(((Button) add.findViewById(R.id.creditBtn)).getText().toString());
			}
		});
		// The owner takes the jukebox offline; the next status poll should raise an alert on the
		// add screen.
		http("POST", "/jukeboxes/" + jukebox("Bar Box").id + "/offline", owner[0], "{}");
		final AlertDialog[] offline = new AlertDialog[1];
		awaitPolling(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// Keeps the showing AlertDialog whose base context is the add-song activity,
					// so dialogs of other screens are skipped; the last match wins.
					if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == add && d.isShowing()) {
						offline[0] = (AlertDialog) d;
					}
				}
				return offline[0] != null;
			}
		});
		assertEquals("Bar Box " + add.getString(R.string.message_is_no_longer_available_please_select_another_jukebox_to_join),
				shadowOf(offline[0]).getMessage().toString());
		// Confirming the offline alert sets the next action to show nearby jukeboxes and starts
		// the main menu.
		offline[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("NEXT_ACTION_ADD_SHOW_NEARBY_JB", BazookaApplication.nextAction);
		next(MainMenuBaseActivity.class);
	}

	/** A guest's credit request reaches the host, whose dialog leads to granting credits. */
	@Test
	public void hostSeesCreditRequest() {
		String owner = online("owner", "Bar Box", null, LAT, LNG);
		// The owner is the user signed in on the device, so the app acts as host.
		signIn(owner, "owner");
		MainMenuBaseActivity main = startApp();
		// The guest exists only on the server and acts through its HTTP API.
		String guest = signUp("guest");
		int id = jukebox("Bar Box").id;
		http("POST", "/jukeboxes/" + id + "/checkin", guest, "{\"lat\":\"1\",\"lng\":\"1\"}");
		http("POST", "/jukeboxes/" + id + "/credits/request", guest, "");
		// Delivers the server's credit-request push to the owner's registration id.
		deliverPush("reg-owner", "MoreCredits");
		// The request dialog shows only after this request-credit broadcast and an idle.
		main.sendBroadcast(new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_REQUEST_CREDIT"));
		idle();
		Dialog request = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.text_username_requested_more_credits, "guest"),
				((TextView) request.findViewById(R.id.tvRequestCredit)).getText().toString());
		// Granting from the dialog starts the page for granting additional credits.
		request.findViewById(R.id.btnGrantEveryoneCredits).performClick();
		idle();
		assertEquals(JukeboxCreditsAdditionalPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** After sign-in the device registers for pushes and sends its id to the server; an error is told. */
	@Test
	public void registrationResultReachesServer() {
		signInRemote("guest");
		// An empty stored id together with the NEXT_ACTION_GCM_REG action makes startApp register
		// anew; the new id must start with "gcm-".
		SharedPreferenceManager.getInstance(app).setRegistrationId("");
		BazookaApplication.nextAction = "NEXT_ACTION_GCM_REG";
		MainMenuBaseActivity main = startApp();
		final String regId = SharedPreferenceManager.getInstance(app).getRegistrationId();
		assertTrue(regId.startsWith("gcm-"));
		// Waits until the server has stored the new id among the account's notification ids.
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (state) {
					return state.accounts.get(remoteUserId).notificationIds.contains(regId);
				}
			}
		});
		// A registration intent with an error extra makes the app show the toast for that error.
		Intent error = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE");
		error.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver");
		app.sendBroadcast(error);
		idle();
		assertEquals(main.getString(R.string.MSG_GCM_SERVICE_NOT_AVAILABLE), ShadowToast.getTextOfLatestToast());
	}
}
