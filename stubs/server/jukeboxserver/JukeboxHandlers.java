/*
 * Routes each request under /jukeboxes by method and path segments to one handler, which runs only
 * after guarded has checked the session, the jukebox's existence, the access level, the online
 * state and the passcode, in that order. The handlers read and change the shared State's jukeboxes
 * and accounts: status, device binding, library, queue entries, balances and events. Many of them
 * bump the jukebox's qts counter and call topUp. A jukebox becomes bound to a device by register,
 * which leaves it offline, or by start, which also loads the library and playlist and goes online.
 * After that, sync, recover and online are accepted only from that same device user. albumArt
 * answers image paths with a PNG square filled in the colour given by the first six characters of
 * the song id read as hex.
 */
package jukeboxserver;

import static jukeboxserver.AccountHandlers.parseId;
import static jukeboxserver.AccountHandlers.unauthorized;
import static jukeboxserver.JukeboxServer.doubleValue;
import static jukeboxserver.JukeboxServer.intValue;
import static jukeboxserver.JukeboxServer.isEmpty;
import static jukeboxserver.JukeboxServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import jukeboxserver.JukeboxServer.Reply;
import jukeboxserver.JukeboxServer.Req;
import jukeboxserver.State.Account;
import jukeboxserver.State.Announcement;
import jukeboxserver.State.Entry;
import jukeboxserver.State.Event;
import jukeboxserver.State.Jukebox;
import jukeboxserver.State.RecentSong;
import jukeboxserver.State.Song;

/**
 * Part of the stand-in for the app's web service: jukebox creation and settings, the operator
 * device's lifecycle and playback, the remotes' search, check-in, library, requests and credits
 * (/jukeboxes), and the album-art images.
 */
class JukeboxHandlers {

	/** Access levels of the endpoints. */
	private static final int ANYONE = 0, USER = 1, PRIVILEGED = 2, OWNER = 3;

	private final State state;

	JukeboxHandlers(State state) {
		this.state = state;
	}

	/** Answers a request under /jukeboxes, or null when the path is not one of its endpoints. */
	Reply route(Req r) {
		boolean get = "GET".equals(r.method);
		String second = r.seg(1);
		if (r.path.size() == 2 && "create".equals(second) && !get) {
			return create(r);
		}
		if (r.path.size() == 2 && "search".equals(second) && get) {
			return search(r);
		}
		String action = String.join("/", r.path.subList(Math.min(2, r.path.size()), r.path.size()));
		if (r.path.size() < 3) {
			return null;
		}
		Jukebox j = state.jukeboxes.get(parseId(second));
		if (get) {
			switch (action) {
				case "profile":
					return guarded(r, j, PRIVILEGED, false, () -> Reply.ok(profileJson(j)));
				case "status":
					return guarded(r, j, ANYONE, true, () -> status(r, j));
				case "library":
					return guarded(r, j, ANYONE, true, () -> library(r, j));
				case "actioncost":
					return guarded(r, j, ANYONE, true, () -> actionCost(j));
				default:
					return null;
			}
		}
		switch (action) {
			case "edit":
				return guarded(r, j, PRIVILEGED, false, () -> edit(r, j));
			case "delete":
				return guarded(r, j, OWNER, false, () -> {
					state.jukeboxes.remove(j.id);
					return Reply.ok();
				});
			case "register":
			case "start":
				return guarded(r, j, PRIVILEGED, false, () -> register(r, j, action.equals("start")));
			case "sync":
			case "recover":
			case "online":
				return guarded(r, j, PRIVILEGED, false, () -> bound(r, j, action));
			case "offline":
				return guarded(r, j, PRIVILEGED, true, () -> {
					state.goOffline(j);
					return Reply.ok();
				});
			case "unregister":
				return guarded(r, j, PRIVILEGED, false, () -> {
					if (!State.STATUS_UNREGISTERED.equals(j.status)) {
						state.goOffline(j);
					}
					j.status = State.STATUS_UNREGISTERED;
					j.deviceUserId = 0;
					j.deviceNotificationId = "";
					return Reply.ok();
				});
			case "heartbeat":
				return guarded(r, j, PRIVILEGED, true, () -> Reply.ok(State.queueJson(j)));
			case "playing":
				return guarded(r, j, PRIVILEGED, true, () -> playing(r, j));
			case "done":
				return guarded(r, j, PRIVILEGED, true, () -> {
					state.finishCurrent(j, str(r.body, "song_id"), str(r.body, "transaction_id"));
					state.topUp(j);
					return Reply.ok(State.queueJson(j));
				});
			case "play":
				return guarded(r, j, USER, true, () -> play(r, j));
			case "checkin":
				return guarded(r, j, USER, true, () -> checkin(r, j));
			case "credits/request":
				return guarded(r, j, USER, false, () -> {
					Account a = state.accounts.get(r.userId);
					j.creditRequests.add(a.id);
					state.push(j.deviceNotificationId, "MoreCredits", "user_id", String.valueOf(a.id), "user_name", a.username);
					return Reply.ok();
				});
			case "credits/grant":
				return guarded(r, j, PRIVILEGED, false, () -> grant(r, j));
			case "credits/reset":
				return guarded(r, j, PRIVILEGED, false, () -> {
					j.balances.replaceAll((user, balance) -> 0);
					j.granted.clear();
					return Reply.ok();
				});
			default:
				return null;
		}
	}

	/**
	 * Checks, in this order: the session (401), the jukebox (404), the access level (403), the
	 * online state (412) and, for anyone but the owner and authorized users, the passcode (403).
	 */
	private Reply guarded(Req r, Jukebox j, int level, boolean needOnline, Supplier<Reply> action) {
		if (level >= USER && r.userId == null) {
			return unauthorized();
		}
		if (j == null) {
			return Reply.error(404, "No such jukebox");
		}
		boolean privileged = State.privileged(j, r.userId);
		if ((level == PRIVILEGED && !privileged) || (level == OWNER && j.ownerId != r.userId)) {
			return Reply.error(403, "Not your jukebox");
		}
		if (needOnline && !State.STATUS_ONLINE.equals(j.status)) {
			return Reply.error(412, "The jukebox is not online");
		}
		if (!privileged && j.pin != null && !j.pin.equals(r.q("pin"))) {
			return Reply.error(403, "Wrong passcode");
		}
		return action.get();
	}

	private Reply create(Req r) {
		if (r.userId == null) {
			return unauthorized();
		}
		Jukebox j = state.newJukebox(r.userId);
		j.type = isEmpty(str(r.body, "type")) ? "adhoc" : str(r.body, "type");
		j.fbVenueId = nonNull(str(r.body, "fb_venueid"));
		j.fsVenueId = nonNull(str(r.body, "fs_venueid"));
		applySettings(r.body, j);
		return Reply.ok(profileJson(j));
	}

	/** Takes the settings fields present in a create or edit body. */
	private void applySettings(JsonObject b, Jukebox j) {
		j.pin = isEmpty(str(b, "pin")) ? null : str(b, "pin").trim();
		j.checkinCredits = intValue(b, "checkin_credits", j.checkinCredits);
		j.name = b.has("jukeboxname") ? nonNull(str(b, "jukeboxname")) : j.name;
		j.venueName = b.has("venuename") ? nonNull(str(b, "venuename")) : j.venueName;
		j.address = b.has("address") ? nonNull(str(b, "address")) : j.address;
		j.state = b.has("state") ? nonNull(str(b, "state")) : j.state;
		j.zip = b.has("zip") ? nonNull(str(b, "zip")) : j.zip;
		j.lat = doubleValue(b, "lat", j.lat);
		j.lng = doubleValue(b, "lng", j.lng);
	}

	private Reply edit(Req r, Jukebox j) {
		JsonObject b = r.body;
		applySettings(b, j);
		if (b.has("authorized_users") && b.get("authorized_users").isJsonArray()) {
			j.authorizedUsers.clear();
			for (JsonElement e : b.getAsJsonArray("authorized_users")) {
				JsonObject u = e.getAsJsonObject();
				Account a = state.accounts.get(parseId(nonNull(str(u, "userid"))));
				a = a != null ? a : state.accountByEmail(str(u, "email"));
				if (a != null && a.id != j.ownerId) {
					j.authorizedUsers.add(a.id);
				}
			}
		}
		JsonObject an = b.has("announcements") && b.get("announcements").isJsonObject() ? b.getAsJsonObject("announcements") : new JsonObject();
		boolean changed = false;
		for (JsonElement e : array(an, "add")) {
			Announcement a = new Announcement();
			a.id = state.newAnnouncementId();
			a.text = nonNull(str(e.getAsJsonObject(), "announcement"));
			a.link = nonNull(str(e.getAsJsonObject(), "link"));
			j.announcements.add(a);
			changed = true;
		}
		for (JsonElement e : array(an, "edit")) {
			for (Announcement a : j.announcements) {
				if (a.id == intValue(e.getAsJsonObject(), "id", -1)) {
					a.text = nonNull(str(e.getAsJsonObject(), "announcement"));
					a.link = nonNull(str(e.getAsJsonObject(), "link"));
					changed = true;
				}
			}
		}
		for (JsonElement e : array(an, "delete")) {
			changed |= j.announcements.removeIf(a -> a.id == e.getAsInt());
		}
		// The kept announcements take the order of the edit list (the app's list order), new ones follow.
		List<Integer> order = new ArrayList<Integer>();
		array(an, "edit").forEach(e -> order.add(intValue(e.getAsJsonObject(), "id", -1)));
		j.announcements.sort(Comparator.comparingInt(a -> order.contains(a.id) ? order.indexOf(a.id) : order.size()));
		if (changed) {
			state.addEvent(j, "announcement", new JsonObject());
		}
		return Reply.ok(profileJson(j));
	}

	/** register and start; start also takes the library and playlist and goes online. */
	private Reply register(Req r, Jukebox j, boolean start) {
		boolean busy = start ? State.STATUS_ONLINE.equals(j.status) : !State.STATUS_UNREGISTERED.equals(j.status);
		if (busy || (start && State.STATUS_OFFLINE.equals(j.status) && j.deviceUserId != r.userId)) {
			return Reply.error(j.deviceUserId == r.userId ? 423 : 412, "The jukebox is already registered");
		}
		j.deviceUserId = r.userId;
		j.deviceNotificationId = nonNull(str(r.body, "notification_id"));
		j.deviceOs = nonNull(str(r.body, "os"));
		j.status = State.STATUS_OFFLINE;
		if (start) {
			takeLibrary(r.body, j, true);
			goOnline(j);
		}
		JsonObject o = new JsonObject();
		o.add("pin", j.pin == null ? JsonNull.INSTANCE : new JsonPrimitive(j.pin));
		o.addProperty("checkin_credits", j.checkinCredits);
		o.addProperty("poll", j.poll);
		return Reply.ok(o);
	}

	/** sync, recover and online: only for the device that registered the jukebox. */
	private Reply bound(Req r, Jukebox j, String action) {
		if (State.STATUS_UNREGISTERED.equals(j.status) || j.deviceUserId != r.userId) {
			return Reply.error(412, "The jukebox is not registered with this device");
		}
		if (action.equals("online")) {
			goOnline(j);
			return Reply.ok();
		}
		takeLibrary(r.body, j, action.equals("sync"));
		state.topUp(j);
		if (action.equals("sync")) {
			return Reply.ok();
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", j.status);
		o.addProperty("poll", j.poll);
		return Reply.ok(o);
	}

	private void goOnline(Jukebox j) {
		j.status = State.STATUS_ONLINE;
		j.granted.clear();
		j.qts++;
		state.topUp(j);
	}

	/** Takes a body's library (song ids computed as the app does) and, when asked, its playlist. */
	private static void takeLibrary(JsonObject b, Jukebox j, boolean withPlaylist) {
		if (b.has("library") && b.get("library").isJsonArray()) {
			j.library.clear();
			for (JsonElement e : b.getAsJsonArray("library")) {
				JsonObject o = e.getAsJsonObject();
				Song s = new Song();
				s.artist = nonNull(str(o, "artist")).trim();
				s.title = nonNull(str(o, "title")).trim();
				s.album = nonNull(str(o, "album")).trim();
				s.genre = nonNull(str(o, "genre")).trim();
				s.duration = intValue(o, "duration", 0);
				s.track = intValue(o, "track", 0);
				s.songId = State.songId(s.artist, s.title, s.duration, s.album);
				j.library.put(s.songId, s);
			}
		}
		if (withPlaylist) {
			JsonElement p = b.get("playlist");
			j.playlistSongIds.clear();
			j.playlistName = null;
			if (p != null && p.isJsonObject()) {
				j.playlistName = nonNull(str(p.getAsJsonObject(), "name"));
				j.playlistUseAsLibrary = intValue(p.getAsJsonObject(), "use_as_library", 0);
				for (JsonElement id : array(p.getAsJsonObject(), "song_ids")) {
					j.playlistSongIds.add(id.getAsString().toLowerCase());
				}
			}
		}
	}

	private Reply status(Req r, Jukebox j) {
		JsonObject o = new JsonObject();
		o.addProperty("id", j.id);
		o.addProperty("jukeboxname", j.name);
		o.addProperty("user_credit_balance", r.userId == null ? 0 : j.balance(r.userId));
		for (Map.Entry<String, JsonElement> e : State.queueJson(j).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		o.add("announcements", State.announcementsJson(j));
		int index = 0;
		try {
			index = Integer.parseInt(r.q("index").trim());
		} catch (NumberFormatException ignored) {
			// A missing index means from the start.
		}
		JsonArray songs = new JsonArray();
		JsonArray checkins = new JsonArray();
		for (Event e : j.events) {
			if (e.index > index) {
				if (e.kind.equals("song")) {
					songs.add(e.data);
				} else if (e.kind.equals("checkin")) {
					checkins.add(e.data);
				}
			}
		}
		JsonObject events = new JsonObject();
		events.addProperty("index", j.eventIndex);
		events.add("songs", songs);
		events.add("checkins", checkins);
		o.add("events", events);
		return Reply.ok(o);
	}

	private Reply playing(Req r, Jukebox j) {
		for (JsonElement e : array(r.body, "done")) {
			JsonObject d = e.getAsJsonObject();
			String txn = str(d, "transaction_id");
			state.finishCurrent(j, str(d, "song_id"), txn);
			if (State.take(j, txn) != null) {
				j.qts++;
			}
		}
		JsonElement p = r.body.get("playing");
		if (p != null && p.isJsonObject()) {
			String txn = str(p.getAsJsonObject(), "transaction_id");
			Entry e = State.take(j, txn);
			Song s = j.library.get(nonNull(str(p.getAsJsonObject(), "song_id")).toLowerCase());
			if (e == null && s != null && (j.current == null || !String.valueOf(j.current.transactionId).equals(txn))) {
				e = new Entry();
				e.transactionId = state.newTransactionId();
				e.song = s;
			}
			if (e != null) {
				if (j.current != null) {
					state.finishCurrent(j, j.current.song.songId, String.valueOf(j.current.transactionId));
				}
				j.current = e;
				j.qts++;
			}
		}
		state.topUp(j);
		return Reply.ok(State.queueJson(j));
	}

	/** A request to play a song, or a rebid on one (transaction_id set). */
	private Reply play(Req r, Jukebox j) {
		Account a = state.accounts.get(r.userId);
		int credit = intValue(r.body, "credit", 0);
		String type = nonNull(str(r.body, "play"));
		if (credit < 0) {
			return Reply.error(400, "credit must not be negative");
		}
		boolean charged = !State.privileged(j, a.id);
		if (charged && j.balance(a.id) < credit) {
			return Reply.error(402, "Not enough credits");
		}
		String txn = str(r.body, "transaction_id");
		Entry e;
		if (!isEmpty(txn)) {
			e = State.find(j, txn);
			if (e == null || e.userId != a.id) {
				return Reply.error(404, "No such request of yours");
			}
			State.take(j, txn);
		} else {
			Song s = j.library.get(nonNull(str(r.body, "song_id")).toLowerCase());
			if (s == null) {
				return Reply.error(404, "No such song in this jukebox");
			}
			e = new Entry();
			e.transactionId = state.newTransactionId();
			e.song = s;
			e.userId = a.id;
			e.username = a.username;
			j.requestCounts.merge(s.songId, 1, Integer::sum);
			RecentSong rs = new RecentSong();
			rs.song = s;
			rs.jukeboxId = j.id;
			rs.jukeboxName = j.name;
			a.recentSongs.add(0, rs);
		}
		e.credit = credit;
		e.play = type.equals("now") || type.equals("next") ? type : "last";
		if (charged) {
			j.balances.put(a.id, j.balance(a.id) - credit);
		}
		if (!isEmpty(str(r.body, "notification_id"))) {
			a.notificationIds.add(str(r.body, "notification_id"));
		}
		a.facebookShare = "true".equals(str(r.body, "facebook_share"));
		a.twitterShare = "true".equals(str(r.body, "twitter_share"));
		state.insert(j, e, !isEmpty(txn));
		j.qts++;
		JsonObject o = State.queueJson(j);
		o.addProperty("user_credit_balance", j.balance(a.id));
		return Reply.ok(o);
	}

	private Reply checkin(Req r, Jukebox j) {
		if (!r.body.has("lat") || !r.body.has("lng")) {
			return Reply.error(400, "lat and lng are required");
		}
		Account a = state.accounts.get(r.userId);
		int granted = 0;
		if (j.granted.add(a.id)) {
			granted = j.checkinCredits;
			j.balances.put(a.id, j.balance(a.id) + granted);
		}
		j.balances.putIfAbsent(a.id, 0);
		if (j.checkedIn.add(a.id)) {
			JsonObject c = new JsonObject();
			c.addProperty("userid", a.id);
			c.addProperty("username", a.username);
			c.addProperty("eventdate", State.now());
			c.addProperty("avatar_url", a.avatarUrl);
			state.addEvent(j, "checkin", c);
		}
		JsonObject o = new JsonObject();
		o.addProperty("new_tokens", granted);
		o.addProperty("tokens", j.balance(a.id));
		return Reply.ok(o);
	}

	/** Adds credits to every checked-in user but the owner and authorized users. */
	private Reply grant(Req r, Jukebox j) {
		int credit = intValue(r.body, "credit", 0);
		if (credit <= 0) {
			return Reply.error(400, "credit must be positive");
		}
		for (int user : j.checkedIn) {
			if (!State.privileged(j, user)) {
				j.balances.put(user, j.balance(user) + credit);
				state.pushToUser(state.accounts.get(user), "CreditsGranted", "credits", String.valueOf(credit));
			}
		}
		return Reply.ok();
	}

	private static Reply actionCost(Jukebox j) {
		JsonObject o = new JsonObject();
		o.addProperty("play", j.costPlay);
		o.addProperty("play_next", j.costPlayNext);
		o.addProperty("play_now", j.costPlayNow);
		return Reply.ok(o);
	}

	/** Library pages: popular, by song title, the artists, or one artist's songs (name). */
	private Reply library(Req r, Jukebox j) {
		String sort = r.q("sort");
		List<Song> songs = new ArrayList<Song>(j.library.values());
		Comparator<Song> byTitle = Comparator.comparing((Song s) -> s.title.toLowerCase());
		JsonArray out = new JsonArray();
		if (sort.equals("artist") && !r.query.containsKey("name")) {
			TreeMap<String, String> artists = new TreeMap<String, String>();
			for (Song s : songs) {
				artists.putIfAbsent(s.artist.toLowerCase(), s.artist);
			}
			for (String artist : page(r, new ArrayList<String>(artists.values()))) {
				out.add(State.enc(artist));
			}
		} else {
			if (sort.equals("artist")) {
				String name = JukeboxServer.decode(r.q("name")).trim();
				songs.removeIf(s -> !s.artist.equalsIgnoreCase(name));
			}
			songs.sort(sort.equals("popular")
					? Comparator.comparing((Song s) -> -j.requestCounts.getOrDefault(s.songId, 0)).thenComparing(byTitle)
					: byTitle);
			for (Song s : page(r, songs)) {
				JsonObject o = new JsonObject();
				o.addProperty("song_id", s.songId);
				o.addProperty("artist", State.enc(s.artist));
				o.addProperty("album", State.enc(s.album));
				o.addProperty("title", State.enc(s.title));
				o.addProperty("duration", s.duration);
				o.addProperty("track", s.track);
				o.addProperty("genre", s.genre);
				out.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("library", out);
		return Reply.ok(o);
	}

	private static <T> List<T> page(Req r, List<T> all) {
		int offset = Math.max(0, AccountHandlers.parseId(r.q("offset")));
		int limit = AccountHandlers.parseId(r.q("limit"));
		int end = limit <= 0 ? all.size() : Math.min(all.size(), offset + limit);
		return offset >= end ? new ArrayList<T>() : all.subList(offset, end);
	}

	/** Online jukeboxes of the type near lat/lng, nearest first; "0","0" means no location. */
	private Reply search(Req r) {
		double lat = parse(r.q("lat"));
		double lng = parse(r.q("lng"));
		boolean located = !(lat == 0 && lng == 0) && !Double.isNaN(lat) && !Double.isNaN(lng);
		String type = r.q("type");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (Jukebox j : state.jukeboxes.values()) {
			double miles = located ? miles(lat, lng, j.lat, j.lng) : 0;
			if (!State.STATUS_ONLINE.equals(j.status) || (!type.isEmpty() && !type.equals("all") && !type.equals(j.type))
					|| miles > State.SEARCH_RADIUS_MILES) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", j.id);
			o.addProperty("jukeboxname", j.name);
			o.addProperty("address", j.address);
			o.addProperty("state", j.state);
			o.addProperty("venuename", j.venueName);
			o.addProperty("zip", j.zip);
			o.addProperty("poll", j.poll);
			o.addProperty("distance", Math.round(miles * 100) / 100.0);
			o.addProperty("lat", String.valueOf(j.lat));
			o.addProperty("lng", String.valueOf(j.lng));
			o.addProperty("type", j.type);
			o.addProperty("pin", j.pin != null);
			o.addProperty("checkin", j.checkedIn.size());
			found.add(o);
		}
		found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
		JsonArray out = new JsonArray();
		found.forEach(out::add);
		return Reply.ok(out);
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The jukebox profile the settings screens read. */
	private JsonObject profileJson(Jukebox j) {
		JsonObject o = new JsonObject();
		o.addProperty("id", j.id);
		o.add("pin", j.pin == null ? JsonNull.INSTANCE : new JsonPrimitive(j.pin));
		o.addProperty("checkin_credits", j.checkinCredits);
		o.addProperty("jukeboxname", j.name);
		o.addProperty("venuename", j.venueName);
		o.addProperty("address", j.address);
		o.addProperty("state", j.state);
		o.addProperty("zip", j.zip);
		o.addProperty("lat", j.lat);
		o.addProperty("lng", j.lng);
		o.addProperty("status", j.status);
		o.add("announcements", State.announcementsJson(j));
		JsonArray users = new JsonArray();
		for (int id : j.authorizedUsers) {
			Account a = state.accounts.get(id);
			JsonObject u = new JsonObject();
			u.addProperty("userid", a.id);
			u.addProperty("username", a.username);
			u.addProperty("email", a.email == null ? "" : a.email);
			users.add(u);
		}
		o.add("authorized_users", users);
		if (j.playlistName == null) {
			o.add("playlist", JsonNull.INSTANCE);
		} else {
			JsonObject p = new JsonObject();
			p.addProperty("name", j.playlistName);
			JsonArray ids = new JsonArray();
			j.playlistSongIds.forEach(ids::add);
			p.add("song_ids", ids);
			o.add("playlist", p);
		}
		return o;
	}

	/** GET imgs/songs/{song_id}/{tiny|small|normal|large}: a solid placeholder per song of a library. */
	Reply albumArt(Req r) {
		int px = r.path.size() != 4 || !"songs".equals(r.seg(1)) ? 0
				: "tiny".equals(r.seg(3)) ? 32 : "small".equals(r.seg(3)) ? 64 : "normal".equals(r.seg(3)) ? 128 : "large".equals(r.seg(3)) ? 320 : 0;
		String id = r.path.size() > 2 ? r.seg(2).toLowerCase() : "";
		boolean known = false;
		for (Jukebox j : state.jukeboxes.values()) {
			known |= j.library.containsKey(id);
		}
		if (px == 0 || !known) {
			return Reply.error(404, "No such image");
		}
		BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(id.substring(0, 6), 16)));
		g.fillRect(0, 0, px, px);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Reply rep = Reply.ok(null);
		rep.bytes = bytes.toByteArray();
		rep.contentType = "image/png";
		return rep;
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
