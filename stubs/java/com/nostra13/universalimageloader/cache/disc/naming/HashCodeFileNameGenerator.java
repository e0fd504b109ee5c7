// Stand-in for Universal Image Loader 1.8
// (com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator): no served jar has the API
// the app calls. The stand-in's loader keeps no disc cache, so it names no files.
package com.nostra13.universalimageloader.cache.disc.naming;

/**
 * A disc cache file naming setting.
 */
public class HashCodeFileNameGenerator {
}
