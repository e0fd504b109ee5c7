/*
 * Reacts to a toggle on the main menu: when it is switched on and the stored account info says
 * Twitter is not connected, it starts a Twitter login. The login result goes to a
 * MainMenuTwitterLoginCallback that carries the preferences, the activity and the toggle itself.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

 class MainMenuTwitterConnectListener implements CompoundButton.OnCheckedChangeListener
{
	
	private final SharedPreferenceManager preference;
	
	private final MainMenuBaseActivity activity;
	
	MainMenuTwitterConnectListener(SharedPreferenceManager preference, MainMenuBaseActivity mainMenuBaseActivity)
	{
		this.preference = preference;
		this.activity = mainMenuBaseActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		final CompoundButton button = buttonView;
		// Switching the toggle off does nothing here, and switching it on while already connected
		// starts no second login.
		if( (button.isChecked()) && (!preference.getAccountInfo().isConnectedTwitter()))
		{
			TwitterManager.login(this.activity, new MainMenuTwitterLoginCallback(this, preference, this.activity, button));
    	}
	}
}
