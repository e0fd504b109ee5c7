/*
 * Lists the songs of one artist on the current jukebox and lets the user queue one of them.
 * onCreate runs initUI, which binds the views and listeners, then initData, which loads the
 * jukebox id and pin and reads the "artist_name" extra. When that extra is missing or empty, the
 * screen shows a toast and finishes; otherwise it requests the artist's songs. Typing in the
 * search box rebuilds the list from a title filter. Choosing a row, by item click or through the
 * adapter's add listener, stamps the artist and an md5 onto the song and hands it to the base
 * class's add flow. onDestroy empties the list.
 */
package com.jalvonex.jukeboxhero.func.jukebox.operatejb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.listindex.IndexableListView;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.func.both.guicustom.SongAddAdapter;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

public class JukeboxAddSongArtistActivity extends JukeboxAddSongBaseActivity {

	/**
	 * Full unfiltered result of the last API response; searches copy matching entries out of it,
	 * and it is null after onDestroy.
	 */
	private ArrayList<SongInfo> songList = new ArrayList<SongInfo>();

	private SongAddAdapter artistSongAdapter = null;

	private TextView artistTxt;
	private EditText searchEdtTxt;
	private IndexableListView songListView;

	/**
	 * Taken from the intent extra and written onto each song before it is added.
	 */
	private String artistName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_artist_song_queue_page);

		initUI();
		initData();
	}

	@Override
	public void onDestroy() {
		SmartLog.e(tag, "onDestroy - clear data");
		clearData();
		super.onDestroy();
	}

	private void initUI() {
		artistTxt = (TextView) findViewById(R.id.artistTxt);

		searchEdtTxt = (EditText) findViewById(R.id.searchEdtTxt);
		// Every text change builds a new filtered list and a new adapter. An empty search keeps
		// every title, because contains("") is true.
		searchEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<SongInfo> songTempList = filterSongListByTitle(songList, s.toString().trim());

				artistSongAdapter = new SongAddAdapter(appContext, songTempList, onAddSongListener);
				songListView.setAdapter(artistSongAdapter);
			}

		});

		creditBtn = (Button) findViewById(R.id.creditBtn);
		// setCreditForUser reads creditBtn, so the button has to be found first.
		setCreditForUser();

		songListView = (IndexableListView) findViewById(R.id.songListView);
		songListView.setFastScrollEnabled(true);
		songListView.setOnItemClickListener(onListItemClick);
		songListView.setKeepScreenOn(true);

		// Shows the still-empty list until the API response arrives.
		artistSongAdapter = new SongAddAdapter(appContext, songList, onAddSongListener);
		songListView.setAdapter(artistSongAdapter);

		TextView artistTxt = (TextView) findViewById(R.id.artistTxt);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the main menu and clears the activities above it in the task.
				gotoActivity(self, MainMenuBaseActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});

		// Falls back to the plain label "jukebox" when no jukebox is being edited or its name is
		// empty.
		String jukeboxName = "jukebox";
		if(BazookaApplication.currentEditJukebox != null && !StringUtility.isEmpty(BazookaApplication.currentEditJukebox.getName())){
			jukeboxName = BazookaApplication.currentEditJukebox.getName();
		}

		MagicTextView jukeboxNameTxt = (MagicTextView)findViewById(R.id.jukeboxNameTxt);
		jukeboxNameTxt.setText(appContext.getString(R.string.text_add_song_sub_title, jukeboxName));

		UiUtil.setFontDroidRobotoBold(self, new View[] {artistTxt, backBtn, creditBtn});
	}

	/**
	 * getItem reads from the adapter now on the list, so while a search is active, position
	 * indexes the filtered copies, not songList. The chosen SongInfo object itself gets the artist
	 * and md5.
	 */
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			addSong = (SongInfo) songListView.getAdapter().getItem(position);
			addSong.setArtist(artistName);
			
			String md5SongIdentify = "";
			if(!StringUtility.isEmpty(addSong.getMd5())){
				md5SongIdentify = addSong.getMd5();
			}else{
				// When the song has no md5, StringUtility.createSongADFMID supplies the
				// identifier, so the add call always has one to send.
				md5SongIdentify = StringUtility.createSongADFMID(addSong);
			}
			addSong.setMd5(md5SongIdentify);
			
			implementAddJukeboxSong();
		}
	};

	/**
	 * The cast needs the clicked view to be a LinearLayout whose tag is its Integer row position,
	 * which SongAddAdapter receives this listener to set up.
	 */
	private View.OnClickListener onAddSongListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout rowLayout = (LinearLayout) v;
			int position = (Integer) rowLayout.getTag();
			addSong = (SongInfo) songListView.getAdapter().getItem(position);
			addSong.setArtist(artistName);
			
			String md5SongIdentify = "";
			if(!StringUtility.isEmpty(addSong.getMd5())){
				md5SongIdentify = addSong.getMd5();
			}else{
				md5SongIdentify = StringUtility.createSongADFMID(addSong);
			}
			addSong.setMd5(md5SongIdentify);
			
			implementAddJukeboxSong();
		}
	};

	private void initData() {
		// This must run before getArtistSong, since the request sends the jukeboxId and pin it
		// loads.
		initJukeboxInfo();
		if (getIntent() != null
				&& getIntent().getExtras() != null
				&& !StringUtility.isEmpty(getIntent().getExtras().getString(
						"artist_name"))) {
			artistName = getIntent().getExtras().getString("artist_name");
			artistTxt.setText(artistName);
			getArtistSong(artistName);
		} else {
			ToastManager.showToastMessage(self, "Load artist's songs fail!");
			finish();
		}
	}

	private void clearData() {
		if (songList != null) {
			songList.clear();
		}
		// Dropping the reference after clearing it leaves nothing from the list held once the
		// activity is destroyed.
		songList = null;
	}

	private void getArtistSong(String artistName) {
		String sort = "artist";
		int offset = 0;
		// Requests a single page: the first 20 songs sorted by artist, starting at offset 0; no
		// later page is asked for here.
		int limit = 20;
		ApiManager.callJukeboxArtistSongLibraryApi(self,
				new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// The parsed list replaces songList, so later searches filter this response.
				songList = ParserManager.parserRemoteLibraryResponse(self,
						response);
				artistSongAdapter = new SongAddAdapter(appContext,
						songList, onAddSongListener);
				songListView.setAdapter(artistSongAdapter);
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// Any failure shows the alert; 401, 403 and 412 also log their meaning.
				DialogManager.alert(self, "Get artist's songs fail");
				if (statusCode == 401) {
					SmartLog.e("Wrong pin number");
				} else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");
				} else if (statusCode == 412) {
					SmartLog.e("Remote is offline");
				}
			}
		}, jukeboxId, pin, sort, artistName, offset,
		limit);
	}
}
