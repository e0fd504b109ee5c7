// Stand-in for Universal Image Loader 1.8
// (com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache): no served jar has the API
// the app calls. The stand-in's loader keeps no memory cache; the size is not used.
package com.nostra13.universalimageloader.cache.memory.impl;

/**
 * A memory cache setting.
 */
public class UsingFreqLimitedMemoryCache {
	/**
	 * @param sizeLimit not used by the stand-in
	 */
	public UsingFreqLimitedMemoryCache(int sizeLimit) {
	}
}
