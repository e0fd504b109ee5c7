/*
 * Builds the start-jukebox request body string off the UI thread through WebServiceUtility and
 * hands it to an AsyncCreateJsonBodyListener. The listener's before() runs in onPreExecute on the
 * UI thread, the body is built in doInBackground, and after() receives it in onPostExecute. All
 * inputs come from the constructor and are passed to the builder unchanged.
 */
package com.jalvonex.jukeboxhero.common.network;

import android.os.AsyncTask;

import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.manager.WebServiceUtility;

import java.util.ArrayList;

public class AsyncCreateStartJukeboxBodyString extends AsyncTask<String, Integer, String> {

	private AsyncCreateJsonBodyListener listener;
	private JukeboxCreateInfo jukebox;
	private String notificationID;
	private PlaylistInfo jbPlaylist;
	private ArrayList<SongInfo> jbLibrary;
	private int useAsLib;
	private String body;

	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	public AsyncCreateStartJukeboxBodyString(AsyncCreateJsonBodyListener listener, JukeboxCreateInfo jukebox, String notificationID, PlaylistInfo jbPlaylist, ArrayList<SongInfo> jbLibrary, int useAsLib) {
		super();
		this.listener = listener;
		this.jukebox = jukebox;
		this.notificationID = notificationID;
		this.jbPlaylist = jbPlaylist;
		this.jbLibrary = jbLibrary;
		this.useAsLib = useAsLib;
		body = "";
	}

	@Override
	protected void onPreExecute() {
		listener.before();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		body = WebServiceUtility.createStartJukeboxBodyString(jukebox, notificationID, jbPlaylist, jbLibrary, useAsLib);
		return body;
	}

	@Override
	protected void onPostExecute(String result) {
		// Passes the stored field, which holds the same string doInBackground returned as result.
		listener.after(body);
	}

}
