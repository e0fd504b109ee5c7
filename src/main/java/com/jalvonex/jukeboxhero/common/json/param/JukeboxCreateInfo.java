/*
 * Holds the parameters for creating a jukebox at a venue: identifiers, a pin, a checkinCredits
 * count, venue address and coordinates, a type string and a starting playlist. Each constructor
 * fills a different amount of this. The three shorter ones set type to "adhoc" and leave whatever
 * they are not given empty or zero. Setters allow any field to be changed afterwards.
 */
package com.jalvonex.jukeboxhero.common.json.param;

import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;

public class JukeboxCreateInfo {
        private String id;
        private String pin;
        /**
         * Set to 5 by the location constructor and to 0 by the id and no-arg constructors; only
         * the full constructor or setCheckinCredits gives it another value.
         */
        private int checkinCredits;
        private String jukeboxName;
        private String venueName;
        private String fbVenueId;
        private String fsVenueId;
        private String venueAddress;
        private String zip;
        private String state;
        private double lat;
        private double lng;
        /**
         * Every constructor except the full one stores "adhoc" here.
         */
        private String type;
        /**
         * The id and no-arg constructors create an empty PlaylistInfo here, so it is non-null
         * after them; the other two constructors store whatever they are passed.
         */
        private PlaylistInfo playlist;
        
		/**
		 * Stores every argument exactly as given, with no defaults or checks.
		 */
		public JukeboxCreateInfo(String id, String pin, int checkinCredits, String jukeboxName,
				String venueName, String fbVenueId, String fsVenueId, String venueAddress,
				String zip, String state, double lat, double lng, String type,
				PlaylistInfo playlist) {
			super();
			this.id = id;
			this.pin = pin;
			this.checkinCredits = checkinCredits;
			this.jukeboxName = jukeboxName;
			this.venueName = venueName;
			this.fbVenueId = fbVenueId;
			this.fsVenueId = fsVenueId;
			this.venueAddress = venueAddress;
			this.zip = zip;
			this.state = state;
			this.lat = lat;
			this.lng = lng;
			this.type = type;
			this.playlist = playlist;
		}		
		
		/**
		 * Copies venue name, id, street, zip code, state and coordinates from location, which must
		 * not be null because its getters are called directly. fbVenueId takes the location's id,
		 * while fsVenueId, id and pin are left empty, and checkinCredits starts at 5.
		 */
		public JukeboxCreateInfo(String jukeboxName, FBLocationInfo location, PlaylistInfo playlist)
		{
		    this.id = "";
		    this.pin = "";
		    this.checkinCredits = 5;
		    this.jukeboxName = jukeboxName;
		    this.venueName = location.getName();
		    this.fbVenueId = location.getId();
		    this.fsVenueId = "";
		    this.venueAddress = location.getStreet();
		    this.zip = location.getZipcode();
		    this.state = location.getState();
		    this.lat = location.getLatitude();
		    this.lng = location.getLongitude();
		    this.type = "adhoc";
		    this.playlist = playlist;
		}
		
		/**
		 * Minimal form for a jukebox known only by id, name, venue name and coordinates. The
		 * address fields and venue ids are empty, credits are 0, and a new empty playlist is
		 * created.
		 */
		public JukeboxCreateInfo(String id, String jukeboxName, String venueName,
		        double lat, double lng)
		{
		    this.id = id;
		    this.pin = "";
		    this.checkinCredits = 0;
		    this.jukeboxName = jukeboxName;
		    this.venueName = venueName;
		    this.fbVenueId = "";
		    this.fsVenueId = "";
		    this.venueAddress = "";
		    this.zip = "";
		    this.state = "";
		    this.lat = lat;
		    this.lng = lng;
		    this.type = "adhoc";
		    this.playlist = new PlaylistInfo();
		}
		
		/**
		 * All strings are empty, the coordinates are 0.0, type is "adhoc" and the playlist is a
		 * new empty one, so no getter returns null until a setter stores null.
		 */
		public JukeboxCreateInfo() {
		    this.id = "";
		    this.pin = "";
		    this.checkinCredits = 0;
		    this.jukeboxName = "";
		    this.venueName = "";
		    this.fbVenueId = "";
		    this.fsVenueId = "";
		    this.venueAddress = "";
		    this.zip = "";
		    this.state = "";
		    this.lat = 0.0;
		    this.lng = 0.0;
		    this.type = "adhoc";
		    this.playlist = new PlaylistInfo();
		}
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getPin() {
			return pin;
		}
		
		public void setPin(String pin) {
			this.pin = pin;
		}
		
		public int getCheckinCredits() {
			return checkinCredits;
		}
		
		public void setCheckinCredits(int checkinCredits) {
			this.checkinCredits = checkinCredits;
		}
		
		public String getJukeboxName() {
			return jukeboxName;
		}
		
		public void setJukeboxName(String jukeboxName) {
			this.jukeboxName = jukeboxName;
		}
		
		public String getVenueName() {
			return venueName;
		}
		
		public void setVenueName(String venueName) {
			this.venueName = venueName;
		}
		
		public String getFbVenueId() {
			return fbVenueId;
		}
		
		public void setFbVenueId(String fbVenueId) {
			this.fbVenueId = fbVenueId;
		}
		
		public String getFsVenueId() {
			return fsVenueId;
		}
		
		public void setFsVenueId(String fsVenueId) {
			this.fsVenueId = fsVenueId;
		}
		
		public String getVenueAddress() {
			return venueAddress;
		}
		
		public void setVenueAddress(String venueAddress) {
			this.venueAddress = venueAddress;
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
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public PlaylistInfo getPlaylist() {
			return playlist;
		}
		
		public void setPlaylist(PlaylistInfo playlist) {
			this.playlist = playlist;
		}
        
}
