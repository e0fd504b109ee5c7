// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library.PullToRefreshBase): it is
// served only as an apklib, which needs its own generated R. Own code, written from the app's calls:
// a vertical LinearLayout holding a "Refreshing..." header (shown while refreshing) and the refreshable
// view filling the rest. A downward drag when that view is at its top, or setRefreshing(), starts a
// refresh and calls the listener; onRefreshComplete() ends it and is harmless when none is running.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a view that can be refreshed by pulling it down.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** How far (in dp) a drag must pull to start a refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private final T refreshableView;
	private final TextView header;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean disableScrollingWhileRefreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("Refreshing...");
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @return the new view to wrap
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return whether the wrapped view shows its top, so a downward drag pulls
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * @return the wrapped view
	 */
	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * @param disable whether touches on the wrapped view are swallowed while refreshing
	 */
	public void setDisableScrollingWhileRefreshing(boolean disable) {
		this.disableScrollingWhileRefreshing = disable;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Starts a refresh, as a pull does, unless one is running.
	 */
	public final void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Ends the refresh and hides the header; nothing happens when none is running.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return disableScrollingWhileRefreshing;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A downward drag at the top is a pull: take the rest of the gesture.
			return isReadyForPull() && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return disableScrollingWhileRefreshing;
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getY() - downY >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
			setRefreshing();
		}
		return true;
	}

	/**
	 * Called when the person pulls to refresh.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
