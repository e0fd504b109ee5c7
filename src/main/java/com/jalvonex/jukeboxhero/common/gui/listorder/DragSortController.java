package com.jalvonex.jukeboxhero.common.gui.listorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Starts drags on a DragSortListView from a handle view inside its rows, and floats a picture of
 * the dragged row. Set it as the list's FloatViewManager and as its touch listener. A touch that
 * does not land on a visible handle is left to the list, so row clicks still work.
 */
public class DragSortController implements DragSortListView.FloatViewManager, View.OnTouchListener {

	/**
	 * Drag init modes: start on touch down on the handle, or once the finger moves from it.
	 */
	public static final int ON_DOWN = 0;
	public static final int ON_DRAG = 1;

	private DragSortListView dslv;
	private int dragHandleId = 0;
	private int dragInitMode = ON_DOWN;

	/**
	 * A row touched on its handle in ON_DRAG mode, waiting for the finger to move.
	 */
	private int pendingPosition = DragSortListView.INVALID_POSITION;
	private int downX;
	private int downY;
	private int touchSlop;

	public DragSortController(DragSortListView dslv) {
		this.dslv = dslv;
		this.touchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	/**
	 * The id of the handle view inside each row; 0 makes the whole row the handle.
	 */
	public void setDragHandleId(int id) {
		this.dragHandleId = id;
	}

	/**
	 * ON_DOWN (0) or ON_DRAG (1).
	 */
	public void setDragInitMode(int mode) {
		this.dragInitMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (dslv.isDragging()) {
			return dslv.onDragTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pendingPosition = DragSortListView.INVALID_POSITION;
			int position = getHandlePosition(x, y);
			if (position != DragSortListView.INVALID_POSITION) {
				if (dragInitMode == ON_DOWN) {
					return dslv.startDrag(position, x, y);
				}
				pendingPosition = position;
				downX = x;
				downY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pendingPosition != DragSortListView.INVALID_POSITION
					&& (Math.abs(y - downY) > touchSlop || Math.abs(x - downX) > touchSlop)) {
				int start = pendingPosition;
				pendingPosition = DragSortListView.INVALID_POSITION;
				if (dslv.startDrag(start, downX, downY)) {
					dslv.onDragTouchEvent(ev);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pendingPosition = DragSortListView.INVALID_POSITION;
			break;
		}
		return false;
	}

	/**
	 * The list position of the data row whose visible handle is under (x, y), or INVALID_POSITION.
	 */
	private int getHandlePosition(int x, int y) {
		int position = dslv.pointToPosition(x, y);
		if (!dslv.isDataPosition(position)) {
			return DragSortListView.INVALID_POSITION;
		}
		View row = dslv.getChildAt(position - dslv.getFirstVisiblePosition());
		if (row == null) {
			return DragSortListView.INVALID_POSITION;
		}
		View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
		if (handle == null || !handle.isShown()) {
			return DragSortListView.INVALID_POSITION;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		dslv.offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y) ? position : DragSortListView.INVALID_POSITION;
	}

	/**
	 * A picture of the row, on the list's float background colour.
	 */
	@Override
	public View onCreateFloatView(int position) {
		View row = dslv.getChildAt(position - dslv.getFirstVisiblePosition());
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
			return null;
		}
		row.setPressed(false);
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		ImageView floatView = new ImageView(dslv.getContext());
		floatView.setBackgroundColor(dslv.getFloatBackgroundColor());
		floatView.setImageBitmap(bitmap);
		return floatView;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		if (floatView instanceof ImageView) {
			Drawable drawable = ((ImageView) floatView).getDrawable();
			((ImageView) floatView).setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
	}
}
