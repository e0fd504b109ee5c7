package com.jalvonex.jukeboxhero.common.gui.slidingmenu;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The Class ClickListenerForScrolling.
 */
public class ClickListenerForScrolling implements View.OnClickListener {
    
    /** The scroll view. */
	private HorizontalScrollView scrollView;
    
    /** The menu out. */
    private boolean menuOut = false;
	
	/** The menu. */
	private View menu;
	
	/**
	 * Instantiates a new click listener for scrolling.
	 *
	 * @param sView the scroll view
	 * @param mnu the menu
	 */
	public ClickListenerForScrolling(HorizontalScrollView sView, View mnu) {
		super();
		this.scrollView = sView;
		this.menu = mnu;
	}

	@Override
	public void onClick(View v) {
		
		// The menu is made visible on every click, before either scroll starts.
		menu.setVisibility(View.VISIBLE);
		
		// menuOut starts false, so the first click scrolls to x 0 and the next to the menu's
		// measured width. The flag flips after each click, so clicks alternate.
		if (menuOut == false) {
			
			int menuWidth = 0;
			scrollView.smoothScrollTo(menuWidth, 0);
			
		} else {
			
			int menuWidth = menu.getMeasuredWidth();
			scrollView.smoothScrollTo(menuWidth, 0);
			
		}
		
		menuOut = !menuOut;
	}
}
