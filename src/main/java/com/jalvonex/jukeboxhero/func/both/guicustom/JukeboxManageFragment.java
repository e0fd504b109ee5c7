package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The Class JukeboxManageFragment.
 * 
 */
public class JukeboxManageFragment extends ListFragment {
	
	/** The tag. */
	private final String TAG = "JukeboxManageFragment";
	
	/** The main activity. */
	private MainMenuBaseActivity mainActivity;
	
	/** The preference manager. */
	private SharedPreferenceManager preferenceManager = null;
	
	/** The profile txt. */
	private TextView profileTxt;
	
	/** The find jukebox txt. */
	private TextView findJukeboxTxt;
	
	/** The my jb txt. */
	private TextView myJBTxt;
	
	/** The created jb adapter. */
	private JukeboxCreatedAdapter createdJBAdapter = null;
	
	/** The jukebox list. */
	private ArrayList<JukeboxInfo> jukeboxList = new ArrayList<JukeboxInfo>();
	
	/** The create jb txt. */
	private TextView createJBTxt;
	
	/** The create jb layout. */
	private LinearLayout createJBLayout;
	
	/** The find jukebox layout. */
	private LinearLayout findJukeboxLayout;
	
	/** The profile layout. */
	private LinearLayout profileLayout;
	
	/** The my jukebox list. */
	private ListView myJukeboxList;
	
	/** The header view. */
	private View headerView;
	
	/** The footer view. */
	private View footerView;
	
	
	/** The help txt. */
	private TextView helpTxt;
	
	/** The faq support layout. */
	private RelativeLayout faqSupportLayout;
	
	/** The txt faq support. */
	private TextView txtFaqSupport;
	
	/** The jb info. */
	private JukeboxInfo jbInfo;

	/** The is after login signup. */
	public static boolean isAfterLoginSignup = false;
	
	/** The fra home. */
	private Fragment fraHome;
	
	/** The fra create jukebox. */
	private Fragment fraCreateJukebox;
	
	/** The current jukebox operator. */
	private String currentJukeboxOperator;
	
	/** The fra operator jukebox. */
	private Fragment fraOperatorJukebox;
	
	public TextView tvBadge;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root means the layout_ attributes on the root of jukebox_manage_list are not
		// applied by a parent; the fragment host attaches the returned view.
		return inflater.inflate(R.layout.jukebox_manage_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes the host is a MainMenuBaseActivity; any other activity throws
		// ClassCastException here.
		mainActivity = (MainMenuBaseActivity)getActivity();
		
		preferenceManager = SharedPreferenceManager.getInstance(mainActivity);
		
		// getListView only works once onCreateView has returned a layout with a ListView using the
		// list id, so the setup lives here rather than in onCreateView.
		myJukeboxList = this.getListView();
		myJukeboxList.setOnItemClickListener(onMyJukeboxListItemClick);
				
		headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_menu_left_header, null, false);
		myJukeboxList.removeHeaderView(headerView);
		// The header is added before setAdapter below; on older platform versions addHeaderView
		// after setAdapter throws.
		myJukeboxList.addHeaderView(headerView);
		profileLayout = (LinearLayout)headerView.findViewById(R.id.logonLayout);
		profileTxt = (TextView)headerView.findViewById(R.id.profileTxt);
		findJukeboxTxt = (TextView)headerView.findViewById(R.id.findJukeboxTxt);
		myJBTxt = (TextView)headerView.findViewById(R.id.myJBTxt);
		
		profileLayout.setOnClickListener(onProfileLayoutClick);
		
		findJukeboxLayout = (LinearLayout)headerView.findViewById(R.id.layoutFindJukebox);
		findJukeboxLayout.setOnClickListener(onFindJukeboxLayoutClick);
		
		footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_menu_left_footer, null, false);
		myJukeboxList.removeFooterView(footerView);
		// The footer follows the same rule as the header and goes in before the adapter is set.
		myJukeboxList.addFooterView(footerView);
		myJukeboxList.setDivider(null);
		
		//init data
		jukeboxList = new ArrayList<JukeboxInfo>();
		// Each rebuilt view gets a fresh list and adapter, so no entries carry over from an
		// earlier view.
		createdJBAdapter = new JukeboxCreatedAdapter(mainActivity.getApplicationContext(), jukeboxList);
		myJukeboxList.setAdapter(createdJBAdapter);
		
		
		createJBTxt = (TextView)footerView.findViewById(R.id.createJBTxt);
		createJBLayout = (LinearLayout)footerView.findViewById(R.id.createJBLayout);
		createJBLayout.setOnClickListener(onCreateJukeboxClick);
		
		LinearLayout helpHeaderLayout = (LinearLayout)footerView.findViewById(R.id.helpHeaderLayout);
		// Passing null still makes the view clickable, so taps on the help header are consumed
		// here and do not reach the list row.
		helpHeaderLayout.setOnClickListener(null);
		helpTxt = (TextView)footerView.findViewById(R.id.helpTxt);
		
		txtFaqSupport = (TextView)footerView.findViewById(R.id.txtFaqSupport);
		faqSupportLayout = (RelativeLayout)footerView.findViewById(R.id.helpLayout);
		faqSupportLayout.setOnClickListener(onFaqSupportClick);
		tvBadge = (TextView)footerView.findViewById(R.id.txtBadge);
		
		TextView tvAppVer = (TextView)footerView.findViewById(R.id.tvAppVersion);
		// This default is shown when the package lookup fails.
		String appVersion = "v1.0";
		try {
			appVersion = "v"+tvAppVer.getContext().getPackageManager().getPackageInfo(tvAppVer.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default version
		}
		// For example, versionName "2.3" gives "v2.3 - " followed by the build_version string.
		appVersion += " - " + getString(R.string.build_version);
		
		tvAppVer.setText(appVersion);
		
		UiUtil.setFontDroidRobotoBold(profileTxt.getContext(), new View[]{profileTxt, findJukeboxTxt, myJBTxt, createJBTxt, helpTxt, txtFaqSupport});
		UiUtil.setFontDroidRobotoRegular(tvAppVer.getContext(), tvAppVer);
		
		// This captures the activity's content fragment as it is when the view is created.
		fraHome = mainActivity.getContent();
		
		SmartLog.d(TAG, "onViewCreated");
	}
	@Override
	public void onResume() {
		SmartLog.d(TAG, "onResume");
		super.onResume();
		
		// Login state is checked again on every resume, because it can change while FirstActivity
		// is open.
		if(preferenceManager.isLoginAuth()) {
			profileTxt.setText(getString(R.string.text_profile));
		}
		else {
			profileTxt.setText(getString(R.string.text_login));
		}
		// The static flag is used once and then cleared. The list already held in signinInfo is
		// shown without a network call, and later resumes load from the server.
		if(isAfterLoginSignup) {
			isAfterLoginSignup = false;
			jukeboxList = BazookaApplication.signinInfo.getJukeboxList();
			createdJBAdapter.setJukeboxList(jukeboxList);
			createdJBAdapter.notifyDataSetChanged();
		}
		else if(preferenceManager.isLoginAuth()) {
			loadCreatedJukeboxList();
		}
		else {
			// When logged out, the list is cleared in place and the adapter gets the same, now
			// empty, list.
			jukeboxList.clear();
			createdJBAdapter.setJukeboxList(jukeboxList);
			createdJBAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Load created jukebox list.
	 */
	public void loadCreatedJukeboxList() {
		SmartLog.d("REFRESH JUKEBOX LIST");
		// This does nothing unless the user is logged in and a non-empty user id is stored. The
		// profile response carries the user's jukeboxes.
		AccountInfo accountInfo = preferenceManager.getAccountInfo();
		String userId = accountInfo.getUserId();
		if(preferenceManager.isLoginAuth() && !StringUtility.isEmpty(userId)) {
			ApiManager.callMyProfileApi(mainActivity, new IApiCallback(){
				@Override
				public void responseSuccess(String responseResult) {
					preferenceManager.setLastUserActive();
					
					SigninInfo userInfo = ParserManager.parserSigninResponse(mainActivity, responseResult);
					// signinInfo, the adapter and this field all end up holding the same parsed
					// list object.
					jukeboxList = userInfo.getJukeboxList();
					BazookaApplication.signinInfo.setJukeboxList(jukeboxList);
					createdJBAdapter.setJukeboxList(jukeboxList);
					createdJBAdapter.notifyDataSetChanged();

					//Save the remote check-in jukebox id list
					preferenceManager.setRemoteCheckInString("");
					// The empty string written above stays when the response has no account, so no
					// earlier id list survives.
					if(userInfo != null && userInfo.getAccount() != null) {
						preferenceManager.setRemoteCheckInString(userInfo.getAccount().getRemoteCheckinIdList());
					}
				}

				@Override
				public void responseFailWithCode(int errorCode) {
					// Not found or unauthorized is treated as a missing account and forces a
					// logout; any other code only shows a reload hint.
					if(errorCode == HttpURLConnection.HTTP_NOT_FOUND || errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						ToastManager.showToastMessage(getActivity(), R.string.message_account_does_not_exist);
						mainActivity.processLogout();
					}
					else {
						ToastManager.showToastMessage(getActivity(), "Load created jukebox fail. Please close and open menu again to reload jukebox list.");
						SmartLog.e(TAG, "Load created jukebox fail");
					}
				}
				
			});
		}
	}
	
	/**
	 * Update jukebox data.
	 */
	public void updateJukeboxData() {
		SmartLog.d("UPDATE JUKEBOX LIST");
		// This shows whatever list signinInfo holds now, with no server call.
		jukeboxList = BazookaApplication.signinInfo.getJukeboxList();
		createdJBAdapter.setJukeboxList(jukeboxList);
		createdJBAdapter.notifyDataSetChanged();
	}
	
	/** The on my jukebox list item click. */
	private AdapterView.OnItemClickListener onMyJukeboxListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(preferenceManager.isLoginAuth()) {
				FlurryLog.logKeyFlurry("menu_my_jb"+(position+1));
				// The ListView's own adapter wraps the header and footer, so position is mapped
				// through it and not through createdJBAdapter; position counts the header row.
				jbInfo = (JukeboxInfo)myJukeboxList.getAdapter().getItem(position);
				mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_JUKEBOX, jbInfo);
			}
			else {
				// When logged out, only the four auth analytics keys change here.
				FlurryLog.KEY_AUTH_CLOSE = "jb_join";
				FlurryLog.KEY_AUTH_FACEBOOK = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_LOGIN = "jb_join";
				FlurryLog.KEY_AUTH_EMAIL_SIGNUP = "jb_join";					
			}
		}
		
	};
	
	/** The on profile layout click. */
	private View.OnClickListener onProfileLayoutClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(preferenceManager.isLoginAuth()) {
				FlurryLog.logKeyFlurry("menu_profile");
				mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_PROFILE, null);				
			}
			else {
				// The auth analytics keys are set before FirstActivity starts.
				FlurryLog.KEY_AUTH_CLOSE = "menu";
				FlurryLog.KEY_AUTH_FACEBOOK = "menu";
				FlurryLog.KEY_AUTH_EMAIL_LOGIN = "menu";
				FlurryLog.KEY_AUTH_EMAIL_SIGNUP = "menu";				
				FlurryLog.logKeyFlurry("menu_signup_login");
				
				Intent intent = new Intent(v.getContext(), FirstActivity.class);
				startActivity(intent);				
			}
		}
		
	};
	
	/** The on find jukebox layout click. */
	private View.OnClickListener onFindJukeboxLayoutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryLog.logKeyFlurry("menu_jbs_nearby");
			mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
		}
		
	};
	
	/** The on faq support click. */
	private View.OnClickListener onFaqSupportClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryLog.logKeyFlurry("menu_help");
			BazookaApplication.hs.showSupport(mainActivity);
		}
		
	};
	
	/** The on create jukebox click. */
	private View.OnClickListener onCreateJukeboxClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!preferenceManager.isLoginAuth()) {
				FlurryLog.KEY_AUTH_CLOSE = "create_jb";
				FlurryLog.KEY_AUTH_FACEBOOK = "create_jb";
				FlurryLog.KEY_AUTH_EMAIL_LOGIN = "create_jb";
				FlurryLog.KEY_AUTH_EMAIL_SIGNUP = "create_jb";				
				FlurryLog.logKeyFlurry("menu_create_jb");
				
				// nextAction is set before FirstActivity starts, so it is already in place when
				// that activity runs.
				BazookaApplication.nextAction = "NEXT_ACTION_ADD_NEW_JB_ACTIVITY";
				Intent intent = new Intent(getActivity(), FirstActivity.class);
				startActivity(intent);
				ToastManager.showToastMessage(getActivity(), R.string.message_please_login_before_create_a_new_jukebox);
			}
			else {
				mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_NEW_JB, null);
			}
		}
		
	};
	
	/**
	 * Gets the current jukebox operator.
	 *
	 * @return the currentJukeboxOperator
	 */
	public String getCurrentJukeboxOperator() {
		return currentJukeboxOperator;
	}
	
	/**
	 * Sets the current jukebox operator.
	 *
	 * @param currentJukeboxOperator the currentJukeboxOperator to set
	 */
	public void setCurrentJukeboxOperator(String currentJukeboxOperator) {
		this.currentJukeboxOperator = currentJukeboxOperator;
		
		// When the operator changes, any held create-jukebox fragment is destroyed and released.
		if(fraCreateJukebox != null) {
			fraCreateJukebox.onDestroy();
			fraCreateJukebox = null;
		}
	}
	
	/**
	 * Gets the fra operator jukebox.
	 *
	 * @return the fraOperatorJukebox
	 */
	public Fragment getFraOperatorJukebox() {
		return fraOperatorJukebox;
	}
	
	/**
	 * Sets the fra operator jukebox.
	 *
	 * @param fraOperatorJukebox the fraOperatorJukebox to set
	 */
	public void setFraOperatorJukebox(Fragment fraOperatorJukebox) {
		this.fraOperatorJukebox = fraOperatorJukebox;
	}
	
	/**
	 * Update badge.
	 */
	public void updateBadge(int unreadMessageCount) {
		// tvBadge is null until onViewCreated runs, so calls made earlier are ignored.
		if(tvBadge != null) {
			// Zero or a negative count hides the badge; a count of 3 shows "3".
			if(unreadMessageCount <= 0) {
				tvBadge.setVisibility(View.GONE);
			}
			else {
				tvBadge.setVisibility(View.VISIBLE);
				tvBadge.setText(""+unreadMessageCount);
			}
		}
	}
}
