package com.jalvonex.jukeboxhero.common.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook settings. The session is opened for publishing, so only publish permissions may be
 * listed here.
 */
public class FacebookConfig {

	/**
	 * The permissions asked for when the Facebook session is opened for publishing.
	 */
	public static final List<String>	PERMISSIONS		= Collections.unmodifiableList(Arrays.asList("publish_actions"));
}
