/*
 * Default AsyncHttpResponseListener that shows a progress dialog before a request and, afterwards,
 * closes it and routes the result by status code. A 200 response's entity is read as a string and
 * handed to processIfResponseSuccess; code 1 shows a no-network dialog when the screen is on; 401,
 * 503 and 505 go to BaseActivity or MainMenuBaseActivity hooks when the context is one of those.
 * processIfResponseSuccess here only logs and processIfResponseFailWithCode(int) is empty, so a
 * subclass overriding them supplies the handling. The progress dialog is kept in one field between
 * before() and after().
 */
package com.jalvonex.jukeboxhero.common.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.PowerUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class AsyncHttpResponseProcess implements AsyncHttpResponseListener{
	private final static String TAG = "AsyncHttpResponseProcess";
	private Context context;
	/**
	 * Text for the titled progress dialog; used only when isShowMessage is true.
	 */
	private String msgWaiting = "";
	private Dialog simpleProgressDialog = null;
	/**
	 * before() shows the titled ProgressDialog only when this is true and msgWaiting is non-empty;
	 * otherwise it shows the plain layout dialog.
	 */
	private boolean isShowMessage = false;
	/**
	 * Constructor
	 */
	public AsyncHttpResponseProcess(Context context) {
		super();
		this.context = context;
		msgWaiting = "";
		isShowMessage = false;
	}
	public AsyncHttpResponseProcess(Context context, String msgWaiting) {
		super();
		this.context = context;
		this.msgWaiting = msgWaiting;
		isShowMessage = false;
	}
	public AsyncHttpResponseProcess(Context context, String msgWaiting, boolean isShowMessage) {
		super();
		this.context = context;
		this.msgWaiting = msgWaiting;
		this.isShowMessage = isShowMessage;
	}
	/**
	 * The BaseActivity constructors leave isShowMessage false, so a msgWaiting given here is
	 * stored but before() still shows the plain dialog.
	 */
	public AsyncHttpResponseProcess(BaseActivity context) {
		super();
		this.context = context;
		msgWaiting = "";
	}
	public AsyncHttpResponseProcess(BaseActivity context, String msgWaiting) {
		super();
		this.context = context;
		this.msgWaiting = msgWaiting;
	}
	
	@Override
	public void before() {
		// With a null context no dialog is shown, and after() then has nothing to close.
		if(context != null){
			if(isShowMessage && !StringUtility.isEmpty(msgWaiting)){
				showSimpleProgressDialog(context, msgWaiting);
			}else{
				showSimpleProgressDialog(context);
			}
		}	
	}

	@Override
	public void after(int statusCode, HttpResponse response) {
		// Closed first, so the dialog goes away whatever the status.
		closeProgressDialog();
		
		SmartLog.d("Response code:"+statusCode);
		
		switch (statusCode) {
		case 200:
			processHttpResponse(response);
			break;

		// Code 1 gets the network dialog only while the screen is on, but
		// processIfResponseFailWithCode(int) runs either way and gets no response.
		case 1:
			/**
			 * Unavailable network connection
			 */
			if(PowerUtility.isScreenOn(context)){
				DialogManager.showUnAvailableNetworkDialog(context);
			}
			processIfResponseFailWithCode(statusCode);
			break;
		default:
			// Every other code lands here, including HTTP errors and the 2 that AsyncHttpGet sets
			// on an exception.
			processIfResponseFailWithCode(statusCode, response);
			break;
		}
	}
	
	public void processHttpResponse(HttpResponse response){
		try {
			// Server response
			String jsonString = EntityUtils.toString(response.getEntity());
			// A null string shows an extraction-error alert; an exception while reading, such as
			// from a null response, is only logged and the success hook is not called.
			if(jsonString == null){
				DialogManager.alert(context, R.string.message_error_cant_extract_server_response);
			}else{
				SmartLog.d(TAG, "200 OK - response string:" + jsonString);
				processIfResponseSuccess(jsonString);
			}
		} catch (Exception e) {
			SmartLog.logError(TAG, e);
		}
	}
	
	/**
	 * Joins lines without separators, so line breaks are dropped: "a\nb" becomes "ab"; bytes are
	 * decoded with the platform default charset.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}
	
	/**
	 * Receives the 200 body; this version only logs it.
	 */
	public void processIfResponseSuccess(String jsonString){
		SmartLog.log(TAG, "Process if response is success ===================");
	}
	
	/**
	 * Empty hook reached for code 1, for codes without specific handling, and for 401 when the
	 * context is neither activity type.
	 */
	public void processIfResponseFailWithCode(int statusCode){
		
	}
	
	/**
	 * Shows a generic request-failed alert.
	 */
	public void processIfResponseFail(){
		DialogManager.alert(context, R.string.message_request_fail);

	}

	/**
	 * Each of 401, 505 and 503 goes to the matching activity hook if the context is a
	 * BaseActivity, else a MainMenuBaseActivity; for any other context 401 falls to the empty hook
	 * while 505 and 503 show a short toast. Every other code goes to the one-argument hook.
	 */
	public void processIfResponseFailWithCode(int statusCode, HttpResponse response){
		try{
			SmartLog.d(TAG, "Status code" + statusCode );
			if(statusCode == 401){ // unauthorize
				SmartLog.e(TAG, "Process if response is fail - unauthorize ===================");
				if(context instanceof BaseActivity){	// base activity
					((BaseActivity)context).implementReAuthorize();
				}else if(context instanceof MainMenuBaseActivity){ //MainMenuBASE
					((MainMenuBaseActivity)context).implementReAuthorize();
				}else{
					processIfResponseFailWithCode(statusCode);
				}
				
			}else if(statusCode == 505){
				// The response body text is passed on, or "" when convertResponseToString cannot
				// read it.
				SmartLog.e(TAG, "Process if response is fail - version not supported ===================");
				if(context instanceof BaseActivity){	// base activity
					((BaseActivity)context).showUnsupportAppVersion(this.convertResponseToString(response));
				}else if(context instanceof MainMenuBaseActivity){ //MainMenuBASE
					((MainMenuBaseActivity)context).showUnsupportAppVersion(this.convertResponseToString(response));
				}else{
					ToastManager.showShortToastMessage(context, context.getString(R.string.message_this_version_of_Jukebox_Hero_is_no_longer_supported));
				}
			}else if(statusCode == 503){ // un available server
				SmartLog.e(TAG, "Process if response is fail - server unavailable ===================");
				if(context instanceof BaseActivity){	// base activity
					((BaseActivity)context).showServerUnavailableDialog();
				}else if(context instanceof MainMenuBaseActivity){ //MainMenuBASE
					((MainMenuBaseActivity)context).showServerUnavailableDialog();
				}else{
					ToastManager.showShortToastMessage(context, context.getString(R.string.message_sorry_the_Jukebox_Hero_service_is_currently_unavailable));
				}
			}else{
				processIfResponseFailWithCode(statusCode);
			}
		}catch(Exception e){
			// Exceptions from the hooks or the toast are logged, not rethrown.
			SmartLog.logError(TAG, e);
		}
	}
	
	/**
	 * A null response or a read failure yields "", and a body that StringUtility.isEmpty reports
	 * empty is normalized to "".
	 */
	private String convertResponseToString(HttpResponse response){
		String strData = "";
		if(response == null){
			return strData;
		}
		try{
			strData = EntityUtils.toString(response.getEntity());
			if(StringUtility.isEmpty(strData)){
				strData = "";
			}
		}catch(Exception ex){
			strData = "";
			SmartLog.logError(TAG, ex);
		}
		return strData;
	}

	/**
	 * Untitled layout-only dialog; setCancelable(false) blocks the back key, so only
	 * closeProgressDialog removes it.
	 */
	public void showSimpleProgressDialog(Context ctx) {
		if(ctx != null){
			simpleProgressDialog = new Dialog(ctx);
			simpleProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleProgressDialog.setContentView(R.layout.dialog_progress_simple);
			simpleProgressDialog.setCancelable(false);
			UiUtil.setDialogOpacity(simpleProgressDialog, -1, 0);
			simpleProgressDialog.show();
		}
	}
	
	/**
	 * Indeterminate ProgressDialog titled with the app name, also non-cancelable.
	 */
	public void showSimpleProgressDialog(Context ctx, String message) {
		if (ctx != null) {
			simpleProgressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.app_name), 
							message, true);	
			simpleProgressDialog.setCancelable(false);
		}
	}
	
	/**
	 * Does nothing when no dialog is held; an exception from cancel() is swallowed, and the field
	 * is reset only when cancel() succeeds.
	 */
	public void closeProgressDialog() {
		if (simpleProgressDialog != null) {
			try {
				simpleProgressDialog.cancel();
				simpleProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
}
