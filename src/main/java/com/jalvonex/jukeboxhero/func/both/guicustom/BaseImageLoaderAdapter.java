package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalvonex.jukeboxhero.common.utility.CachingImageUtility;

/**
 * Base of the adapters whose rows show album art or avatars loaded from the web.
 */
public abstract class BaseImageLoaderAdapter extends BaseAdapter {

	/** Loads the rows' images; null without a context, and then no image is loaded. */
	protected CachingImageUtility cacheImage;

	/**
	 * Instantiates a new adapter.
	 * @param context the context, used to load the images
	 */
	public BaseImageLoaderAdapter(Context context) {
		cacheImage = (context != null) ? new CachingImageUtility(context) : null;
	}
}
