/*
 * Reports a touch-down on the left compound drawable of an EditText to the subclass through
 * onDrawableTouch. The constructor captures that drawable once. onTouch then forwards only
 * ACTION_DOWN events that fall inside the drawable's strip, widened by the margin returned by the
 * inherited convertDips2Pixels. Any other event gets false.
 */
package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public abstract class LeftDrawableOnTouchListener extends BaseDrawableOnTouchListener implements View.OnTouchListener {
	
	private Context context;
	private Drawable drawable;
	private static final int fuzz = 10;
	
	public LeftDrawableOnTouchListener(Context context, EditText editText)
	{
		this.context = context;
        Drawable[] drawables = editText.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
        {
        	// Index 0 of getCompoundDrawables is the left drawable. If the EditText has none,
        	// drawable stays null and onTouch never forwards anything.
        	drawable = drawables[0];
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
			int fuzzPixel = convertDips2Pixels(context, fuzz);
			if(x >= v.getPaddingLeft() - fuzzPixel && x <= (v.getPaddingLeft() + bounds.width() + fuzzPixel * 2)
		                && y >= v.getPaddingTop() - fuzzPixel && y <= (v.getHeight() - v.getPaddingBottom()) + fuzzPixel)
		    {
		       result = onDrawableTouch(event);
		    }
		}
		return result;
	}

	public abstract boolean onDrawableTouch(MotionEvent event);
}
