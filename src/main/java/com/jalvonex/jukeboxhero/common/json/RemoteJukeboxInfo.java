package com.jalvonex.jukeboxhero.common.json;

import android.os.Bundle;

import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

/**
 * The RemoteJukeboxInfo entity: a nearby jukebox as the remote (guest) side sees it.
 * For json response, and handed between the remote fragments as a Bundle.
 *
 */
public class RemoteJukeboxInfo extends JukeboxInfo {

	/**
	 * The server's jukebox type, kept as given.
	 */
	private String type;
	/**
	 * Whether a PIN is needed to join. The PIN itself is in pin, set once the server accepts it.
	 */
	private boolean usepin;
	/**
	 * The number of users checked in to the jukebox.
	 */
	private int checkinUserNum;

	/**
	 * Every string starts as "" and every number as 0, so a jukebox known only by its id (a
	 * Facebook request deep link) can still be shown and compared.
	 */
	public RemoteJukeboxInfo() {
		super();
		setVenueName("");
		setZip("");
		setState("");
		setRefreshTime(ConstantConfig.STATUS_INTERVAL);
		this.type = "";
		this.usepin = false;
		this.checkinUserNum = 0;
	}

	/**
	 * A full copy, so changes to the result do not touch the original.
	 */
	@Override
	public RemoteJukeboxInfo clone() {
		RemoteJukeboxInfo jukebox = new RemoteJukeboxInfo();
		jukebox.setId(getId());
		jukebox.setName(getName());
		jukebox.setAddress(getAddress());
		jukebox.setState(getState());
		jukebox.setZip(getZip());
		jukebox.setVenueName(getVenueName());
		jukebox.setPin(getPin());
		jukebox.setDistance(getDistance());
		jukebox.setRefreshTime(getRefreshTime());
		jukebox.setLat(getLat());
		jukebox.setLng(getLng());
		jukebox.setType(type);
		jukebox.setUsepin(usepin);
		jukebox.setCheckinUserNum(checkinUserNum);
		return jukebox;
	}

	/**
	 * Writes every field under the "jukebox_" keys read back by fromBundle, for use as fragment
	 * arguments.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("jukebox_id", getId());
		bundle.putString("jukebox_name", getName());
		bundle.putString("jukebox_address", getAddress());
		bundle.putString("jukebox_state", getState());
		bundle.putString("jukebox_zip", getZip());
		bundle.putString("jukebox_venue_name", getVenueName());
		bundle.putString("jukebox_pass_code", getPin());
		bundle.putString("jukebox_distance", getDistance());
		bundle.putInt("jukebox_refresh_time", getRefreshTime());
		bundle.putDouble("jukebox_lat", getLat());
		bundle.putDouble("jukebox_lng", getLng());
		bundle.putString("jukebox_type", type);
		bundle.putBoolean("jukebox_use_pin", usepin);
		bundle.putInt("jukebox_checkin_num", checkinUserNum);
		return bundle;
	}

	/**
	 * Missing string keys give "" and missing number keys give 0. A null bundle is logged and
	 * yields a jukebox with default fields rather than null.
	 */
	public static RemoteJukeboxInfo fromBundle(Bundle bundle) {
		RemoteJukeboxInfo jukebox = new RemoteJukeboxInfo();
		try {
			jukebox.setId(bundle.getString("jukebox_id", ""));
			jukebox.setName(bundle.getString("jukebox_name", ""));
			jukebox.setAddress(bundle.getString("jukebox_address", ""));
			jukebox.setState(bundle.getString("jukebox_state", ""));
			jukebox.setZip(bundle.getString("jukebox_zip", ""));
			jukebox.setVenueName(bundle.getString("jukebox_venue_name", ""));
			jukebox.setPin(bundle.getString("jukebox_pass_code", ""));
			jukebox.setDistance(bundle.getString("jukebox_distance", ""));
			jukebox.setRefreshTime(bundle.getInt("jukebox_refresh_time"));
			jukebox.setLat(bundle.getDouble("jukebox_lat"));
			jukebox.setLng(bundle.getDouble("jukebox_lng"));
			jukebox.setType(bundle.getString("jukebox_type", ""));
			jukebox.setUsepin(bundle.getBoolean("jukebox_use_pin"));
			jukebox.setCheckinUserNum(bundle.getInt("jukebox_checkin_num"));
		} catch (Exception e) {
			SmartLog.e(e);
		}
		return jukebox;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUsepin() {
		return usepin;
	}

	public void setUsepin(boolean usepin) {
		this.usepin = usepin;
	}

	public int getCheckinUserNum() {
		return checkinUserNum;
	}

	public void setCheckinUserNum(int checkinUserNum) {
		this.checkinUserNum = checkinUserNum;
	}
}
