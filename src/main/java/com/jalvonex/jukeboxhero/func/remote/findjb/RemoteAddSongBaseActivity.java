/*
 * Adds songs to the queue of a remote jukebox and reacts to pushed credit and outbid events for
 * that jukebox. A subclass calls implementGetRemoteActionCostQueue, which fetches the cost of each
 * slot and shows a dialog. The dialog's choice goes to implementAddNow/Next/LastSongToQueue, which
 * check credit (skipped on the user's own jukebox) and then call addSongToQueue. On success,
 * addSongToQueue updates the shared credit total and broadcasts the server response so queue
 * screens refresh. State is shared through static fields of BazookaApplication: the current remote
 * jukebox, the credit info, the sign-in info and the push event queues. Subclasses must set
 * creditBtn before onResume and call initJukeboxInfo before any add call.
 */
package com.jalvonex.jukeboxhero.func.remote.findjb;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.ActionCostInfo;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogAddSongCallback;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.both.receiver.IRemoteUpdateCredit;
import com.jalvonex.jukeboxhero.func.both.receiver.RemoteUpdateCreditReceiver;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

public class RemoteAddSongBaseActivity extends BaseActivity {
	/**
	 * Song picked for adding; its md5 is sent to the server as the song id.
	 */
	protected SongInfo addSong = null;

	/**
	 * jukeboxId and pin stay empty until initJukeboxInfo copies them from the current remote
	 * jukebox, and every API call here passes them.
	 */
	protected String jukeboxId = "";
	protected String pin = "";
	/**
	 * Set from isOwnJukebox in initJukeboxInfo; when true, the add methods skip the credit check.
	 */
	protected boolean isOwnRemote = false;

	protected Button creditBtn;
	/**
	 * Local copy of the token total, refreshed in initJukeboxInfo, after fetching action costs and
	 * when credits are granted; checkCreditAvailable reads the shared total instead.
	 */
	protected int currentCredit;

	/**
	 * True only between onResume and onPause, so a broadcast that the remote is offline navigates
	 * only from the screen the user is looking at.
	 */
	private boolean isInFront;

	protected RemoteUpdateCreditReceiver remoteCreditReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dismisses any dialog still open from a previous screen before this one builds its own.
		DialogManager.closeAllDialog();

		// The credit-update callback only refreshes the button, while the offline callback leaves
		// for the home page only when this activity is in front.
		remoteCreditReceiver = new RemoteUpdateCreditReceiver(new IRemoteUpdateCredit() {

			@Override
			public void onUpdateCredit() {
				setCreditForUser();
			}

			@Override
			public void onRemoteOffline() {
				if (isInFront) {
					gotoHomePageRemoteAddSongOffline(BazookaApplication.currentRemoteJukebox.getName());
				}
			}
		});
		// Registered as a system-wide receiver here and unregistered in onDestroy, so the two
		// calls must stay paired.
		registerReceiver(remoteCreditReceiver, new IntentFilter("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_INFORMATION"));
		// mGCMReceiver is a field initializer, so it already exists when onCreate registers it
		// with the local broadcast manager.
		LocalBroadcastManager.getInstance(self).registerReceiver(mGCMReceiver, new IntentFilter("com.seta.notificationgcm.ACTION_DISPLAY_MESSAGE"));
	}

	@Override
	public void onResume() {
		isInFront = true;
		// Refreshes the credit button each time the screen returns, since credits may have changed
		// elsewhere meanwhile.
		setCreditForUser();
		super.onResume();
	}

	@Override
	public void onPause() {
		isInFront = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DialogManager.closeRemoteAddSongOfflineDialog();
		// The null check guards against onDestroy running without onCreate having created the
		// receiver.
		if (remoteCreditReceiver != null) {
			SmartLog.e(tag, "unregisterReceiver(remoteCreditReceiver)");
			unregisterReceiver(remoteCreditReceiver);
		}

		// Unregister notification
		LocalBroadcastManager.getInstance(self).unregisterReceiver(mGCMReceiver);
		
		SmartLog.e(tag, "onDestroy - garbage collector");
		System.gc();
		super.onDestroy();
	}

	/**
	 * Copies the id and pin of the current remote jukebox and the token total; until this runs,
	 * add requests go out with empty id and pin.
	 */
	protected void initJukeboxInfo() {
		jukeboxId = BazookaApplication.currentRemoteJukebox.getId();
		pin = BazookaApplication.currentRemoteJukebox.getPin();
		isOwnRemote = isOwnJukebox();
		currentCredit = BazookaApplication.creditInfo.getTotalToken();
	}

	/**
	 * Scans the signed-in user's jukebox list linearly, comparing ids without regard to case; an
	 * empty list gives false.
	 */
	protected boolean isOwnJukebox() {
		boolean isOwn = false;
		String idJukeboxRemote = BazookaApplication.currentRemoteJukebox.getId();
		int sizeJukebox = BazookaApplication.signinInfo.getJukeboxList().size();
		for (int i = 0; i < sizeJukebox; i++) {
			if (idJukeboxRemote.equalsIgnoreCase(BazookaApplication.signinInfo.getJukeboxList().get(i).getId())) {
				isOwn = true;
				break;
			}
		}
		return isOwn;
	}
	
	/**
	 * Reads the shared total, and an exact match passes: with 5 tokens a cost of 5 gives true and
	 * a cost of 6 gives false.
	 */
	protected boolean checkCreditAvailable(int credit) {
		int currentCredit = BazookaApplication.creditInfo.getTotalToken();
		if (currentCredit >= credit) {
			return true;
		}
		return false;
	}

	/**
	 * On the user's own jukebox the song is queued as "now" with no credit check. Otherwise, if
	 * credit is short, a toast appears and a dialog offers to request credits, passing the current
	 * total.
	 */
	protected void implementAddNowSongToQueue(int nowCredit, boolean shareFacebook, boolean shareTwitter) {
		if (isOwnRemote) {
			DialogManager.closeCustomDialog();
			implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), nowCredit, "now", shareFacebook, shareTwitter);
		}
		else {
			if (checkCreditAvailable(nowCredit)) {
				DialogManager.closeCustomDialog();
				// Only this branch checks addSong for null; the own-jukebox branch above reads it
				// directly.
				if (addSong != null) {
					implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), nowCredit, "now", shareFacebook, shareTwitter);
				}
			}
			else {
				ToastManager.showShortToastMessage(self, R.string.message_dont_enough_credit_to_add_now_song);
				DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogManager.closePopupDialog();
						implementRemoteRequestCreditQueue();
					}
				}, BazookaApplication.creditInfo.getTotalToken());
			}
		}
	}

	/**
	 * Same flow as the "now" method, but it queues the song as "next" and uses the next-song
	 * message when credit is short.
	 */
	protected void implementAddNextSongToQueue(int nextCredit, boolean shareFacebook, boolean shareTwitter) {
		if (isOwnRemote) {
			DialogManager.closeCustomDialog();
			implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), nextCredit, "next", shareFacebook, shareTwitter);
		}
		else {
			if (checkCreditAvailable(nextCredit)) {
				DialogManager.closeCustomDialog();
				if (addSong != null) {
					implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), nextCredit, "next", shareFacebook, shareTwitter);
				}
			}
			else {
				ToastManager.showShortToastMessage(self, R.string.message_dont_enough_credit_to_add_next_song);
				DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogManager.closePopupDialog();
						implementRemoteRequestCreditQueue();
					}
				}, BazookaApplication.creditInfo.getTotalToken());
			}
		}
	}

	/**
	 * Same flow again, queuing the song as "last" and using the generic not-enough-credit message.
	 */
	protected void implementAddLastSongToQueue(int lastCredit, boolean shareFacebook, boolean shareTwitter) {
		if (isOwnRemote) {
			DialogManager.closeCustomDialog();
			implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), lastCredit, "last", shareFacebook, shareTwitter);
		}
		else {
			if (checkCreditAvailable(lastCredit)) {
				DialogManager.closeCustomDialog();
				if (addSong != null) {
					implementAddSongToRemoteQueue(jukeboxId, pin, addSong.getMd5(), lastCredit, "last", shareFacebook, shareTwitter);
				}
			}
			else {
				ToastManager.showShortToastMessage(self, R.string.message_dont_enough_credit_to_add_song);
				DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogManager.closePopupDialog();
						implementRemoteRequestCreditQueue();
					}
				}, BazookaApplication.creditInfo.getTotalToken());
			}
		}
	}

	/**
	 * Fetches the now, next and last costs for this jukebox and shows the add-song dialog with
	 * them. The dialog callbacks get a credit amount back, and that parameter, not these locals,
	 * is what is charged.
	 */
	protected void implementGetRemoteActionCostQueue() {
		ApiManager.callRemoteActionCostApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				ActionCostInfo actionCost = ParserManager.parserRemoteActionCostResponse(response);
				int nowCredit = actionCost.getPlayNowCost();
				int nextCredit = actionCost.getPlayNextCost();
				int lastCredit = actionCost.getPlayLastCost();
				
				// Set remote credit each time get action cost
				currentCredit = BazookaApplication.creditInfo.getTotalToken();
				
				DialogManager.showRemoteAddSongDialog(self, addSong, isOwnRemote, new IDialogAddSongCallback() {
					@Override
					public void addNowSongQueue(int nowCredit, boolean isFacebookShare, boolean isTwitterShare) {
						// Each slot logs its own analytics event before delegating, using the same
						// "no" value for the from key.
						FlurryLog.logKeyParamFlurry("jb_add_song_play_now", FlurryLog.KEY_FROM, "no");
						implementAddNowSongToQueue(nowCredit, isFacebookShare, isTwitterShare);
					}

					@Override
					public void addNextSongQueue(int nextCredit, boolean isFacebookShare, boolean isTwitterShare) {
						FlurryLog.logKeyParamFlurry("jb_add_song_play_next", FlurryLog.KEY_FROM, "no");
						implementAddNextSongToQueue(nextCredit, isFacebookShare, isTwitterShare);
					}

					@Override
					public void addLastSongQueue(int lastCredit, boolean isFacebookShare, boolean isTwitterShare) {
						FlurryLog.logKeyParamFlurry("jb_add_song_play_queue", FlurryLog.KEY_FROM, "no");
						implementAddLastSongToQueue(lastCredit, isFacebookShare, isTwitterShare);
					}
				}, nowCredit, nextCredit, lastCredit);
			}

			// Status 412 means the remote jukebox is offline, so the user is sent home with the
			// jukebox name; any other failure only shows a toast.
			@Override
			public void responseFailWithCode(int statusCode) {
				// 412: remote jukebox is offline
				if (statusCode == 412) {
					gotoHomePageRemoteAddSongOffline(BazookaApplication.currentRemoteJukebox.getName());
				}
				else {
					ToastManager.showToastMessage(self, "Add song fail. Can't get song cost.");
				}
			}
		}, jukeboxId, pin);
	}

	/**
	 * Asks the jukebox for more credits; the result is shown only as a toast and changes no local
	 * state.
	 */
	protected void implementRemoteRequestCreditQueue() {
		ApiManager.callRemoteRequestCreditApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				ToastManager.showToastMessage(self, "Request more credits successfully");
			}
			
			@Override
			public void responseFailWithCode(int statusCode) {
				ToastManager.showToastMessage(self, "Request more credits fail");
			}
		}, jukeboxId, pin);
	}

	/**
	 * A protected hook that subclasses may override; by default it delegates to the private
	 * addSongToQueue.
	 */
	protected void implementAddSongToRemoteQueue(String jukeboxId, String pin, String md5Id, int credit, String typeOfPlayRequest, boolean shareFacebook, boolean shareTwitter) {
		addSongToQueue(jukeboxId, pin, md5Id, credit, typeOfPlayRequest, shareFacebook, shareTwitter);
	}

	/**
	 * On success, the new balance is parsed from the response and stored in the shared credit
	 * info. The raw response is then broadcast so song-queue screens can refresh.
	 */
	private void addSongToQueue(String jukeboxId, String pin, String md5Id, final int credit, String typeOfPlayRequest, boolean shareFacebook, boolean shareTwitter) {
		// Sends the device's stored push registration id along with the add request.
		String gcmRegisId = preferenceManager.getRegistrationId();
		
		ApiManager.callAddSongApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				DialogManager.showCheckmarkDialog(self);

				
				// Replaces the total with the server's figure instead of subtracting the charged
				// credit locally.
				int newCredit = ParserManager.parserRemoteCurrentCreditResponse(response);
				BazookaApplication.creditInfo.setTotalToken(newCredit);
				setCreditForUser();

				// Send broadcast to update song queue
				Intent intent = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE");
				intent.putExtra("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE", response);
				sendBroadcast(intent);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// Statuses 401, 402 and 403 are only logged, 412 leaves for the home page, and any
				// other status shows an alert.
				if (statusCode == 401) {
					SmartLog.e("Require pin - 401");
				}
				else if (statusCode == 402) {
					SmartLog.e("Require payment - 402");
				}
				else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");
				}
				else if (statusCode == 412) {
					gotoHomePageRemoteAddSongOffline(BazookaApplication.currentRemoteJukebox.getName());
				}
				else {
					DialogManager.alert(self, R.string.message_add_song_fail);
				}
			}
		}, jukeboxId, pin, md5Id, credit, typeOfPlayRequest, gcmRegisId, shareFacebook, shareTwitter, null);
	}

	/**
	 * Matches titles by substring, ignoring case and trimming both sides, and adds cloned entries.
	 * For example, filter " Love " matches "Lovely Day". An empty filter keeps every song.
	 */
	protected ArrayList<SongInfo> filterSongListByTitle(ArrayList<SongInfo> songList, String filter) {
		ArrayList<SongInfo> filterList = new ArrayList<SongInfo>();

		for (SongInfo song : songList) {
			if (song.getTitle().trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				filterList.add(song.cloneSongInfo());
			}
		}

		return filterList;
	}

	/**
	 * Same match rule as the title filter, but the artist strings are added as they are.
	 */
	protected ArrayList<String> filterArtistByName(ArrayList<String> artistList, String filter) {
		ArrayList<String> filterList = new ArrayList<String>();

		for (String artist : artistList) {
			if (artist.trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				filterList.add(artist);
			}
		}

		return filterList;
	}
	
	/**
	 * Calls isOwnJukebox directly instead of reading isOwnRemote, so it works before
	 * initJukeboxInfo; own jukeboxes show infinity with the button disabled. creditBtn must
	 * already be set.
	 */
	protected void setCreditForUser() {
		if (isOwnJukebox()) {
			creditBtn.setText(getString(R.string.text_infinity));
			creditBtn.setEnabled(false);
		}
		else {
			creditBtn.setText(String.valueOf(BazookaApplication.creditInfo.getTotalToken()));
			creditBtn.setEnabled(true);
		}
	}
	
	// Event to check push notification
	
	private BroadcastReceiver mGCMReceiver = new BroadcastReceiver() {

		// Handles the "CreditsGranted" and "outbid" push messages, ignoring case. Each acts only
		// if the top activity's class name contains this activity's local class name; otherwise
		// the queued entry stays for later.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.seta.notificationgcm.ACTION_DISPLAY_MESSAGE")) {
				String command = intent.getExtras().getString("message");

				if (command.equalsIgnoreCase("CreditsGranted")) {
					ActivityManager am = (ActivityManager) self.getSystemService(Context.ACTIVITY_SERVICE);
					// getRunningTasks(1) returns just the most recent task, whose top activity is
					// the foreground screen.
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
					if (cn.getClassName().contains(self.getLocalClassName())) {
						checkCreditGrantedNotification();
					}
				}
				else if (command.equalsIgnoreCase("outbid")) {
					ActivityManager am = (ActivityManager) self.getSystemService(Context.ACTIVITY_SERVICE);
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
					if (cn.getClassName().contains(self.getLocalClassName())) {
						checkOutbidNotification();
					}
				}
			}
		}
	};
	
	/**
	 * Takes the oldest queued grant, adds it to the shared total, refreshes the button, removes it
	 * and shows a dialog. For example, 10 tokens plus a grant of 5 gives 15. Each call handles
	 * only one entry.
	 */
	public void checkCreditGrantedNotification() {
		int max = BazookaApplication.queueCreditsGranted.size();
		if (max > 0) {
			// Cloned before the removal below, so the dialog still has the granted amount.
			CreditsGrantedInfo cg = BazookaApplication.queueCreditsGranted.get(0).clone();
			BazookaApplication.creditInfo.setTotalToken(BazookaApplication.creditInfo.getTotalToken() + cg.getCreditsGranted());
			currentCredit = BazookaApplication.creditInfo.getTotalToken();
			setCreditForUser();
			BazookaApplication.queueCreditsGranted.remove(0);
			DialogManager.showCreditGrantedNotificationDialog(self, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.closeGrantedDialog();
				}
			}, BazookaApplication.creditInfo, cg.getCreditsGranted());
		}
	}
	
	/**
	 * Removes the oldest outbid entry and offers a rebid dialog; only the next-slot callback does
	 * anything, and the now and last callbacks are empty.
	 */
	public void checkOutbidNotification() {
		int max = BazookaApplication.queueOutbid.size();
		if (max > 0) {
			final OutbidInfo outbid = BazookaApplication.queueOutbid.get(0).clone();
			BazookaApplication.queueOutbid.remove(0);
			DialogManager.showOutbidNotificationDialog(self, outbid, new IDialogAddSongCallback() {

				@Override
				public void addNowSongQueue(int credit, boolean isFacebookShare, boolean isTwitterShare) {
				}

				@Override
				public void addNextSongQueue(final int credit, boolean isFacebookShare, boolean isTwitterShare) {
					// Rebids as "next" on the current remote jukebox, taken from the shared fields
					// rather than from jukeboxId and pin.
					if (checkCreditAvailable(credit)) {
						DialogManager.closeOutbitDialog();
						addSongToQueue(BazookaApplication.currentRemoteJukebox.getId(), BazookaApplication.currentRemoteJukebox.getPin(), outbid, credit, "next", isFacebookShare, isTwitterShare);
					}
					else {
						ToastManager.showShortToastMessage(self, R.string.message_dont_enough_credit_to_add_next_song);
						FlurryLog.logKeyFlurry("jb_credits_request");
						DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogManager.closePopupDialog();
								implementRemoteRequestCreditQueue();
							}
						}, BazookaApplication.creditInfo.getTotalToken());
					}
				}

				@Override
				public void addLastSongQueue(int credit, boolean isFacebookShare, boolean isTwitterShare) {
				}
			});
		}
	}

	/**
	 * An overload for rebids that sends the outbid song id and its transaction id as the last
	 * argument, where a normal add passes null.
	 */
	private void addSongToQueue(String jukeboxId, String pin, final OutbidInfo outbid, final int credit, String typeOfPlayRequest, boolean shareFacebook, boolean shareTwitter) {
		String gcmRegisId = preferenceManager.getRegistrationId();

		ApiManager.callAddSongApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {

				// Subtracts the charged credit locally rather than parsing the response: 20 tokens
				// and a credit of 7 leaves 13.
				BazookaApplication.creditInfo.setTotalToken(BazookaApplication.creditInfo.getTotalToken() - credit);
				setCreditForUser();
				// Send broadcast to update song queue
				Intent intent = new Intent("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE");
				intent.putExtra("com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE", response);
				sendBroadcast(intent);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// 403 logs the user out, 402 offers a credit request, and any other failure asks
				// the user to rebid.
				if (statusCode == 403) {
					processLogout();
				}
				else if (statusCode == 402) {
					ToastManager.showShortToastMessage(appContext, R.string.message_dont_enough_credit_to_add_next_song);
					DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogManager.closePopupDialog();
							implementRemoteRequestCreditQueue();
						}
					}, BazookaApplication.creditInfo.getTotalToken());
				}
				else {
					DialogManager.alert(self, "Can not rebid due to server error. Try to rebid again if you want.");
				}
			}
		}, jukeboxId, pin, outbid.getSongId(), credit, typeOfPlayRequest, gcmRegisId, shareFacebook, shareTwitter, Integer.toString(outbid.getTxnId()));
	}
}
