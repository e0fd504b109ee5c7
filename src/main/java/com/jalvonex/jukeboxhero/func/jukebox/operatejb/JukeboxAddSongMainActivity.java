/*
 * Lets the user pick a song to add to the jukebox being edited, using three tabs (popular, artist,
 * song) that share one indexable list view. Each tab's list is taken from the cache on
 * BazookaApplication.currentEditJukebox when present; otherwise the library API is asked for the
 * first 20 entries with that tab's sort key, and the parsed result is cached and shown. Tapping a
 * song sets the shared addSong field, gives it an md5 id and calls implementAddJukeboxSong.
 * Tapping an artist opens the artist screen for a result, and a RESULT_OK reply closes this screen
 * as well. initUI must run before initData, because initData sets an adapter on songListView.
 */
package com.jalvonex.jukeboxhero.func.jukebox.operatejb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.SegmentedRadioGroup;
import com.jalvonex.jukeboxhero.common.gui.listindex.IndexableListView;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.both.guicustom.ArtistAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.func.both.guicustom.SongAddAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.SongPopularAdapter;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;

import java.util.ArrayList;

public class JukeboxAddSongMainActivity extends JukeboxAddSongBaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Data behind each tab; these references are replaced either by the cached lists from
	 * currentEditJukebox or by freshly parsed responses.
	 */
	private ArrayList<SongInfo> popularSongList = new ArrayList<SongInfo>();
	private ArrayList<SongInfo> normalSongList = new ArrayList<SongInfo>();
	private ArrayList<String> artistList = new ArrayList<String>();

	/**
	 * Adapters are rebuilt whenever a tab is shown or a response arrives, and are dropped in
	 * onDestroy.
	 */
	private SongPopularAdapter popularSongAdapter = null;
	private SongAddAdapter addSongAdapter = null;
	private ArtistAdapter artistAdapter = null;

	private IndexableListView songListView;
	private SegmentedRadioGroup segment;

	/**
	 * Request code passed to the artist screen and checked again in onActivityResult.
	 */
	private static final int SELECTION_ARTIST_SONG_ACTIVITY_CODE = 0;

	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter type decides what a row holds: both song adapters yield SongInfo items,
			// and any other adapter is treated as the artist list, whose items are Strings.
			final BaseAdapter adapter = (BaseAdapter) songListView.getAdapter();

			if (adapter instanceof SongPopularAdapter || adapter instanceof SongAddAdapter) {

				addSong = (SongInfo) songListView.getAdapter().getItem(position);

				// An existing md5 is kept; only an empty one is replaced by an id built from the
				// song, so the song carries an id before it is added.
				String adf = (!StringUtility.isEmpty(addSong.getMd5())) ? addSong.getMd5() : StringUtility.createSongADFMID(addSong);
				addSong.setMd5(adf);
				// addSong is a shared field, so it is assigned above before this call.
				implementAddJukeboxSong();
			} else {

				String name = (String) (songListView.getAdapter().getItem(position));
				SmartLog.d(tag, "Artist name:" + name);

				Bundle extraBundleObj = new Bundle();
				extraBundleObj.putString("artist_name", name);
				// The outcome comes back through onActivityResult with the request code below.
				gotoActivityForResult(self, JukeboxAddSongArtistActivity.class, extraBundleObj, SELECTION_ARTIST_SONG_ACTIVITY_CODE);
			}
		}
	};

	private View.OnClickListener onSelectArtistRowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final LinearLayout aRow = (LinearLayout) v;
			// The cast expects the row's tag to hold its list position as an Integer.
			String name = (String) (songListView.getAdapter().getItem((Integer) aRow.getTag()));
			SmartLog.d(tag, "Artist name:" + name);

			Bundle extraBundleObj = new Bundle();
			extraBundleObj.putString("artist_name", name);
			gotoActivityForResult(self, JukeboxAddSongArtistActivity.class, extraBundleObj, SELECTION_ARTIST_SONG_ACTIVITY_CODE);
		}
	};

	private View.OnClickListener onAddSongListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final LinearLayout aRow = (LinearLayout) v;
			int position = (Integer) aRow.getTag();
			final BaseAdapter adapter = (BaseAdapter) songListView.getAdapter();

			// Rows clicked while the artist adapter is showing do nothing here; artist rows use
			// onSelectArtistRowListener instead.
			if (adapter instanceof SongPopularAdapter || adapter instanceof SongAddAdapter) {

				addSong = (SongInfo) songListView.getAdapter().getItem(position);

				String adf = (!StringUtility.isEmpty(addSong.getMd5())) ? addSong.getMd5()
						: StringUtility.createSongADFMID(addSong);
				addSong.setMd5(adf);

				implementAddJukeboxSong();
			}
		}
	};

	// ==================== base function ====================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_song_queue_page);

		initUI();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		SmartLog.e(tag, "onDestroy - clear data");
		clearData();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK reply from the artist screen means a song was added there, so this screen closes
		// too; any other result leaves it open.
		if (resultCode == RESULT_OK && requestCode == SELECTION_ARTIST_SONG_ACTIVITY_CODE) {
			SmartLog.d(tag, "Add artist song ok");
			finish();
		}
	}

	// ==================================================================================
	// function api
	// ==================================================================================

	private void initData() {

		initJukeboxInfo();

		// A missing jukebox or a null cached list falls back to an empty list, so none of the
		// three lists is null after initData.
		if (BazookaApplication.currentEditJukebox != null && BazookaApplication.currentEditJukebox.getPopularSongList() != null) {
			popularSongList = BazookaApplication.currentEditJukebox.getPopularSongList();
		} else {
			popularSongList = new ArrayList<SongInfo>();
		}
		popularSongAdapter = new SongPopularAdapter(appContext, popularSongList, onAddSongListener);

		if (BazookaApplication.currentEditJukebox != null && BazookaApplication.currentEditJukebox.getNormalSongList() != null) {
			normalSongList = BazookaApplication.currentEditJukebox.getNormalSongList();
		} else {
			normalSongList = new ArrayList<SongInfo>();
		}
		addSongAdapter = new SongAddAdapter(appContext, normalSongList, onAddSongListener);

		if (BazookaApplication.currentEditJukebox != null && BazookaApplication.currentEditJukebox.getArtistList() != null) {
			artistList = BazookaApplication.currentEditJukebox.getArtistList();

		} else {
			artistList = new ArrayList<String>();
		}
		artistAdapter = new ArtistAdapter(appContext, artistList, onSelectArtistRowListener);

		// the artist list is shown first
		if (artistList == null || artistList.size() == 0) {
			// An empty artist list triggers a fetch whose success handler sets the adapter; the
			// popular and song lists stay unfetched until their tab is chosen.
			getArtistList();
		} else {
			songListView.setAdapter(artistAdapter);
		}
	}

	/**
	 * Only the adapters are released; the lists stay cached on currentEditJukebox for the next
	 * visit.
	 */
	private void clearData() {

		popularSongAdapter = null;
		addSongAdapter = null;
		artistAdapter = null;
	}

	private void initUI() {

		// ui
		creditBtn = (Button) findViewById(R.id.creditBtn);
		setCreditForUser();

		songListView = (IndexableListView) findViewById(R.id.songListView);
		songListView.setFastScrollEnabled(true);
		songListView.setOnItemClickListener(onListItemClick);
		songListView.setKeepScreenOn(true);

		segment = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segment.setOnCheckedChangeListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		RadioButton popularTabBtn = (RadioButton) findViewById(R.id.popularTabBtn);
		RadioButton artistTabBtn = (RadioButton) findViewById(R.id.artistTabBtn);
		RadioButton songTabBtn = (RadioButton) findViewById(R.id.songTabBtn);

		// Used in the subtitle when there is no jukebox being edited or its name is empty.
		String jukeboxName = "jukebox";
		if (BazookaApplication.currentEditJukebox != null && !StringUtility.isEmpty(BazookaApplication.currentEditJukebox.getName())) {
			jukeboxName = BazookaApplication.currentEditJukebox.getName();
		}

		MagicTextView jukeboxNameTxt = (MagicTextView) findViewById(R.id.jukeboxNameTxt);
		jukeboxNameTxt.setText(appContext.getString(R.string.text_add_song_sub_title, jukeboxName));

		UiUtil.setFontDroidRobotoBold(self, new View[] { backBtn, creditBtn, popularTabBtn, artistTabBtn, songTabBtn });
	}

	@Override
	public void onCheckedChanged(RadioGroup segmentControl, int checkedId) {
		// Each case shows the cached list with a new adapter when it has entries, and otherwise
		// requests it. A list that comes back empty is therefore requested again every time its
		// tab is selected.
		if (segmentControl == segment) {
			switch (checkedId) {
			case R.id.popularTabBtn:

				if (popularSongList != null && popularSongList.size() > 0) {
					popularSongAdapter = new SongPopularAdapter(appContext, popularSongList, onAddSongListener);
					songListView.setAdapter(popularSongAdapter);
				} else {
					getPopularSong();
				}
				break;

			case R.id.artistTabBtn:

				if (artistList != null && artistList.size() > 0) {
					artistAdapter = new ArtistAdapter(appContext, artistList, onSelectArtistRowListener);
					songListView.setAdapter(artistAdapter);
				} else {
					getArtistList();
				}
				break;

			case R.id.songTabBtn:

				if (normalSongList != null && normalSongList.size() > 0) {
					addSongAdapter = new SongAddAdapter(appContext, normalSongList, onAddSongListener);
					songListView.setAdapter(addSongAdapter);
				} else {
					getNormalSong();
				}
				break;
			}
		}
	}

	// ====================== communicate server ===========================

	private void getPopularSong() {

		// Only the first page is fetched: offset 0 and limit 20 give at most 20 popular songs, and
		// nothing here asks for later pages.
		String sort = "popular";
		int offset = 0;
		int limit = 20;

		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// The parsed list replaces the current one and is stored on the jukebox, so
				// reopening this tab or activity skips the request.
				popularSongList = ParserManager.parserRemoteLibraryResponse(self, response);
				if (BazookaApplication.currentEditJukebox != null) {
					BazookaApplication.currentEditJukebox.setPopularSongList(popularSongList);
				}

				popularSongAdapter = new SongPopularAdapter(appContext, popularSongList, onAddSongListener);
				songListView.setAdapter(popularSongAdapter);
			}

			@Override
			public void responseFailWithCode(int statusCode) {

				// The alert appears for every failure; 401, 403 and 412 only add a log line, and
				// other codes just show the alert.
				DialogManager.alert(self, "Get popular songs fail");

				if (statusCode == 401) {
					SmartLog.e("Wrong pin number");

				} else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");

				} else if (statusCode == 412) {
					SmartLog.e("Remote is offline");
				}
			}

		}, jukeboxId, pin, sort, offset, limit);
	}

	private void getNormalSong() {

		// Same first-page request as the popular tab, but sorted by song.
		String sort = "song";
		int offset = 0;
		int limit = 20;

		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// Cached on the jukebox like the popular list, so later visits to the song tab
				// reuse it.
				normalSongList = ParserManager.parserRemoteLibraryResponse(self, response);
				if (BazookaApplication.currentEditJukebox != null) {
					BazookaApplication.currentEditJukebox.setNormalSongList(normalSongList);
				}

				addSongAdapter = new SongAddAdapter(appContext, normalSongList, onAddSongListener);
				songListView.setAdapter(addSongAdapter);
			}

			@Override
			public void responseFailWithCode(int statusCode) {

				// The alert is shown for any status; the three known codes are only logged.
				DialogManager.alert(self, "Get songs fail");

				if (statusCode == 401) {
					SmartLog.e("Wrong pin number");

				} else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");

				} else if (statusCode == 412) {
					SmartLog.e("Remote is offline");
				}
			}

		}, jukeboxId, pin, sort, offset, limit);
	}

	private void getArtistList() {

		// Artists use the same library call with the artist sort key and the same first page of
		// 20.
		String sort = "artist";

		int offset = 0;
		int limit = 20;

		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// Artist responses go through a separate parser that returns plain names rather
				// than SongInfo objects.
				artistList = ParserManager.parserRemoteArtistLibraryResponse(response);
				if (BazookaApplication.currentEditJukebox != null) {
					BazookaApplication.currentEditJukebox.setArtistList(artistList);
				}

				artistAdapter = new ArtistAdapter(appContext, artistList, onSelectArtistRowListener);
				// Setting the adapter here is what fills the list on first launch when no artists
				// were cached.
				songListView.setAdapter(artistAdapter);
			}

			@Override
			public void responseFailWithCode(int statusCode) {

				// The alert is shown for any status, and the list view keeps whatever adapter it
				// had before.
				DialogManager.alert(self, "Get artist list fail");

				if (statusCode == 401) {
					SmartLog.e("Wrong pin number");

				} else if (statusCode == 403) {
					SmartLog.e("Require session token - 403");

				} else if (statusCode == 412) {
					SmartLog.e("Remote is offline");
				}
			}

		}, jukeboxId, pin, sort, offset, limit);
	}
}
