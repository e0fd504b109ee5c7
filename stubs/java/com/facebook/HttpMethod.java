// Stand-in for the Facebook SDK 3.x class com.facebook.HttpMethod (no Facebook code; see Request).
package com.facebook;

/**
 * The methods of a stand-in graph {@link Request}.
 */
public enum HttpMethod {
	GET, POST, DELETE
}
