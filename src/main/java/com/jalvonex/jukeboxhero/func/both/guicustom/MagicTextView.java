package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;

/**
 * Text view with an outlined text, a shadow and a typeface from the assets, set by the
 * MagicTextView attributes. The inner shadow is drawn as a shadow when no outer shadow is set.
 */
public class MagicTextView extends TextView {

	/** Outline width; 0 draws no outline. */
	private float strokeWidth = 0;

	/** Outline color. */
	private int strokeColor;

	/** Outline corner style. */
	private Paint.Join strokeJoin = Paint.Join.MITER;

	/** Outline miter limit. */
	private float strokeMiter = 10;

	/** Whether invalidation is held back while the outline is drawn. */
	private boolean frozen = false;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Reads the attributes. Typeface "name" stands for assets/fonts/name.ttf; strokeJoinStyle is
	 * 0 miter, 1 bevel or 2 round.
	 */
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MagicTextView);
		String typeface = a.getString(R.styleable.MagicTextView_typeface);
		if (typeface != null) {
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s.ttf", typeface)));
		}
		if (a.hasValue(R.styleable.MagicTextView_outerShadowColor)) {
			setShadowLayer(a.getFloat(R.styleable.MagicTextView_outerShadowRadius, 1),
					a.getFloat(R.styleable.MagicTextView_outerShadowDx, 0),
					a.getFloat(R.styleable.MagicTextView_outerShadowDy, 0),
					a.getColor(R.styleable.MagicTextView_outerShadowColor, 0));
		} else if (a.hasValue(R.styleable.MagicTextView_innerShadowColor)) {
			setShadowLayer(a.getFloat(R.styleable.MagicTextView_innerShadowRadius, 1),
					a.getFloat(R.styleable.MagicTextView_innerShadowDx, 0),
					a.getFloat(R.styleable.MagicTextView_innerShadowDy, 0),
					a.getColor(R.styleable.MagicTextView_innerShadowColor, 0));
		}
		if (a.hasValue(R.styleable.MagicTextView_strokeColor)) {
			strokeWidth = a.getFloat(R.styleable.MagicTextView_strokeWidth, 1);
			strokeColor = a.getColor(R.styleable.MagicTextView_strokeColor, 0);
			strokeMiter = a.getFloat(R.styleable.MagicTextView_strokeMiter, 10);
			int join = a.getInt(R.styleable.MagicTextView_strokeJoinStyle, 0);
			strokeJoin = (join == 1) ? Paint.Join.BEVEL : (join == 2) ? Paint.Join.ROUND : Paint.Join.MITER;
		}
		a.recycle();
	}

	/**
	 * Draws the outline under the text.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0) {
			frozen = true;
			ColorStateList textColors = getTextColors();
			Paint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeJoin(strokeJoin);
			paint.setStrokeMiter(strokeMiter);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColors);
			frozen = false;
		}
		super.onDraw(canvas);
	}

	/**
	 * Held back while the outline's color is swapped in and out.
	 */
	@Override
	public void invalidate() {
		if (!frozen) {
			super.invalidate();
		}
	}
}
