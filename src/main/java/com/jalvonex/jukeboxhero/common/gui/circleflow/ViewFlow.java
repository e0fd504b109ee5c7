package com.jalvonex.jukeboxhero.common.gui.circleflow;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

/**
 * A paging widget, as far as the app uses one: the operate screen hands configuration changes on to
 * it, and a FlowIndicator is told of page changes as its ViewSwitchListener.
 */
public class ViewFlow extends View {

	/**
	 * Told when another page becomes current.
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view the new current view
		 * @param position its adapter position
		 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays out again for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}
}
