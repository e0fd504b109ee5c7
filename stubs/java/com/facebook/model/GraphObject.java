// Stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphObject (no Facebook code; see Request).
package com.facebook.model;

/**
 * An object answered by a stand-in graph request.
 */
public interface GraphObject {
	/**
	 * @return the value of the named property, or null
	 */
	Object getProperty(String propertyName);
}
