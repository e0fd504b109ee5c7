package com.jalvonex.jukeboxhero.common.gui.listindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with a section index bar on its right edge. setFastScrollEnabled(true) turns the bar
 * on; it shows the sections of an adapter that is a SectionIndexer, and touching or dragging
 * along it jumps to the first row of the touched section, or of the next section that has rows.
 * The adapter is kept as given, so getAdapter returns it unchanged.
 */
public class IndexableListView extends ListView {

	private static final float BAR_WIDTH_DIP = 20;
	private static final float BAR_MARGIN_DIP = 4;
	private static final float MAX_TEXT_SIZE_SP = 12;
	private static final float PREVIEW_SIZE_DIP = 70;

	private boolean isIndexEnabled = false;
	private boolean isIndexing = false;
	private int currentSection = -1;

	private SectionIndexer indexer = null;
	private Object[] sections = null;

	private float density;
	private float scaledDensity;
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF barRect = new RectF();

	public IndexableListView(Context context) {
		super(context);
		initData(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		barPaint.setColor(Color.BLACK);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Turns the section index bar on or off, in place of the platform's fast scroller.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		isIndexEnabled = enabled;
		if (!enabled) {
			isIndexing = false;
		}
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return isIndexEnabled;
	}

	/**
	 * Binds the index bar to the new adapter's sections; an adapter that is no SectionIndexer
	 * shows no bar.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = indexer.getSections();
		} else {
			indexer = null;
			sections = null;
		}
		isIndexing = false;
		invalidate();
	}

	private boolean hasBar() {
		return isIndexEnabled && sections != null && sections.length > 0 && getAdapter() != null && getAdapter().getCount() > 0;
	}

	private void updateBarRect() {
		float margin = BAR_MARGIN_DIP * density;
		barRect.set(getWidth() - margin - BAR_WIDTH_DIP * density, margin, getWidth() - margin, getHeight() - margin);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!hasBar()) {
			return;
		}
		updateBarRect();
		barPaint.setAlpha(isIndexing ? 128 : 64);
		canvas.drawRoundRect(barRect, 5 * density, 5 * density, barPaint);

		float sectionHeight = barRect.height() / sections.length;
		textPaint.setTextSize(Math.min(MAX_TEXT_SIZE_SP * scaledDensity, sectionHeight * 0.9f));
		float textOffset = (sectionHeight - textPaint.descent() - textPaint.ascent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), barRect.top + sectionHeight * i + textOffset, textPaint);
		}

		// While the bar is touched, the current section is shown large in the middle of the list.
		if (isIndexing && currentSection >= 0) {
			float size = PREVIEW_SIZE_DIP * density;
			RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
			barPaint.setAlpha(160);
			canvas.drawRoundRect(preview, 5 * density, 5 * density, barPaint);
			float previewTextSize = textPaint.getTextSize();
			textPaint.setTextSize(size * 0.6f);
			canvas.drawText(String.valueOf(sections[currentSection]), preview.centerX(),
					preview.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			textPaint.setTextSize(previewTextSize);
		}
	}

	private boolean isInBar(float x, float y) {
		updateBarRect();
		return x >= barRect.left && y >= barRect.top && y <= barRect.bottom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (hasBar() && ev.getAction() == MotionEvent.ACTION_DOWN && isInBar(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (hasBar()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isInBar(ev.getX(), ev.getY())) {
					isIndexing = true;
					jumpToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isIndexing) {
					jumpToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isIndexing) {
					isIndexing = false;
					currentSection = -1;
					invalidate();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Selects the first row of the section under y. A section without rows gives -1 from the
	 * indexer, so the next section that has rows is used; when none has, nothing moves.
	 */
	private void jumpToSection(float y) {
		int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
		section = Math.max(0, Math.min(section, sections.length - 1));
		currentSection = section;
		for (int i = section; i < sections.length; i++) {
			int position = indexer.getPositionForSection(i);
			if (position >= 0) {
				setSelection(position);
				break;
			}
		}
		invalidate();
	}
}
