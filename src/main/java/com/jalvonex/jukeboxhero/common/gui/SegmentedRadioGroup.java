package com.jalvonex.jukeboxhero.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.jalvonex.jukeboxhero.R;

/**
 * A RadioGroup drawn as a row of joined tabs: its first, middle and last buttons get the left,
 * middle and right segment backgrounds, and a lone button the whole segment.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	/**
	 * Sets each child's segment background by its place in the row.
	 */
	private void changeButtonsImages() {
		int count = getChildCount();
		if (count == 1) {
			getChildAt(0).setBackgroundResource(R.drawable.segment_button);
		} else if (count > 1) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (i == 0) {
					child.setBackgroundResource(R.drawable.segment_radio_left);
				} else if (i == count - 1) {
					child.setBackgroundResource(R.drawable.segment_radio_right);
				} else {
					child.setBackgroundResource(R.drawable.segment_radio_middle);
				}
			}
		}
	}
}
