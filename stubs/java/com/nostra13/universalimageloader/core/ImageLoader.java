// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.core.ImageLoader): no served jar
// has the API the app calls. Own code, written from the app's calls: it downloads an image off the UI thread
// with the configured downloader, decodes it with the options' bitmap config and sets it on the UI thread.
// The last request per ImageView wins; an empty URI shows the options' image for an empty URI. No caches.
package com.nostra13.universalimageloader.core;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads images into ImageViews. Used from the UI thread.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private ExecutorService executor;
	/** The latest request of each view; a finished load is shown only if it is still the latest. */
	private final Map<ImageView, Object> latestRequests = new WeakHashMap<ImageView, Object>();

	protected ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Takes the configuration the first time; later calls keep the first one.
	 */
	public synchronized void init(final ImageLoaderConfiguration configuration) {
		if (this.configuration != null) {
			return;
		}
		this.configuration = configuration;
		executor = Executors.newFixedThreadPool(configuration.threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, TAG);
				thread.setPriority(configuration.threadPriority);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null);
	}

	public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options) {
		if (configuration == null) {
			throw new IllegalStateException("ImageLoader must be initialized with a configuration first");
		}
		final DisplayImageOptions shownOptions = options != null ? options : configuration.defaultDisplayImageOptions;
		final Object request = new Object();
		latestRequests.put(imageView, request);
		if (uri == null || uri.length() == 0) {
			if (shownOptions.getImageForEmptyUri() != 0) {
				imageView.setImageResource(shownOptions.getImageForEmptyUri());
			} else {
				imageView.setImageDrawable(null);
			}
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, shownOptions);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && latestRequests.get(imageView) == request) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * @return the decoded image, or null when it cannot be had
	 */
	private Bitmap load(String uri, DisplayImageOptions options) {
		try {
			InputStream in = configuration.downloader.getStream(uri);
			try {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inPreferredConfig = options.getBitmapConfig();
				return BitmapFactory.decodeStream(in, null, decodeOptions);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Cannot load " + uri + ": " + e);
			return null;
		}
	}
}
