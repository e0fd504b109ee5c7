/*
 * Shows and edits the settings of one jukebox, held in the shared
 * BazookaApplication.currentEditJukebox object. onCreate reads the jukebox id, status and saved
 * pin, binds the views, then requests the profile from the server. The response replaces the
 * shared object, and refreshJukeboxInfo repaints the screen from it and from the local playlist
 * table. Results from the passcode, venue and announcement pages arrive in onActivityResult, which
 * updates the shared object; pin and venue changes are then sent back through the edit API.
 * Leaving by Done or Back returns isNeedCallStatus to the caller.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.SelectLocationActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;
import com.jalvonex.jukeboxhero.manager.WebServiceUtility;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;
import com.facebook.Session;

public class JukeboxSettingMainPage extends BaseWithLayoutActivity implements View.OnClickListener {

	private TextView venueNameTxt;
	private TextView venueAddressTxt;
	private TextView nameTxt;
	private TextView passcodeTxt;
	private TextView passcodeCommentTxt;
	private TextView tvPasscode;
	private TextView playlistTxt;
	private TextView creditTxt;
	private TextView accessTxt;
	private TextView jukeboxNameTxt;
	private TextView announcementTxt;
	private CheckBox chkTogglePin;
	private TextView tvVenueName, tvVenueAddress, tvJukeboxName;
	private Button btnDeleteJB;

	/**
	 * Id from the launching Intent. It is reapplied to the shared object after each profile parse
	 * and used for every API call and playlist lookup here.
	 */
	private String jukeboxId = "";
	/**
	 * Last known pin. It is restored into the shared object after the profile parse and after a
	 * failed pin edit.
	 */
	private String backupPin = "";
	private String oldJbInfoJson = "";
	/**
	 * Status code from the Intent. The two online constants of JukeboxOperateFragment are compared
	 * against it to block pin, delete and credit actions.
	 */
	private int jukeboxStatus;
	/**
	 * Set from the announcement page's result and handed back to the caller on exit.
	 */
	private boolean isNeedCallStatus = false;

	/**
	 * Request codes that onActivityResult matches to tell the sub-pages apart.
	 */
	protected static final int JB_PASSCODE_ACTIVITY_CODE = 1;
	protected static final int JB_LOCATION_ACTIVITY_CODE = 2;
	protected static final int JB_ANNOUCEMENT_ACTIVITY_CODE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.jukebox_setting_main_page);
		initData();
		initUI();
		getJukeboxProfile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints on every return, so changes made to the shared object or the playlist table
		// while another page was open are shown.
		refreshJukeboxInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == JB_PASSCODE_ACTIVITY_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				// A result without a pin extra changes nothing here; the checkbox then follows the
				// current pin on the next refresh.
				if (data.getStringExtra("pin") != null) {
					backupPin = data.getStringExtra("pin");
					BazookaApplication.currentEditJukebox.setPin(backupPin);
					SmartLog.d(tag, "pin set:" + backupPin);
					refreshJukeboxInfo();
				}
			}
		} else if (requestCode == JB_LOCATION_ACTIVITY_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				// Copies the chosen place into the shared object and derives the address string
				// from it. It repaints, then sends the whole object to the edit API. Missing
				// coordinate extras become 0.0.
				FBLocationInfo location = new FBLocationInfo();
				location.setId(data.getStringExtra("id"));
				location.setName(data.getStringExtra("name"));
				location.setStreet(data.getStringExtra("street"));
				location.setZipcode(data.getStringExtra("zip"));
				location.setCity(data.getStringExtra("city"));
				location.setState(data.getStringExtra("state"));
				location.setCountry(data.getStringExtra("country"));
				location.setLatitude(data.getDoubleExtra("latitude", 0.0));
				location.setLongitude(data.getDoubleExtra("longitude", 0.0));
				BazookaApplication.currentEditJukebox.setLocation(location);
				BazookaApplication.currentEditJukebox.setAddress(StringUtility.createFacebookAddress(location));
				BazookaApplication.currentEditJukebox.setState(location.getState());
				BazookaApplication.currentEditJukebox.setZip(location.getZipcode());
				BazookaApplication.currentEditJukebox.setVenueName(location.getName());
				BazookaApplication.currentEditJukebox.setLat(location.getLatitude());
				BazookaApplication.currentEditJukebox.setLng(location.getLongitude());
				refreshJukeboxInfo();
				editJukeboxLocation();
			}
		} else if (requestCode == JB_ANNOUCEMENT_ACTIVITY_CODE||resultCode== RESULT_OK) {
			if (data!=null){
				if (data.getBooleanExtra("isNeedCallStatus", false)){
					isNeedCallStatus = true;
				}
			}
		}
		// Every request code, including those handled above, is also passed to the active Facebook
		// session when one exists.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the Done button: it returns isNeedCallStatus with RESULT_OK and
		// closes. Other keys go to the default handling.
		boolean isHandler;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				intent.putExtra("isNeedCallStatus", isNeedCallStatus);
				setResult(RESULT_OK, intent);
				finish();
				isHandler = true;
				break;
			default:
				isHandler = super.onKeyDown(keyCode, event);
				break;
		}

		return isHandler;
	}

	private void initData() {
		jukeboxId = getIntent().getStringExtra("jukebox_id");
		jukeboxStatus = getIntent().getIntExtra("status", 0);
		// Keeps the pin already in the shared object, because the profile response replaces that
		// object and the pin is put back from this field.
		backupPin = BazookaApplication.currentEditJukebox.getPin();
		BazookaApplication.currentEditJukebox.setId(jukeboxId);
		// Placeholder name shown until the profile response replaces the shared object.
		BazookaApplication.currentEditJukebox.setName("Unknown");
		isNeedCallStatus = false;
	}

	private void initUI() {
		announcementTxt = (TextView) findViewById(R.id.announcementTxt);
		creditTxt = (TextView) findViewById(R.id.creditTxt);
		venueNameTxt = (TextView) findViewById(R.id.venueNameTxt);
		venueAddressTxt = (TextView) findViewById(R.id.venueAddressTxt);
		accessTxt = (TextView) findViewById(R.id.accessTxt);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		jukeboxNameTxt = (TextView) findViewById(R.id.jukeboxNameTxt);
		passcodeTxt = (TextView) findViewById(R.id.passcodeTxt);
		passcodeCommentTxt = (TextView) findViewById(R.id.passcodeCommentTxt);
		// These bind the same three views as venueNameTxt, venueAddressTxt and jukeboxNameTxt;
		// refreshJukeboxInfo writes through these references.
		tvVenueName = (TextView) findViewById(R.id.venueNameTxt);
		tvVenueAddress = (TextView) findViewById(R.id.venueAddressTxt);
		tvJukeboxName = (TextView) findViewById(R.id.jukeboxNameTxt);
		playlistTxt = (TextView) findViewById(R.id.playlistTxt);
		btnDeleteJB = (Button) findViewById(R.id.deleteJBBtn);
		btnDeleteJB.setOnClickListener(this);
		Button btnDone = addLeftButton(R.string.button_done, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isNeedCallStatus", isNeedCallStatus);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The width is first switched to wrap content, then fixed at 60 by 45 dp.
		LinearLayout.LayoutParams btnDoneParams = (LinearLayout.LayoutParams) btnDone.getLayoutParams();
		btnDoneParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		btnDone.setLayoutParams(btnDoneParams);
		btnDone.setTextSize(12);
		UiUtil.setLayoutWidthHeight(btnDone, UiUtil.convertDips2Pixels(self, 60), UiUtil.convertDips2Pixels(self, 45), 0);
		addTitle(R.string.text_edit_jukebox);

		chkTogglePin = (CheckBox) findViewById(R.id.passcodeChk);
		chkTogglePin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// statuses 4 and 8: jukebox is online, pin can't be changed
				if (jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE || jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_NEW_REGISTED_ONLINE) {
					DialogManager.alert(self, R.string.message_jukebox_must_be_offline_to_set_pin);
					// The click has already flipped the box, so flipping it back leaves the state
					// as it was before the tap.
					if (chkTogglePin.isChecked()) {
						chkTogglePin.setChecked(false);
					} else {
						chkTogglePin.setChecked(true);
					}
				} else {
					if (chkTogglePin.isChecked()) {
						// Checking opens the passcode page; the box state is settled by
						// refreshJukeboxInfo once that page returns.
						gotoActivityForResult(self, JukeboxPasscodeManagePage.class, JB_PASSCODE_ACTIVITY_CODE);
					} else {
						// Unchecking clears the pin locally first. The old pin stays in backupPin
						// so editJukeboxPin can restore it if the server call fails.
						backupPin = BazookaApplication.currentEditJukebox.getPin();
						BazookaApplication.currentEditJukebox.setPin("");
						refreshJukeboxInfo();
						editJukeboxPin();
					}
				}
			}
		});
		tvPasscode = (TextView) findViewById(R.id.tvPasscode);
		UiUtil.setFontDroidRobotoBold(
				self,
				new View[] { announcementTxt, creditTxt, venueNameTxt, accessTxt, nameTxt, passcodeTxt, tvPasscode, btnDeleteJB, btnDone });
		UiUtil.setFontDroidRobotoItalic(self, new View[] { venueAddressTxt, jukeboxNameTxt, passcodeCommentTxt });

	}

	/**
	 * Dispatches on the id of the clicked view, and each branch logs its analytics key first.
	 */
	public void gotoManagePage(View v) {
		switch (v.getId()) {

			case R.id.announcementLayout:
				FlurryLog.logKeyFlurry("jb_edit_announcements");
				gotoActivityForResult(self, JukeboxAnnouncementManagePage.class, JB_ANNOUCEMENT_ACTIVITY_CODE);
				break;
			case R.id.creditLayout:
				FlurryLog.logKeyFlurry("jb_edit_credits");
				boolean isOnline = true;
				if (jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE || jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_NEW_REGISTED_ONLINE) {
					isOnline = true;
				} else {
					isOnline = false;
				}
				// The credit page receives true under jukebox_status when the status is either
				// online constant. For example, JUKEBOX_STATUS_NEW_REGISTED_ONLINE gives true, and
				// any other status gives false.
				Bundle bundle = new Bundle();
				bundle.putBoolean("jukebox_status", isOnline);
				gotoActivity(self, JukeboxCreditManagePage.class, bundle);
				break;
			case R.id.inviteFriendLayout:
				FlurryLog.logKeyFlurry("jb_edit_invite");
				NewFacebookUtility.instance(this).inviteFriends(jukeboxId);
				break;
			case R.id.venueLayout:
				FlurryLog.logKeyFlurry("jb_edit_location");
				gotoActivityForResult(self, SelectLocationActivity.class, JB_LOCATION_ACTIVITY_CODE); 
				break;
			case R.id.accessLayout:
				FlurryLog.logKeyFlurry("jb_edit_manage_access");
				// Only owners may open access management; others get an alert.
				if (isOwner()) {
					gotoActivity(self, JukeboxAccessManagePage.class);
				} else {
					DialogManager.alert(self, R.string.message_only_jukebox_creator_has_access_to_this_setting);
				}
				break;
			case R.id.nameLayout:
				FlurryLog.logKeyFlurry("jb_edit_name");
				gotoActivity(self, JukeboxEditJBNamePage.class);
				break;
			case R.id.passcodeChk:
				FlurryLog.logKeyFlurry("jb_edit_passcode");
				if (jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE || jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_NEW_REGISTED_ONLINE) {
					DialogManager.alert(self, R.string.message_jukebox_must_be_offline_to_set_pin);
				} else {
					gotoActivityForResult(self, JukeboxPasscodeManagePage.class, JB_PASSCODE_ACTIVITY_CODE);
				}
				break;
			case R.id.playlistLayout:
				FlurryLog.logKeyFlurry("jb_edit_playlists");
				gotoActivity(self, JukeboxMusicManagePage.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.deleteJBBtn:
				FlurryLog.logKeyFlurry("jb_edit_delete");
				// Checks ownership, then offline status, then asks for confirmation. Only the
				// confirm dialog's positive button starts deleteJukebox.
				if (isOwner()) {
					if (jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_CREATED_REGISTED_ONLINE || jukeboxStatus == JukeboxOperateFragment.JUKEBOX_STATUS_NEW_REGISTED_ONLINE) {
						DialogManager.alert(self, R.string.message_please_offline_jukebox_before_delete_jukebox);
					} else {
						DialogManager.confirm(self, getString(R.string.message_confirm_delete_jukebox), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								FlurryLog.logKeyFlurry("jb_edit_delete_complete");
								deleteJukebox();
							}
						}, null);
					}
				} else {
					DialogManager.alert(self, R.string.message_only_jukebox_creator_has_access_to_delete_jukebox);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Repaints from the shared object. An empty venue name or address falls back to a string
	 * resource. The checkbox is checked exactly when the pin is non-empty, and the pin text shows
	 * the pin itself.
	 */
	private void refreshJukeboxInfo() {
		tvJukeboxName.setText(BazookaApplication.currentEditJukebox.getName());

		String venueName = BazookaApplication.currentEditJukebox.getVenueName();
		if (!StringUtility.isEmpty(venueName)) {
			tvVenueName.setText(venueName);
		} else {
			tvVenueName.setText(getString(R.string.text_venue));
		}

		String venueAddress = BazookaApplication.currentEditJukebox.getAddress();
		if (!StringUtility.isEmpty(venueAddress)) {
			tvVenueAddress.setText(venueAddress);
		} else {
			tvVenueAddress.setText(getString(R.string.text_n_a));
		}

		if (StringUtility.isEmpty(BazookaApplication.currentEditJukebox.getPin())) {
			chkTogglePin.setChecked(false);
		} else {
			chkTogglePin.setChecked(true);
		}
		
		tvPasscode.setText(BazookaApplication.currentEditJukebox.getPin());
	
		//load selected playlist on jukebox
		PlaylistDAO daoPlaylist = new PlaylistDAO(appContext);
		// No row for this jukebox shows All Songs, and a row with isPlaylistEnable 0 shows
		// Disable. Otherwise the stored playlist name is shown.
		PlaylistRowModel row = daoPlaylist.selectRow(BazookaApplication.currentEditJukebox.getId());
		if (row==null) {
			playlistTxt.setText("All Songs");
		}else{
			if (row.getIsPlaylistEnable()==0) {
				playlistTxt.setText("Disable");
			}else {
				playlistTxt.setText(row.getPlaylistName()); 
			}
		}
		
	}

	private void getJukeboxProfile() {
		ApiManager.callProfileJukeboxApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String responseString) {
				BazookaApplication.currentEditJukebox.setVenueName("");
				BazookaApplication.currentEditJukebox.setAddress("");
				// The parsed profile replaces the shared object, so the id and pin are put back
				// from this activity's fields.
				BazookaApplication.currentEditJukebox = ParserManager.parserJukeboxProfileResponse(responseString);
				BazookaApplication.currentEditJukebox.setId(jukeboxId);
				BazookaApplication.currentEditJukebox.setPin(backupPin);

				// Removes the signed-in user from the authorized list, walking from the end so a
				// removal never shifts an index still to be visited. With users [a, me, me], it
				// removes index 2, then index 1, leaving [a].
				int max = BazookaApplication.currentEditJukebox.getAuthorizedUsers().size();
				if (max > 0) {
					for (int i = max - 1; i >= 0; i--) {
						String userId = BazookaApplication.currentEditJukebox.getAuthorizedUsers().get(i).getUserId();
						if (userId.equalsIgnoreCase(preferenceManager.getAccountInfo().getUserId())) {
							BazookaApplication.currentEditJukebox.getAuthorizedUsers().remove(i);
						}
					}
				}
				// With no local row, the playlist becomes All Songs built from a device scan. A
				// disabled row sets it to null, and an enabled row leaves the parsed playlist as
				// it is.
				PlaylistDAO daoPlaylist = new PlaylistDAO(self);
				PlaylistRowModel playlist = daoPlaylist.selectRow(jukeboxId);
				if (playlist==null) {
					BazookaApplication.currentEditJukebox.setPlaylist(new PlaylistInfo("All Songs", MediaManager.scanSongListOnDevice(self)));
				}else {
					if (playlist.getIsPlaylistEnable()==0) {
						BazookaApplication.currentEditJukebox.setPlaylist(null);
					}
				}
				// Edit body built from the profile as loaded, stored before any edits on this
				// page.
				oldJbInfoJson = WebServiceUtility.createJukeboxEditBodyString(BazookaApplication.currentEditJukebox);
				refreshJukeboxInfo();
			}

			@Override
			public void responseFailWithCode(int errorCode) {
				// If the profile cannot be loaded, the only choice is OK, which closes this page.
				DialogManager.confirm(self, getString(R.string.message_load_jukebox_profile_fail), getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
			}
		}, jukeboxId);
	}

	/**
	 * Sends the whole shared object, with its pin already cleared by the checkbox handler. On
	 * failure the pin is restored from backupPin and the box is checked again.
	 */
	private void editJukeboxPin() {
		ApiManager.callJukeboxEditApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String responseString) {

			}

			@Override
			public void responseFailWithCode(int errorCode) {
				ToastManager.showToastMessage(self, "Edit jukebox pin fail");
				BazookaApplication.currentEditJukebox.setPin(backupPin);
				chkTogglePin.setChecked(true);
			}
		}, BazookaApplication.currentEditJukebox);
	}

	/**
	 * On failure only a toast is shown; the shared object keeps the new location.
	 */
	private void editJukeboxLocation() {
		ApiManager.callJukeboxEditApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String responseString) {

			}

			@Override
			public void responseFailWithCode(int errorCode) {
				ToastManager.showToastMessage(self, "Edit jukebox location fail");
			}
		}, BazookaApplication.currentEditJukebox);
	}

	private void deleteJukebox() {
		// Unregisters first and deletes only after that succeeds. A failure at either step shows
		// the same alert and stops the chain.
		ApiManager.callUnRegisterJukeboxApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String responseString) {
				ApiManager.callJukeboxDeleteApi(self, new IApiCallback() {

					@Override
					public void responseSuccess(String responseString) {
						// Only after both calls succeed is the local playlist row removed and the
						// home page opened.
						PlaylistDAO daoPlaylist = new PlaylistDAO(self);
						daoPlaylist.deleteRow(jukeboxId);
						gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
					}

					@Override
					public void responseFailWithCode(int errorCode) {
						DialogManager.alert(self, R.string.message_delete_jukebox_fail);
					}
				}, jukeboxId);
			}

			@Override
			public void responseFailWithCode(int errorCode) {
				DialogManager.alert(self, R.string.message_delete_jukebox_fail);
			}
		}, jukeboxId);
	}

	/**
	 * Looks up this jukebox in the signed-in user's list. Returns false only when a matching entry
	 * reports isOwner false, and true when the list is empty or holds no match.
	 */
	private boolean isOwner() {
		int max = BazookaApplication.signinInfo.getJukeboxList().size();
		JukeboxInfo currentJb = new JukeboxInfo();
		boolean isOwner = true;
		if (max > 0) {
			for (int i = 0; i < max; i++) {
				currentJb = BazookaApplication.signinInfo.getJukeboxList().get(i);
				if (currentJb.getId().equalsIgnoreCase(jukeboxId)) {
					if (currentJb.isOwner()) {
						isOwner = true;
					} else {
						isOwner = false;
						break;
					}
				}
			}
		}
		return isOwner;
	}
}
