package jukeboxserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * In-memory state of the stand-in for the app's web service: accounts, sessions, jukeboxes with
 * their libraries, queues, events and credits, and the pushes the real service would send. Every
 * answer of the server is computed from this object. Tests read it directly (all access is to be
 * done while holding its monitor, as the handlers do).
 */
public class State {

	/** Radius, in miles, of the nearby jukebox search when a location is given. */
	public static final double SEARCH_RADIUS_MILES = 50;
	/** Songs kept in the queue from the background playlist while a jukebox is online. */
	public static final int BACKGROUND_QUEUE_SIZE = 3;

	public static final String STATUS_UNREGISTERED = "unregistered";
	public static final String STATUS_OFFLINE = "registered-offline";
	public static final String STATUS_ONLINE = "registered-online";

	/** Accounts by user id. */
	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Session token to user id; 0 for an anonymous session. */
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** Jukeboxes by id. */
	public final Map<Integer, Jukebox> jukeboxes = new LinkedHashMap<Integer, Jukebox>();
	/** Push messages that would have gone to devices: target, command and extras. */
	public final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();

	private int nextUserId = 1;
	private int nextJukeboxId = 1;
	private int nextTransactionId = 1;
	private int nextAnnouncementId = 1;

	/** A social network link of an account. */
	public static class Social {
		public String accountId;
		public String oauth;
		public String secret;

		Social(String accountId, String oauth, String secret) {
			this.accountId = accountId;
			this.oauth = oauth;
			this.secret = secret;
		}
	}

	/** A song a user requested, for the account's recent songs. */
	public static class RecentSong {
		public Song song;
		public int jukeboxId;
		public String jukeboxName;
	}

	/** A user account. */
	public static class Account {
		public int id;
		public String email;
		public String username;
		/** Null when the account has no password (Facebook sign-up). */
		public String password;
		public String bio = "";
		public String avatarSource;
		public String avatarUrl = "";
		public Social facebook;
		public Social twitter;
		public boolean facebookShare;
		public boolean twitterShare;
		/** Push registration ids of the user's remote devices. */
		public final Set<String> notificationIds = new LinkedHashSet<String>();
		/** Newest first. */
		public final List<RecentSong> recentSongs = new ArrayList<RecentSong>();
	}

	/** A library song; its id is computed as the app computes it. */
	public static class Song {
		public String songId;
		public String artist;
		public String title;
		public String album;
		public String genre;
		public int duration;
		public int track;
	}

	/** A queue entry: a request or a background song, with its transaction id. */
	public static class Entry {
		public int transactionId;
		public Song song;
		/** 0 for a background song. */
		public int userId;
		public String username = "";
		public int credit;
		/** "now", "next", "last" or "" for a background song. */
		public String play = "";
	}

	/** An event of a jukebox's stream. */
	public static class Event {
		public int index;
		/** "song", "checkin" or "announcement". */
		public String kind;
		public JsonObject data;
	}

	/** An announcement of a jukebox. */
	public static class Announcement {
		public int id;
		public String text;
		public String link;
	}

	/** A jukebox with its settings, device, library, queue, events and credits. */
	public static class Jukebox {
		public int id;
		public int ownerId;
		public String name = "";
		public String venueName = "";
		public String address = "";
		public String state = "";
		public String zip = "";
		public String fbVenueId = "";
		public String fsVenueId = "";
		public double lat;
		public double lng;
		public String type = "adhoc";
		/** Null when the jukebox has no passcode. */
		public String pin;
		public int checkinCredits = 5;
		public int poll = 5;
		public int costPlay = 1;
		public int costPlayNext = 2;
		public int costPlayNow = 5;
		public String status = STATUS_UNREGISTERED;
		/** The user whose device registered the jukebox, 0 when none. */
		public int deviceUserId;
		public String deviceNotificationId = "";
		public String deviceOs = "";
		public final List<Announcement> announcements = new ArrayList<Announcement>();
		public final Set<Integer> authorizedUsers = new LinkedHashSet<Integer>();
		/** Song id to song. */
		public final Map<String, Song> library = new LinkedHashMap<String, Song>();
		/** Null when the background playlist is disabled. */
		public String playlistName;
		public int playlistUseAsLibrary;
		public final List<String> playlistSongIds = new ArrayList<String>();
		public Entry current;
		public final List<Entry> playnow = new ArrayList<Entry>();
		public final List<Entry> queue = new ArrayList<Entry>();
		public int qts;
		public final List<Event> events = new ArrayList<Event>();
		public int eventIndex;
		/** User id to credit balance. */
		public final Map<Integer, Integer> balances = new HashMap<Integer, Integer>();
		public final Set<Integer> checkedIn = new LinkedHashSet<Integer>();
		/** Users granted their check-in credits since the jukebox went online or was reset. */
		public final Set<Integer> granted = new HashSet<Integer>();
		/** Song id to number of requests, for the popular sort. */
		public final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
		/** Users who asked for more credits, oldest first. */
		public final List<Integer> creditRequests = new ArrayList<Integer>();
		int backgroundPointer;

		public int balance(int userId) {
			Integer b = balances.get(userId);
			return b == null ? 0 : b;
		}
	}

	public synchronized Account accountByEmail(String email) {
		for (Account a : accounts.values()) {
			if (a.email != null && email != null && a.email.equalsIgnoreCase(email.trim())) {
				return a;
			}
		}
		return null;
	}

	/** Drops every session, so the app's next authenticated call gets 401. */
	public synchronized void forgetSessions() {
		sessions.clear();
	}

	Account newAccount() {
		Account a = new Account();
		a.id = nextUserId++;
		accounts.put(a.id, a);
		return a;
	}

	Jukebox newJukebox(int ownerId) {
		Jukebox j = new Jukebox();
		j.id = nextJukeboxId++;
		j.ownerId = ownerId;
		jukeboxes.put(j.id, j);
		return j;
	}

	int newTransactionId() {
		return nextTransactionId++;
	}

	int newAnnouncementId() {
		return nextAnnouncementId++;
	}

	Account accountBySocial(String service, String accountId) {
		for (Account a : accounts.values()) {
			Social s = "facebook".equals(service) ? a.facebook : a.twitter;
			if (s != null && s.accountId.equals(accountId)) {
				return a;
			}
		}
		return null;
	}

	/** True for the owner and the authorized users of a jukebox. */
	static boolean privileged(Jukebox j, Integer userId) {
		return userId != null && (j.ownerId == userId || j.authorizedUsers.contains(userId));
	}

	void push(String target, String command, String... extras) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("target", target);
		p.put("command", command);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			p.put(extras[i], extras[i + 1]);
		}
		pushes.add(p);
	}

	void pushToUser(Account a, String command, String... extras) {
		if (a != null) {
			for (String id : a.notificationIds) {
				push(id, command, extras);
			}
		}
	}

	void addEvent(Jukebox j, String kind, JsonObject data) {
		Event e = new Event();
		e.index = ++j.eventIndex;
		e.kind = kind;
		e.data = data;
		j.events.add(e);
	}

	/** Song id as the app computes it: MD5 of the lower-cased artist, title, duration and album. */
	static String songId(String artist, String title, int duration, String album) {
		String info = (artist.trim() + title.trim() + duration + album.trim()).toLowerCase();
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(info.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Percent-encodes song text the way the app decodes it (%20 for spaces). */
	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	static JsonObject socialJson(Social s, boolean facebook) {
		JsonObject o = new JsonObject();
		o.addProperty("account_id", s.accountId);
		o.addProperty("account_oauth", s.oauth);
		o.addProperty("account_oauth_secret", s.secret == null ? "" : s.secret);
		if (facebook) {
			o.addProperty("expired", false);
		}
		return o;
	}

	/** The user object the app parses after sign-in, sign-up, profile reads and edits. */
	JsonObject userJson(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("email", a.email == null ? "" : a.email);
		o.addProperty("username", a.username);
		o.addProperty("has_password", a.password != null);
		o.addProperty("profile", a.bio);
		o.addProperty("avatar_url", a.avatarUrl);
		o.add("facebook", a.facebook == null ? JsonNull.INSTANCE : socialJson(a.facebook, true));
		o.add("twitter", a.twitter == null ? JsonNull.INSTANCE : socialJson(a.twitter, false));
		JsonArray credits = new JsonArray();
		JsonArray boxes = new JsonArray();
		for (Jukebox j : jukeboxes.values()) {
			if (j.balances.containsKey(a.id) || j.checkedIn.contains(a.id)) {
				JsonObject c = new JsonObject();
				c.addProperty("jukebox_id", j.id);
				c.addProperty("checkedin", j.checkedIn.contains(a.id));
				c.addProperty("credit", j.balance(a.id));
				credits.add(c);
			}
			if (privileged(j, a.id)) {
				JsonObject b = new JsonObject();
				b.addProperty("id", j.id);
				b.addProperty("name", j.name);
				b.addProperty("poll", j.poll);
				b.addProperty("is_owner", j.ownerId == a.id);
				b.addProperty("status", j.status);
				b.addProperty("notification_id", j.deviceNotificationId);
				boxes.add(b);
			}
		}
		o.add("credits", credits);
		JsonArray recent = new JsonArray();
		for (RecentSong r : a.recentSongs) {
			JsonObject s = new JsonObject();
			s.addProperty("adfmid", r.song.songId);
			s.addProperty("title", enc(r.song.title));
			s.addProperty("artist", enc(r.song.artist));
			s.addProperty("album", enc(r.song.album));
			s.addProperty("jukebox_id", r.jukeboxId);
			s.addProperty("jukebox_name", r.jukeboxName);
			recent.add(s);
		}
		o.add("recent_songs", recent);
		o.add("jukeboxes", boxes);
		return o;
	}

	static JsonObject entryJson(Entry e) {
		JsonObject o = new JsonObject();
		o.addProperty("transaction_id", String.valueOf(e.transactionId));
		o.addProperty("song_id", e.song.songId);
		o.addProperty("artist", enc(e.song.artist));
		o.addProperty("album", enc(e.song.album));
		o.addProperty("title", enc(e.song.title));
		o.addProperty("duration", e.song.duration);
		o.addProperty("album_art_url", "");
		o.addProperty("username", e.username);
		o.addProperty("userid", e.userId);
		o.addProperty("credit", e.credit);
		return o;
	}

	/** The queue state: version, current song, play-now entries and the queue. */
	static JsonObject queueJson(Jukebox j) {
		JsonObject o = new JsonObject();
		o.addProperty("qts", String.valueOf(j.qts));
		o.add("currentlyplaying", j.current == null ? JsonNull.INSTANCE : entryJson(j.current));
		JsonArray now = new JsonArray();
		for (Entry e : j.playnow) {
			now.add(entryJson(e));
		}
		o.add("playnow", now);
		JsonArray q = new JsonArray();
		for (Entry e : j.queue) {
			q.add(entryJson(e));
		}
		o.add("queue", q);
		return o;
	}

	static JsonElement announcementsJson(Jukebox j) {
		JsonArray a = new JsonArray();
		for (Announcement an : j.announcements) {
			JsonObject o = new JsonObject();
			o.addProperty("id", an.id);
			o.addProperty("announcementText", an.text);
			o.addProperty("linkUrl", an.link);
			a.add(o);
		}
		return a;
	}

	/** Keeps the queue topped up from the background playlist while the jukebox is online. */
	void topUp(Jukebox j) {
		if (!STATUS_ONLINE.equals(j.status) || j.playlistName == null) {
			return;
		}
		List<Song> pool = new ArrayList<Song>();
		if (j.playlistSongIds.isEmpty()) {
			pool.addAll(j.library.values());
		} else {
			for (String id : j.playlistSongIds) {
				Song s = j.library.get(id.toLowerCase());
				if (s != null) {
					pool.add(s);
				}
			}
		}
		boolean changed = false;
		while (!pool.isEmpty() && j.queue.size() < BACKGROUND_QUEUE_SIZE) {
			Entry e = new Entry();
			e.transactionId = newTransactionId();
			e.song = pool.get(j.backgroundPointer++ % pool.size());
			j.queue.add(e);
			changed = true;
		}
		if (changed) {
			j.qts++;
		}
	}

	/**
	 * Puts a request in its place: play-now list, "next" by credit, "last" before background songs. A
	 * rebid pays the price that the outbid push offered, so it goes ahead of requests with that credit.
	 */
	void insert(Jukebox j, Entry e, boolean rebid) {
		if ("now".equals(e.play)) {
			j.playnow.add(e);
			return;
		}
		int pos = j.queue.size();
		for (int i = 0; i < j.queue.size(); i++) {
			Entry q = j.queue.get(i);
			boolean before = "next".equals(e.play)
					? !"next".equals(q.play) || q.credit < e.credit || (rebid && q.credit == e.credit)
					: q.play.isEmpty();
			if (before) {
				pos = i;
				break;
			}
		}
		j.queue.add(pos, e);
		if ("next".equals(e.play)) {
			for (int i = pos + 1; i < j.queue.size(); i++) {
				Entry q = j.queue.get(i);
				if ("next".equals(q.play) && q.userId != e.userId) {
					pushToUser(accounts.get(q.userId), "outbid", "credit", String.valueOf(e.credit),
							"adfmid", q.song.songId, "song_title", q.song.title, "txn_id", String.valueOf(q.transactionId),
							"play", q.play, "username", e.username);
				}
			}
		}
	}

	/** The play-now or queue entry with the transaction id, or null. */
	static Entry find(Jukebox j, String transactionId) {
		for (List<Entry> list : List.of(j.playnow, j.queue)) {
			for (Entry e : list) {
				if (String.valueOf(e.transactionId).equals(transactionId)) {
					return e;
				}
			}
		}
		return null;
	}

	/** Removes and returns the play-now or queue entry with the transaction id, or null. */
	static Entry take(Jukebox j, String transactionId) {
		Entry e = find(j, transactionId);
		if (e != null) {
			j.playnow.remove(e);
			j.queue.remove(e);
		}
		return e;
	}

	/** Ends the current song if it matches, logging it in the event stream. */
	void finishCurrent(Jukebox j, String songId, String transactionId) {
		Entry c = j.current;
		if (c == null) {
			return;
		}
		boolean sameTxn = String.valueOf(c.transactionId).equals(transactionId);
		boolean noTxn = transactionId == null || transactionId.isEmpty() || "null".equals(transactionId);
		if (sameTxn || (noTxn && c.song.songId.equalsIgnoreCase(songId == null ? "" : songId))) {
			JsonObject o = new JsonObject();
			o.addProperty("song_id", c.song.songId);
			o.addProperty("artist", enc(c.song.artist));
			o.addProperty("album", enc(c.song.album));
			o.addProperty("title", enc(c.song.title));
			o.addProperty("pos", c.play);
			o.addProperty("username", c.username);
			o.addProperty("userid", c.userId);
			o.addProperty("credits", c.credit);
			o.addProperty("eventdate", now());
			addEvent(j, "song", o);
			j.current = null;
			j.qts++;
		}
	}

	/** Empties the queue and checks everyone out, as going offline does. */
	void goOffline(Jukebox j) {
		j.status = STATUS_OFFLINE;
		j.current = null;
		j.playnow.clear();
		j.queue.clear();
		j.checkedIn.clear();
		j.qts++;
	}
}
