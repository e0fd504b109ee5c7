package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

/**
 * Row view for AuthorizedUserAdapter. It inflates row_item_user_access and holds the bound index.
 */
public class UserAccessRowItem extends BaseLinearLayout {
	private int position;

	public UserAccessRowItem(Context context) {
		super(context);
		initLayout(context, R.layout.row_item_user_access);
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
