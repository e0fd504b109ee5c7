package com.jalvonex.jukeboxhero.common.utility;

/**
 * The shared image downloader. Song rows keep a reference to it; the loading itself is done by
 * CachingImageUtility.
 */
public class ImageDownloader {

	private static ImageDownloader instance = null;

	private ImageDownloader() {
	}

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}
}
