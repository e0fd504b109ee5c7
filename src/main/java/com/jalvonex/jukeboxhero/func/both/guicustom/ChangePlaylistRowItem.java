/*
 * Row view for the change-playlist list. It builds itself from the row_item_change_playlist layout
 * through initLayout and keeps the position the adapter last bound to it.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class ChangePlaylistRowItem extends BaseLinearLayout {
	private int position;
	
	public ChangePlaylistRowItem(Context context) {
		super(context);
        initLayout(context, R.layout.row_item_change_playlist);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
