package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Base of the row views built on a RelativeLayout: it inflates its layout into itself, so its
 * children can be found with findViewById right after initControl.
 */
public class BaseRelativeLayout extends RelativeLayout {

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout as this view's children.
	 *
	 * @param layoutResId the layout
	 * @param context the context
	 */
	protected void initControl(int layoutResId, Context context) {
		LayoutInflater.from(context).inflate(layoutResId, this, true);
	}
}
