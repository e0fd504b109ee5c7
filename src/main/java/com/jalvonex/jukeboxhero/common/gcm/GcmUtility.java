/*
 * Holds the keys, command names, broadcast actions and error codes for GCM messaging, and turns
 * incoming data messages into local broadcasts. processGcmMessage reads the command from the
 * bundle, builds a record for credit requests, outbids and granted credits, adds it to a queue on
 * BazookaApplication, then broadcasts the command name so a listener knows which queue gained an
 * entry. Registration results go out the same way through broadcastRegistrationResult, carrying a
 * type, a success flag and an error text that RegistrationReceiver reads. All broadcasts use
 * LocalBroadcastManager, so they stay inside the app's process.
 */
package com.jalvonex.jukeboxhero.common.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.common.json.CreditsGrantedInfo;
import com.jalvonex.jukeboxhero.common.json.OutbidInfo;
import com.jalvonex.jukeboxhero.common.json.RequestCreditInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

public class GcmUtility {
	private static final String			TAG					= GcmUtility.class.getSimpleName();

	/**
	 * Bundle keys read by processGcmMessage; user_name belongs to credit requests while username
	 * belongs to outbid messages, and credit is an outbid price while credits is a granted amount.
	 */
	public static final String			KEY_COMMAND			= "command";
	public static final String			KEY_USER_ID			= "user_id";
	public static final String			KEY_USER_NAME		= "user_name";
	public static final String			KEY_CREDIT			= "credit";
	public static final String			KEY_ADFMID			= "adfmid";
	public static final String			KEY_TXN_ID			= "txn_id";
	public static final String			KEY_USERNAME		= "username";
	public static final String			KEY_CREDITS			= "credits";
	public static final String			KEY_SONG_TITLE		= "song_title";
	public static final String			KEY_PLAY			= "play";

	/**
	 * Command values are matched ignoring case, so syncqueue also selects the sync branch.
	 */
	public static final String			COMMAND_OUTBID			= "outbid";
	public static final String			COMMAND_REQUEST_CREDITS	= "MoreCredits";
	public static final String			COMMAND_CREDITS_GRANTED	= "CreditsGranted";
	public static final String			COMMAND_SYNC_QUEUE		= "SyncQueue";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String				ACTION_BROADCAST_MESSAGE	= "com.seta.notificationgcm.ACTION_DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String				EXTRA_MESSAGE				= "message";

	/**
	 * Intetn used when have result of register or unregister
	 */
	public static final String				ACTION_BROADCAST_REGISTRATION_RESULT	= "com.seta.notificationgcm.ACTION_REGISTRATION_RESULT";

	/**
	 * Intent type of registration/unregistration.
	 */
	public static final String				EXTRA_REGISTRATION_TYPE	= "REGISTRATION_TYPE";

	/**
	 * Intent registration status.
	 */
	public static final String				EXTRA_REGISTRATION_SUCCESS	= "REGISTRATION_SUCCESS";

	/**
	 * Intent end result.
	 */
	public static final String				EXTRA_REGISTRATION_CONTENT	= "REGISTRATION_CONTENT";

	/**
	 * Registration type.
	 */
	public static final int				TYPE_REGISTER			= 0;

	/**
	 * Unregistration type.
	 */
	public static final int				TYPE_UNREGISTER			= 1;

	/**
	 * Type for errors reported apart from a plain register or unregister result;
	 * RegistrationReceiver matches its error text against the ERR_ codes below.
	 */
	public static final int				TYPE_REGISTER_UNREGISTER_ERROR			= 2;
	
	/**
	 * Maximum number of attempts to register the device in the server.
	 */
	public static final int				MAX_ATTEMPTS			= 5;

	/**
	 * Default delay (in milliseconds) between registration attempts.
	 */
	public static final int				BACKOFF_MILLI_SECONDS	= 500;

	/**
	 * SERVICE_NOT_AVAILABLE
	 */
	public static final String				ERR_SERVICE_NOT_AVAILABLE			= "SERVICE_NOT_AVAILABLE";

	/**
	 * ACCOUNT_MISSING
	 */
	public static final String				ERR_ACCOUNT_MISSING			= "ACCOUNT_MISSING";

	/**
	 * AUTHENTICATION_FAILED
	 */
	public static final String				ERR_AUTHENTICATION_FAILED	= "AUTHENTICATION_FAILED";

	/**
	 * TOO_MANY_REGISTRATIONS
	 */
	public static final String				ERR_TOO_MANY_REGISTRATIONS	= "TOO_MANY_REGISTRATIONS";

	/**
	 * INVALID_SENDER
	 */
	public static final String				ERR_INVALID_SENDER			= "INVALID_SENDER";

	/**
	 * PHONE_REGISTRATION_ERROR
	 */
	public static final String				ERR_PHONE_REGISTRATION_ERROR= "PHONE_REGISTRATION_ERROR";

	/**
	 * INVALID_PARAMETERS
	 */
	public static final String				ERR_INVALID_PARAMETERS		= "INVALID_PARAMETERS";

	/**
	 * REGISTRATION_LIMIT
	 */
	public static final String				ERR_REGISTRATION_LIMIT		= "REGISTRATION_LIMIT";

	/**
	 * Function contains functionally in send broadcast registration result
	 */
	public static void broadcastRegistrationResult(Context context
			, int type, boolean isSuccess, String errorMsg) {
		// create intent to call
		final Intent intent = new Intent(ACTION_BROADCAST_REGISTRATION_RESULT);
		// add extras for intent
		// add type of register/unregister
		intent.putExtra(EXTRA_REGISTRATION_TYPE, type);
		// add status of register/unregister
		intent.putExtra(EXTRA_REGISTRATION_SUCCESS, isSuccess);
		// add content of register/unregister
		intent.putExtra(EXTRA_REGISTRATION_CONTENT, errorMsg);
		// create local broadcast manager
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		// call broadcast
		manager.sendBroadcast(intent);
	}
	
	/**
	 * Sends the given text, here always a command name, as the message extra of a local broadcast.
	 */
	public static void broadcastMessage(Context context, String message) {
		final Intent intent = new Intent(ACTION_BROADCAST_MESSAGE);
		intent.putExtra(EXTRA_MESSAGE, message);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}
	
	/**
	 * Function process GCM data message
	 */
	public static void processGcmMessage(Context context, Bundle extras){
		// The bundle must carry a command; a command that matches no branch is ignored.
		String command = extras.getString(KEY_COMMAND);
		Log.d(TAG, "command:" + command);
		// A queue sync is only announced while a jukebox id is set.
		if (command.equalsIgnoreCase(COMMAND_SYNC_QUEUE)){
			if (!StringUtility.isEmpty(BazookaApplication.jukeboxId)){
				broadcastMessage(context, COMMAND_SYNC_QUEUE);
			}
		}
		else if (command.equalsIgnoreCase(COMMAND_REQUEST_CREDITS)){
			// The record is queued before the broadcast so a receiver that reacts to it can find
			// the entry.
			RequestCreditInfo rc = new RequestCreditInfo();
			rc.setUserId(extras.getString(KEY_USER_ID));
			rc.setUserName(extras.getString(KEY_USER_NAME));
			BazookaApplication.queueRequestCredit.add(rc);
			broadcastMessage(context, COMMAND_REQUEST_CREDITS);
		}
		else if (command.equalsIgnoreCase(COMMAND_OUTBID)){
			OutbidInfo ob = new OutbidInfo();
			// Credit and transaction id must be integer strings: for example credit "25" sets a
			// price of 25, while a missing or non-numeric value throws NumberFormatException
			// before anything is queued or broadcast.
			ob.setPrice(Integer.parseInt(extras.getString(KEY_CREDIT)));
			ob.setSongId(extras.getString(KEY_ADFMID));
			ob.setSongName(extras.getString(KEY_SONG_TITLE));
			ob.setTxnId(Integer.parseInt(extras.getString(KEY_TXN_ID)));
			ob.setPlayType(extras.getString(KEY_PLAY));
			ob.setUsername(extras.getString(KEY_USERNAME));
			BazookaApplication.queueOutbid.add(ob);
			broadcastMessage(context, COMMAND_OUTBID);
		}
		else if (command.equalsIgnoreCase(COMMAND_CREDITS_GRANTED)){
			CreditsGrantedInfo cg = new CreditsGrantedInfo();
			// Same parsing rule applies: credits "10" queues a grant of 10.
			cg.setCreditsGranted(Integer.parseInt(extras.getString(KEY_CREDITS)));
			BazookaApplication.queueCreditsGranted.add(cg);
			broadcastMessage(context, COMMAND_CREDITS_GRANTED);
		}
	}
}
