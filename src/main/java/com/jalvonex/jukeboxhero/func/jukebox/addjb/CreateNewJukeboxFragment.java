/*
 * Builds the "create a jukebox" screen and sends the create request. The name field starts as the
 * account's username plus "'s Jukebox". The location comes from the cached GPS fix, a fresh
 * location lookup, or a place picked in SelectLocationActivity. The playlist defaults to every
 * song on the device or comes from SelectPlaylistActivity. jbLocation, playlistModel and playlist
 * are shared between these steps and the Create button. When the API succeeds, the playlist row is
 * stored with the new jukebox id and the screen is replaced by JukeboxOperateFragment.
 * onCreateView binds the header views before onViewCreated runs initData and then initUI.
 */
package com.jalvonex.jukeboxhero.func.jukebox.addjb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.LocationUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.ContentBaseFragment;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxOperateFragment;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewJukeboxFragment extends ContentBaseFragment {

	// ------ Define locals
	
	private FBLocationInfo jbLocation = new FBLocationInfo();
	
	/**
	 * Song list sent in the create request. initPlaylist rebuilds it from playlistModel, so it
	 * must be rebuilt whenever playlistModel is replaced.
	 */
	private PlaylistInfo playlist;

	// ------ Define tools
	
	private LinearLayout contentLayout;
	
	// ------ Define UI components
	
	private EditText jbNameEdt;
	/**
	 * nameTxt and addressTxt show the chosen location, and playlistTxt shows the chosen playlist
	 * name.
	 */
	private TextView nameTxt, addressTxt, playlistTxt;
	
	private RelativeLayout selectLocationLayout, selectPlaylistLayout;

	// ------ Define constants
	
	private static final int SELECTION_LOCATION_ACTIVITY_CODE = 0;
	
	/**
	 * The two request codes, 0 for location and 1 for playlist, tell onActivityResult which picker
	 * returned.
	 */
	private static final int SELECTION_PLAYLIST_ACTIVITY_CODE = 1;
	
	// ------ Define model
	private PlaylistRowModel playlistModel;

	// ------ Define listeners
	
	private View.OnClickListener createJukeboxListener = new View.OnClickListener() {

		// Hides the keyboard and rejects a name that StringUtility.isEmpty reports empty.
		// Otherwise it starts the create request with the main activity as context.
		@Override
		public void onClick(View view) {
			// Hide keyboard
			hideKeyboard();
			
			// String jukebox name
			String jbName = jbNameEdt.getText().toString();
			
			// Validate
			if (StringUtility.isEmpty(jbName)) {
				// Returning here means no API call is made and no analytics event is logged for an
				// empty name.
				DialogManager.alert(view.getContext(), R.string.message_jukebox_name_should_not_be_empty);
				return;
			}
			
			// Create jukebox
			createJukebox(mainMenuActivity, jbName);
		}
	};
	
	/**
	 * Opens or closes the slide menu of the main activity and hides the keyboard, so the keyboard
	 * is not left over the menu.
	 */
	private View.OnClickListener switchMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mainMenuActivity.toggle();
            
            // Hide keyboard
        	hideKeyboard();
        }
    };

	// ------ Constructors
	
	public CreateNewJukeboxFragment() {
	}

	public CreateNewJukeboxFragment(MainMenuBaseActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Call parent
		super.onCreate(savedInstanceState);

	}

	/**
	 * The login check only shows a toast; the screen is still built whether or not the user is
	 * logged in.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Call parent
		super.onCreateView(inflater, container, savedInstanceState);

		// Check login
		if (!preferenceManager.isLoginAuth()) {
			ToastManager.showShortToastMessage(context, R.string.message_please_login_before_create_a_new_jukebox);
		}

		// Fetch content view
		contentLayout = (LinearLayout) inflater.inflate(R.layout.jb_add_new_main_page, null);

		// These header fields are not declared in this class; they are inherited from
		// ContentBaseFragment, and createHeaderBar and updateBadge work through them.
		headerLayout = (RelativeLayout) contentLayout.findViewById(R.id.layHeader);

		contentTitleLayout = (LinearLayout) headerLayout.findViewById(R.id.contentTitleLayout);

		rightButtonLayout = (LinearLayout) headerLayout.findViewById(R.id.extendButtonLayout);

		leftButtonLayout = (LinearLayout) headerLayout.findViewById(R.id.layLeftButton);

		layoutContentIncludeHeader = (LinearLayout)contentLayout.findViewById(R.id.layCreateJukebox);

		toggleMenu = (ImageButton)headerLayout.findViewById(R.id.btnMenuNavigator);

		tvBadge = (TextView)contentLayout.findViewById(R.id.txtBadgeHeaderBar);

		// This inflated layout is the view later handed to onViewCreated, and initUI looks up its
		// other views in it.
		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Call parent
		super.onViewCreated(view, savedInstanceState);

		// initData runs first because it creates playlistModel, which the playlist row's click
		// listener reads.
		initData();
		initUI();
	}

	// ------ Private methods

	private void initUI() {
		// Init passive UI components
		createHeaderBar();

		layoutContentIncludeHeader.setBackgroundResource(R.drawable.bg_wood);

		nameTxt = (TextView)contentLayout.findViewById(R.id.nameTxt);

		addressTxt = (TextView)contentLayout.findViewById(R.id.addressTxt);

		playlistTxt = (TextView)contentLayout.findViewById(R.id.tvPlaylist);

		TextView textView1 = (TextView)contentLayout.findViewById(R.id.textView1);

		TextView textView2 = (TextView)contentLayout.findViewById(R.id.textView2);

		TextView textView3 = (TextView)contentLayout.findViewById(R.id.textView3);

		// ------ Inits action UI components

		// Get account info
		AccountInfo accInfo = preferenceManager.getAccountInfo();

		// Clear text button
		final Drawable clearIcon = getResources().getDrawable(R.drawable.icn_clear_text);
		// setCompoundDrawables uses the drawable's own bounds, so without setting them here the
		// clear icon would be drawn with zero size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		// Jukebox name
		jbNameEdt = (EditText) contentLayout.findViewById(R.id.jbNameEdt);
		// For example, the username "dj" gives "dj's Jukebox". The TextWatcher is only added after
		// this setText, so the clear icon stays hidden until the user edits the text.
		jbNameEdt.setText(accInfo.getUsername() + "'s Jukebox");

		// Jukebox name editable
		jbNameEdt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right-hand compound drawable, which is non-null only while the
				// clear icon is shown.
				if (jbNameEdt.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// This hit-tests the icon area at the right edge. For example, with a
						// width of 400, right padding of 10 and an icon 40 wide, any touch at x
						// greater than 350 clears the text.
						if (event.getX() > jbNameEdt.getWidth() - jbNameEdt.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
							jbNameEdt.setText("");
							jbNameEdt.setCompoundDrawables(null, null, null, null);
						}
					}
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement keep working.
				return false;
			}
		});

		jbNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear icon only while the text is non-empty.
				jbNameEdt.setCompoundDrawables(null, null, jbNameEdt.getText().toString().equals("") ? null : clearIcon, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Select location layout
		selectLocationLayout = (RelativeLayout) contentLayout.findViewById(R.id.selectLocationLayout);
		selectLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hide keyboard
				hideKeyboard();

				// Show activity
				Intent intent = new Intent(view.getContext(), SelectLocationActivity.class);
				// The result comes back to onActivityResult with request code 0.
				startActivityForResult(intent, SELECTION_LOCATION_ACTIVITY_CODE);
			}
		});

		// Select playlist layout
		selectPlaylistLayout = (RelativeLayout) contentLayout.findViewById(R.id.selectPlaylistLayout);
		selectPlaylistLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hide input method first
				hideKeyboard();

				// Show activity
				Intent intent = new Intent(view.getContext(), SelectPlaylistActivity.class);
				// Sends the current selection as a bundle under the key "playlist"; the picker's
				// result is read back under the same key.
				intent.putExtra("playlist", playlistModel.toBundle());
				startActivityForResult(intent, SELECTION_PLAYLIST_ACTIVITY_CODE);
			}
		});

		// Update fonts
		UiUtil.setFontDroidRobotoBold(context, new View[]{jbNameEdt, nameTxt, playlistTxt});
		UiUtil.setFontDroidRobotoItalic(context, new View[]{addressTxt});
		UiUtil.setFontDroidRobotoRegular(context, new View[]{textView1, textView2, textView3});
	}

	/**
	 * Uses the cached application GPS fix if there is one; otherwise it starts an asynchronous
	 * lookup. It then sets the default "All Songs" playlist and builds its song list.
	 */
	private void initData() {
		// Init location
		if (BazookaApplication.gpsLocation != null) {
			jbLocation.setLatitude(BazookaApplication.gpsLocation.getLatitude());
			jbLocation.setLongitude(BazookaApplication.gpsLocation.getLongitude());
		}
		else {
			
			// Auto update location
			getLocation();
		}
		
		// The name "All Songs" is what initPlaylist checks to decide to scan the whole device.
		playlistModel = new PlaylistRowModel("", 1, "All Songs", 1);
		
		// Init playlist
		initPlaylist();
	}
	
	/**
	 * On success, the lookup caches the fix application-wide and copies its coordinates into
	 * jbLocation. On failure it clears the cache and asks the user: the positive choice starts
	 * another lookup, and the negative choice sets the coordinates to 0, 0.
	 */
	public void getLocation() {
		
        LocationUtility.instance(context).getLocation(context,
        		new LocationUtility.MyLocationListener() {
					@Override
					public void onGetLocationSuccess(Location loc) {
						BazookaApplication.gpsLocation = loc;
			        	
			        	// Check current gps location
			        	if (BazookaApplication.gpsLocation != null) {
			        		jbLocation.setLatitude(BazookaApplication.gpsLocation.getLatitude());
			        		jbLocation.setLongitude(BazookaApplication.gpsLocation.getLongitude());
			        	}
					}
					
					@Override
					public void onGetLocationFail() {
						BazookaApplication.gpsLocation = null;
						
						DialogManager.confirm(mainMenuActivity, R.string.message_we_are_unable_to_obtain_your_location, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getLocation();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Coordinates 0, 0 are what gets sent with the jukebox when the
								// user declines to retry.
								jbLocation.setLatitude(0);
								jbLocation.setLongitude(0);
							}
						});
					}
				});
    }

	/**
	 * The name is compared ignoring case, so any playlist named "all songs" in any case also takes
	 * the whole-device branch. Other playlists are scanned by their device id and playlist type.
	 */
	private void initPlaylist() {
		// Check all songs case
		if (playlistModel.getPlaylistName().equalsIgnoreCase("All Songs")) {
			ArrayList<SongInfo> songs = MediaManager.scanSongListOnDevice(context);
			playlist = new PlaylistInfo("All Songs", songs);
		}
		else {
			ArrayList<SongInfo> songList = MediaManager.scanSongListOfPlaylist(appContext, playlistModel.getPlaylistIdOnDevice(), playlistModel.getPlaylistType());
			playlist = new PlaylistInfo(playlistModel.getPlaylistName(), songList);
		}
	}

	/**
	 * Each time the screen resumes, it shows the content above the slide menu and reloads the
	 * notification count into the header badge.
	 */
	@Override
	public void onResume() {
		// Call parent
		super.onResume();
		
		// Show slide menu
		mainMenuActivity.showAbove();
		
		// Update badge
		BazookaApplication.hsNotificationCount = BazookaApplication.hs.getNotificationCount();
		updateBadge(BazookaApplication.hsNotificationCount);
	}

	/**
	 * Logs the create event with location "yes" only when jbLocation has a non-empty address. It
	 * then sends the name, location and song list, and handles the API's success and failure
	 * callbacks.
	 */
	public void createJukebox(Context context, String jbName) {
		// Log flurry
		String strLocation = "no";
		if (!jbLocation.getAddress().equalsIgnoreCase(""))
		{
			strLocation = "yes";
		}
		FlurryLog.logKeyParamFlurry("create_jb_complete", "location", strLocation );
		
		// Init jukebox create info
		JukeboxCreateInfo jukebox = new JukeboxCreateInfo(jbName, jbLocation, playlist);

		// Create new jukebox
		ApiManager.callCreateJukeboxApi(context, new IApiCallback() {
			
			@Override
			public void responseSuccess(String response) {
				SmartLog.d(tag, "Created jukebox successfully");
            	try {
                    // The response must be JSON with an integer "id". If it is missing or
                    // malformed, a JSONException is thrown and handled by the "Create jukebox
                    // fail." alert below, and the screen does not change.
                    JSONObject obj = new JSONObject(response);

                    // Get jukebox id
                    final String jbId = Integer.toString(obj.getInt("id"));
                    
                    // Ties the chosen playlist row to the new jukebox before it is saved.
                    playlistModel.setJbId(jbId);
        			PlaylistDAO daoPlaylist = new PlaylistDAO(context);
        			
        			// A negative result from updateRow leads to inserting the row instead, after
        			// which the flag is forced to 1. Otherwise the flag keeps updateRow's result.
        			BazookaApplication.isPlaylistChanged = daoPlaylist.updateRow(playlistModel);
        			
        			if(BazookaApplication.isPlaylistChanged < 0)
        			{
        				// Save playlist to play list table
            			daoPlaylist.insertRow(playlistModel);
            			BazookaApplication.isPlaylistChanged = 1;
        			}
        			
                    // Go to the operate jukebox fragment
                    gotoOperateJukebox(context, jbId);
                    
                } catch (JSONException e) {
                    DialogManager.alert(context, "Create jukebox fail.");
                    SmartLog.logError(tag, e);
                }
			}
			
			@Override
			public void responseFailWithCode(int statusCode) {
				// A 401 triggers re-authorization through the main activity. Nothing is shown if
				// that activity is null. Every other code shows a generic failure alert.
				if (statusCode == 401) {
					// Re-authorize
					if (mainMenuActivity != null) {
						mainMenuActivity.implementReAuthorize();
					}
				}
				else {
					DialogManager.alert(context, "Create jukebox fail.");
				}
			}
		}, jukebox);
	}
	
	/**
	 * Resets the inherited header, then sets the title, a Create button wired to
	 * createJukeboxListener, and the menu button that toggles the slide menu.
	 */
	private void createHeaderBar() {
		// Reset header UI
		resetHeaderBar();

		// Set title
		setContentTitle(R.string.text_create_a_jukebox);

		// Set right button
		setRightButton(R.string.button_create, createJukeboxListener);

		// Set event for left button
		toggleMenu.setOnClickListener(switchMenu);
	}

	/**
	 * Shows the location name and an address built by StringUtility.createFacebookAddress from the
	 * picked place.
	 */
	private void updateSelectLocationForJB() {
		if (jbLocation != null) {
			nameTxt.setText(jbLocation.getName());
			addressTxt.setText(StringUtility.createFacebookAddress(jbLocation));
		}
	}
	
	private void updateSelectedPlaylist() {
		if (playlistModel != null) {
			// A playlist whose isPlaylistEnable value is 0 shows an empty label instead of its
			// name.
			if (playlistModel.getIsPlaylistEnable() == 0) {
				playlistTxt.setText("");
			} else {
				playlistTxt.setText(playlistModel.getPlaylistName());
			}
		}
	}

	/**
	 * Builds the arguments for JukeboxOperateFragment, marks the jukebox as
	 * JUKEBOX_STATUS_NEW_UNREGISTED, and switches the main content to it. It registers that
	 * fragment and the jukebox id with the activity's jukebox manager, then runs this fragment's
	 * onDestroy.
	 */
	private void gotoOperateJukebox(Context context, String jukeboxId) {
		// Go to operator jukebox
		Fragment fraOperatorJukubox = new JukeboxOperateFragment(mainMenuActivity);
		// A fragment that has just been constructed may have no arguments yet, so a new Bundle is
		// used in that case.
		Bundle args = fraOperatorJukubox.getArguments();
		if (args == null) args = new Bundle();
		args.putString("jukebox_id_extra", jukeboxId);
		args.putDouble("jukebox_location_latitude", jbLocation.getLatitude());
		args.putDouble("jukebox_location_longitude", jbLocation.getLongitude());
		// The name is read from the field when the request succeeds, not taken from the jbName
		// that was sent.
		args.putString("jukebox_name", jbNameEdt.getText().toString());
		args.putString("jukebox_location_name", jbLocation.getName());
		args.putInt("jukebox_state", JukeboxOperateFragment.JUKEBOX_STATUS_NEW_UNREGISTED);
		
		fraOperatorJukubox.setArguments(args);
		
		mainMenuActivity.switchContent(fraOperatorJukubox);
		// Save fragment
		mainMenuActivity.getFraJukeboxManager().setFraOperatorJukebox(fraOperatorJukubox);
		// Save jukebox id that operate
		mainMenuActivity.getFraJukeboxManager().setCurrentJukeboxOperator(jukeboxId);
		
		onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The location result replaces jbLocation with a new object built only from the returned
		// extras. A missing latitude or longitude defaults to 0, and earlier GPS coordinates are
		// not kept.
		super.onActivityResult(requestCode, resultCode, data);
		// Check select location case
		if (resultCode == Activity.RESULT_OK && requestCode == SELECTION_LOCATION_ACTIVITY_CODE) {
			// Update location
			jbLocation = new FBLocationInfo();

			// Gets facebook location ID
			jbLocation.setId(data.getStringExtra("id"));

			// Gets facebook location name
			jbLocation.setName(data.getStringExtra("name"));

			// Gets facebook location street
			jbLocation.setStreet(data.getStringExtra("street"));

			// Gets facebook location zipcode
			jbLocation.setZipcode(data.getStringExtra("zip"));

			// Gets facebook location city
			jbLocation.setCity(data.getStringExtra("city"));

			// Gets facebook location state
			jbLocation.setState(data.getStringExtra("state"));

			// Gets facebook location country
			jbLocation.setCountry(data.getStringExtra("country"));

			// Gets facebook location latitude
			jbLocation.setLatitude(data.getDoubleExtra("latitude", 0));

			// Gets facebook location longitude
			jbLocation.setLongitude(data.getDoubleExtra("longitude", 0));

			// Refreshes the name and address labels from the location just picked.
			updateSelectLocationForJB();
		}
		
		// Checked separately from the location branch; only one branch can match because the
		// request codes differ.
		if (resultCode == Activity.RESULT_OK && requestCode == SELECTION_PLAYLIST_ACTIVITY_CODE) {
			
			// Replaces the whole model. The initPlaylist call that follows is what keeps the song
			// list sent on create in step with this choice.
			playlistModel = PlaylistRowModel.fromBundle(data.getBundleExtra("playlist"));

			// Refresh names
			updateSelectedPlaylist();
			
			// Refresh list
			initPlaylist();
			
			// Logs the chosen playlist's device id, its isPlaylistEnable value and its
			// useAsLibrary value.
			SmartLog.d(tag, "playlist id:" + playlistModel.getPlaylistIdOnDevice() + " background:"
					+ playlistModel.getIsPlaylistEnable() + " limit selection: " + playlistModel.getUseAsLibrary());
		}
	}

	// ------ Public methods
	
	public void hideKeyboard() {
		// Hides the keyboard through the name field, the only text input on this screen.
		KeyboardUtility.hideKeyboard(context, jbNameEdt);
	}
	
	@Override
	public void onDestroy() {
		// Releases the drawables of the inflated layout before the base class finishes destroying
		// the fragment.
		unbindDrawables(contentLayout);
    	super.onDestroy();
	}
}
