// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.core.DisplayImageOptions): no
// served jar has the API the app calls. Own code, written from the app's calls.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

/**
 * How one image is shown: the image for an empty URI, and the bitmap config to decode with.
 */
public final class DisplayImageOptions {
	private final int imageForEmptyUri;
	private final Bitmap.Config bitmapConfig;

	private DisplayImageOptions(Builder builder) {
		this.imageForEmptyUri = builder.imageForEmptyUri;
		this.bitmapConfig = builder.bitmapConfig;
	}

	/**
	 * @return options with no image for an empty URI, decoding to ARGB_8888
	 */
	public static DisplayImageOptions createSimple() {
		return new Builder().build();
	}

	/** @return the drawable id shown for an empty URI, or 0 for none */
	int getImageForEmptyUri() {
		return imageForEmptyUri;
	}

	Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	/**
	 * Builds options.
	 */
	public static class Builder {
		private int imageForEmptyUri;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		/** Asks for disc caching; the stand-in keeps no disc cache. */
		public Builder cacheOnDisc() {
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			this.imageForEmptyUri = imageRes;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
