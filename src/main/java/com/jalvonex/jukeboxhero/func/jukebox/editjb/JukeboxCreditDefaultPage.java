/*
 * Lets the user pick a jukebox's default credits, the check-in number of
 * BazookaApplication.currentEditJukebox, on a cyclic numeric wheel and save it. initData must run
 * before initUI, since the wheel's start position comes from oldCredit. The wheel listener sets
 * newCredit and the Save button's state. Pressing Save runs saveJukeboxDefaultCredit, which writes
 * the value to the shared jukebox and calls the edit API; on failure it restores the old value and
 * offers a retry.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.OnWheelChangedListener;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.WheelView;
import com.jalvonex.jukeboxhero.common.gui.wheel.widget.adapters.NumericWheelAdapter;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;

public class JukeboxCreditDefaultPage extends BaseWithLayoutActivity {

	private WheelView whlCredit;
	private Button btnSave;
	
	/**
	 * oldCredit is the value last known to be stored, newCredit the wheel's selection, and action
	 * records whether a completed save should close the page.
	 */
	private int oldCredit = 0;
	private int newCredit = 0;
	private String action = "next_action_unknown";

	/* Life Cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.jukebox_settings_edit_credits_add_layout);
		
		initData();
		initUI();
	}
	
	/* Init Data */
	private void initData() {
		oldCredit = BazookaApplication.currentEditJukebox.getCheckInNumber();
		newCredit = BazookaApplication.currentEditJukebox.getCheckInNumber();
		action = "next_action_unknown";
	}
	
	private void initUI() {
		// Config Title Header
		addLeftImageButton(R.drawable.btn_back, this);
		addRightButton(R.string.button_save, this);
		addTitle(R.string.text_default_credits);

		// The title header's right button has view id 1
		btnSave = (Button) findViewById(RIGHT_BUTTON_ID);
		
		// Config UI
		whlCredit = (WheelView) findViewById(R.id.whlCreditsValue);
		whlCredit.setCyclic(true);
		whlCredit.setViewAdapter(new NumericWheelAdapter(self, ConstantConfig.MIN_CREDITS, ConstantConfig.MAX_CREDITS, ConstantConfig.INCREMENT_CREDITS));
		// The wheel index is (credit − MIN_CREDITS) / INCREMENT_CREDITS; with a minimum of 1 and a
		// step of 5, a credit of 11 gives index 2, and the listener maps index 2 back to 2 × 5 + 1
		// = 11.
		whlCredit.setCurrentItem((oldCredit - ConstantConfig.MIN_CREDITS) / ConstantConfig.INCREMENT_CREDITS);
		whlCredit.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				SmartLog.d(tag, "old/new/currentItem" + oldValue + "/" + newValue + "/" + whlCredit.getCurrentItem());
				// Returning to the stored value's index shows Saved and disables the button; any
				// other index becomes newCredit and enables Save again.
				if ((oldCredit - ConstantConfig.MIN_CREDITS) / ConstantConfig.INCREMENT_CREDITS == whlCredit.getCurrentItem()) {
					btnSave.setText(R.string.button_saved);
					btnSave.setEnabled(false);
				} else {
					newCredit = whlCredit.getCurrentItem() * ConstantConfig.INCREMENT_CREDITS + ConstantConfig.MIN_CREDITS;
					
					btnSave.setText(R.string.button_save);
					btnSave.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// View ids of the title header buttons: 0 is left, 1 is right
		switch (v.getId()) {
		case LEFT_BUTTON_ID:
			// Back leaves without saving.
			finish();
			break;

		case RIGHT_BUTTON_ID:
			action = "next_action_finish";
			saveJukeboxDefaultCredit();
			break;
		}
	}
	
	private void saveJukeboxDefaultCredit() {
		if (oldCredit != newCredit) {
			// The value is set on the shared jukebox before the call because the API is given the
			// whole jukebox.
			BazookaApplication.currentEditJukebox.setCheckInNumber(newCredit);
			ApiManager.callJukeboxEditApi(self, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					//Save api success, update old number
					oldCredit = newCredit;
					BazookaApplication.currentEditJukebox.setCheckInNumber(newCredit);
					btnSave.setText(R.string.button_saved);
					
					if (action == "next_action_finish") {
						finish();
					}
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					//Save fail
					//Restore old Number
					BazookaApplication.currentEditJukebox.setCheckInNumber(oldCredit);
					btnSave.setText(R.string.button_save);
					btnSave.setEnabled(true);
					
					DialogManager.alert(self, "Save default credit fail. Do you want to try again", false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveJukeboxDefaultCredit();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}, BazookaApplication.currentEditJukebox);
		} else {
			// Nothing changed, so Save just closes the page without an API call.
			if (action == "next_action_finish") {
				finish();
			}
		}
	}
}
