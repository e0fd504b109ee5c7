package com.jalvonex.jukeboxhero.common.json.param;

import com.jalvonex.jukeboxhero.common.json.SongInfo;

import java.util.ArrayList;

/**
 * A jukebox playlist: its name and its songs, sent as playlist.name and playlist.song_ids.
 */
public class PlaylistInfo {

	private String name;
	private ArrayList<SongInfo> songs;

	/**
	 * An empty playlist: name "" and an empty, non-null song list.
	 */
	public PlaylistInfo() {
		this.name = "";
		this.songs = new ArrayList<SongInfo>();
	}

	public PlaylistInfo(String name, ArrayList<SongInfo> songs) {
		this.name = name;
		this.songs = songs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SongInfo> getSongs() {
		return songs;
	}

	public void setSongs(ArrayList<SongInfo> songs) {
		this.songs = songs;
	}
}
