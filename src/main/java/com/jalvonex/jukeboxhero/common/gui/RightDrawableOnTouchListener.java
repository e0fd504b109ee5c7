/*
 * Reports a touch-down on the right compound drawable of an EditText to the subclass through
 * onDrawableTouch. The drawable is read once at construction. Only ACTION_DOWN events inside its
 * strip at the view's right edge, widened by the fuzz margin, are forwarded; otherwise onTouch
 * returns false.
 */
package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public abstract class RightDrawableOnTouchListener extends BaseDrawableOnTouchListener implements View.OnTouchListener {

	private Context context;
	private Drawable drawable;
	private static final int fuzz = 10;
	
	public RightDrawableOnTouchListener(Context context, EditText editText)
	{
		this.context = context;
        Drawable[] drawables = editText.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
        {
        	// Index 2 of getCompoundDrawables is the right drawable. If it is absent, drawable
        	// stays null and touches are ignored.
        	drawable = drawables[2];
        }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			Rect bounds = drawable.getBounds();
			// Example: a view 300 wide, a drawable 24 wide, right padding 8 and a 15-pixel margin
			// accept x from 261 to 307.
			int fuzzPixel = convertDips2Pixels(context, fuzz);
			// Touch coordinates are relative to the view, so compare against its width
			if(x >= v.getWidth() - bounds.width() - fuzzPixel && x <= (v.getWidth() - v.getPaddingRight()) + fuzzPixel
		                && y >= v.getPaddingTop() - fuzzPixel && y <= (v.getHeight() - v.getPaddingBottom()) + fuzzPixel)
		    {
		       result = onDrawableTouch(event);
		    }
		}
		return result;
	}

	public abstract boolean onDrawableTouch(MotionEvent event);
}
