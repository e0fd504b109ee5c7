// Stand-in for Universal Image Loader 1.8 (com.nostra13.universalimageloader.core.assist.QueueProcessingType):
// no served jar has the API the app calls. The stand-in's loader always works its queue first in, first out.
package com.nostra13.universalimageloader.core.assist;

/**
 * The order in which load tasks run.
 */
public enum QueueProcessingType {
	FIFO
}
