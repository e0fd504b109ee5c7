/*
 * Shows the credit settings of the jukebox held in BazookaApplication.currentEditJukebox and opens
 * two sub-pages: one for the default credits and one for granting extra credits. The
 * JUKEBOX_STATUS extra is read once, before the views are built, and decides whether the reset
 * button can be used. A reset goes through a confirmation dialog and then the reset-credits API,
 * and the outcome sets the button's label and enabled state. The default-credit value is read
 * again from the shared jukebox on every resume, so the page shows its current value whenever it
 * becomes visible.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;

public class JukeboxCreditManagePage extends BaseWithLayoutActivity implements View.OnClickListener {
	public static final String JUKEBOX_STATUS = "jukebox_status";
	/**
	 * Request codes passed when opening each sub-page, so the two launches carry different codes.
	 */
	private final int JB_DEFAULT_CREDITS_PAGE_REQUEST_CODE = 0;
	private final int JB_ADDITIONAL_CREDITS_PAGE_REQUEST_CODE = 1;
	
	RelativeLayout layDefaultCredits;
	RelativeLayout layAdditionalCredits;
	Button btnResetCredits;
	TextView tvDefaultCredit;
	TextView txtResetHit;
	/**
	 * Stays false when the intent has no JUKEBOX_STATUS extra, which leaves the reset button
	 * enabled.
	 */
	boolean isOnline = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMainContentView(R.layout.jukebox_settings_edit_credits_layout);
		// initData must run before initUI, because initUI reads isOnline to choose the reset
		// button's state.
		initData();
		initUI();
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so tvDefaultCredit is already bound when this
		// is first called.
		refreshUI();
		super.onResume();
	}
	
	private void initData() {
		isOnline = getIntent().getBooleanExtra(JUKEBOX_STATUS, false);
	} 
	
	private void initUI() {
		this.addLeftImageButton(R.drawable.btn_back, null);
		this.addTitle(R.string.text_credits);
		layDefaultCredits = (RelativeLayout) findViewById(R.id.layDefaultCredits);
		layAdditionalCredits = (RelativeLayout) findViewById(R.id.layAdditionalCredits);
		layDefaultCredits.setOnClickListener(this);
		layAdditionalCredits.setOnClickListener(this);
		btnResetCredits = (Button) findViewById(R.id.btnResetCredits);
		btnResetCredits.setOnClickListener(this);
		
		tvDefaultCredit = (TextView) findViewById(R.id.txtDefaultCreditsValue);
		// Prefixing an empty string passes the value as text, so setText shows the number rather
		// than treating it as a string resource id.
		tvDefaultCredit.setText(""+BazookaApplication.currentEditJukebox.getCheckInNumber());
		txtResetHit = (TextView) findViewById(R.id.txtResetHit);
		// An online jukebox gets a greyed, disabled reset button and the matching hint text;
		// otherwise the button is enabled with the normal colour.
		if(isOnline){
			btnResetCredits.setTextColor(getResources().getColor(R.color.text_button_form_disable));
			btnResetCredits.setEnabled(false);
			txtResetHit.setText(R.string.message_reset_credit_disable);
		}else{
			btnResetCredits.setEnabled(true);
			btnResetCredits.setTextColor(getResources().getColor(R.color.text_button_form));
			txtResetHit.setText(R.string.message_reset_credit_enable);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case LEFT_BUTTON_ID:
			this.finish();
			break;
		case R.id.layDefaultCredits:
			this.gotoActivityForResult(self, JukeboxCreditDefaultPage.class, JB_DEFAULT_CREDITS_PAGE_REQUEST_CODE );
			break;
		case R.id.layAdditionalCredits:
			this.gotoActivityForResult(self, JukeboxCreditsAdditionalPage.class, JB_ADDITIONAL_CREDITS_PAGE_REQUEST_CODE);
			break;
		case R.id.btnResetCredits:
			// The event is logged on the tap, before the confirmation, so cancelled resets are
			// counted too.
			FlurryLog.logKeyFlurry("jb_edit_credits_reset");
			this.resetCredits();
			break;
		default:
			break;
		}
	}
	
	private void resetCredits(){
		  DialogManager.confirm(self, R.string.message_confirm_reset_credits, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id){
            	  // The confirmation dialog is dismissed before the request starts.
            	  dialog.dismiss();
            	  
            	  ApiManager.callResetCreditsApi(self, new IApiCallback() {
					public void responseSuccess(String response) {
							ToastManager.showToastMessage(self,R.string.message_edit_jukebox_reset_credits_success);
					        // After success the button shows the sent label and stays disabled, so
					        // the reset cannot be sent twice from this page.
					        btnResetCredits.setText(R.string.button_reset_credits_sent);
					        btnResetCredits.setEnabled(false);
					}
					public void responseFailWithCode(int statusCode) {
						ToastManager.showToastMessage(self,R.string.message_edit_jukebox_reset_credits_fail);
				        // On failure the original label comes back and the button is enabled
				        // again, so the user can retry.
				        btnResetCredits.setText(R.string.button_reset_credits);
				        btnResetCredits.setEnabled(true);
					}
				}, BazookaApplication.currentEditJukebox.getId(),BazookaApplication.currentEditJukebox.getPin());
              }
          }, new DialogInterface.OnClickListener() {
              // Cancelling only closes the dialog and makes no request.
              public void onClick(DialogInterface dialog, int id){
                  dialog.dismiss();
              }
          });
	  }
	
	private void refreshUI(){
		tvDefaultCredit.setText(""+BazookaApplication.currentEditJukebox.getCheckInNumber());
	}
	
}
