/*
 * Lets the user pick an amount of extra credits on a cyclic numeric wheel and sends it through the
 * grant-credits API for the jukebox in BazookaApplication.currentEditJukebox. The title bar's
 * right button is the grant action. It is disabled while a request is pending, enabled again on
 * failure, and the page closes on success. Turning the wheel enables the button again and restores
 * its grant label.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.OnWheelChangedListener;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.WheelView;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters.NumericWheelAdapter;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;

public class JukeboxCreditsAdditionalPage extends BaseWithLayoutActivity{
	WheelView whlCredit;
	TextView tvMessage;
	Button btnGrant;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMainContentView(R.layout.jukebox_settings_edit_credits_add_layout);
		initData();
		initUI();
	}

	private void initData() {
		
	}
	
	private void initUI(){
		// Passing this as the listener sends both title-bar buttons to onClick below.
		this.addLeftImageButton(R.drawable.btn_back, this);
		this.addRightButton(R.string.button_grant, this);
		this.addTitle(R.string.text_grant_credits);
		
		// The button added by addRightButton is looked up by RIGHT_BUTTON_ID. onClick treats that
		// same id as the grant action, and LEFT_BUTTON_ID as back.
		btnGrant = (Button) findViewById(RIGHT_BUTTON_ID);
		
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvMessage.setText(R.string.text_grant_credits_message);
		
		whlCredit = (WheelView) findViewById(R.id.whlCreditsValue);
		// Cyclic mode lets the wheel wrap from its last value back to its first.
		whlCredit.setCyclic(true);
		// The adapter lists values from MIN_CREDITS to MAX_CREDITS in steps of INCREMENT_CREDITS;
		// onClick turns the selected index back into an amount with the same two constants.
		whlCredit.setViewAdapter(new NumericWheelAdapter(self, ConstantConfig.MIN_CREDITS, ConstantConfig.MAX_CREDITS, ConstantConfig.INCREMENT_CREDITS));
		whlCredit.addChangingListener(new OnWheelChangedListener() { //add changing event listener: change state of grant button
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any wheel change makes the button usable again after a failed or finished grant.
				btnGrant.setText(R.string.button_grant);
				btnGrant.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case LEFT_BUTTON_ID: 
			this.finish();
			break;
		case RIGHT_BUTTON_ID:
			// The button is disabled before the request to block repeated taps while it is
			// pending.
			btnGrant.setEnabled(false);
			// The logged amount is the wheel's item index as text, not the computed credit amount.
			FlurryLog.logKeyParamFlurry("jb_edit_credits_grant_complete", "amount", whlCredit.getCurrentItem()+"");
			ApiManager.callGrantCreditsApi(self, new IApiCallback() {
				
				@Override
				public void responseSuccess(String response) {
					ToastManager.showToastMessage(self,R.string.message_edit_jukebox_grant_credits_success);
					btnGrant.setText(R.string.button_granted);
					// The page closes only after the server confirms the grant.
					JukeboxCreditsAdditionalPage.this.finish();
					
				}
				
				@Override
				public void responseFailWithCode(int statusCode) {
					ToastManager.showToastMessage(self,R.string.message_edit_jukebox_grant_credits_fail);
					btnGrant.setText(R.string.button_grant);
					btnGrant.setEnabled(true);
					
				}
			}, BazookaApplication.currentEditJukebox.getId(),BazookaApplication.currentEditJukebox.getPin(), (whlCredit.getCurrentItem() * ConstantConfig.INCREMENT_CREDITS) + ConstantConfig.MIN_CREDITS);
			break;

		default:
			break;
		}
		
	}
}
