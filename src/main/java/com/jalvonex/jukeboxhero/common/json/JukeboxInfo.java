/*
 * Carries one jukebox's data for server requests and responses. This covers identity, venue
 * address parts, status, pin, coordinates, check-in count, owner flag, refresh interval, the
 * playlist and optional lists of announcements, authorized users, songs and artists. The four
 * constructors set overlapping subsets and give the rest the same defaults: a check-in count of 5,
 * a refresh time of ConstantConfig.HEART_BEAT_INTERVAL, zero coordinates, and null location and
 * lists. clone builds a partial copy through the nine-argument constructor. The clear methods
 * empty and then drop the cached song and artist lists.
 */
package com.jalvonex.jukeboxhero.common.json;

import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;

import java.util.ArrayList;

/**
 * The JukeboxInfo entity.
 * For json request and response.
 * 
 */
public class JukeboxInfo {
	
	private String id;
	private String name;
	private String address;
    /**
     * No constructor sets venueName, zip or state, so they stay null until their setters run.
     */
    private String venueName;
    private String zip;
    private String state;
	private String status;
	private String pin;
    private double lat;
    private double lng;
    private FBLocationInfo location;
	private String distance;
	private int checkInNumber;
    private boolean isOwner;
    private String notificationId;
    private int refreshTime;
    /**
     * Created with the object, so getPlaylist returns non-null unless setPlaylist is given null.
     */
    private PlaylistInfo playlist = new PlaylistInfo();
    /**
     * announcements and authorizedUsers start null on every constructor path.
     */
    private ArrayList<AnnouncementInfo> announcements;
    private ArrayList<AuthorizedUserInfo> authorizedUsers;
    /**
     * These three lists stay null until their setters run, and go back to null after the matching
     * clear method.
     */
    private ArrayList<SongInfo> popularSongList = null;
    private ArrayList<SongInfo> normalSongList = null;
    private ArrayList<String> artistList = null;

	/**
	 * Sets empty strings for id, name, status, address, pin, distance and notificationId, a
	 * check-in count of 5, and 0 for lat and lng.
	 */
	public JukeboxInfo() {
		this.id = "";
		this.name = "";
		this.isOwner = false;
		this.status = "";
		this.address = "";
		this.pin = "";
		this.distance = "";
		// Every constructor that is not given a count uses 5.
		this.checkInNumber = 5;
        this.lat = 0;
        this.lng = 0;
        this.location = null;
        this.notificationId = "";
        this.refreshTime = ConstantConfig.HEART_BEAT_INTERVAL;
        this.popularSongList = null;
        this.normalSongList = null;
        this.artistList = null;
	}
	
	/**
	 * Takes only id and name; every other field gets the same defaults as the no-argument
	 * constructor.
	 */
	public JukeboxInfo(String id, String name) {
		this.id = id;
		this.name = name;
		this.isOwner = false;
		this.status = "";
		this.address = "";
		this.pin = "";
		this.distance = "";
		this.checkInNumber = 5;
        this.lat = 0;
        this.lng = 0;
        this.location = null;
        this.notificationId = "";
        this.refreshTime = ConstantConfig.HEART_BEAT_INTERVAL;
        this.popularSongList = null;
        this.normalSongList = null;
        this.artistList = null;
	}

	/**
	 * Instantiates a new jukebox info.
	 *
	 * @param id the id
	 * @param name the name
	 * @param isOwner the is owner
	 * @param status the status
	 * @param address the address
	 * @param pin the pin
	 * @param distance the distance
	 * @param checkInNumber the check in number
	 */
	public JukeboxInfo(String id, String name, boolean isOwner, String status, String address, String pin,
            String distance, int checkInNumber) {
		this.id = id;
		this.name = name;
		this.isOwner = isOwner;
		this.status = status;
		this.address = address;
		this.pin = pin;
		this.distance = distance;
		this.checkInNumber = checkInNumber;
        this.lat = 0;
        this.lng = 0;
        this.location = null;
        this.notificationId = "";
        this.refreshTime = ConstantConfig.HEART_BEAT_INTERVAL;
        this.popularSongList = null;
        this.normalSongList = null;
        this.artistList = null;
	}
    
    /**
     * This is the only constructor that takes notificationId. clone relies on it so that the copy
     * keeps that id.
     */
    public JukeboxInfo(String id, String name, boolean isOwner, String status, String address, String pin,
            String distance, int checkInNumber, String notificationId) {
        this.id = id;
        this.name = name;
        this.isOwner = isOwner;
        this.status = status;
        this.address = address;
        this.pin = pin;
        this.distance = distance;
        this.checkInNumber = checkInNumber;
        this.lat = 0;
        this.lng = 0;
        this.location = null;
        this.notificationId = notificationId;
        this.popularSongList = null;
        this.normalSongList = null;
        this.artistList = null;
        this.refreshTime = ConstantConfig.HEART_BEAT_INTERVAL;
    }
	
	/**
	 * Copies only id, name, the owner flag, status, address, pin, distance, check-in count and
	 * notificationId. The copy gets fresh defaults for coordinates, location and refresh time,
	 * plus a new playlist, null venue fields and null lists. For example, if refreshTime was set
	 * to 30, the copy has HEART_BEAT_INTERVAL. The strings are shared references.
	 */
	public JukeboxInfo clone() {
		JukeboxInfo jukebox = new JukeboxInfo(this.id, 
		                                      this.name, 
		                                      this.isOwner, 
		                                      this.status,
		                                      this.address, 
		                                      this.pin, 
		                                      this.distance, 
		                                      this.checkInNumber,
                                              this.notificationId 
		                                      );
		return jukebox;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getCheckInNumber() {
		return checkInNumber;
	}

	public void setCheckInNumber(int checkInNumber) {
		this.checkInNumber = checkInNumber;
	}

	public boolean isOwner() {
		return isOwner;
	}

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
    
    /**
     * Sets the owner.
     *
     * @param isOwner the new owner
     */
    public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

    public FBLocationInfo getLocation() {
        return location;
    }

    public void setLocation(FBLocationInfo location) {
        this.location = location;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public ArrayList<AnnouncementInfo> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<AnnouncementInfo> announcements) {
        this.announcements = announcements;
    }

    public ArrayList<AuthorizedUserInfo> getAuthorizedUsers() {
        return authorizedUsers;
    }

    public void setAuthorizedUsers(ArrayList<AuthorizedUserInfo> authorizedUsers) {
        this.authorizedUsers = authorizedUsers;
    }

    /**
     * Returns the stored object itself, so edits made through it change this jukebox.
     */
    public PlaylistInfo getPlaylist() {
        return playlist;
    }

    public void setPlaylist(PlaylistInfo playlist) {
        this.playlist = playlist;
    }

    public ArrayList<SongInfo> getPopularSongList() {
        return popularSongList;
    }

    public void setPopularSongList(ArrayList<SongInfo> popularSongList) {
        this.popularSongList = popularSongList;
    }
    
    /**
     * The list is emptied before the field is set to null. Any other holder of the same list, such
     * as a caller that kept the getter's result, therefore also sees it empty. If the list is
     * already null, nothing happens.
     */
    public void clearPopularSongList() {
        if(this.popularSongList != null) {
            this.popularSongList.clear();
            this.popularSongList = null;
        }
    }
    
    public ArrayList<SongInfo> getNormalSongList() {
        return normalSongList;
    }

    public void setNormalSongList(ArrayList<SongInfo> normalSongList) {
        this.normalSongList = normalSongList;
    }
    
    /**
     * Uses the same clear-then-null order as clearPopularSongList, applied to the normal song
     * list.
     */
    public void clearNormalSongList() {
        if(this.normalSongList != null) {
            this.normalSongList.clear();
            this.normalSongList = null;
        }
    }


    public ArrayList<String> getArtistList() {
        return artistList;
    }

    public void setArtistList(ArrayList<String> artistList) {
        this.artistList = artistList;
    }

    /**
     * Uses the same clear-then-null order for the artist list.
     */
    public void clearArtistList() {
        if(this.artistList != null) {
            this.artistList.clear();
            this.artistList = null;
        }
    }

}
