package com.jalvonex.jukeboxhero.common.gui.circleflow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.jalvonex.jukeboxhero.R;

import java.util.LinkedList;

/**
 * Shows its adapter's views one page at a time, side by side; swiping or flinging moves to the
 * next or previous page. Only the current page and sidebuffer pages on each side are kept as
 * views. Each page change is reported to the ViewSwitchListener and the FlowIndicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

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

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter adapter;
	private LinkedList<View> loadedViews = new LinkedList<View>();
	private int sideBuffer = 2;
	/**
	 * The current page as an index into loadedViews and as an adapter position.
	 */
	private int currentBufferIndex = 0;
	private int currentAdapterIndex = 0;
	private int nextScreen = INVALID_SCREEN;
	/**
	 * Set when the scroll position must be put on the current page at the next layout, e.g. after
	 * the width changed.
	 */
	private boolean snapOnLayout = true;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private int touchSlop;
	private int maximumVelocity;

	private ViewSwitchListener viewSwitchListener;
	private FlowIndicator indicator;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(currentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		initData(context);
	}

	public ViewFlow(Context context, int sideBuffer) {
		super(context);
		this.sideBuffer = sideBuffer;
		initData(context);
	}

	/**
	 * Reads sidebuffer, the number of pages kept on each side of the current one.
	 */
	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, sideBuffer);
		a.recycle();
		initData(context);
	}

	private void initData(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Puts the current page back in place once the new width is laid out.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		snapOnLayout = true;
		requestLayout();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.viewSwitchListener = listener;
	}

	/**
	 * Links an indicator, which is then told of every scroll and page change.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		this.indicator = flowIndicator;
		this.indicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
		}
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentAdapterIndex;
	}

	/**
	 * Makes the page at the adapter position current at once, without scrolling, and reports it.
	 */
	@Override
	public void setSelection(int position) {
		nextScreen = INVALID_SCREEN;
		scroller.forceFinished(true);
		int count = getViewsCount();
		if (count == 0) {
			removeAllViewsInLayout();
			loadedViews.clear();
			currentAdapterIndex = 0;
			currentBufferIndex = 0;
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		loadViews(position);
		snapOnLayout = true;
		requestLayout();
		notifySwitched();
	}

	/**
	 * Rebuilds the kept views around the adapter position, reusing the old views as convert
	 * views.
	 */
	private void loadViews(int position) {
		LinkedList<View> recycled = new LinkedList<View>(loadedViews);
		removeAllViewsInLayout();
		loadedViews.clear();
		int start = Math.max(0, position - sideBuffer);
		int end = Math.min(getViewsCount() - 1, position + sideBuffer);
		for (int i = start; i <= end; i++) {
			View child = adapter.getView(i, recycled.poll(), this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			loadedViews.add(child);
		}
		currentAdapterIndex = position;
		currentBufferIndex = position - start;
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(view, currentAdapterIndex);
		}
		if (indicator != null) {
			indicator.onSwitched(view, currentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		if (snapOnLayout && width > 0) {
			scrollTo(currentBufferIndex * width, 0);
			snapOnLayout = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			touchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			// The pages cannot be pulled past the first or the last kept view.
			int maxScroll = (getChildCount() - 1) * getWidth();
			int scrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(scrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
				snapToScreen(currentBufferIndex - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
				snapToScreen(currentBufferIndex + 1);
			} else {
				snapToDestination();
			}
			releaseVelocityTracker();
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Offsets across the whole adapter, not only the kept views.
			int offset = (currentAdapterIndex - currentBufferIndex) * getWidth();
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/**
	 * Scrolls to the page that shows the most.
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	/**
	 * Runs the snap animation; when it ends on another page, that page becomes current, the kept
	 * views are rebuilt around it, and the switch is reported.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			int screen = nextScreen;
			nextScreen = INVALID_SCREEN;
			if (screen != currentBufferIndex) {
				int position = currentAdapterIndex + screen - currentBufferIndex;
				loadViews(position);
				scrollTo(currentBufferIndex * getWidth(), 0);
				requestLayout();
				notifySwitched();
			}
		}
	}
}
