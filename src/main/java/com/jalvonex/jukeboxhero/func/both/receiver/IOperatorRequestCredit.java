/*
 * Callback for the operator side, run by RequestCreditReceiver whenever a credit request broadcast
 * arrives.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

public interface IOperatorRequestCredit {
	
	void onRequestCredit();
}
