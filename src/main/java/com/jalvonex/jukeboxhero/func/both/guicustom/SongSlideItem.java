/*
 * A list row view that inflates the song slide layout when constructed and keeps the position it
 * was last bound to by SongSlideAdapter.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class SongSlideItem extends BaseLinearLayout {

	private int position;

	public SongSlideItem(Context context) {
		super(context);
		initLayout(context, R.layout.song_slide_item);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
