package com.jalvonex.jukeboxhero.common.gui.circleflow;

/**
 * The interface to be implemented by a FlowIndicator. The FlowIndicator may
 * visually indicate scroll position in a ViewFlow.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view 
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called when the ViewFlow scrolls, with the new and old scroll positions.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
