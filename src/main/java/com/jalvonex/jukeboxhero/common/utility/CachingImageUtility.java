package com.jalvonex.jukeboxhero.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album art and avatars from their URLs into image views, off the UI thread, and keeps the
 * decoded bitmaps in a memory cache shared by all instances. Only the latest request for a view
 * is shown, so a recycled list row never gets the image of the row it showed before, and of two
 * loads into one view the later one wins.
 */
public class CachingImageUtility {
	private static final String TAG = "CachingImageUtility";

	/**
	 * Bitmaps by URL, sized to an eighth of the heap.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * The URL last asked for each view; views are held weakly.
	 */
	private static final Map<ImageView, String> latestRequest = new WeakHashMap<ImageView, String>();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Decoded images are scaled down to at most this size on each side.
	 */
	private final int maxSize;

	public CachingImageUtility(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		this.maxSize = width > 0 ? width : 480;
	}

	/**
	 * Loads song art for a dialog; the view keeps its current image until the art arrives.
	 */
	public void loadDialogSongArtImage(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}

	/**
	 * Loads song art for a dialog, showing the placeholder until it arrives or when it fails. A
	 * null placeholder keeps the view's current image.
	 */
	public void loadDialogSongArtImage(String url, ImageView imageView, Drawable placeholder) {
		loadImage(url, imageView, placeholder);
	}

	/**
	 * Loads a song's art into a list row; the adapter has set the default art already.
	 */
	public void loadEventStreamArtImage(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}

	/**
	 * Loads a user's avatar into a list row; the adapter has set the default picture already.
	 */
	public void loadEventStreamProfileImage(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}

	/**
	 * Shows a cached bitmap at once, else downloads it in the background. An empty URL only
	 * cancels the view's earlier request.
	 */
	private void loadImage(final String url, final ImageView imageView, Drawable placeholder) {
		if (imageView == null) {
			return;
		}
		synchronized (latestRequest) {
			latestRequest.put(imageView, url);
		}
		if (placeholder != null) {
			imageView.setImageDrawable(placeholder);
		}
		if (StringUtility.isEmpty(url)) {
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!isLatest(imageView, url)) {
					return;
				}
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isLatest(imageView, url)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static boolean isLatest(ImageView imageView, String url) {
		synchronized (latestRequest) {
			return url.equals(latestRequest.get(imageView));
		}
	}

	/**
	 * Downloads and decodes the image, scaled down by powers of two to fit maxSize. Null on any
	 * failure.
	 */
	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(WebServiceConfig.NETWORK_TIME_OUT);
			connection.setReadTimeout(WebServiceConfig.NETWORK_TIME_OUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= maxSize || options.outHeight / (sampleSize * 2) >= maxSize) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Throwable t) {
			SmartLog.e(TAG, "Can not load image " + url + ": " + t.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
