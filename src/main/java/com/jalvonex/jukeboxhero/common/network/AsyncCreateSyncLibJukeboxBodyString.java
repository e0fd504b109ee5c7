/*
 * Builds a library-sync request body from the playlist, song list and useAsLib value off the UI
 * thread, using WebServiceUtility. The listener's before() runs first on the UI thread, the body
 * is built in the background, and after() receives it back on the UI thread.
 */
package com.jalvonex.jukeboxhero.common.network;

import android.os.AsyncTask;

import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.manager.WebServiceUtility;

import java.util.ArrayList;

public class AsyncCreateSyncLibJukeboxBodyString extends
		AsyncTask<String, Integer, String> {

	private AsyncCreateJsonBodyListener listener;
	private PlaylistInfo jbPlaylist;
	private ArrayList<SongInfo> jbLibrary;
	private int useAsLib;
	private String body;

	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	public AsyncCreateSyncLibJukeboxBodyString(AsyncCreateJsonBodyListener listener, PlaylistInfo jbPlaylist,
									ArrayList<SongInfo> jbLibrary, int useAsLib) {
		super();
		this.listener = listener;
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
		body = WebServiceUtility.createSyncLibJukeboxBodyString(jbPlaylist, jbLibrary, useAsLib);
		return body;
	}

	@Override
	protected void onPostExecute(String result) {
		// Hands over the field set in doInBackground, identical to result.
		listener.after(body);
	}

}
