/*
 * Shared base for the add-song screens. It holds the song to add, the jukebox id and pin, and the
 * credit button. A subclass calls initJukeboxInfo, sets addSong, then calls
 * implementAddJukeboxSong. That method fetches the play-now, play-next and play-last costs and
 * shows a dialog offering those three choices. The chosen choice goes to callApiAddSong, which
 * sends the add request and, on success, broadcasts the server response so a song-queue receiver
 * can update. Case-insensitive filters for song titles and artist names serve the subclasses'
 * search boxes.
 */
package com.jalvonex.jukeboxhero.func.jukebox.operatejb;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.ActionCostInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogAddSongCallback;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

public class JukeboxAddSongBaseActivity extends BaseActivity {

	/**
	 * Set by subclasses before implementAddJukeboxSong. The dialog callbacks read it later, when
	 * the user picks a queue position, so a value changed in between is what gets added.
	 */
	protected SongInfo addSong = null;

	/**
	 * Empty until initJukeboxInfo copies them from the application state.
	 */
	protected String jukeboxId = "";
	protected String pin = "";

	protected Button creditBtn;

	@Override
	public void onDestroy() {
		SmartLog.e(tag, "onDestroy - garbage collector");
		System.gc();
		super.onDestroy();
	}

	protected void initJukeboxInfo() {
		jukeboxId = BazookaApplication.jukeboxId;
		// Requires BazookaApplication.currentEditJukebox to be non-null.
		pin = BazookaApplication.currentEditJukebox.getPin();
	}

	protected void implementAddJukeboxSong() {
		if (addSong == null) {
			ToastManager.showShortToastMessage(self,
					"Add song fail. Can't select song to add.");
			return;
		} else {
			ApiManager.callRemoteActionCostApi(self, new IApiCallback() {

				@Override
				public void responseSuccess(String response) {
					ActionCostInfo actionCost = ParserManager
							.parserRemoteActionCostResponse(response);
					// These three costs are shown in the dialog. Each callback receives its own
					// credit parameter, which shadows these locals and is the value sent to the
					// server.
					int nowCredit = actionCost.getPlayNowCost();
					int nextCredit = actionCost.getPlayNextCost();
					int lastCredit = actionCost.getPlayLastCost();
					DialogManager
					.showRemoteAddSongDialog(
							self,
							addSong,
							true,
							new IDialogAddSongCallback() {

								@Override
								public void addNowSongQueue(
										int nowCredit, boolean isFacebookShare,
										boolean isTwitterShare) {
									FlurryLog.logKeyParamFlurry("jb_add_song_play_now", FlurryLog.KEY_FROM, "yes");
									// The position strings "now", "next" and "last" tell the
									// server where the song goes in the queue.
									callApiAddSong(jukeboxId, pin,
											addSong.getMd5(),
											nowCredit, "now",
											preferenceManager
											.getRegistrationId(),
											isFacebookShare,
											isTwitterShare);
								}

								@Override
								public void addNextSongQueue(
										int nextCredit,
										boolean isFacebookShare,
										boolean isTwitterShare) {
									FlurryLog.logKeyParamFlurry("jb_add_song_play_next", FlurryLog.KEY_FROM, "yes");
									callApiAddSong(jukeboxId, pin,
											addSong.getMd5(),
											nextCredit, "next",
											preferenceManager
											.getRegistrationId(),
											isFacebookShare,
											isTwitterShare);
								}

								@Override
								public void addLastSongQueue(
										int lastCredit,
										boolean isFacebookShare,
										boolean isTwitterShare) {
									FlurryLog.logKeyParamFlurry("jb_add_song_play_queue", FlurryLog.KEY_FROM, "yes");
									callApiAddSong(jukeboxId, pin,
											addSong.getMd5(),
											lastCredit, "last",
											preferenceManager
											.getRegistrationId(),
											isFacebookShare,
											isTwitterShare);
								}
							}, nowCredit,
							nextCredit, lastCredit);
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					// Closes any open custom dialog before the toast explains that the cost lookup
					// failed.
					DialogManager.closeCustomDialog();
					ToastManager.showToastMessage(self,
							"Add song fail. Can't get song cost.");
				}
			}, jukeboxId, pin);
		}
	}

	public void callApiAddSong(String jukeboxId, String pin, String md5,
			int credit, String positionSong, String notificationID,
			boolean shareFacebook, boolean shareTwitter) {
		// Closes the cost dialog first, even when addSong is null and nothing is sent.
		DialogManager.closeCustomDialog();
		if (addSong != null) {
			SmartLog.d(tag,
					"Add song title:" + addSong.getTitle() + ", artist:"
							+ addSong.getArtist() + ", album:"
							+ addSong.getAlbum() + ", duration:"
							+ addSong.getDuration() + ", md5:"
							+ addSong.getMd5());
			ApiManager.callAddSongApi(this, new IApiCallback() {

				@Override
				public void responseSuccess(String response) {
					DialogManager.showCheckmarkDialog(self);
					// The action string registers the queue-update broadcast, and the raw response
					// travels in the extra named below.
					Intent intent = new Intent(
							"com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_JUKEBOX_SONG_QUEUE");
					intent.putExtra(
							"com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE",
							response);
					sendBroadcast(intent);
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					// Every failure shows the same toast; only 403 and 412 are logged.
					if (statusCode == 403) {
						SmartLog.e("Require session token - 403");
					} else if (statusCode == 412) {
						SmartLog.e("Add song fail");
					}
					ToastManager.showShortToastMessage(self,
							R.string.message_add_song_fail);
				}
			}, jukeboxId, pin, md5, credit, positionSong, notificationID,
			shareFacebook, shareTwitter, null);
		}
	}

	/**
	 * Matches on a trimmed, lower-cased substring. For example, the filter " Love" keeps "Lovely
	 * Day" and "My love". Matches are added as cloneSongInfo copies, so changes to a filtered
	 * entry do not reach the source list.
	 */
	protected ArrayList<SongInfo> filterSongListByTitle (ArrayList<SongInfo> songList, String filter) {
		ArrayList<SongInfo> filterList = new ArrayList<SongInfo>();
		for (SongInfo song : songList) {
			if (song.getTitle().trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				filterList.add(song.cloneSongInfo());
			}
		}
		return filterList;
	}

	/**
	 * Same rule as the title filter, but the matching strings are added as they are, not copied.
	 */
	protected ArrayList<String> filterArtistByName (ArrayList<String> artistList, String filter) {
		ArrayList<String> filterList = new ArrayList<String>();
		for (String artist : artistList) {
			if (artist.trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				filterList.add(artist);
			}
		}
		return filterList;
	}

	/**
	 * Shows an infinity label and keeps the button enabled; a tap only explains the operator's
	 * unlimited credits, and no balance is read here.
	 */
	protected void setCreditForUser(){
		creditBtn.setText(getString(R.string.text_infinity));
		creditBtn.setEnabled(true);
		creditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastManager.showShortToastMessage(self, R.string.message_operator_have_infinite_credits);
			}
		});
	}
}
