package jukeboxserver;

import static jukeboxserver.JukeboxServer.isEmpty;
import static jukeboxserver.JukeboxServer.str;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import jukeboxserver.JukeboxServer.Reply;
import jukeboxserver.JukeboxServer.Req;
import jukeboxserver.State.Account;
import jukeboxserver.State.Jukebox;
import jukeboxserver.State.Social;

/**
 * Part of the stand-in for the app's web service: sessions, accounts, profiles, social links and
 * remote devices (/sessions, /users, /remotes).
 */
class AccountHandlers {

	private final State state;

	AccountHandlers(State state) {
		this.state = state;
	}

	/** Answers a request of this area, or null when the path is not one of its endpoints. */
	Reply route(Req r) {
		String area = r.seg(0);
		String second = r.seg(1);
		int size = r.path.size();
		boolean get = "GET".equals(r.method);
		if ("sessions".equals(area) && "create".equals(second) && get) {
			Reply rep = Reply.ok();
			rep.cookie = JukeboxServer.newToken();
			state.sessions.put(rep.cookie, 0);
			return rep;
		}
		if ("remotes".equals(area) && size == 2 && !get) {
			return "register".equals(second) ? registerRemote(r) : "unregister".equals(second) ? unregisterRemote(r) : null;
		}
		if (!"users".equals(area) || size < 2) {
			return null;
		}
		if (get) {
			if ("me".equals(second) && size == 2) {
				return r.userId == null ? unauthorized() : !state.accounts.containsKey(r.userId) ? Reply.error(404, "No such user")
						: Reply.ok(state.userJson(state.accounts.get(r.userId)));
			}
			if ("search".equals(second) && size == 2) {
				return search(r);
			}
			if ("profile".equals(r.seg(2)) && size == 3) {
				return profile(r);
			}
			return null;
		}
		switch (String.join("/", r.path.subList(1, size))) {
			case "login":
				return login(r);
			case "login/facebook":
				return facebookLogin(r);
			case "create":
				return signup(r);
			case "recover":
				return state.accountByEmail(str(r.body, "email")) == null ? Reply.error(404, "No account with this e-mail") : Reply.ok();
			case "logout":
				if (r.token != null) {
					state.sessions.remove(r.token);
				}
				return Reply.ok();
			default:
				return edit(r);
		}
	}

	static Reply unauthorized() {
		return Reply.error(401, "Sign in first");
	}

	/** Signs the user in on the request's session, or on a new one, and answers the user object. */
	private Reply signedIn(Req r, Account a) {
		Reply rep = Reply.ok(state.userJson(a));
		rep.cookie = r.token != null && state.sessions.containsKey(r.token) ? r.token : JukeboxServer.newToken();
		state.sessions.put(rep.cookie, a.id);
		return rep;
	}

	private Reply login(Req r) {
		Account a = state.accountByEmail(str(r.body, "email"));
		String password = str(r.body, "password");
		if (a == null || a.password == null || !a.password.equals(password)) {
			return Reply.error(401, "Wrong e-mail or password");
		}
		return signedIn(r, a);
	}

	private Reply facebookLogin(Req r) {
		String token = str(r.body, "facebook_token");
		if (isEmpty(token)) {
			return Reply.error(400, "facebook_token is required");
		}
		Account a = state.accountBySocial("facebook", socialId(token));
		if (a == null) {
			return Reply.error(404, "No account for this Facebook user");
		}
		a.facebook.oauth = token;
		return signedIn(r, a);
	}

	private Reply signup(Req r) {
		String token = str(r.body, "facebook_token");
		Account a;
		if (!isEmpty(token)) {
			if (state.accountBySocial("facebook", socialId(token)) != null) {
				return Reply.error(409, "This Facebook account is already used");
			}
			a = state.newAccount();
			a.username = "user" + a.id;
			a.facebook = new Social(socialId(token), token, "");
		} else {
			String email = str(r.body, "email");
			String password = str(r.body, "password");
			String username = str(r.body, "username");
			if (isEmpty(email) || isEmpty(password) || isEmpty(username)) {
				return Reply.error(400, "email, password and username are required");
			}
			if (state.accountByEmail(email) != null) {
				return Reply.error(409, "This e-mail is already used");
			}
			a = state.newAccount();
			a.email = email.trim();
			a.password = password;
			a.username = username.trim();
		}
		return signedIn(r, a);
	}

	private Reply profile(Req r) {
		if (r.userId == null) {
			return unauthorized();
		}
		Account a = state.accounts.get(parseId(r.seg(1)));
		return a == null ? Reply.error(404, "No such user") : Reply.ok(state.userJson(a));
	}

	private Reply search(Req r) {
		if (r.userId == null) {
			return unauthorized();
		}
		String value = r.q("value");
		for (Account a : state.accounts.values()) {
			String field = "username".equals(r.q("field")) ? a.username : a.email;
			if (field != null && field.equalsIgnoreCase(value)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", a.id);
				o.addProperty("username", a.username);
				o.addProperty("avatar_url", a.avatarUrl);
				return Reply.ok(o);
			}
		}
		return Reply.error(404, "No such user");
	}

	/** /users/{id}/edit/profile|contact|password, /users/{id}/connect and /users/{id}/disconnect. */
	private Reply edit(Req r) {
		String action = String.join("/", r.path.subList(2, r.path.size()));
		if (!action.equals("edit/profile") && !action.equals("edit/contact") && !action.equals("edit/password")
				&& !action.equals("connect") && !action.equals("disconnect")) {
			return null;
		}
		if (r.userId == null) {
			return unauthorized();
		}
		if (parseId(r.seg(1)) != r.userId) {
			return Reply.error(403, "Not your account");
		}
		Account a = state.accounts.get(r.userId);
		JsonObject b = r.body;
		switch (action) {
			case "edit/profile":
				if (!isEmpty(str(b, "username"))) {
					a.username = str(b, "username").trim();
				}
				a.bio = str(b, "profile") == null ? "" : str(b, "profile");
				a.avatarSource = str(b, "avatar_source");
				a.avatarUrl = avatarUrl(a);
				break;
			case "edit/contact":
				String email = str(b, "email");
				if (isEmpty(email)) {
					return Reply.error(400, "email is required");
				}
				Account other = state.accountByEmail(email);
				if (other != null && other != a) {
					return Reply.error(409, "This e-mail is already used");
				}
				a.email = email.trim();
				break;
			case "edit/password":
				String current = str(b, "current_password");
				if (a.password != null && !a.password.equals(current)) {
					return Reply.error(400, "The current password is wrong");
				}
				if (isEmpty(str(b, "password"))) {
					return Reply.error(400, "password is required");
				}
				a.password = str(b, "password");
				break;
			case "connect":
				String service = str(b, "service");
				String token = str(b, "oauth_token");
				if (!("facebook".equals(service) || "twitter".equals(service)) || isEmpty(token)) {
					return Reply.error(400, "service and oauth_token are required");
				}
				String id = socialId(token);
				Account owner = state.accountBySocial(service, id);
				if (owner != null && owner != a) {
					return Reply.error(409, "This account is linked to another user");
				}
				Social s = new Social(id, token, str(b, "oauth_token_secret"));
				if ("facebook".equals(service)) {
					a.facebook = s;
				} else {
					a.twitter = s;
				}
				a.avatarUrl = avatarUrl(a);
				break;
			default:
				if ("facebook".equals(str(b, "service"))) {
					a.facebook = null;
				} else if ("twitter".equals(str(b, "service"))) {
					a.twitter = null;
				} else {
					return Reply.error(400, "Unknown service");
				}
				a.avatarUrl = avatarUrl(a);
		}
		return Reply.ok(state.userJson(a));
	}

	private Reply registerRemote(Req r) {
		if (r.userId == null) {
			return unauthorized();
		}
		String id = str(r.body, "notification_id");
		if (!isEmpty(id)) {
			state.accounts.get(r.userId).notificationIds.add(id);
		}
		return Reply.ok();
	}

	/** With a jukebox_id the user leaves that jukebox; without one the device stops being a remote. */
	private Reply unregisterRemote(Req r) {
		if (r.userId == null) {
			return unauthorized();
		}
		String jukeboxId = str(r.body, "jukebox_id");
		if (jukeboxId != null) {
			Jukebox j = state.jukeboxes.get(parseId(jukeboxId));
			if (j == null) {
				return Reply.error(404, "No such jukebox");
			}
			j.checkedIn.remove(r.userId);
		} else {
			state.accounts.get(r.userId).notificationIds.clear();
			for (Jukebox j : state.jukeboxes.values()) {
				j.checkedIn.remove(r.userId);
			}
		}
		return Reply.ok();
	}

	/** The avatar follows the chosen source, as the app builds it. */
	private static String avatarUrl(Account a) {
		if ("facebook".equals(a.avatarSource) && a.facebook != null) {
			return "https://graph.facebook.com/" + a.facebook.accountId + "/picture";
		}
		if ("twitter".equals(a.avatarSource) && a.twitter != null) {
			return "https://api.twitter.com/1/users/profile_image?user_id=" + a.twitter.accountId + "&size=bigger";
		}
		return "";
	}

	/** Tokens can't be verified here, so the social account id is a stable number derived from the token. */
	static String socialId(String token) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(token.trim().getBytes(StandardCharsets.UTF_8));
			return new BigInteger(1, d).mod(BigInteger.TEN.pow(15)).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int parseId(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
