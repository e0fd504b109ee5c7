// Stand-in for the Facebook SDK 3.x class com.facebook.Request: the graph cannot be reached here, so this
// keeps a small in-memory graph of app requests instead, and never touches the network.
// POST "me/apprequests" (sent by the stand-in WebDialog) records an app request under a new id; GET of
// such an id answers it (its "data" is the String it was sent with); DELETE removes it. Any other
// request, or one without an opened session, answers an error and a null graph object.
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

/**
 * A graph request; its callback is called on the main thread.
 */
public class Request {
	/** The graph path under which a new app request is posted. */
	private static final String APP_REQUESTS_PATH = "me/apprequests";

	/** The recorded app requests: id to their properties. */
	private static final Map<String, Map<String, Object>> appRequests = new HashMap<String, Map<String, Object>>();
	private static long lastRequestId = 100000000L;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * Answers each request in turn on the main thread.
	 */
	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					Response response = request.execute();
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			}
		});
	}

	/**
	 * Works the request against the in-memory graph.
	 */
	private Response execute() {
		if (session == null || !session.isOpened()) {
			return error("No opened session");
		}
		synchronized (appRequests) {
			if (httpMethod == HttpMethod.POST && APP_REQUESTS_PATH.equals(graphPath)) {
				Map<String, Object> properties = new HashMap<String, Object>();
				if (parameters != null) {
					for (String key : parameters.keySet()) {
						properties.put(key, parameters.get(key));
					}
				}
				String id = String.valueOf(++lastRequestId);
				properties.put("id", id);
				appRequests.put(id, properties);
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("request", id);
				return new Response(new MapGraphObject(answer), null);
			}
			Map<String, Object> found = appRequests.get(graphPath);
			if (found == null) {
				return error("Unknown graph path: " + graphPath);
			}
			if (httpMethod == HttpMethod.GET) {
				return new Response(new MapGraphObject(found), null);
			}
			if (httpMethod == HttpMethod.DELETE) {
				appRequests.remove(graphPath);
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("success", Boolean.TRUE);
				return new Response(new MapGraphObject(answer), null);
			}
			return error("Unsupported method " + httpMethod + " on " + graphPath);
		}
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}

	/**
	 * Receives the answer of a request.
	 */
	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * A graph object over a copy of a property map.
	 */
	private static final class MapGraphObject implements GraphObject {
		private final Map<String, Object> properties;

		MapGraphObject(Map<String, Object> properties) {
			this.properties = new HashMap<String, Object>(properties);
		}

		@Override
		public Object getProperty(String propertyName) {
			return properties.get(propertyName);
		}
	}
}
