package com.jalvonex.jukeboxhero.common.config;

/**
 * Fixed values shared by the jukebox and remote screens: poll intervals in milliseconds, the
 * credit wheel's range and step, and the longest allowed user name.
 */
public class ConstantConfig {

	/**
	 * The jukebox heartbeat period in milliseconds, used until the server gives a poll value.
	 */
	public static final int		HEART_BEAT_INTERVAL		= 30 * 1000;

	/**
	 * The remote status poll period in milliseconds, used when a jukebox comes without poll.
	 */
	public static final int		STATUS_INTERVAL			= 15 * 1000;

	/**
	 * The credit wheel shows MIN_CREDITS, MIN_CREDITS + INCREMENT_CREDITS, ... up to MAX_CREDITS,
	 * so wheel index i stands for i * INCREMENT_CREDITS + MIN_CREDITS.
	 */
	public static final int		MIN_CREDITS				= 5;
	public static final int		MAX_CREDITS				= 100;
	public static final int		INCREMENT_CREDITS		= 5;

	/**
	 * The longest user name, in characters.
	 */
	public static final int		INT_MAX_USER_NAME		= 50;
}
