package com.jalvonex.jukeboxhero.common.utility;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.manager.DialogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets one location fix from the network and GPS providers. The first fix from either provider
 * wins; after TIMEOUT the providers' last known locations are used instead.
 */
public class LocationUtility {

	private final String TAG = "LocationUtility";
	/**
	 * 10000 ms (10 s) to wait for a live fix before falling back to last known locations.
	 */
	private final long TIMEOUT = 10000;
	/**
	 * 180000 ms (3 min). Within this window getLocation answers from the cached
	 * BazookaApplication.gpsLocation, which this class does not set.
	 */
	private final long REFRESH_INTERVAL = 180000;
	/**
	 * Static, so it is shared by all instances. It is stamped when a request starts, not when a
	 * fix arrives.
	 */
	private static long lastUpdatedLocationTime = 0;
	
	private LocationManager locMgr = null;
	private Timer timeoutTimer = null;
	private static LocationUtility instance = null;
	private Context context;
	
	// Receives the result of getLocation. Set on each getLocation call
	private MyLocationListener myLocListener;


	/**
	 * The first context passed is the one kept; contexts passed on later calls are ignored.
	 */
	public static LocationUtility instance(Context context) {
		// Lazy initializing singleton instance
		if (instance == null) {
			instance = new LocationUtility(context);
		}

		return instance;
	}
	
	private static View.OnClickListener okRequireClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			DialogManager.closeCustomDialog();
			Intent myIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			v.getContext().startActivity(myIntent);
		}
	};

	public static boolean isGpsEnable(Context context) {
		LocationManager locMgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnable(Context context) {
		LocationManager locMgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public LocationUtility(Context context) {
		if (locMgr == null) {
			locMgr = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
		}
		
		this.context = context;
	}

	/**
	 * Only one request is tracked: a new call replaces myLocListener. The listener may be called
	 * synchronously (cached path) or later from a provider or the timer thread. When both
	 * providers are disabled, only the settings dialog is shown and the listener is not called.
	 */
	public void getLocation(Context context, MyLocationListener listener) {
		SmartLog.d(TAG, "Updating location...");
		long currTime = System.currentTimeMillis();
		if (((currTime - lastUpdatedLocationTime) < REFRESH_INTERVAL) && BazookaApplication.gpsLocation != null) {
			// Return last location if during refresh interval
			listener.onGetLocationSuccess(BazookaApplication.gpsLocation);
		} else {
			// Setting class location listener
			myLocListener = listener;
			
			// Update time
			lastUpdatedLocationTime = currTime;
			
			// Check for GPS availability
			if (!isGpsEnable(context) && !isNetworkEnable(context)) {
				DialogManager.showGpsRequirePermissionDialog(context,
						okRequireClickListener);
			} else {
				try {
					// Start location providers
					DialogManager.showGetLocationDialog(context);

					// Start the network provider if it is enabled
					if (isNetworkEnable(context)) {
						// A minimum time and distance of 0 accept the first update; whichever
						// listener fires first unregisters both.
						locMgr.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0,
								locListenerNetwork);
					}
					
					// Starts another location provider
					if (isGpsEnable(context)) {
						locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
								locListenerGps);
					}
					
					// Starts a timer for using last known location
					timeoutTimer = new Timer();
	            	// A new Timer is needed on each request because the listeners cancel the
	            	// previous one, and a cancelled java.util.Timer rejects new tasks.
	            	final GetLastLocation lastLocation = new GetLastLocation(context);
	            	timeoutTimer.schedule(new TimerTask() {
	            		public void run() {
	            			// The callbacks may show dialogs, so the fallback runs on the main thread.
	            			new Handler(Looper.getMainLooper()).post(lastLocation);
	            		}
	            	}, TIMEOUT);
				} catch(Exception e) {
					SmartLog.e(TAG, e.getMessage());
					e.printStackTrace();
					locMgr.removeUpdates(locListenerNetwork);
					locMgr.removeUpdates(locListenerGps);
					DialogManager.closeGetLocationDialog();
					listener.onGetLocationFail();
				}
			}
		}
	}
	
	// Location providers' listeners
	private LocationListener locListenerNetwork = new LocationListener() {
		// Cancels the timeout and removes both listeners, so the other provider's later fix does
		// not report again.
		public void onLocationChanged(Location location) {
			SmartLog.d(TAG, "locListenerNetwork: onLocationChanged");
			
			// Stop location providers
			timeoutTimer.cancel();
			locMgr.removeUpdates(this);
			locMgr.removeUpdates(locListenerGps);
			
			// Hiding progress dialog and notify with location
			DialogManager.closeGetLocationDialog();
			myLocListener.onGetLocationSuccess(location);
		}

		// Reports failure without cancelling the timer or the other provider, so a later fix or
		// the timeout can still call the listener.
		public void onProviderDisabled(String provider) {
			DialogManager.closeGetLocationDialog();
			myLocListener.onGetLocationFail();
		}

		public void onProviderEnabled(String provider) {
			SmartLog.d(TAG, "Location onProviderEnabled");
			
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			SmartLog.d(TAG, "Location onStatusChanged");
		}
	};
	
	// Location providers' listeners
	private LocationListener locListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			SmartLog.d(TAG, "locListenerGps: onLocationChanged");
			
			// Stop location providers
			timeoutTimer.cancel();
			locMgr.removeUpdates(this);
			locMgr.removeUpdates(locListenerNetwork);
			
			// Hiding progress dialog and notify with location
			DialogManager.closeGetLocationDialog();
			myLocListener.onGetLocationSuccess(location);
		}

		public void onProviderDisabled(String provider) {
			DialogManager.closeGetLocationDialog();
			myLocListener.onGetLocationFail();
		}

		public void onProviderEnabled(String provider) {
			SmartLog.d(TAG, "Location onProviderEnabled");
			
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			SmartLog.d(TAG, "Location onStatusChanged");
		}
	};
	
	// Timer for using last known location
	class GetLastLocation extends TimerTask {
        Context context;
        
        public GetLastLocation(Context context) {
            this.context = context;
        }
        
        public void run() {
    		SmartLog.d(TAG, "Timeout! Get last known location instead.");
    		
    		DialogManager.closeGetLocationDialog();
    		
			Location loc = null, netLoc = null;

			// Stops location providers and read their last known locations
			if (isGpsEnable(context)) {
				locMgr.removeUpdates(locListenerGps);
				loc = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			
			if (isNetworkEnable(context)) {
				locMgr.removeUpdates(locListenerNetwork);
				netLoc = locMgr
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
			// When both providers have a location, the newer one by getTime() wins; a tie goes to
			// the network location.
			if (loc != null && netLoc != null) {
				// Get latest location
				if (loc.getTime() > netLoc.getTime()) {
					// Callback with Gps location
					myLocListener.onGetLocationSuccess(loc);
				} else {
					// Callback with Network location
					myLocListener.onGetLocationSuccess(netLoc);
				}
			} else if (loc != null) {
				// Callback with latest GPS location
				myLocListener.onGetLocationSuccess(loc);
			} else if (netLoc != null) {
				// Callback with latest NETWORK location
				myLocListener.onGetLocationSuccess(netLoc);
			} else {
				// Fail to get location
				myLocListener.onGetLocationFail();
			}
        }
    }
	
	// Interface for callback after getLocation
	public interface MyLocationListener {
		void onGetLocationSuccess(Location location);

		void onGetLocationFail();
	}
}
