/*
 * Lets a remote user browse a jukebox library under three tabs (popular, artists, songs) that
 * share one indexable list, and pick a song or an artist from it. On create, the three lists are
 * read from preferenceManager and the artist list is shown, or fetched from the library API if
 * none is cached. Switching tabs rebuilds the matching adapter from the held list, or calls the
 * API when that list is null or empty. A successful API response is saved to preferences, parsed,
 * and set as the list's adapter. Picking a song stores it in the inherited addSong with an md5
 * set, then calls implementGetRemoteActionCostQueue; picking an artist opens
 * RemoteAddSongArtistActivity with the artist's name.
 */
package com.jalvonex.jukeboxhero.func.remote.findjb;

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
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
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

/**
 * Registered on the segment control in initUI, so tab changes arrive in onCheckedChanged.
 */
public class RemoteAddSongMainActivity extends RemoteAddSongBaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** Tab selector */
	private SegmentedRadioGroup segment;

	/**
	 * One list view serves all three tabs; the adapter currently set on it decides how a click is
	 * read.
	 */
	private IndexableListView songListView;

	/** Popular song list */
	private ArrayList<SongInfo> popularSongList = new ArrayList<SongInfo>();

	/** Song list */
	private ArrayList<SongInfo> normalSongList = new ArrayList<SongInfo>();

	/** Artist list */
	private ArrayList<String> artistList = new ArrayList<String>();

	/** Adapter */
	private SongPopularAdapter popularSongAdapter = null;
	
	/**
	 * Rebuilt each time the songs tab is chosen with a non-empty list, and after each songs fetch.
	 */
	private SongAddAdapter addSongAdapter = null;
	
	private ArtistAdapter artistAdapter = null;

	/**
	 * Branches on the adapter's type rather than on the checked tab, so the item is cast to
	 * SongInfo for the two song adapters and to String otherwise.
	 */
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			
			// Check adapter type
			BaseAdapter adapter = (BaseAdapter) songListView.getAdapter();
			// Any adapter other than the two song adapters is handled as the artist list.
			if (adapter instanceof SongPopularAdapter || adapter instanceof SongAddAdapter) {
				String strFromAddSong = "popular";
				if (adapter instanceof SongAddAdapter) {
					strFromAddSong = "songs";
				}
				FlurryLog.logKeyParamFlurry("jb_add_song_intent", FlurryLog.KEY_FROM, strFromAddSong);
				addSong = (SongInfo) songListView.getAdapter().getItem(position);
				
				String md5;
				// An existing md5 is kept; otherwise one is built by createSongADFMID. The value
				// is written back either way, so the song carries an id before the cost check
				// runs.
				if (!StringUtility.isEmpty(addSong.getMd5())) {
					md5 = addSong.getMd5();
				} else {
					md5 = StringUtility.createSongADFMID(addSong);
				}
				addSong.setMd5(md5);
				
				// Check cost add queue
				implementGetRemoteActionCostQueue();
			}
			// Check click to artist row
			else {
				FlurryLog.logKeyParamFlurry("jb_add_song_intent", FlurryLog.KEY_FROM, "artists");
				
				// Artist rows hold the artist name as a String item.
				String item = (String) songListView.getAdapter().getItem(position);
				SmartLog.d(tag, "Artist name:" + item);

				Bundle extras = new Bundle();
				extras.putString("artist_name", item);
				gotoActivity(self, RemoteAddSongArtistActivity.class, extras);
			}
		}
	};

	/** Action when user select artist row */
	private View.OnClickListener onSelectArtistRowListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LinearLayout artistLayout = (LinearLayout) view;
			// The row's tag must hold its Integer position; ArtistAdapter supplies the rows that
			// reach this listener.
			String item = (String) songListView.getAdapter().getItem((Integer) artistLayout.getTag());
			SmartLog.d(tag, "Artist name:" + item);

			Bundle extras = new Bundle();
			extras.putString("artist_name", item);
			gotoActivity(self, RemoteAddSongArtistActivity.class, extras);
		}
	};

	/** Action when user perform add song to queue */
	private View.OnClickListener onAddSongListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LinearLayout songLayout = (LinearLayout) view;
			// Same song handling as a row click, but no analytics event is logged. On the artist
			// adapter nothing happens.
			int position = (Integer) songLayout.getTag();
			
			// Check adapter type
			BaseAdapter adapter = (BaseAdapter) songListView.getAdapter();
			if (adapter instanceof SongPopularAdapter || adapter instanceof SongAddAdapter) {
				addSong = (SongInfo) songListView.getAdapter().getItem(position);
				
				String md5;
				if (!StringUtility.isEmpty(addSong.getMd5())) {
					md5 = addSong.getMd5();
				} else {
					md5 = StringUtility.createSongADFMID(addSong);
				}
				
				addSong.setMd5(md5);
				
				// Check cost add queue
				implementGetRemoteActionCostQueue();
			}
		}
	};

	/**
	 * Init activity main
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initUI looks up views, and initUI must run
		// before initData, which sets the list view's adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_song_queue_page);
		initUI();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the lists and adapters before handing off to super.onDestroy.
		SmartLog.e(tag, "onDestroy - clear data");
		
		// Clear data
		clearData();
		
		super.onDestroy();
	}

	/**
	 * Init UI
	 */
	private void initUI() {
		// Init and assign control identifier to variable
		creditBtn = (Button) findViewById(R.id.creditBtn);

		// Create a new instance of the onClickListener
		creditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryLog.logKeyParamFlurry("jb_credits", FlurryLog.KEY_FROM, "add_song");
				
				// Close another popup dialog
				DialogManager.closePopupDialog();
				
				DialogManager.showRemoteRequestCreditConfirmDialog(self, new View.OnClickListener() {
					public void onClick(View v) {
						// Request free credit
						DialogManager.closePopupDialog();
						implementRemoteRequestCreditQueue();
					}
				}, currentCredit);
			}
		});
		
		// Set credit
		setCreditForUser();

		// Fast scroll lets the user jump through long lists.
		songListView = (IndexableListView) findViewById(R.id.songListView);
		songListView.setFastScrollEnabled(true);

		// Set event listener
		songListView.setOnItemClickListener(onListItemClick);

		segment = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segment.setOnCheckedChangeListener(this);

		// Init custom font
		Button backBtn = (Button) findViewById(R.id.backBtn);
		RadioButton navPopularBtn = (RadioButton) findViewById(R.id.popularTabBtn);
		RadioButton navArtistBtn = (RadioButton) findViewById(R.id.artistTabBtn);
		RadioButton navSongBtn = (RadioButton) findViewById(R.id.songTabBtn);
		
		// Juke name
		String jukeboxName = "jukebox";
		// Falls back to the literal "jukebox" when there is no current remote jukebox or its name
		// is empty.
		if (BazookaApplication.currentRemoteJukebox != null && !StringUtility.isEmpty(BazookaApplication.currentRemoteJukebox.getName())) {
			jukeboxName = BazookaApplication.currentRemoteJukebox.getName();
		}
		
		// Set jukebox name
		MagicTextView jukeboxNameTxt = (MagicTextView) findViewById(R.id.jukeboxNameTxt);
		jukeboxNameTxt.setText(appContext.getString(R.string.text_add_song_sub_title, jukeboxName));

		// Set style for button txt
		UiUtil.setFontDroidRobotoBold(appContext, new View[] {backBtn, creditBtn, navPopularBtn, navArtistBtn, navSongBtn});
	}

	/**
	 * Init data
	 */
	private void initData() {
		// Guards against self being unset; the API and dialog calls below are passed self.
		if (self == null) {
			self = this;
		}
		
		// Init jukebox infomation
		initJukeboxInfo();
		
		// Init popular song list
		popularSongList = preferenceManager.getRemotePopularSongList(self);
		popularSongAdapter = new SongPopularAdapter(appContext, popularSongList, onAddSongListener);
		
		// Init normal song list
		normalSongList = preferenceManager.getRemoteNormalSongList(self);
		addSongAdapter = new SongAddAdapter(appContext, normalSongList, onAddSongListener);
		
		// Init artist list
		artistList = preferenceManager.getRemoteArtistList(self);
		artistAdapter = new ArtistAdapter(appContext, artistList, onSelectArtistRowListener);
		
		// Check data artist
		if (artistList == null || artistList.size() == 0) {
			getArtistList();
		} else {
			songListView.setAdapter(artistAdapter);
		}
	}
	
	/**
	 * Clear data
	 */
	private void clearData() {
		// Clear: popular song list
		if (popularSongList != null) {
			// Each list is cleared and then nulled, so a later tab change finds null and fetches
			// again.
			popularSongList.clear();
			popularSongList = null;
		}
		
		// Clear: normal song list 
		if (normalSongList != null) {
			normalSongList.clear();
			normalSongList = null;
		}
		
		// Clear: artist list 
		if (artistList != null) {
			artistList.clear();
			artistList = null;
		}
		
		popularSongAdapter = null;
		addSongAdapter = null;
		artistAdapter = null;
	}

	/**
	 * Event radio group change
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case builds a fresh adapter over the held list when it has items. For example, with
		// 20 popular songs cached, choosing the popular tab shows them without a network call,
		// while an empty list triggers getPopularSong.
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

		default:
			break;
		}
	}

	/**
	 * Call api get popular song list
	 */
	private void getPopularSong() {
		// Requests the first page only (offset 0, limit 20) sorted by "popular"; no later page is
		// requested anywhere in this class.
		String sort = "popular";
		int offset = 0;
		int limit = 20;
		
		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				
				// Save to preference
				preferenceManager.setRemotePopularSongList(response);
				
				// Parser result
				popularSongList = ParserManager.parserRemoteLibraryResponse(self, response);
				popularSongAdapter = new SongPopularAdapter(appContext, popularSongList, onAddSongListener);
				// Replaces whatever adapter is showing, even if the user has switched to another
				// tab while the call was running.
				songListView.setAdapter(popularSongAdapter);
			}
			
			@Override
			public void responseFailWithCode(int error) {
				// The alert appears for every failure code; 401, 403 and 412 are also logged with
				// a label, and any other code is only alerted.
				DialogManager.alert(self, "Get popular songs fail");
				if (error == 401) {
					SmartLog.e("Wrong pin number");
				} else if (error == 403) {
					SmartLog.e("Require session token - 403");
				} else if (error == 412) {
					SmartLog.e("Remote is offline");
				}
			}
		}, jukeboxId, pin, sort, offset, limit);
	}
	
	/**
	 * Call api get normal song list
	 */
	private void getNormalSong() {
		// Same request as getPopularSong with the sort key "song"; the result fills the songs tab.
		String sort = "song";
		int offset = 0;
		int limit = 20;
		
		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				
				// Save to preference
				preferenceManager.setRemoteNormalSongList(response);
				
				// Parser result
				normalSongList = ParserManager.parserRemoteLibraryResponse(self, response);
				addSongAdapter = new SongAddAdapter(appContext, normalSongList, onAddSongListener);
				// As with the popular fetch, this sets the list's adapter without checking which
				// tab is selected.
				songListView.setAdapter(addSongAdapter);
			}
			
			@Override
			public void responseFailWithCode(int error) {
				// Same error handling as the popular fetch, with its own alert text.
				DialogManager.alert(self, "Get songs fail");
				if (error == 401) {
					SmartLog.e("Wrong pin number");
				} else if (error == 403) {
					SmartLog.e("Require session token - 403");
				} else if (error == 412) {
					SmartLog.e("Remote is offline");
				}
			}
		}, jukeboxId, pin, sort, offset, limit);
	}
	
	/**
	 * Call api get artist list
	 */
	private void getArtistList() {
		// Sort key "artist"; the response is parsed into plain artist names rather than SongInfo
		// items.
		String sort = "artist";
		int offset = 0;
		int limit = 20;
		
		ApiManager.callJukeboxLibraryApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				
				// Save to preference
				preferenceManager.setRemoteArtistList(response);
				
				// Parser result
				artistList = ParserManager.parserRemoteArtistLibraryResponse(response);
				artistAdapter = new ArtistAdapter(appContext, artistList, onSelectArtistRowListener);
				// Showing the artist adapter makes later row clicks take the artist branch of
				// onListItemClick.
				songListView.setAdapter(artistAdapter);
			}
			
			@Override
			public void responseFailWithCode(int error) {
				// Failure handling matches the other two fetches; 401, 403 and 412 are logged
				// after the alert.
				DialogManager.alert(self, "Get artist list fail");
				if (error == 401) {
					SmartLog.e("Wrong pin number");
				} else if (error == 403) {
					SmartLog.e("Require session token - 403");
				} else if (error == 412) {
					SmartLog.e("Remote is offline");
				}
			}
		}, jukeboxId, pin, sort, offset, limit);
	}
}
