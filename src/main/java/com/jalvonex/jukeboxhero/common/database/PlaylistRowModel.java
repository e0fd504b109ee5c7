/*
 * Holds one tb_playlist row plus two device-side values, the playlist id on the device and the
 * playlist type, which PlaylistDAO never writes to the table. toBundle and fromBundle move all six
 * values through an Android Bundle under fixed string keys, so both methods must use matching
 * keys.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.os.Bundle;

import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

public class PlaylistRowModel {

	/**
	 * Non-null defaults, so a model built with the empty constructor serializes and inserts
	 * without null names.
	 */
	private String jbId="";
	private int isPlaylistEnable = 0;
	private String playlistName="";
	private int useAsLibrary = 0;

	/**
	 * Travels only through the Bundle methods; the database has no column for it.
	 */
	private long playlistIdOnDevice = 0;
	/**
	 * Null until set, and toBundle writes null as 0.
	 */
	private DevicePlaylistInfo.PlaylistType playlistType;
	
	public PlaylistRowModel() {

	}
	
	public PlaylistRowModel(String jbId, int isPlaylistEnable,
			String playlistName, int useAsLibrary) {
		this.jbId = jbId;
		this.isPlaylistEnable = isPlaylistEnable;
		this.playlistName = playlistName;
		this.useAsLibrary = useAsLibrary;
	}

	public String getJbId() {
		return jbId;
	}

	public void setJbId(String jbId) {
		this.jbId = jbId;
	}

	public int getIsPlaylistEnable() {
		return isPlaylistEnable;
	}

	public void setIsPlaylistEnable(int isPlaylistEnable) {
		this.isPlaylistEnable = isPlaylistEnable;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	public int getUseAsLibrary() {
		return useAsLibrary;
	}

	public void setUseAsLibrary(int useAsLibrary) {
		this.useAsLibrary = useAsLibrary;
	}
	
	/**
	 * playlistType is written as 1 for GOOGLE_PLAYER and 0 otherwise, so fromBundle yields
	 * MEDIA_STORE for an unset type.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("jbId", jbId);
		bundle.putString("playlistName", playlistName);
		bundle.putInt("isPlaylistEnable", isPlaylistEnable);
		bundle.putInt("useAsLibrary", useAsLibrary);
		bundle.putLong("playlistIdOnDevice", playlistIdOnDevice);
		bundle.putInt("playlistType", playlistType == DevicePlaylistInfo.PlaylistType.GOOGLE_PLAYER ? 1 : 0);
		return bundle;
	}
	
	/**
	 * Missing keys fall back to Bundle defaults: null strings, and 0 for the ints and long, which
	 * makes the type MEDIA_STORE. Any nonzero type value maps to GOOGLE_PLAYER. The model is
	 * created before the bundle is read, so an exception such as a null bundle returns a partly
	 * filled model, not null.
	 */
	public static PlaylistRowModel fromBundle(Bundle bundle){
		PlaylistRowModel playlistRowModel = null;
		try {
			playlistRowModel = new PlaylistRowModel();
			playlistRowModel.setJbId(bundle.getString("jbId"));
			playlistRowModel.setPlaylistName(bundle.getString("playlistName"));
			playlistRowModel.setIsPlaylistEnable(bundle.getInt("isPlaylistEnable"));
			playlistRowModel.setUseAsLibrary(bundle.getInt("useAsLibrary"));
			playlistRowModel.setPlaylistIdOnDevice(bundle.getLong("playlistIdOnDevice"));

			playlistRowModel.setPlaylistType(
					bundle.getInt("playlistType") == 0 ? DevicePlaylistInfo.PlaylistType.MEDIA_STORE :
									DevicePlaylistInfo.PlaylistType.GOOGLE_PLAYER);
		} catch (Exception e) {
			SmartLog.e(e);
		}
		return playlistRowModel;
	}

	public long getPlaylistIdOnDevice() {
		return playlistIdOnDevice;
	}

	public void setPlaylistIdOnDevice(long playlistIdOnDevice) {
		this.playlistIdOnDevice = playlistIdOnDevice;
	}

	public DevicePlaylistInfo.PlaylistType getPlaylistType() {
		return playlistType;
	}

	public void setPlaylistType(DevicePlaylistInfo.PlaylistType playlistType) {
		this.playlistType = playlistType;
	}
}
