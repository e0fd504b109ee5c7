package com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel items for the numbers min, min + step, ... up to max, each shown as a centred text. Item
 * i is min + i * step; for example (5, 100, 5) gives 20 items, and item 3 is 20.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private static final int TEXT_SIZE_SP = 24;

	private Context context;
	private int minValue;
	private int maxValue;
	private int step;

	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	/**
	 * Instantiates a new numeric wheel adapter.
	 *
	 * @param context the context
	 * @param minValue the first value
	 * @param maxValue the last value
	 * @param step the difference between two items; values below 1 count as 1
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = Math.max(1, step);
	}

	@Override
	public int getItemsCount() {
		if (maxValue < minValue) {
			return 0;
		}
		return (maxValue - minValue) / step + 1;
	}

	/**
	 * The value shown by an item, or "" outside the items.
	 */
	public String getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index * step);
		}
		return "";
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(cachedView);
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView textView = getTextView(cachedView);
		textView.setText("");
		return textView;
	}

	/**
	 * The cached view when it is a TextView, else a new item text.
	 */
	private TextView getTextView(View cachedView) {
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
