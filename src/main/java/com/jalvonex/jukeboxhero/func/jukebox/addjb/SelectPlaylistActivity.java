/*
 * Shows the device playlists, led by an "All Songs" entry, and edits a PlaylistRowModel passed in
 * under the "playlist" bundle extra. The enable checkbox shows or hides the playlist list and the
 * limit-library option. Choosing a row writes its id, name and type into the model through the
 * adapter callback. The back key, the left title button and implementGoBackFinish all end in
 * onBackPress, which copies both checkboxes into the model and returns it as a bundle with
 * RESULT_OK.
 */
package com.jalvonex.jukeboxhero.func.jukebox.addjb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.ListViewUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.ChangePlaylistAdapter;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.MediaManager;

import java.util.ArrayList;

public class SelectPlaylistActivity extends BaseWithLayoutActivity {
   private LinearLayout deviderLayout1;
   private LinearLayout deviderLayout2;
	private CheckBox chkEnableBackgroundPlaylist;
   private ListView lvPlaylist;
	private ChangePlaylistAdapter adapter;
	private TextView tvChangePlaylistComment;
	private TextView tvEnablePlaylist;
	private CheckBox chkLimitLibrary;
	private RelativeLayout layLimitLibrary;

	private PlaylistDAO daoPlaylist;
	/**
	 * Row source for the adapter: index 0 is the "All Songs" entry added in initUI, followed by
	 * the device playlists and then those from scanPlayListOfGooglePlayer.
	 */
	private ArrayList<DevicePlaylistInfo> devicePlaylist = new ArrayList<DevicePlaylistInfo>();
	private ArrayList<DevicePlaylistInfo> googlePlaylist = new ArrayList<DevicePlaylistInfo>();
	private ArrayList<SongInfo> allSongList = new ArrayList<SongInfo>();
   private int isPlaylistEnable = -1;
   private String selectedPlaylistName = "";
	private PlaylistRowModel playlistModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.jukebox_music_manage_page);
		initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through onBackPress so the result is set before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			onBackPress();

		return super.onKeyDown(keyCode, event);
	}

	private void initUI() {
		// get playlist bundle
		playlistModel = PlaylistRowModel.fromBundle(getIntent().getBundleExtra("playlist"));
		// With no usable bundle the screen starts from a default model named "All Songs".
		if(playlistModel == null) {
			SmartLog.d(tag,"bundle null");
			playlistModel = new PlaylistRowModel("", 1, "All Songs",1);
		}

		addLeftImageButton(R.drawable.btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPress();
			}
		});
		TextView tvNote = (TextView) findViewById(R.id.tvChangePlaylistComment);
		tvNote.setVisibility(View.GONE);

		addTitle(R.string.text_playlists);
		chkEnableBackgroundPlaylist = (CheckBox) findViewById(R.id.chkEnablePlaynow);
		// The model stores checkbox states as ints, with 1 meaning checked.
		chkEnableBackgroundPlaylist.setChecked(playlistModel.getIsPlaylistEnable() == 1);

		chkLimitLibrary = (CheckBox) findViewById(R.id.chkLimitLibrary);
		chkLimitLibrary.setChecked(playlistModel.getUseAsLibrary() == 1);

		layLimitLibrary = (RelativeLayout) findViewById(R.id.layLimitLibrary);
		layLimitLibrary.setVisibility(View.VISIBLE);

		lvPlaylist = (ListView) findViewById(R.id.playlistListView);
		deviderLayout1 = (LinearLayout) findViewById(R.id.deviderLayout1);
      deviderLayout2 = (LinearLayout) findViewById(R.id.deviderLayout2);
	  tvChangePlaylistComment = (TextView) findViewById(R.id.tvChangePlaylistComment);
	  tvEnablePlaylist = (TextView) findViewById(R.id.tvEnablePlaylist);

      // The enable box is set before its listener is attached, so the hidden layout for the
      // disabled case is applied here by hand, matching the listener's unchecked branch.
      if (playlistModel.getIsPlaylistEnable() == 0) {
         deviderLayout1.setVisibility(View.GONE);
         deviderLayout2.setVisibility(View.GONE);
         lvPlaylist.setVisibility(View.GONE);
         chkLimitLibrary.setChecked(false);
         layLimitLibrary.setVisibility(View.GONE);
      }

      UiUtil.setFontDroidRobotoRegular(appContext, tvChangePlaylistComment,tvEnablePlaylist);

      allSongList = MediaManager.scanSongListOnDevice(appContext);
      devicePlaylist = MediaManager.scanPlayListOnDevice(appContext);
      googlePlaylist = MediaManager.scanPlayListOfGooglePlayer(self);
      devicePlaylist.addAll(googlePlaylist);
      // Inserted after the scans so it sits at position 0, with id 0.
      devicePlaylist.add(0, new DevicePlaylistInfo(0L, 0L, 0L, "All Songs", false));

		daoPlaylist = new PlaylistDAO(self);

      adapter = new ChangePlaylistAdapter(self, devicePlaylist, new ChangePlaylistAdapter.OnPlaylistSelectedListener() {

         @Override
         public void onSelected(int position) {
            // A real playlist is scanned to count its songs; an empty one gets an alert but is
            // still written into the model.
            if (position != 0) {
               int songCount = 0;
               songCount = MediaManager.scanSongListOfPlaylist(self, devicePlaylist.get(position).getId(),devicePlaylist.get(position).getPlaylistType()).size();
               if (songCount <= 0)
                  DialogManager.alert(self, R.string.message_playlist_is_empty);
               SmartLog.d(tag,"playlist Id: " + devicePlaylist.get(position).getId());
				   playlistModel.setPlaylistIdOnDevice(devicePlaylist.get(position).getId());
				   playlistModel.setPlaylistName(devicePlaylist.get(position).getName());
				   playlistModel.setPlaylistType(devicePlaylist.get(position).getPlaylistType());
            } else {
				   // Choosing "All Songs" clears the jb id and takes id 0 from the entry at index
				   // 0.
				   playlistModel.setJbId("");
				   playlistModel.setPlaylistIdOnDevice(devicePlaylist.get(position).getId());
				   playlistModel.setPlaylistName("All Songs");
			   }
         }
      });

      chkEnableBackgroundPlaylist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton chk, boolean isChecked) {
            if (isChecked) {
               deviderLayout1.setVisibility(View.VISIBLE);
               deviderLayout2.setVisibility(View.VISIBLE);
               lvPlaylist.setVisibility(View.VISIBLE);

               chkLimitLibrary.setChecked(false);
               layLimitLibrary.setVisibility(View.VISIBLE);

               // Enabling resets the selection to "All Songs": the previously selected row is
               // unmarked, row 0 is marked, and the limit-library box is cleared.
               devicePlaylist.get(adapter.getCurrSelected()).setSelected(false);
               devicePlaylist.get(0).setSelected(true);
               adapter.setCurrSelected(0);
               adapter.notifyDataSetChanged();

               isPlaylistEnable = 1;
            } else {
               deviderLayout1.setVisibility(View.GONE);
               deviderLayout2.setVisibility(View.GONE);
               lvPlaylist.setVisibility(View.GONE);
               chkLimitLibrary.setChecked(false);
               layLimitLibrary.setVisibility(View.GONE);

               isPlaylistEnable = 0;
               selectedPlaylistName = "";
            }
         }
      });

		// Marks the first row whose name equals the model's name, ignoring case; if none matches,
		// this loop marks no row.
		int max = devicePlaylist.size();
		for(int i = 0; i < max; i++) {
			if(playlistModel.getPlaylistName().equalsIgnoreCase(devicePlaylist.get(i).getName())) {
				devicePlaylist.get(i).setSelected(true);
				adapter.setCurrSelected(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
      lvPlaylist.setAdapter(adapter);
      ListViewUtility.setListViewHeightBasedOnChildren(lvPlaylist);
   }

	@Override
	public void implementGoBackFinish(View v) {
		onBackPress();
	}

	private void onBackPress() {
		// Both checkbox states are written back as 1 or 0.
		int useAsLibrary = chkLimitLibrary.isChecked()?1:0;
		int enabled = chkEnableBackgroundPlaylist.isChecked()?1:0;
		playlistModel.setUseAsLibrary(useAsLibrary);
		playlistModel.setIsPlaylistEnable(enabled);
		// When playlists are disabled, any selection is dropped and the default model, built with
		// zeros and named "All Songs", is returned instead.
		if(enabled == 0) {
			playlistModel = new PlaylistRowModel("", 0, "All Songs", 0);
		}

		// A new intent carries only the bundled model, under the same "playlist" key it was read
		// from.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("playlist", playlistModel.toBundle());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
