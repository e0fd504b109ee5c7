package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Manager toast for application.
 * A null context, as a detached fragment gives, shows nothing.
 */
public final class ToastManager {

	/** Distance of a positioned toast from the top of the screen, in pixels. */
	private static final int TOP_OFFSET = 100;

	private ToastManager() {
	}

	/**
	 * Shows a long toast.
	 * @param context the context
	 * @param messageId string resource id of the message
	 */
	public static void showToastMessage(Context context, int messageId) {
		if (context != null) {
			Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a long toast.
	 * @param context the context
	 * @param message the message
	 */
	public static void showToastMessage(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a short toast.
	 * @param context the context
	 * @param messageId string resource id of the message
	 */
	public static void showShortToastMessage(Context context, int messageId) {
		if (context != null) {
			Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a short toast.
	 * @param context the context
	 * @param message the message
	 */
	public static void showShortToastMessage(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a short toast near the top of the screen, above the soft keyboard.
	 * @param context the context
	 * @param messageId string resource id of the message
	 */
	public static void showShortToastMessageWithPosition(Context context, int messageId) {
		if (context != null) {
			Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, TOP_OFFSET);
			toast.show();
		}
	}
}
