package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the row and item views: a LinearLayout that inflates its layout into itself, so its
 * children can be found with findViewById right after initLayout.
 */
public class BaseLinearLayout extends LinearLayout {

	public BaseLinearLayout(Context context) {
		super(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout as this view's children.
	 *
	 * @param context the context
	 * @param layoutResId the layout
	 */
	protected void initLayout(Context context, int layoutResId) {
		LayoutInflater.from(context).inflate(layoutResId, this, true);
	}
}
