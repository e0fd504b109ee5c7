package com.jalvonex.jukeboxhero.common.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Static helpers for screens: dp to px, fonts, view sizes, dialog backdrops and a busy state for
 * check boxes.
 */
public final class UiUtil {
	private static final String TAG = "UiUtil";

	/**
	 * Layout kinds for the size helpers: the type of LayoutParams made for a view that has none
	 * yet. A view that already has LayoutParams keeps their type.
	 */
	private static final int LAYOUT_LINEAR = 0;
	private static final int LAYOUT_RELATIVE = 1;
	private static final int LAYOUT_FRAME = 2;

	/**
	 * The app's text font. Its bold and italic faces are derived from it.
	 */
	private static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";

	/**
	 * Typefaces loaded from assets, by path, so each file is read once.
	 */
	private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	private UiUtil() {
	}

	/**
	 * Converts dips to pixels for the screen's density, rounded to the nearest pixel.
	 */
	public static int convertDips2Pixels(Context context, float dips) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dips * scale + 0.5f);
	}

	/**
	 * The width of the activity's display in pixels.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Loads a typeface from the app's assets once and keeps it. When the file cannot be read, the
	 * system's default typeface is returned instead.
	 */
	public static Typeface getTypefaceFromAssets(Context context, String path) {
		synchronized (typefaceCache) {
			Typeface typeface = typefaceCache.get(path);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), path);
				} catch (Exception ex) {
					SmartLog.e(TAG, "Can not load font " + path + ": " + ex.getMessage());
					typeface = Typeface.DEFAULT;
				}
				typefaceCache.put(path, typeface);
			}
			return typeface;
		}
	}

	public static void setFontDroidRobotoRegular(Context context, View... views) {
		setFont(getTypefaceFromAssets(context, FONT_ROBOTO_REGULAR), Typeface.NORMAL, views);
	}

	public static void setFontDroidRobotoBold(Context context, View... views) {
		setFont(getTypefaceFromAssets(context, FONT_ROBOTO_REGULAR), Typeface.BOLD, views);
	}

	public static void setFontDroidRobotoItalic(Context context, View... views) {
		setFont(getTypefaceFromAssets(context, FONT_ROBOTO_REGULAR), Typeface.ITALIC, views);
	}

	/**
	 * The bold title face; it uses the app's text font in bold.
	 */
	public static void setFontMyriadProBold(Context context, View... views) {
		setFont(getTypefaceFromAssets(context, FONT_ROBOTO_REGULAR), Typeface.BOLD, views);
	}

	/**
	 * Applies the typeface in the given style to every TextView among the views; nulls and other
	 * views are skipped.
	 */
	private static void setFont(Typeface typeface, int style, View... views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeface, style);
			}
		}
	}

	public static void setLayoutHeight(View view, int height, int layoutKind) {
		ViewGroup.LayoutParams params = getLayoutParams(view, layoutKind);
		params.height = height;
		view.setLayoutParams(params);
	}

	public static void setLayoutWidth(View view, int width, int layoutKind) {
		ViewGroup.LayoutParams params = getLayoutParams(view, layoutKind);
		params.width = width;
		view.setLayoutParams(params);
	}

	public static void setLayoutWidthHeight(View view, int width, int height, int layoutKind) {
		ViewGroup.LayoutParams params = getLayoutParams(view, layoutKind);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Sizes the image view to the given width, with the height that keeps the drawable's aspect
	 * ratio. For example a 200 x 100 drawable at width 540 gets height 270.
	 */
	public static void scaleImageView2DByWidth(ImageView view, BitmapDrawable drawable, int width, int layoutKind) {
		int bitmapWidth = drawable.getIntrinsicWidth();
		int bitmapHeight = drawable.getIntrinsicHeight();
		int height = bitmapWidth > 0 ? (int) ((long) width * bitmapHeight / bitmapWidth) : width;
		setLayoutWidthHeight(view, width, height, layoutKind);
	}

	/**
	 * Sizes the image view to the given height, with the width that keeps the drawable's aspect
	 * ratio.
	 */
	public static void scaleImageView2DByHeight(ImageView view, BitmapDrawable drawable, int height, int layoutKind) {
		int bitmapWidth = drawable.getIntrinsicWidth();
		int bitmapHeight = drawable.getIntrinsicHeight();
		int width = bitmapHeight > 0 ? (int) ((long) height * bitmapWidth / bitmapHeight) : height;
		setLayoutWidthHeight(view, width, height, layoutKind);
	}

	/**
	 * The view's own LayoutParams, or new wrap-content ones of the given layout kind.
	 */
	private static ViewGroup.LayoutParams getLayoutParams(View view, int layoutKind) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			return params;
		}
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		switch (layoutKind) {
		case LAYOUT_LINEAR:
			return new LinearLayout.LayoutParams(wrap, wrap);
		case LAYOUT_RELATIVE:
			return new RelativeLayout.LayoutParams(wrap, wrap);
		case LAYOUT_FRAME:
			return new FrameLayout.LayoutParams(wrap, wrap);
		default:
			return new ViewGroup.LayoutParams(wrap, wrap);
		}
	}

	/**
	 * Gives the dialog's window a background of the color at the given alpha (0 = clear, 255 =
	 * solid). It installs no decor, so window features can still be requested afterwards.
	 */
	public static void setDialogOpacity(Dialog dialog, int color, int alpha) {
		ColorDrawable background = new ColorDrawable(color);
		background.setAlpha(alpha);
		dialog.getWindow().setBackgroundDrawable(background);
	}

	/**
	 * Shows that a check box's change is being sent: it pulses a few times, then stops by itself.
	 */
	public static void startLoadingCheckBox(CheckBox checkBox) {
		AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.3f);
		pulse.setDuration(400);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(5);
		checkBox.startAnimation(pulse);
	}
}
