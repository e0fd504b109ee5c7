package com.jalvonex.jukeboxhero.common.gui.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a menu behind the content. Showing the menu slides the content to the right, leaving a
 * strip of it visible; a tap on that strip slides it back.
 */
public class SlidingMenu extends FrameLayout {

	/** Width of the content strip left visible while the menu shows, in dp. */
	private static final int BEHIND_OFFSET_DP = 60;

	/** The menu. */
	private View viewBehind;

	/** The content. */
	private View viewAbove;

	/** Whether the menu shows. */
	private boolean behindShowing = false;

	/**
	 * Instantiates a new sliding menu.
	 * @param context the context
	 */
	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new sliding menu from a layout.
	 * @param context the context
	 * @param attrs the attributes
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the content view, which fills this view.
	 * @param view the content
	 */
	public void setViewAbove(View view) {
		if (viewAbove != null) {
			removeView(viewAbove);
		}
		viewAbove = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showAbove();
	}

	/**
	 * Sets the menu view; it leaves room for the visible content strip.
	 * @param view the menu
	 */
	public void setViewBehind(View view) {
		if (viewBehind != null) {
			removeView(viewBehind);
		}
		viewBehind = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = getBehindOffset();
		addView(view, 0, params);
		view.setVisibility(behindShowing ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Tells whether the menu shows.
	 * @return true while the menu shows
	 */
	public boolean isBehindShowing() {
		return behindShowing;
	}

	/**
	 * Shows the menu, sliding the content aside.
	 */
	public void showBehind() {
		behindShowing = true;
		if (viewBehind != null) {
			viewBehind.setVisibility(View.VISIBLE);
		}
		if (viewAbove != null) {
			int width = (getWidth() > 0) ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			viewAbove.setTranslationX(width - getBehindOffset());
		}
	}

	/**
	 * Shows the content over the whole view.
	 */
	public void showAbove() {
		behindShowing = false;
		if (viewAbove != null) {
			viewAbove.setTranslationX(0);
		}
		if (viewBehind != null) {
			viewBehind.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the menu if the content shows, else the content.
	 */
	public void toggle() {
		if (behindShowing) {
			showAbove();
		} else {
			showBehind();
		}
	}

	/**
	 * While the menu shows, touches on the content strip go to this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isOnContentStrip(event) || super.onInterceptTouchEvent(event);
	}

	/**
	 * A tap on the content strip closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isOnContentStrip(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showAbove();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Whether the menu shows and the touch is on the content strip.
	 */
	private boolean isOnContentStrip(MotionEvent event) {
		return behindShowing && viewAbove != null && event.getX() >= viewAbove.getTranslationX();
	}

	/**
	 * Width of the visible content strip in pixels.
	 */
	private int getBehindOffset() {
		return (int) (BEHIND_OFFSET_DP * getResources().getDisplayMetrics().density);
	}
}
