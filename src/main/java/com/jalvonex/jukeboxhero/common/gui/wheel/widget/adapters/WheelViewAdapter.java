package com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface WheelViewAdapter.
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets the items count.
	 *
	 * @return the items count
	 */
	public int getItemsCount();

	/**
	 * Gets the item.
	 *
	 * @param index the index
	 * @param cachedView the cached view
	 * @param parent the parent
	 * @return the item
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Gets the empty item.
	 *
	 * @param cachedView the cached view
	 * @param parent the parent
	 * @return the empty item
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register data set observer.
	 *
	 * @param observer the observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister data set observer.
	 *
	 * @param observer the observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
