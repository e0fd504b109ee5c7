// Stand-in for Universal Image Loader 1.8
// (com.nostra13.universalimageloader.core.download.URLConnectionImageDownloader): no served jar has the API the
// app calls. Own code: opens a URI through URLConnection (http, https or file) with the given timeouts.
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads images.
 */
public class URLConnectionImageDownloader {
	private final int connectTimeout;
	private final int readTimeout;

	/**
	 * @param connectTimeout connect timeout in milliseconds
	 * @param readTimeout read timeout in milliseconds
	 */
	public URLConnectionImageDownloader(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * @return the stream of the image at the URI; the caller closes it
	 */
	public InputStream getStream(String uri) throws IOException {
		URLConnection connection = new URL(uri).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		return connection.getInputStream();
	}
}
