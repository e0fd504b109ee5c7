/*
 * Lets the user edit the username and bio, and pick the avatar from a linked Facebook or Twitter
 * picture or remove it. The fields reload from preferences on every resume, so returning from the
 * share screen sees newly linked services. Avatar choices live only in tmpAvtarUrl and
 * tmpAvtarSource until Save copies them into the account. The picker is an inline layout shown and
 * hidden by visibility. Save checks the username, sends the whole account, and on success stores
 * the server's version and closes.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SocialAccount;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

/**
 * Class provide function for user to manage his user profile such as (username,
 * profile text and avatar).
 * 
 */
public class EditUserProfileActivity extends BaseWithLayoutActivity {

	/** UI Compoment **/
	private EditText edtUserName;
	private EditText edtProfileText;
	private ImageView imgEditUserAvatar;
	private ImageView imgUserAvatar;

	private LinearLayout laySelectSocialNetwork;
	private LinearLayout layCancelButton;
	private LinearLayout layRemoveButton;
	private LinearLayout layFacebookButton;
	private LinearLayout layTwitterButton;

	private AccountInfo accInfo;
	/**
	 * Holds the stored avatar URL after loading, "facebook" or "twitter" after a pick, or null
	 * after Remove; empty or null hides the Remove option.
	 */
	private String tmpAvtarSource;
	/**
	 * Avatar picture address sent on Save; Remove leaves it unchanged.
	 */
	private String tmpAvtarUrl;

	/**
	 * Shown when the chosen service is not linked, and opens the share screen to link it.
	 */
	private DialogInterface.OnClickListener onConfirmClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			gotoActivity(self, EditShareProfileActivity.class);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.profile_edit_user_layout);
		iniUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading on resume picks up links made on the share screen, but also overwrites unsaved
		// text edits.
		iniData();
	}

	/**
	 * Init datas for activity.
	 */
	private void iniData() {
		accInfo = preferenceManager.getAccountInfo();
		// Empty string when there is no account or avatar, so the Remove check below sees an empty
		// source.
		tmpAvtarSource = accInfo != null && accInfo.getAvatarUrl() != null ? accInfo.getAvatarUrl() : "";
		if (accInfo != null) {
			edtUserName.setText(accInfo.getUsername());
			edtProfileText.setText(accInfo.getBio());
			tmpAvtarUrl = accInfo.getAvatarUrl();
			if (!StringUtility.isEmpty(tmpAvtarUrl)) {
				// The picture is fetched only for a non-empty address.
				getBitmapFromURL(tmpAvtarUrl, imgUserAvatar);
			}
		}
	}

	/**
	 * Init UI for activity.
	 */
	private void iniUI() {
		addTitle(R.string.text_header_title_profile);
		addBackButton();
		addRightButton(R.string.button_save, this);

		laySelectSocialNetwork = (LinearLayout) findViewById(R.id.laySelectSocialNetwork);

		/**Dialog Click */
		imgEditUserAvatar = (ImageView) findViewById(R.id.imgEditUserAvatar);
		imgEditUserAvatar.setOnClickListener(this);
		layFacebookButton = (LinearLayout) findViewById(R.id.layFacebookButton);
		layFacebookButton.setOnClickListener(this);
		layTwitterButton = (LinearLayout) findViewById(R.id.layTwitterButton);
		layTwitterButton.setOnClickListener(this);
		layRemoveButton = (LinearLayout) findViewById(R.id.layRemoveButton);
		layRemoveButton.setOnClickListener(this);
		layCancelButton = (LinearLayout) findViewById(R.id.layCancelButton);
		layCancelButton.setOnClickListener(this);

		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtProfileText = (EditText) findViewById(R.id.edtProfileText);
		imgUserAvatar = (ImageView) findViewById(R.id.imgUserAvatar);
		imgUserAvatar.setOnClickListener(this);
		
		TextView nameHeaderTxt = (TextView) findViewById(R.id.nameHeaderTxt);
		TextView bioHeaderTxt = (TextView) findViewById(R.id.bioHeaderTxt);
		TextView txtProfileText = (TextView) findViewById(R.id.txtProfileText);
		TextView removeTxt = (TextView) findViewById(R.id.removeTxt);
		TextView cancelTxt = (TextView) findViewById(R.id.cancelTxt);
		TextView facebookTxt = (TextView) findViewById(R.id.facebookTxt);
		TextView twitterTxt = (TextView) findViewById(R.id.twitterTxt);
		
		UiUtil.setFontDroidRobotoBold(self, edtUserName,edtProfileText,txtProfileText,facebookTxt,twitterTxt,cancelTxt,removeTxt);
		UiUtil.setFontDroidRobotoRegular(self, nameHeaderTxt,bioHeaderTxt);
		
		// The soft keyboard is requested as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Runs before every click, including the picker buttons, so the keyboard never covers the
		// picker.
		hideKeyboard();
		switch (view.getId()) {
		// back button
		case LEFT_BUTTON_ID:
			finish();
			break;
		// save button
		case RIGHT_BUTTON_ID:
			FlurryLog.logKeyFlurry("profile_edit_profile_complete");
			saveInformation();
			break;
		case R.id.imgEditUserAvatar:
			laySelectSocialNetwork.setVisibility(View.VISIBLE);
			// Once set to GONE, Remove only reappears after a Facebook or Twitter pick.
			if (StringUtility.isEmpty(tmpAvtarSource)) {
				layRemoveButton.setVisibility(View.GONE);
			}
			break;
		case R.id.layFacebookButton:
			// Reads the account loaded in iniData, so a stored account must exist.
			SocialAccount facebookAccount = accInfo.getFacebookAccount();
			if (facebookAccount != null && !StringUtility.isEmpty(facebookAccount.getAccountOauth())) {
				laySelectSocialNetwork.setVisibility(View.INVISIBLE);
				// The picture is shown and the toast confirms at once, but the account changes
				// only on Save.
				tmpAvtarUrl = "https://graph.facebook.com/" + facebookAccount.getAccountId() + "/picture";
				tmpAvtarSource = "facebook";
				layRemoveButton.setVisibility(View.VISIBLE);
				getBitmapFromURL(tmpAvtarUrl, imgUserAvatar);
				ToastManager.showToastMessage(self, R.string.message_update_user_avatar_success);
			} else {
				DialogManager.confirm(self, R.string.message_must_connected_facebook, onConfirmClickListener, null);
			}

			break;
		case R.id.layTwitterButton:
			SocialAccount twitterAccount = accInfo.getTwitterAccount();
			// Twitter also needs a non-empty account id, since the id goes into the picture
			// address.
			if (twitterAccount != null && !StringUtility.isEmpty(twitterAccount.getAccountId())
					&& !StringUtility.isEmpty(twitterAccount.getAccountOauth())) {
				laySelectSocialNetwork.setVisibility(View.INVISIBLE);
				String twId = twitterAccount.getAccountId();
				tmpAvtarUrl = "https://api.twitter.com/1/users/profile_image?user_id=" + twId + "&size=bigger";
				tmpAvtarSource = "twitter";
				layRemoveButton.setVisibility(View.VISIBLE);
				getBitmapFromURL(tmpAvtarUrl, imgUserAvatar);
				ToastManager.showToastMessage(self, R.string.message_update_user_avatar_success);
			} else {
				DialogManager.confirm(self, R.string.message_must_connected_twitter, onConfirmClickListener, null);
			}
			break;
		case R.id.layRemoveButton:
			laySelectSocialNetwork.setVisibility(View.INVISIBLE);
			// Only the source is cleared; the picture falls back to the placeholder background.
			tmpAvtarSource = null;
			layRemoveButton.setVisibility(View.GONE);
			imgUserAvatar.setBackgroundResource(R.drawable.icn_profile_pic_background);
			imgUserAvatar.setImageBitmap(null);
			break;
		case R.id.layCancelButton:
			laySelectSocialNetwork.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Save information to server.
	 */
	private void saveInformation() {
		// An invalid name stops the save before the account is touched.
		boolean isVerifyUsernameSuccess = verifyUsername(edtUserName.getText().toString());
		if (isVerifyUsernameSuccess) {
			accInfo.setUsername(edtUserName.getText().toString());
			accInfo.setBio(edtProfileText.getText().toString());
			accInfo.setAvatarUrl(tmpAvtarUrl);
			accInfo.setAvatarSource(tmpAvtarSource);
			// The account object is changed before the call; on failure the screen stays open and
			// preferences keep the old values.
			ApiManager.callEditUserProfileApi(self, new IApiCallback() {

				@Override
				public void responseSuccess(String jsonMessage) {
					ToastManager.showShortToastMessage(self, R.string.message_update_user_profile_success);
					// The server's response replaces both the in-memory and the stored account.
					accInfo = ParserManager.parserSignupResponse(jsonMessage);
					preferenceManager.setAccountInfo(accInfo);
					finish();
				}

				@Override
				public void responseFailWithCode(int errorCode) {
					DialogManager.alert(self, R.string.message_update_user_profile_fail);
				}
			}, accInfo);

		}
	}

	/**
	 * Verify user name.
	 * 
	 * @param username
	 * @return true if the user name is valid
	 */
	private boolean verifyUsername(String username) {
		boolean isCheck = false;
		// An empty name gets a literal message and an invalid one a resource message; only a name
		// passing both checks returns true.
		if (StringUtility.isEmpty(username)) {
			DialogManager.alert(self, "Please input user name before update profile.");
		} else if (!StringUtility.isValidUsername(username)) {
			DialogManager.alert(self, R.string.message_you_have_entered_an_invalid_user_name);
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * Hide keyboard if it is showing.
	 */
	private void hideKeyboard() {
		// Both fields are hidden, since either one may hold focus.
		KeyboardUtility.hideKeyboard(self, edtUserName);
		KeyboardUtility.hideKeyboard(self, edtProfileText);
	}
}
