package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.CachingImageUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.RecentSongAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.RecentSongRowItem;
import com.jalvonex.jukeboxhero.func.both.guicustom.RecentTweetsRowItem;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A user's profile: the avatar, the name, and two tabs over one list: the songs the user played
 * lately and the user's recent tweets. A tap on a song joins its jukebox. The user's own profile
 * is editable.
 */
public class FriendProfileActivity extends BaseWithLayoutActivity {

	/** Intent extra: id of the user shown (String). */
	public static final String PROFILE_USER_ID = "PROFILE_USER_ID";

	/** Intent extra: whether the profile is the user's own and editable (boolean). */
	public static final String PROFILE_EDITABLE = "PROFILE_EDITABLE";

	/** The user's name. */
	private TextView txtUserName;

	/** The user's avatar in the header. */
	private ImageView imgOverlay;

	/** The list both tabs show. */
	private ListView lstRecentItems;

	/** Shown instead of the list on the tweets tab when there are no tweets to show. */
	private View layTweetUnavailable;

	/** Loads the avatar. */
	private CachingImageUtility cacheImage;

	/** The songs the user played lately. */
	private ArrayList<SongInfo> recentSongList = new ArrayList<SongInfo>();

	/** Adapter of the recent songs. */
	private RecentSongAdapter recentSongAdapter;

	/** The texts of the user's recent tweets. */
	private ArrayList<String> recentTweetList = new ArrayList<String>();

	/** Adapter of the recent tweets. */
	private RecentTweetAdapter recentTweetAdapter = new RecentTweetAdapter();

	/** The user's Twitter account id; empty when the user has none. */
	private String twitterUserId = "";

	/** Whether the tweets tab is the one shown. */
	private boolean showingTweets;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.profile_layout);
		addBackButton();
		addTitle(R.string.text_profile_user);
		if (getIntent().getBooleanExtra(PROFILE_EDITABLE, false)) {
			addRightButton(R.string.button_edit, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoActivity(self, EditProfileMainActivity.class);
				}
			});
		}
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		UiUtil.setFontDroidRobotoBold(self, txtUserName);
		imgOverlay = (ImageView) findViewById(R.id.imgOverlay);
		cacheImage = new CachingImageUtility(self);
		layTweetUnavailable = findViewById(R.id.layTweetUnavailable);
		recentSongAdapter = new RecentSongAdapter(self, recentSongList, onClickSongRecentRemoteRow);
		lstRecentItems = (ListView) findViewById(R.id.lstRecentItems);
		lstRecentItems.setAdapter(recentSongAdapter);
		findViewById(R.id.btnRecentPlays).setOnClickListener(onClickTab);
		findViewById(R.id.btnRecentTweets).setOnClickListener(onClickTab);
	}

	/**
	 * Loads the profile each time, so an edit shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ApiManager.callUserProfileApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				SigninInfo profile = ParserManager.parserFriendProfileResponse(self, response);
				if (profile == null) {
					responseFailWithCode(0);
					return;
				}
				txtUserName.setText(profile.getAccount().getUsername());
				cacheImage.loadEventStreamProfileImage(profile.getAccount().getAvatarUrl(), imgOverlay);
				twitterUserId = profile.getAccount().getTwitterAccount().getAccountId();
				recentSongList.clear();
				recentSongList.addAll(profile.getRecentSongList());
				recentSongAdapter.notifyDataSetChanged();
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e(tag, "Load profile fail: " + statusCode);
				ToastManager.showToastMessage(self, R.string.message_request_fail);
			}
		}, getIntent().getStringExtra(PROFILE_USER_ID));
	}

	/** A tab: Recent plays shows the songs, Recent tweets loads the tweets. */
	private View.OnClickListener onClickTab = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showingTweets = view.getId() == R.id.btnRecentTweets;
			lstRecentItems.setAdapter(showingTweets ? recentTweetAdapter : recentSongAdapter);
			showList(true);
			if (showingTweets) {
				loadTweets();
			}
		}
	};

	/**
	 * Loads the user's Twitter timeline into the tweets tab; a user without a Twitter account, a
	 * failed call or an unreadable answer shows the unavailable panel instead.
	 */
	private void loadTweets() {
		if (StringUtility.isEmpty(twitterUserId)) {
			showList(false);
			return;
		}
		ApiManager.callGetTwitterUserTimelineApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				recentTweetList.clear();
				try {
					JSONArray tweets = new JSONArray(response);
					for (int i = 0; i < tweets.length(); i++) {
						recentTweetList.add(tweets.getJSONObject(i).optString("text"));
					}
				} catch (JSONException e) {
					SmartLog.e(tag, e);
					recentTweetList.clear();
				}
				recentTweetAdapter.notifyDataSetChanged();
				showList(!recentTweetList.isEmpty());
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e(tag, "Load tweets fail: " + statusCode);
				showList(false);
			}
		}, twitterUserId);
	}

	/**
	 * Shows the list, or on the tweets tab the unavailable panel in its place; an answer that
	 * comes after the plays tab was chosen again leaves the list shown.
	 */
	private void showList(boolean list) {
		list = list || !showingTweets;
		lstRecentItems.setVisibility(list ? View.VISIBLE : View.GONE);
		layTweetUnavailable.setVisibility(list ? View.GONE : View.VISIBLE);
	}

	/** A recent song: joins its jukebox as a remote. */
	private View.OnClickListener onClickSongRecentRemoteRow = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SongInfo song = recentSongList.get(((RecentSongRowItem) view).getPosition());
			RemoteJukeboxInfo jukebox = new RemoteJukeboxInfo();
			jukebox.setId(song.getJukeboxId());
			jukebox.setName(song.getJukeboxName());
			BazookaApplication.currentRemoteJukebox = jukebox;
			gotoHomePage("NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY");
		}
	};

	/**
	 * Adapter of the recent tweets: each row a RecentTweetsRowItem showing a tweet's text.
	 */
	private class RecentTweetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recentTweetList.size();
		}

		@Override
		public Object getItem(int position) {
			return recentTweetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecentTweetsRowItem row = convertView != null ? (RecentTweetsRowItem) convertView : new RecentTweetsRowItem(self);
			((TextView) row.findViewById(R.id.tvTweetContent)).setText(recentTweetList.get(position));
			row.setPosition(position);
			return row;
		}
	}
}
