package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.utility.UiUtil;

/**
 * Base of the touch listeners for a text field's compound drawables.
 */
public abstract class BaseDrawableOnTouchListener {

	/**
	 * Converts dips to pixels for the screen's density.
	 */
	protected int convertDips2Pixels(Context context, float dips) {
		return UiUtil.convertDips2Pixels(context, dips);
	}
}
