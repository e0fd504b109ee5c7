/*
 * Lets the user turn a background playlist on or off for the jukebox being edited, pick which
 * playlist it uses, and choose whether to limit the library to it. initUI scans the device's songs
 * and playlists, adds the Google Play playlists, and puts a synthetic "All Songs" entry at index
 * 0. It then restores the saved choice from PlaylistDAO and wires the checkbox and the list
 * adapter so both keep isPlaylistEnable and selectedPlaylist up to date. The hardware back key,
 * the toolbar back button and implementGoBackFinish all end in onBackPress. That method writes the
 * row, updating or else inserting, hands the chosen playlist to
 * BazookaApplication.currentEditJukebox and finishes.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.ListViewUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.ChangePlaylistAdapter;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.MediaManager;

import java.util.ArrayList;

public class JukeboxMusicManagePage extends BaseWithLayoutActivity {

	private PlaylistDAO daoPlaylist;

	private CheckBox chkEnableBackgroundPlaylist;
	private CheckBox chkLimitLibrary;
	private RelativeLayout layLimitLibrary;
	private ListView lvPlaylist;
	private TextView tvChangePlaylistComment;
	private TextView tvEnablePlaylist;
	private LinearLayout deviderLayout1;
	private LinearLayout deviderLayout2;

	private PlaylistInfo selectedPlaylist = new PlaylistInfo();
	private ArrayList<DevicePlaylistInfo> devicePlaylist = new ArrayList<DevicePlaylistInfo>();
	private ArrayList<DevicePlaylistInfo> googlePlaylist = new ArrayList<DevicePlaylistInfo>();
	private ArrayList<SongInfo> allSongList = new ArrayList<SongInfo>();

	private ChangePlaylistAdapter adapter;

	/**
	 * Starts at -1 and is set to 0 or 1 while initUI restores the saved row; onBackPress treats
	 * only 0 as disabled, so any other value saves the selected playlist.
	 */
	private int isPlaylistEnable = -1;

	private String selectedPlaylistName = "";

	// ~ App Events ========================================================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setMainContentView(R.layout.jukebox_music_manage_page);

		this.initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPress();
		}
		// The back key has already saved and finished through onBackPress before the event is
		// passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	// ~ UI Events ========================================================================================================================

	private void initUI() {

		this.addLeftImageButton(R.drawable.btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JukeboxMusicManagePage.this.onBackPress();
			}
		});

		this.addTitle(R.string.text_playlists);

		this.chkEnableBackgroundPlaylist = (CheckBox) this.findViewById(R.id.chkEnablePlaynow);
		// The listener is attached later, so this setChecked fires nothing; because the box starts
		// checked, a later setChecked(false) is a real change and runs the hide branch of the
		// listener.
		this.chkEnableBackgroundPlaylist.setChecked(true);

		this.chkLimitLibrary = (CheckBox) this.findViewById(R.id.chkLimitLibrary);
		this.chkLimitLibrary.setChecked(false);

		this.layLimitLibrary = (RelativeLayout) this.findViewById(R.id.layLimitLibrary);
		this.layLimitLibrary.setVisibility(View.GONE);

		this.lvPlaylist = (ListView) this.findViewById(R.id.playlistListView);

		this.deviderLayout1 = (LinearLayout) this.findViewById(R.id.deviderLayout1);
		this.deviderLayout2 = (LinearLayout) this.findViewById(R.id.deviderLayout2);

		this.tvChangePlaylistComment = (TextView) this.findViewById(R.id.tvChangePlaylistComment);
		this.tvEnablePlaylist = (TextView) this.findViewById(R.id.tvEnablePlaylist);

		// setup font
		UiUtil.setFontDroidRobotoRegular(this.self, new View[] { this.tvChangePlaylistComment, this.tvEnablePlaylist });

		// only attempt to load all local playlists one time

		this.allSongList = MediaManager.scanSongListOnDevice(self);
		this.devicePlaylist = MediaManager.scanPlayListOnDevice(self);
		this.googlePlaylist = MediaManager.scanPlayListOfGooglePlayer(self);

		this.devicePlaylist.addAll(googlePlaylist);
		// Index 0 is reserved for the whole library, and both onSelected and the restore loop rely
		// on it: position 0 reuses allSongList instead of scanning a playlist.
		this.devicePlaylist.add(0, new DevicePlaylistInfo(0L, 0L, 0L, "All Songs", false));

		// init data for adapter and bind to list view

		this.daoPlaylist = new PlaylistDAO(this.self);

		// Each tap rebuilds selectedPlaylist from scratch, so nothing from a previous choice
		// remains; an empty result only raises an alert and is still kept as the selection.
		this.adapter = new ChangePlaylistAdapter(this.self, this.devicePlaylist, new ChangePlaylistAdapter.OnPlaylistSelectedListener() {

			@Override
			public void onSelected(int position) {
				// clear old data
				JukeboxMusicManagePage.this.selectedPlaylist = new PlaylistInfo();

				if (position != 0) {
					ArrayList<SongInfo> songList = MediaManager.scanSongListOfPlaylist(JukeboxMusicManagePage.this.self, devicePlaylist.get(position).getId(), devicePlaylist
							.get(position).getPlaylistType());
					JukeboxMusicManagePage.this.selectedPlaylist.setName(devicePlaylist.get(position).getName());
					JukeboxMusicManagePage.this.selectedPlaylist.setSongs(songList);
				}
				else {
					JukeboxMusicManagePage.this.selectedPlaylist.setName("All Songs");
					JukeboxMusicManagePage.this.selectedPlaylist.setSongs(JukeboxMusicManagePage.this.allSongList);
				}

				if (JukeboxMusicManagePage.this.selectedPlaylist.getSongs().size() <= 0) {
					DialogManager.alert(JukeboxMusicManagePage.this.self, R.string.message_playlist_is_empty);
				}
			}
		});

		// Checking the box shows the list and resets to "All Songs" with the library limit off;
		// unchecking hides the list and the limit option. Either way it records the new state in
		// isPlaylistEnable for onBackPress.
		this.chkEnableBackgroundPlaylist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton chk, boolean isChecked) {
				if (isChecked) {
					JukeboxMusicManagePage.this.deviderLayout1.setVisibility(View.VISIBLE);
					JukeboxMusicManagePage.this.deviderLayout2.setVisibility(View.VISIBLE);
					JukeboxMusicManagePage.this.lvPlaylist.setVisibility(View.VISIBLE);

					JukeboxMusicManagePage.this.chkLimitLibrary.setChecked(false);
					JukeboxMusicManagePage.this.layLimitLibrary.setVisibility(View.VISIBLE);

					JukeboxMusicManagePage.this.selectedPlaylist = new PlaylistInfo("All Songs", allSongList);

					// The previously highlighted entry is cleared before index 0 is marked, so
					// only one entry carries the selected flag.
					devicePlaylist.get(adapter.getCurrSelected()).setSelected(false);
					devicePlaylist.get(0).setSelected(true);

					adapter.setCurrSelected(0);
					adapter.notifyDataSetChanged();

					JukeboxMusicManagePage.this.isPlaylistEnable = 1;
				}
				else {
					JukeboxMusicManagePage.this.deviderLayout1.setVisibility(View.GONE);
					JukeboxMusicManagePage.this.deviderLayout2.setVisibility(View.GONE);
					JukeboxMusicManagePage.this.lvPlaylist.setVisibility(View.GONE);

					JukeboxMusicManagePage.this.chkLimitLibrary.setChecked(false);
					JukeboxMusicManagePage.this.layLimitLibrary.setVisibility(View.GONE);

					JukeboxMusicManagePage.this.isPlaylistEnable = 0;
					selectedPlaylistName = "";
				}
			}
		});

		// process show something on ui when open this screen

		PlaylistRowModel currentPlaylist = daoPlaylist.selectRow(BazookaApplication.currentEditJukebox.getId());
		// With no stored row the page starts disabled; since the box was checked at creation, this
		// setChecked(false) fires the listener, which hides the list, the dividers and the limit
		// option.
		if (currentPlaylist == null) {
			this.isPlaylistEnable = 0;
			this.chkEnableBackgroundPlaylist.setChecked(false);

			SmartLog.d(this.tag, "playlist in DB null: ");
		}
		else {
			SmartLog.d(this.tag, "playlist in DB: " + currentPlaylist.getPlaylistName());

			if (currentPlaylist.getIsPlaylistEnable() != 0) {
				this.isPlaylistEnable = 1;
				// The box is already checked, so this does not fire the listener; that is why the
				// limit row is shown by hand here, and why the restored limit flag and selection
				// are not reset to "All Songs".
				this.chkEnableBackgroundPlaylist.setChecked(true);
				this.layLimitLibrary.setVisibility(View.VISIBLE);

				boolean isLib = (currentPlaylist.getUseAsLibrary() != 0);
				this.chkLimitLibrary.setChecked(isLib);

				// The stored name is compared case-insensitively and the first match wins; for
				// example, a stored "all songs" matches index 0 and reuses allSongList without a
				// scan. If nothing matches, no entry is highlighted and selectedPlaylist stays the
				// empty object created with the field.
				int max = devicePlaylist.size();
				for (int i = 0; i < max; i++) {
					if (currentPlaylist.getPlaylistName().equalsIgnoreCase(devicePlaylist.get(i).getName())) {
						devicePlaylist.get(i).setSelected(true);
						this.adapter.setCurrSelected(i);
						this.selectedPlaylist = new PlaylistInfo(devicePlaylist.get(i).getName(), (i == 0) ? this.allSongList : MediaManager.scanSongListOfPlaylist(this.self,
								devicePlaylist.get(i).getId(), devicePlaylist.get(i).getPlaylistType()));
						this.adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			else {
				this.isPlaylistEnable = 0;
				this.chkEnableBackgroundPlaylist.setChecked(false);
			}

		}

		// bind adapter
		this.lvPlaylist.setAdapter(this.adapter);

		// Runs after the adapter is bound, so the list has its rows when its height is set.
		ListViewUtility.setListViewHeightBasedOnChildren(this.lvPlaylist);
	}

	@Override
	public void implementGoBackFinish(View view) {
		this.onBackPress();
	}

	// ~ Methods ========================================================================================================================

	private void onBackPress() {
		// save playlist settings and changes
		PlaylistRowModel row = null;
		// The limit-library flag is saved as 1 or 0 whether or not the playlist is enabled.
		int useAsLibrary = (this.chkLimitLibrary.isChecked()) ? 1 : 0;

		// When disabled, the row stores an empty name and the jukebox object receives a null
		// playlist.
		if (this.isPlaylistEnable == 0) {
			this.selectedPlaylist = null;

			row = new PlaylistRowModel(BazookaApplication.currentEditJukebox.getId(), this.isPlaylistEnable, "", useAsLibrary);
		}
		else {
			row = new PlaylistRowModel(BazookaApplication.currentEditJukebox.getId(), this.isPlaylistEnable, selectedPlaylist.getName(), useAsLibrary);
		}

		// The DAO's update result doubles as the change flag that other screens read from
		// BazookaApplication.
		BazookaApplication.isPlaylistChanged = daoPlaylist.updateRow(row);

		// if no row is update (e.g. return negative value) => insert this record
		if (BazookaApplication.isPlaylistChanged < 0) {
			daoPlaylist.insertRow(row);
			// After a fresh insert there is no update count to report, so the flag is forced to 1.
			BazookaApplication.isPlaylistChanged = 1;
		}
		// The jukebox object gets the playlist itself, with its song list, not just the name
		// stored in the row.
		BazookaApplication.currentEditJukebox.setPlaylist(this.selectedPlaylist);
		this.finish();
	}
}
