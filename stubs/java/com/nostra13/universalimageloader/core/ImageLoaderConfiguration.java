// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.core.ImageLoaderConfiguration): no
// served jar has the API the app calls. Own code, written from the app's calls. The stand-in keeps no caches,
// so the cache, memory-size, out-of-memory and logging settings are taken and not used.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.URLConnectionImageDownloader;

/**
 * The settings of the {@link ImageLoader}: its threads, downloader and default display options.
 */
public final class ImageLoaderConfiguration {
	final int threadPoolSize;
	final int threadPriority;
	final URLConnectionImageDownloader downloader;
	final DisplayImageOptions defaultDisplayImageOptions;

	private ImageLoaderConfiguration(Builder builder) {
		this.threadPoolSize = builder.threadPoolSize;
		this.threadPriority = builder.threadPriority;
		this.downloader = builder.downloader;
		this.defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
	}

	/**
	 * Builds a configuration.
	 */
	public static class Builder {
		private int threadPoolSize = 3;
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		private URLConnectionImageDownloader downloader = new URLConnectionImageDownloader(5 * 1000, 20 * 1000);
		private DisplayImageOptions defaultDisplayImageOptions = DisplayImageOptions.createSimple();

		public Builder(Context context) {
		}

		public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
			return this;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder offOutOfMemoryHandling() {
			return this;
		}

		public Builder memoryCache(UsingFreqLimitedMemoryCache memoryCache) {
			return this;
		}

		public Builder discCache(UnlimitedDiscCache discCache) {
			return this;
		}

		public Builder discCacheFileNameGenerator(HashCodeFileNameGenerator fileNameGenerator) {
			return this;
		}

		public Builder imageDownloader(URLConnectionImageDownloader imageDownloader) {
			this.downloader = imageDownloader;
			return this;
		}

		/** The stand-in's pool always takes tasks first in, first out. */
		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			return this;
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		public Builder enableLogging() {
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
