/*
 * Holds one entry of a jukebox play list as a mutable bean: track metadata, the jukebox it belongs
 * to, and who requested it with what credit. The same shape also carries two other kinds of entry,
 * built by the static factories: a user check-in, flagged through setJoinPerson, and a text
 * announcement, flagged through setAnnouncement. Code that reads these entries tells them apart by
 * isJoinPerson and isAnnouncement, since there is no separate type. The three constructors fill
 * different subsets of fields and leave the rest at their defaults. cloneSongInfo and
 * cloneListSongInfo produce copies that can be modified without touching the source entries.
 */
package com.jalvonex.jukeboxhero.common.json;

import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;

import java.util.ArrayList;

public class SongInfo {
	private int id;
	private String songId;
	private String title;
	private String filename;
	private String art;
	private String artist;
	private String album;
	private String jukeboxId;
	private String jukeboxName;
	private int duration;
	private String md5;
	private int track;
	private String genre;
	private String path;
	/**
	 * Defaults to the prefix "jukebox:" in the no-arg and metadata constructors; only the full
	 * constructor or setTransactionId supplies any other value.
	 */
	private String transactionId;
	private String userNameRequest;
	private long userIdRequest;
	private int credit;
	private String timeStamp;
	/**
	 * Both flags start false in every constructor; only the static factories below or the setters
	 * turn them on.
	 */
	private boolean isJoinPerson;
	private boolean isAnnouncement;
	/**
	 * No constructor assigns this, so it stays null until setArtLarge is called; cloneSongInfo
	 * still copies it across.
	 */
	private String artLarge;
	/**
	 * Only the no-arg constructor initialises this, to ""; the other two constructors leave it
	 * null.
	 */
	private String position;
	
	/**
	 * Full constructor for a requested song; besides setId, this is the only place id is assigned.
	 * isJoinPerson, isAnnouncement, artLarge and position are not parameters, so they keep the
	 * values false, false, null and null.
	 */
	public SongInfo(int id, String songId, String title, String filename, String art, String artist, String album,
					String jukeboxId, String jukeboxName, int duration, String md5, int track,
					String genre, String path, String transactionId, String userNameRequest, long userIdRequest,
					int credit, String timeStamp) {
		this.id = id;
		this.songId = songId;
		this.title = title;
		this.filename = filename;
		this.art = art;
		this.artist = artist;
		this.album = album;
		this.jukeboxId = jukeboxId;
		this.jukeboxName = jukeboxName;
		this.duration = duration;
		this.md5 = md5;
		this.track = track;
		this.genre = genre;		
		this.path = path;
		this.transactionId = transactionId;
		this.userNameRequest = userNameRequest;
		this.userIdRequest = userIdRequest;
		this.credit = credit;
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Builds an entry with no requester: transactionId gets the "jukebox:" prefix, userNameRequest
	 * is "", userIdRequest and credit are 0, and id stays 0.
	 */
	public SongInfo (String songId, String title, String filename, String art, String artist, String album,
					 String jukeboxId, String jukeboxName, int duration, String md5, int track,
					 String genre, String path, String songName, String timeStamp) {
		this.songId = songId;
		this.title = title;
		this.filename = filename;
		this.art = art;
		this.artist = artist;
		this.album = album;
		this.jukeboxId = jukeboxId;
		this.jukeboxName = jukeboxName;
		this.duration = duration;
		this.md5 = md5;
		this.track = track;
		this.genre = genre;		
		this.path = path;
		this.transactionId = "jukebox:";
		this.userNameRequest = "";
		this.userIdRequest = 0;
		this.credit = 0;
		this.timeStamp = timeStamp;
	}
		
	/**
	 * Empty entry that the factories and cloneSongInfo start from. Strings begin as "" so their
	 * getters return "" rather than null, except artLarge, which this constructor leaves null.
	 */
	public SongInfo() {
		songId = "";
		title = "";
		filename = "";
		art = "";
		artist = "";
		album = "";
		jukeboxId = "";
		jukeboxName = "";
		duration = 0;
		md5 = "";
		track = 0;
		genre = "";
		path = "";
		transactionId = "jukebox:";
		userNameRequest = "";
		userIdRequest = 0;
		credit = 0;
		timeStamp = "";
		isJoinPerson = false;
        isAnnouncement = false;
        position = "";
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSongId() {
		return  songId;
	}
	public void setSongId(String songId) {
		this.songId = songId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getArt() {
		return art;
	}
	public void setArt(String art) {
		this.art = art;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getJukeboxId() {
		return jukeboxId;
	}
	public void setJukeboxId(String jukeboxId) {
		this.jukeboxId = jukeboxId;
	}
	public String getJukeboxName() {
		return jukeboxName;
	}
	public void setJukeboxName(String jukeboxName) {
		this.jukeboxName = jukeboxName;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getTrack() {
		return track;
	}
	public void setTrack(int track) {
		this.track = track;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserNameRequest() {
		return userNameRequest;
	}

	public void setUserNameRequest(String userNameRequest) {
		this.userNameRequest = userNameRequest;
	}

	public long getUserIdRequest() {
		return userIdRequest;
	}

	public void setUserIdRequest(long userIdRequest) {
		this.userIdRequest = userIdRequest;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	/**
	 * Copies every field onto a fresh instance one by one. The strings are shared, but they are
	 * immutable, so setting a field on the copy leaves the original unchanged. artLarge must be
	 * assigned here explicitly because the no-arg constructor leaves it null.
	 */
	public SongInfo cloneSongInfo(){
	    SongInfo newSongInfo = new SongInfo();
	    newSongInfo.id = this.id;
	    newSongInfo.songId = this.songId;
	    newSongInfo.title = this.title;
	    newSongInfo.filename = this.filename;
	    newSongInfo.art = this.art;
	    newSongInfo.artLarge = this.artLarge;
	    newSongInfo.artist = this.artist;
	    newSongInfo.album = this.album;
	    newSongInfo.jukeboxId = this.jukeboxId;
	    newSongInfo.jukeboxName = this.jukeboxName;
	    newSongInfo.duration = this.duration;
	    newSongInfo.md5 = this.md5;
	    newSongInfo.track = this.track;
	    newSongInfo.genre = this.genre;		
		newSongInfo.path = this.path;
		newSongInfo.transactionId = this.transactionId;
		newSongInfo.userNameRequest = this.userNameRequest;
		newSongInfo.userIdRequest = this.userIdRequest;
		newSongInfo.credit = this.credit;
		newSongInfo.timeStamp = this.timeStamp;
		newSongInfo.isAnnouncement = this.isAnnouncement;
		newSongInfo.isJoinPerson = this.isJoinPerson;
		newSongInfo.position = this.position;
	    
	    return newSongInfo;
	    
	}
	
	/**
	 * Returns a new list with the same length and order as the argument, each element replaced by
	 * its cloneSongInfo copy; the receiver's own fields are not read. An empty list gives an empty
	 * list, and a null list or a null element throws NullPointerException.
	 */
	public ArrayList<SongInfo> cloneListSongInfo(ArrayList<SongInfo> listSongInfo){
	    ArrayList<SongInfo> listNewSongInfo = new ArrayList<SongInfo>();
	    for (int i = 0; i < listSongInfo.size(); i++) {
			SongInfo tempSongInfo = listSongInfo.get(i).cloneSongInfo();
			listNewSongInfo.add(tempSongInfo);
			
		}
	    
	    return listNewSongInfo;
	}
	
	/**
	 * Turns a check-in into a play-list entry: jbName goes into title, the avatar URL into art and
	 * the user name into userNameRequest, and the join-person flag marks the entry. All other
	 * fields keep the no-arg defaults, for example duration 0 and transactionId "jukebox:".
	 */
	public static SongInfo matchUserCheckInAndSongInfo(UserCheckinInfo userCheckIn, String jbName) {
		SongInfo songInfoMatchWithCheckInInfo = new SongInfo();
		songInfoMatchWithCheckInInfo.setUserNameRequest(userCheckIn.getUserName());
		songInfoMatchWithCheckInInfo.setTitle(jbName);
		songInfoMatchWithCheckInInfo.setArt(userCheckIn.getAvatarUrl());
		songInfoMatchWithCheckInInfo.setTimeStamp(userCheckIn.getTimeStamp()); 
		songInfoMatchWithCheckInInfo.setJoinPerson(true); 
		
		return songInfoMatchWithCheckInInfo;
	}
	
	// match AnnouncementInfo with SongInfo
    public static SongInfo matchAnnoucementAndSongInfo(AnnouncementInfo announcementInfo) {
        // Only the announcement text, stored as title, and the announcement flag are set.
        // Everything else keeps the empty defaults, so artist, art and the requester fields are
        // blank.
        SongInfo songInfoMatchWithAnnouncementInfo = new SongInfo();
        songInfoMatchWithAnnouncementInfo.setTitle(announcementInfo.getAnnouncement());
        songInfoMatchWithAnnouncementInfo.setAnnouncement(true);
        return songInfoMatchWithAnnouncementInfo;
    }

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isJoinPerson() {
		return isJoinPerson;
	}

	public void setJoinPerson(boolean isJoinPerson) {
		this.isJoinPerson = isJoinPerson;
	}
	
	public boolean isAnnouncement() {
		return isAnnouncement;
	}

	public void setAnnouncement(boolean isAnnouncement) {
		this.isAnnouncement = isAnnouncement;
	}
	
	public String getArtLarge() {
        return artLarge;
    }

    public void setArtLarge(String artLarge) {
        this.artLarge = artLarge;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
