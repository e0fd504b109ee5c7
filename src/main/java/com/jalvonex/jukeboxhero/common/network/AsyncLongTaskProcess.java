/*
 * Runs a listener's before() on the UI thread, its progress() on the background thread, then
 * after() back on the UI thread. Execute arguments are ignored and the background result is always
 * "".
 */
package com.jalvonex.jukeboxhero.common.network;

import android.os.AsyncTask;

public class AsyncLongTaskProcess extends AsyncTask<String, Integer, String> {
	private AsyncLongTaskListener listener;
	
	
	/**
	 * Constructor
	 */
	public AsyncLongTaskProcess(AsyncLongTaskListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
    protected void onPreExecute() {    	
		listener.before();
		super.onPreExecute();
    }

	@Override
	protected String doInBackground(String... params) {
		// progress() runs on the worker thread, so it must not touch views.
		listener.progress();
		return "";
	}

	@Override
	protected void onPostExecute(String result) {	
		listener.after();
	}

}
