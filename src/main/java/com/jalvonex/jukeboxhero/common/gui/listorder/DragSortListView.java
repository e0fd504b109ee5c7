package com.jalvonex.jukeboxhero.common.gui.listorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;

/**
 * A ListView whose rows can be dragged to a new place. A drag is started by startDrag, usually
 * from a DragSortController set as this list's touch listener. While dragging, the row floats
 * under the finger, its own place is left empty, a line marks where it will go, and the list
 * scrolls when the finger nears its top or bottom. On release the DropListener gets the data
 * positions from and to: the row should end at position to once it is taken out of from. The
 * list never reorders the data itself. Header and footer rows cannot be dragged or dropped on.
 */
public class DragSortListView extends ListView {

	/**
	 * Told where a dragged row was dropped.
	 */
	public interface DropListener {
		/**
		 * @param from the row's data position before the drag
		 * @param to its data position after the move; equal to from when it was dropped in place
		 */
		public void drop(int from, int to);
	}

	/**
	 * Makes and disposes of the view that floats under the finger during a drag.
	 */
	public interface FloatViewManager {
		/**
		 * @param position the list position of the dragged row
		 * @return the view to float, or null to refuse the drag
		 */
		public View onCreateFloatView(int position);

		public void onDestroyFloatView(View floatView);
	}

	/**
	 * The share of the list's height at its top and bottom where a drag scrolls the list.
	 */
	private static final float SCROLL_ZONE = 0.15f;
	private static final int SCROLL_STEP_DIP = 8;
	private static final int SCROLL_DELAY_MS = 30;

	private DropListener dropListener;
	private FloatViewManager floatViewManager;

	private boolean dragEnabled = true;
	private float floatAlpha = 1.0f;
	private int floatBackgroundColor = Color.TRANSPARENT;

	private View floatView = null;
	private int srcPos = INVALID_POSITION;
	private int targetPos = INVALID_POSITION;
	private int touchY;
	private int dragOffsetY;
	private int floatTop;

	private Paint linePaint = new Paint();
	private float density;

	/**
	 * Scrolls the list while the finger rests near its top or bottom during a drag.
	 */
	private Runnable dragScroller = new Runnable() {
		@Override
		public void run() {
			if (!isDragging()) {
				return;
			}
			int zone = (int) (getHeight() * SCROLL_ZONE);
			int step = (int) (SCROLL_STEP_DIP * density);
			if (touchY < zone && canScrollVertically(-1)) {
				smoothScrollBy(-step, SCROLL_DELAY_MS);
			} else if (touchY > getHeight() - zone && canScrollVertically(1)) {
				smoothScrollBy(step, SCROLL_DELAY_MS);
			}
			updateTarget();
			postDelayed(this, SCROLL_DELAY_MS);
		}
	};

	public DragSortListView(Context context) {
		super(context);
		initData(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context, attrs);
	}

	/**
	 * Reads the float alpha and colour, whether dragging is on, and, when use_default_controller
	 * is set, installs a DragSortController on drag_handle_id.
	 */
	private void initData(Context context, AttributeSet attrs) {
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2 * density);
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView, 0, 0);
		floatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, floatAlpha);
		floatBackgroundColor = a.getColor(R.styleable.DragSortListView_float_background_color, floatBackgroundColor);
		dragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, dragEnabled);
		if (a.getBoolean(R.styleable.DragSortListView_use_default_controller, false)) {
			DragSortController controller = new DragSortController(this);
			controller.setDragHandleId(a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0));
			controller.setDragInitMode(a.getInt(R.styleable.DragSortListView_drag_start_mode, DragSortController.ON_DOWN));
			setFloatViewManager(controller);
			setOnTouchListener(controller);
		}
		a.recycle();
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		this.floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public boolean isDragging() {
		return floatView != null;
	}

	/**
	 * The colour given to float views, from float_background_color.
	 */
	public int getFloatBackgroundColor() {
		return floatBackgroundColor;
	}

	/**
	 * Whether a list position is a data row, not a header or footer.
	 */
	public boolean isDataPosition(int position) {
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	/**
	 * Starts dragging the row at the list position, touched at (x, y) in this list's coordinates.
	 *
	 * @return false when dragging is off, another drag runs, the position is no data row, or no
	 *         float view was made
	 */
	public boolean startDrag(int position, int x, int y) {
		if (!dragEnabled || isDragging() || floatViewManager == null || !isDataPosition(position)) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View view = floatViewManager.onCreateFloatView(position);
		if (view == null) {
			return false;
		}
		view.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		view.layout(0, 0, row.getWidth(), row.getHeight());
		floatView = view;
		srcPos = position;
		targetPos = position;
		touchY = y;
		dragOffsetY = y - row.getTop();
		floatTop = row.getTop();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		post(dragScroller);
		invalidate();
		return true;
	}

	/**
	 * Moves the float view with the finger, and drops the row on release. A cancel ends the drag
	 * without a drop.
	 */
	public boolean onDragTouchEvent(MotionEvent ev) {
		if (!isDragging()) {
			return false;
		}
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			updateTarget();
			break;
		case MotionEvent.ACTION_UP:
			updateTarget();
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	/**
	 * Ends the drag; with drop set, the DropListener gets the data positions.
	 */
	public void stopDrag(boolean drop) {
		if (!isDragging()) {
			return;
		}
		removeCallbacks(dragScroller);
		View view = floatView;
		floatView = null;
		floatViewManager.onDestroyFloatView(view);
		int from = srcPos - getHeaderViewsCount();
		int to = targetPos - getHeaderViewsCount();
		srcPos = INVALID_POSITION;
		targetPos = INVALID_POSITION;
		invalidate();
		if (drop && dropListener != null) {
			dropListener.drop(from, to);
		}
	}

	/**
	 * The target is the data row under the float view's middle, kept inside the data rows.
	 */
	private void updateTarget() {
		if (!isDragging() || getChildCount() == 0) {
			return;
		}
		int height = floatView.getHeight();
		floatTop = Math.max(-height / 2, Math.min(touchY - dragOffsetY, getHeight() - height / 2));
		int middle = floatTop + height / 2;
		int position = pointToPosition(getWidth() / 2, middle);
		if (position == INVALID_POSITION) {
			position = getLastVisiblePosition();
			for (int i = 0; i < getChildCount(); i++) {
				if (middle < getChildAt(i).getTop()) {
					position = getFirstVisiblePosition() + i;
					break;
				}
			}
		}
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		targetPos = Math.max(first, Math.min(position, last));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag handle inside a row gets the touch to the controller before any row sees it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && floatViewManager instanceof OnTouchListener
				&& ((OnTouchListener) floatViewManager).onTouch(this, ev)) {
			return true;
		}
		if (isDragging()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDragging()) {
			return onDragTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The dragged row's own place is left empty while it floats.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (isDragging() && getPositionForView(child) == srcPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!isDragging()) {
			return;
		}
		// The line goes above the target row when moving up, below it when moving down.
		View target = getChildAt(targetPos - getFirstVisiblePosition());
		if (target != null && targetPos != srcPos) {
			float lineY = targetPos < srcPos ? target.getTop() : target.getBottom();
			canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);
		}
		int saveCount = canvas.save();
		canvas.translate(0, floatTop);
		if (floatAlpha < 1.0f) {
			canvas.saveLayerAlpha(0, 0, floatView.getWidth(), floatView.getHeight(), (int) (floatAlpha * 255));
		}
		floatView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
