/*
 * Holds the intent action names, extra keys and type codes shared between broadcast senders and
 * the receivers in this package, grouped by jukebox, operate and use modes.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

public class ReceiverManager {
	// ------ Define receiver action
	
    public static final String ACTION_UPDATE_JUKEBOX_SONG_QUEUE = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_JUKEBOX_SONG_QUEUE";
    /**
     * Holds the same string as ACTION_UPDATE_REMOTE_SONG_QUEUE, so both constants name the same
     * action or extra key.
     */
    public static final String DATA_ADD_SONG_RESPONSE = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE";
	
	// ------ for operate mode
	
	public static final String ACTION_REQUEST_CREDIT = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_REQUEST_CREDIT";
	
	// ------ For use mode
	
	public static final String ACTION_UPDATE_REMOTE_INFORMATION = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_INFORMATION";
	
	public static final String ACTION_UPDATE_REMOTE_TYPE = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_TYPE";
	
	/**
	 * Values for the ACTION_UPDATE_REMOTE_TYPE extra: RemoteUpdateCreditReceiver treats 0 as a
	 * credit update and any other value as offline.
	 */
	public static final int ACTION_UPDATE_REMOTE_CREDIT = 0x00000000;
	public static final int ACTION_UPDATE_REMOTE_OFFLINE = 0x00000001;
	
    public static final String ACTION_UPDATE_REMOTE_SONG_QUEUE = "com.jalvonex.jukeboxhero.func.both.receiver.ACTION_UPDATE_REMOTE_SONG_QUEUE";
}
