package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.RecentSongAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.RecentSongRowItem;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

/**
 * A user's profile: the name and the songs the user played lately. A tap on a song joins its
 * jukebox. The user's own profile is editable.
 */
public class FriendProfileActivity extends BaseWithLayoutActivity {

	/** Intent extra: id of the user shown (String). */
	public static final String PROFILE_USER_ID = "PROFILE_USER_ID";

	/** Intent extra: whether the profile is the user's own and editable (boolean). */
	public static final String PROFILE_EDITABLE = "PROFILE_EDITABLE";

	/** The user's name. */
	private TextView txtUserName;

	/** The songs the user played lately. */
	private ArrayList<SongInfo> recentSongList = new ArrayList<SongInfo>();

	/** Adapter of the recent songs. */
	private RecentSongAdapter recentSongAdapter;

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
		recentSongAdapter = new RecentSongAdapter(self, recentSongList, onClickSongRecentRemoteRow);
		((ListView) findViewById(R.id.lstRecentItems)).setAdapter(recentSongAdapter);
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
}
