// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache):
// no served jar has the API the app calls. The stand-in's loader keeps no disc cache; the folder is not used.
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

/**
 * A disc cache setting.
 */
public class UnlimitedDiscCache {
	/**
	 * @param cacheDir not used by the stand-in
	 */
	public UnlimitedDiscCache(File cacheDir) {
	}
}
