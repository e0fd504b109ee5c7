/*
 * A row view for the check-in and recent-song feed that inflates its layout once when constructed
 * and keeps the list position last bound by UserCheckInAndRecentSongAdapter.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class UserCheckInAndRecentSongRowItem extends BaseLinearLayout {

	private int position;

	public UserCheckInAndRecentSongRowItem(Context context) {
		super(context);
		initLayout(context, R.layout.row_item_user_check_in_recent_song);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
