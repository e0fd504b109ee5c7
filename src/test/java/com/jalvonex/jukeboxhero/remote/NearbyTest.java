package com.jalvonex.jukeboxhero.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemotePasscodeFragment;

import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.HomeFragment;

/** Find nearby jukeboxes, open one, enter its passcode. */
public class NearbyTest extends RemoteBase {

	/** The gallery lists the jukeboxes online near the device's location, not a far one. */
	@Test
	public void findsJukeboxesNearTheDevice() {
		online("owner", "Bar Box", null, LAT + 0.01, LNG);
		online("far", "Far Box", null, LAT + 10, LNG);
		MainMenuBaseActivity host = startNearby(1);
		assertTrue(host.getContent() instanceof HomeFragment);
		assertTrue(shows(host, "BAR BOX"));
		assertTrue(!shows(host, "FAR BOX"));
	}

	/** A card without a passcode opens the jukebox as a remote, with its queue. */
	@Test
	public void opensJukeboxAsRemote() {
		online("owner", "Bar Box", null, LAT, LNG);
		MainMenuBaseActivity[] host = new MainMenuBaseActivity[1];
		RemoteFindFragment page = openBarBox(host);
		assertTrue(shows(host[0], "Bar Box"));
		assertEquals(3, ((Gallery) view(page, R.id.slideQueueGallery)).getAdapter().getCount());
		assertEquals(String.valueOf(jukebox("Bar Box").id), BazookaApplication.currentRemoteJukebox.getId());
	}

	/** A jukebox gone offline since the search is refused and its card removed; a passcode one asks for it. */
	@Test
	public void offlineCardIsDroppedAndPasscodeAsked() {
		String owner = online("owner", "Bar Box", null, LAT, LNG);
		online("other", "Pin Box", "1234", LAT, LNG);
		MainMenuBaseActivity host = startNearby(2);
		http("POST", "/jukeboxes/" + jukebox("Bar Box").id + "/offline", owner, "{}");
		final Gallery gallery = (Gallery) host.findViewById(R.id.galleryJbPicture);
		int bar = ((com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo) gallery.getAdapter().getItem(0)).getName().equals("Bar Box") ? 0 : 1;
		tapCard(host, bar);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter().getCount() == 1;
			}
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This jukebox is no longer online.", shadowOf(alert).getMessage().toString());
		alert.dismiss();
		tapCard(host, 0);
		assertTrue(host.getContent() instanceof RemotePasscodeFragment);
	}

	/** A wrong passcode shows the code's message and clears the boxes; the right one opens the jukebox. */
	@Test
	public void passcodeOpensJukebox() {
		online("owner", "Pin Box", "1234", LAT, LNG);
		final MainMenuBaseActivity host = startNearby(1);
		tapCard(host, 0);
		idle();
		final TextView warning = (TextView) host.getContent().getView().findViewById(R.id.tvPasscodeWarning);
		assertTrue(shows(host, host.getString(R.string.text_enter_passcode_for) + " \"Pin Box\""));
		type(host, "1235");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return warning.getText().toString().equals(host.getString(R.string.message_pin_input_incorrect));
			}
		});
		assertEquals("", ((EditText) host.getContent().getView().findViewById(R.id.editText4)).getText().toString());
		type(host, "1234");
		RemoteFindFragment page = awaitRemote(host);
		assertEquals("1234", BazookaApplication.currentRemoteJukebox.getPin());
		assertTrue(page.isVisible());
	}

	/** Types the digits into the passcode boxes, one box after another. */
	private static void type(MainMenuBaseActivity host, String digits) {
		int[] boxes = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4 };
		for (int i = 0; i < 4; i++) {
			((EditText) host.getContent().getView().findViewById(boxes[i])).setText(digits.substring(i, i + 1));
			idle();
		}
	}
}
