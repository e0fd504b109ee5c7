// Stand-in for the Facebook SDK 3.x class com.facebook.Response (no Facebook code; see Request).
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer of a stand-in graph {@link Request}: a graph object, or an error.
 */
public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/**
	 * @return the answered object, or null on error
	 */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * @return the error, or null on success
	 */
	public FacebookRequestError getError() {
		return error;
	}
}
