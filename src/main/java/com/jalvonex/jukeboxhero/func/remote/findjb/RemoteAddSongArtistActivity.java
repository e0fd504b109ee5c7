/*
 * Shows the songs of one artist on the current remote jukebox and lets the user pick one to queue.
 * onCreate builds the views first, then reads the "artist_name" intent extra; with none it shows a
 * toast and finishes, otherwise it requests that artist's songs and installs a new SongAddAdapter
 * when they arrive. Each edit in the search box rebuilds the adapter from songList filtered by
 * title. Tapping a row or its add control fills the shared addSong field with the artist and an
 * md5, then calls implementGetRemoteActionCostQueue. onDestroy empties songList and sets it to
 * null.
 */
package com.jalvonex.jukeboxhero.func.remote.findjb;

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

/**
 * Jukebox's Artist song list page<br>
 * View All songs corresponding to artist's name
 * 
 */
public class RemoteAddSongArtistActivity extends RemoteAddSongBaseActivity {
	private TextView artistTxt;
	private EditText searchEdtTxt;
	private IndexableListView songListView;
	/**
	 * Holds the full server result. It is replaced as a whole when the response arrives, and the
	 * search filter reads from it.
	 */
	private ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
	private SongAddAdapter artistSongAdapter = null;
	
	private String artistName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_artist_song_queue_page);
		
		initUI();
		// initUI must run first, because initData writes to artistTxt and the API callback sets
		// the adapter on songListView.
		initData();
	}
	
	@Override
	protected void onDestroy() {
		SmartLog.e(tag, "onDestroy - clear data");
		clearData();
		
		super.onDestroy();
	}

	/**
	 * UI definitions & settings
	 */
	private void initUI() {
		/*
		 * Detail
		 */
		artistTxt = (TextView) findViewById(R.id.artistTxt);
		
		/*
		 * Song list search
		 */
		searchEdtTxt = (EditText) findViewById(R.id.searchEdtTxt);
		searchEdtTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The filter runs on songList rather than on the shown items, so widening the
				// query brings back songs hidden by an earlier, narrower one.
				ArrayList<SongInfo> songTempList = filterSongListByTitle(songList, editable.toString().trim());
				artistSongAdapter = new SongAddAdapter(appContext, songTempList, onAddSongListener);
				// A fresh adapter is created on every text change instead of updating the old one.
				songListView.setAdapter(artistSongAdapter);
			}
		});
		
		/*
		 * Credit
		 */
		creditBtn = (Button) findViewById(R.id.creditBtn);
		creditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any popup already open before the confirm dialog appears; the credit
				// request only runs from the dialog's confirm button.
				DialogManager.closePopupDialog();
				DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogManager.closePopupDialog();
						implementRemoteRequestCreditQueue();
					}
				}, currentCredit);
			}
		});
		setCreditForUser();
		
		/*
		 * Song list
		 */
		songListView = (IndexableListView) findViewById(R.id.songListView);
		songListView.setFastScrollEnabled(true);
		songListView.setOnItemClickListener(onListItemClick);
		artistSongAdapter = new SongAddAdapter(appContext, songList, onAddSongListener);
		songListView.setAdapter(artistSongAdapter);
		
		/*
		 * Top bar
		 */
		TextView artistTxt = (TextView) findViewById(R.id.artistTxt);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoActivity(self, MainMenuBaseActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		
		// current jukebox name
		String jukeboxName = BazookaApplication.currentRemoteJukebox != null && !StringUtility.isEmpty(BazookaApplication.currentRemoteJukebox.getName()) ? BazookaApplication.currentRemoteJukebox.getName() : "jukebox";
		MagicTextView jukeboxNameTxt = (MagicTextView) findViewById(R.id.jukeboxNameTxt);
		jukeboxNameTxt.setText(appContext.getString(R.string.text_add_song_sub_title, jukeboxName));
		
		// Global font
		UiUtil.setFontDroidRobotoBold(appContext, new View[] { artistTxt, backBtn, creditBtn });
	}

	/**
	 * Define data & settings
	 */
	private void initData() {
		if (self == null) {
			self = this;
		}
		
		// Runs before getArtistSong, which sends jukeboxId and pin with the request.
		initJukeboxInfo();
		
		if (getIntent() != null && getIntent().getExtras() != null && !StringUtility.isEmpty(getIntent().getExtras().getString("artist_name"))) {
			// get artist name
			artistName = getIntent().getExtras().getString("artist_name");
			artistTxt.setText(artistName);
			getArtistSong(artistName);
		}
		else {
			// error => back
			ToastManager.showToastMessage(appContext, "Load artist's songs fail!");
			// Without an artist name, no request is made and the page closes.
			finish();
		}
	}

	/**
	 * Clear data trigger in onDestroy
	 */
	private void clearData() {
		// Clear ArrayList<SongInfo> songList
		if (songList != null) {
			songList.clear();
		}
		// After this, songList is null until a late API callback assigns it again.
		songList = null;
	}
	
	/**
	 * Get Artist's song list
	 */
	private void getArtistSong(String artistName) {
		String sort = "artist";
		int offset = 0;
		// Only the first page is requested: offset 0, limit 20, so at most 20 songs are shown.
		int limit = 20;
		ApiManager.callJukeboxArtistSongLibraryApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				SmartLog.d(tag, "Get remote library successfully");
				// The old adapter still refers to the previous list, so a new adapter is built for
				// the new one.
				songList = ParserManager.parserRemoteLibraryResponse(self, response);

				artistSongAdapter = new SongAddAdapter(appContext, songList, onAddSongListener);
				songListView.setAdapter(artistSongAdapter);
			}
			@Override
			public void responseFailWithCode(int statusCode) {
				DialogManager.alert(self, "Get artist's songs fail");
				// Every failure shows the same alert; the status code only picks the log line
				// (401, 403, 412), and other codes log nothing extra.
				if (statusCode == 401) {
					SmartLog.e("Wrong pin number");
				}
				else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");
				}
				else if (statusCode == 412) {
					SmartLog.e("Remote is offline");
				}
			}
		}, jukeboxId, pin, sort, artistName, offset, limit);
	}

	
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Reads from the current adapter, so the position matches the filtered list when a
			// search is active.
			addSong = (SongInfo) songListView.getAdapter().getItem(position);
			// Overwrites the song's artist with the artist name of this page.
			addSong.setArtist(artistName); // set Artist for song model
			
			// set song_adf
			final String md5;
			if (!StringUtility.isEmpty(addSong.getMd5())) {
				md5 = addSong.getMd5();
			}
			else {
				// An md5 the song already has is kept; only an empty one is replaced by
				// createSongADFMID.
				md5 = StringUtility.createSongADFMID(addSong);
			}
			addSong.setMd5(md5);
			
			// addSong is a shared field, so it is fully set before the cost request starts.
			implementGetRemoteActionCostQueue();
		}
	};
	
	/**
	 * Add song to current jukebox in this artist
	 */
	private View.OnClickListener onAddSongListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LinearLayout rowLayout = (LinearLayout) view;
			// get current position
			int position = (Integer) rowLayout.getTag();
			addSong = (SongInfo) songListView.getAdapter().getItem(position);
			addSong.setArtist(artistName); // set Artist for song model
			
			// set song_adf
			final String md5;
			if (!StringUtility.isEmpty(addSong.getMd5())) {
				md5 = addSong.getMd5();
			}
			else {
				md5 = StringUtility.createSongADFMID(addSong);
			}
			addSong.setMd5(md5);
			
			implementGetRemoteActionCostQueue();
		}
	};

}
