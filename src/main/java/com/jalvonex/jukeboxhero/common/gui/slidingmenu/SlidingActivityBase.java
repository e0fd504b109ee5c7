package com.jalvonex.jukeboxhero.common.gui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.
 */
public interface SlidingActivityBase {
	
	/**
	 * Gets the sliding menu.
	 *
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();
	
	/**
	 * Toggle.
	 */
	public void toggle();
	
	/**
	 * Show above.
	 */
	public void showAbove();
	
	/**
	 * Show behind.
	 */
	public void showBehind();
	
	/**
	 * Sets the behind content view.
	 *
	 * @param actionListView the action list view
	 * @param viewParams the view params
	 */
	public void setBehindContentView(View actionListView,
			ViewGroup.LayoutParams viewParams);
	
}
