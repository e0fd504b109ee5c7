package com.jalvonex.jukeboxhero.common.json;

/**
 * The DevicePlaylistInfo entity: a playlist found on the device, and whether it is selected.
 * Filled from MediaStore, not from json.
 *
 */
public class DevicePlaylistInfo {

	/**
	 * Where the playlist lives. MEDIA_STORE must stay first: PlaylistRowModel maps 0 to it and
	 * any other value to GOOGLE_PLAYER.
	 */
	public static enum PlaylistType {
		MEDIA_STORE,
		GOOGLE_PLAYER
	};

	private long id;
	/**
	 * The playlist's MediaStore added and modified dates, kept as given.
	 */
	private long dateAdded;
	private long dateModified;
	private String name;
	private boolean selected;
	/**
	 * Null for the synthetic "All Songs" entry, which no scan reads.
	 */
	private PlaylistType playlistType;

	public DevicePlaylistInfo() {
		this.id = 0;
		this.dateAdded = 0;
		this.dateModified = 0;
		this.name = "";
		this.selected = false;
		this.playlistType = null;
	}

	/**
	 * The playlist type stays null, as for the synthetic "All Songs" entry.
	 */
	public DevicePlaylistInfo(long id, long dateAdded, long dateModified, String name, boolean selected) {
		this.id = id;
		this.dateAdded = dateAdded;
		this.dateModified = dateModified;
		this.name = name;
		this.selected = selected;
		this.playlistType = null;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public PlaylistType getPlaylistType() {
		return playlistType;
	}

	public void setPlaylistType(PlaylistType playlistType) {
		this.playlistType = playlistType;
	}
}
