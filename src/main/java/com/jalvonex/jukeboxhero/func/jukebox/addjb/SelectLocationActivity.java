/*
 * Lets the user pick a nearby place and sends it back to the activity that started this one. A
 * location fix from LocationUtility resets paging and starts a Graph place search around that
 * point. Each successful page is appended to listLocation, and scrolling to the end asks for the
 * next page, with isLoading, isFirstLoad and isNoMoreData deciding whether a request is sent. Text
 * in the search box narrows the shown rows by name without changing listLocation. Tapping a row
 * copies its fields into the launching intent, sets RESULT_OK and finishes.
 */
package com.jalvonex.jukeboxhero.func.jukebox.addjb;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpGet;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpResponseProcess;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.LocationUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.LocationSelectAdapter;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class SelectLocationActivity extends BaseActivity {
	protected static final String TAG = "SelectLocationActivity";

	// Facebook app access token used for the Graph place search
	private static final String APP_ACCESS_TOKEN = "YOUR_FACEBOOK_APP_ACCESS_TOKEN";
	
	private Button gpsBtn;
	private LocationSelectAdapter locationAdapter;
	private ListView locationListView;
	private EditText searchEdtTxt;
	/**
	 * Owned by this activity and handed to the adapter whenever the unfiltered list is shown; it
	 * is cleared only when a new location fix arrives.
	 */
	private ArrayList<FBLocationInfo> listLocation = new ArrayList<FBLocationInfo>();
	private FBLocationInfo selectedLocation = null;
	/**
	 * True until the first page after a fix has been shown; while it is true the scroll listener
	 * sends no requests, so the first page only comes from getLocation.
	 */
	private boolean isFirstLoad = true;
	private Location gpsLocation;
	/**
	 * Zero-based page of the next request; it is raised only after a non-empty page has been
	 * added.
	 */
	private int pageIndex = 0;
	/**
	 * Set just before a request goes out and cleared by its handlers, so scroll events don't start
	 * overlapping requests.
	 */
	private boolean isLoading = false;
	private boolean isNoMoreData = false;

	// header
	private MagicTextView headerTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jb_add_new_select_location_page);
		initUI();
		
		// A search needs a fix first, so the first load goes through getLocation rather than
		// calling getLocationDataFromFB directly.
		getLocation(APP_ACCESS_TOKEN);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	private void initUI() {
		gpsBtn = (Button) findViewById(R.id.gpsBtn);
		gpsBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLocation(APP_ACCESS_TOKEN);
			}
		});
		
		
		locationListView = (ListView) findViewById(R.id.locationListView);
		locationListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row is read from the adapter currently set, which may hold a filtered list,
				// so the position is resolved there and not in listLocation.
				selectedLocation = ( (FBLocationInfo) locationListView.getAdapter().getItem(position));
				
				// The results ride on the intent that started this activity, so any extras the
				// caller put there come back with them.
				Intent intent = getIntent();

				intent.putExtra("id", selectedLocation.getId());
				intent.putExtra("name", selectedLocation.getName());
				intent.putExtra("street", selectedLocation.getStreet());
				intent.putExtra("zip", selectedLocation.getZipcode());
				intent.putExtra("city", selectedLocation.getCity());
				intent.putExtra("state", selectedLocation.getState());
				intent.putExtra("country", selectedLocation.getCountry());
				intent.putExtra("latitude", selectedLocation.getLatitude());
				intent.putExtra("longitude", selectedLocation.getLongitude());

				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
		
		locationAdapter = new LocationSelectAdapter(this, listLocation);
		locationListView.setAdapter(locationAdapter);
		locationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int arg1) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page when the end of the list is reached
				if (firstVisibleItem+visibleItemCount == totalItemCount) {
					if(isNoMoreData) {
						ToastManager.showShortToastMessage(self, "No more location data.");
					} else {
						// A next page is requested only after the first page is shown, with a
						// known fix and no request in flight.
						if ( !isFirstLoad && gpsLocation != null && !isLoading)
							getLocationDataFromFB(gpsLocation, URLEncoder.encode(APP_ACCESS_TOKEN), pageIndex);
					}
				}				
			}
		});
		
		searchEdtTxt = (EditText) findViewById(R.id.searchEdtTxt);
		searchEdtTxt.addTextChangedListener(locationWatcher);
		
		headerTxt = (MagicTextView) findViewById(R.id.headerTxt);

		UiUtil.setFontDroidRobotoBold(self, headerTxt);
		UiUtil.setFontDroidRobotoRegular(self, searchEdtTxt);
	}
	
	/**
	 * Asks LocationUtility for a fix. On success it resets all paging state and loads page 0 for
	 * the new point. On failure it clears gpsLocation, which stops scroll paging, and shows a
	 * confirm dialog that retries with the same token.
	 */
	private void getLocation(final String accessToken) {
		LocationUtility.instance(self).getLocation(self, new LocationUtility.MyLocationListener() {

			@Override
			public void onGetLocationSuccess(Location loc) {
				gpsLocation = loc;
				// The list is emptied and the adapter told at once, so old places disappear before
				// the new first page arrives.
				listLocation.clear();
				locationAdapter.notifyDataSetChanged();
				pageIndex = 0;
				isNoMoreData = false;
				isFirstLoad = true;
				getLocationDataFromFB(gpsLocation, URLEncoder.encode(accessToken), pageIndex);
			}

			@Override
			public void onGetLocationFail() {
				gpsLocation = null;
				DialogManager.confirm(self, R.string.message_we_are_unable_to_obtain_your_location, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getLocation(accessToken);
					}
				}, null);
				SmartLog.log("Location onGetLocationFail");
			}
		});
	}
	
	/**
	 * Builds a search URL centred on the given point with 25 results per page and offset page*25,
	 * e.g. page 2 gives offset=50, then runs it with AsyncHttpGet. The location argument is
	 * captured so the success handler can compare it with gpsLocation.
	 */
	private void getLocationDataFromFB(final Location location, String accessToken, int page) {
		
		StringBuilder urlBuider = new StringBuilder("https://graph.facebook.com/search?type=place");
        
        urlBuider.append("&center=" + location.getLatitude() + "," + location.getLongitude());
        urlBuider.append("&distance=1000");
        urlBuider.append("&access_token=" + accessToken);
        urlBuider.append("&limit=25&offset=" + page*25);
               
        // The token is masked before the URL is logged.
        SmartLog.d(tag, "URL:" + urlBuider.toString().replace(accessToken, "***"));

        isLoading = true;
		AsyncHttpGet getFacebookLocationGet = new AsyncHttpGet(this, new AsyncHttpResponseProcess(this) {

			@Override
			public void processHttpResponse(HttpResponse response) {
				super.processHttpResponse(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				super.processIfResponseFailWithCode(statusCode);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				super.processIfResponseFailWithCode(statusCode, response);
				isLoading = false;
				
				SmartLog.e("Get location fail");
				DialogManager.alert(self, getString(R.string.message_load_location_fail));
			}			
					
			@Override
			public void processIfResponseSuccess(String response) {
				// A reply for an earlier location fix is dropped.
				if (location != gpsLocation)
					return;
				try {
					ArrayList<FBLocationInfo> temList = ParserManager.parserLocationList(response);
					
					// An empty page marks the end of results; from then on the scroll listener
					// shows a toast instead of requesting again.
					if (temList.size() == 0) {
						isNoMoreData = true;
						return;
					}

					listLocation.addAll(temList);
					
					// The first page after a fix gets a fresh adapter and ends the first-load
					// phase. Later pages reapply a non-blank filter through locationWatcher so the
					// new rows obey it, or else just refresh the unfiltered adapter.
					if (isFirstLoad) {
						locationAdapter = new LocationSelectAdapter(SelectLocationActivity.this, listLocation);
						locationListView.setAdapter(locationAdapter);
						isFirstLoad = false;
					} else if (searchEdtTxt.getText().toString().trim().length() > 0)
						locationWatcher.afterTextChanged(searchEdtTxt.getText());
					else
						locationAdapter.notifyDataSetChanged();

					// The counter moves only after rows were added; a JSON error leaves it as it
					// was, so the next scroll asks for the same offset again.
					pageIndex += 1;
					searchEdtTxt.addTextChangedListener(locationWatcher);
				} catch (JSONException e) {
					SmartLog.e("Parsing JSON fail: " + e.getMessage());
				}
				isLoading = false;
			}

			@Override
			public void processIfResponseFail() {
				// Clearing the flag here lets a later scroll send the request again.
				isLoading = false;			
				SmartLog.e("Get location fail");
				DialogManager.alert(self, getString(R.string.message_load_location_fail));				
			}

		});
		getFacebookLocationGet.execute(urlBuider.toString());
	}
	
	private TextWatcher locationWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Filtering starts only once places have loaded. Each change shows a new adapter over
			// a filtered copy, or over listLocation itself when the text is empty, and
			// listLocation is left whole.
			if (listLocation != null && listLocation.size() > 0) {
				String filter = arg0.toString().trim();
				ArrayList<FBLocationInfo> locationTempList = filter.length() == 0 ? listLocation : filterFBLocationListByName(listLocation, filter);
				locationAdapter = new LocationSelectAdapter(SelectLocationActivity.this, locationTempList);
				locationListView.setAdapter(locationAdapter);
			}
		}
	};
	
	/**
	 * Case-insensitive substring match on trimmed names, e.g. filter "cafe" keeps "Blue CAFE".
	 * Matches are added as copies from cloneLocation, in the order of locationList, and an empty
	 * input list gives an empty result.
	 */
	protected ArrayList<FBLocationInfo> filterFBLocationListByName(ArrayList<FBLocationInfo> locationList, String filter) {
		ArrayList<FBLocationInfo> filterList = new ArrayList<FBLocationInfo>();

		for (FBLocationInfo location : locationList)
			if (location.getName().trim().toLowerCase().contains(filter.trim().toLowerCase()))
				filterList.add(location.cloneLocation());

		return filterList;
	}

	/**
	 * Called from both onResume and onPause, so the keyboard starts hidden and is dismissed when
	 * the screen is left.
	 */
	private void hideKeyboard() {
		KeyboardUtility.hideKeyboard(this, searchEdtTxt);
	}
}
