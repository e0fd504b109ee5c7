package com.jalvonex.jukeboxhero.common.gui.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of the adapter's item views. The current item sits in the middle; dragging
 * or flinging scrolls the wheel, which then settles on the nearest item. Every change of the
 * current item is reported to the changing listeners. A cyclic wheel wraps from its last item to
 * its first.
 */
public class WheelView extends View {

	/**
	 * The number of items shown, the current one in the middle.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * The item height used before any item can be measured.
	 */
	private static final int DEF_ITEM_HEIGHT_DIP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/**
	 * How far the items are moved from their resting place, in pixels; positive moves them down.
	 */
	private int scrollingOffset = 0;
	private int itemHeight = 0;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isFlinging = false;

	private Drawable centerDrawable;

	/**
	 * The parent handed to the adapter, and the pool of item views to reuse.
	 */
	private LinearLayout itemsParent;
	private LinkedList<View> recycledItems = new LinkedList<View>();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = 0;
			recycledItems.clear();
			setCurrentItem(Math.min(currentItem, getItemsCount() - 1));
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item current. A cyclic wheel wraps an index outside the items (-1 is the last
	 * item); any other wheel clamps it to the first or last item.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * The measured height of the first item, or 40 dips when there is none.
	 */
	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, itemsParent);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			return (int) (DEF_ITEM_HEIGHT_DIP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		int count = getItemsCount();
		for (int i = 0; i < count && i < VISIBLE_ITEMS; i++) {
			View item = viewAdapter.getItem(i, null, itemsParent);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, item.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - height) / 2;

		ArrayList<View> used = new ArrayList<View>();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = viewAdapter.getItem(index, recycledItems.poll(), itemsParent);
			if (item == null) {
				continue;
			}
			used.add(item);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, height);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * height + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		recycledItems.addAll(used);

		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + height);
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && !isFlinging) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			isFlinging = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			int limit = 0x7FFFFFFF;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -limit, limit);
			isFlinging = true;
			invalidate();
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels. Each whole item passed makes the next or previous item
	 * current; a wheel that is not cyclic stops at its ends.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		scrollingOffset += delta;

		int passed = scrollingOffset / height;
		int pos = currentItem - passed;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			passed = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset, passed * height);
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
			scrollingOffset = Math.max(scrollingOffset, passed * height);
		}
		scrollingOffset -= passed * height;
		// The offset is already updated, so listeners that redraw see the new position.
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * Scrolls the rest of the way to the nearest item.
	 */
	private void justify() {
		int height = getItemHeight();
		int offset = scrollingOffset;
		if (Math.abs(offset) > height / 2) {
			offset = offset > 0 ? offset - height : offset + height;
		}
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished() && isFlinging) {
				isFlinging = false;
				justify();
			} else {
				postInvalidate();
			}
		} else if (isFlinging) {
			isFlinging = false;
			justify();
		}
	}
}
