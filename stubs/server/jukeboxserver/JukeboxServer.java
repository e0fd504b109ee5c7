package jukeboxserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replaces the app's own web service, which can't be had here: a small HTTP server on 127.0.0.1
 * that serves the endpoints the app's ApiManager calls, plus the album-art route, computing every
 * answer from its in-memory {@link State}. The API base may be the server's base URL, with or
 * without "/v1"; the image base is the base URL followed by "/imgs/songs".
 * Standalone: {@code java jukeboxserver.JukeboxServer <port>}; tests use {@link #start(int)}.
 */
public class JukeboxServer {

	/** Name of the session cookie. */
	public static final String COOKIE = "JBSESSION";

	private final State state = new State();
	private final HttpServer server;
	private final ExecutorService executor;
	private final AccountHandlers accountHandlers = new AccountHandlers(state);
	private final JukeboxHandlers jukeboxHandlers = new JukeboxHandlers(state);

	private JukeboxServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "jukeboxserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the port; 0 takes a free port. */
	public static JukeboxServer start(int port) {
		try {
			return new JukeboxServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("Can not start the server on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT" */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The in-memory state the answers are computed from. Hold its monitor while reading it. */
	public State getState() {
		return state;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		JukeboxServer s = start(port);
		System.out.println("Jukebox web service stand-in listening on " + s.getBaseUrl());
		Thread.currentThread().join();
	}

	/** A parsed request. */
	static class Req {
		String method;
		/** Path segments, without the optional leading "v1". */
		List<String> path;
		Map<String, String> query = new HashMap<String, String>();
		JsonObject body;
		/** Session token from the Cookie header, or null. */
		String token;
		/** User of the session; null without a signed-in session. */
		Integer userId;

		String seg(int i) {
			return i < path.size() ? path.get(i) : null;
		}

		String q(String key) {
			String v = query.get(key);
			return v == null ? "" : v;
		}
	}

	/** An answer: status code, JSON body and an optional session cookie. */
	static class Reply {
		int code;
		JsonElement json;
		byte[] bytes;
		String contentType = "application/json; charset=utf-8";
		String cookie;

		static Reply ok(JsonElement json) {
			Reply r = new Reply();
			r.code = 200;
			r.json = json;
			return r;
		}

		static Reply ok() {
			return ok(new JsonObject());
		}

		static Reply error(int code, String message) {
			JsonObject o = new JsonObject();
			o.addProperty("success", false);
			o.addProperty("message", message);
			Reply r = new Reply();
			r.code = code;
			r.json = o;
			return r;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = parse(ex);
			synchronized (state) {
				if (r.token != null) {
					Integer uid = state.sessions.get(r.token);
					r.userId = uid == null || uid == 0 ? null : uid;
				}
				reply = route(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.error(500, String.valueOf(e));
		}
		byte[] out = reply.bytes != null ? reply.bytes : reply.json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		if (reply.cookie != null) {
			ex.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + reply.cookie);
		}
		ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Reply route(Req r) {
		String first = r.seg(0);
		if ("imgs".equals(first)) {
			return jukeboxHandlers.albumArt(r);
		}
		if ("check".equals(first) && r.path.size() == 2) {
			if ("503".equals(r.seg(1))) {
				return Reply.error(503, "Service unavailable");
			}
			if ("505".equals(r.seg(1))) {
				Reply rep = Reply.error(505, "This version of the app is no longer supported");
				((JsonObject) rep.json).addProperty("link", "https://play.google.com/store");
				return rep;
			}
		}
		Reply rep = "jukeboxes".equals(first) ? jukeboxHandlers.route(r) : accountHandlers.route(r);
		return rep != null ? rep : Reply.error(404, "No such endpoint: " + r.method + " /" + String.join("/", r.path));
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		List<String> segs = new ArrayList<String>();
		for (String s : ex.getRequestURI().getRawPath().split("/")) {
			if (!s.isEmpty()) {
				segs.add(s);
			}
		}
		if (!segs.isEmpty() && "v1".equals(segs.get(0))) {
			segs.remove(0);
		}
		r.path = segs;
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String part : rawQuery.split("&")) {
				int eq = part.indexOf('=');
				if (!part.isEmpty()) {
					r.query.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
				}
			}
		}
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		r.body = new JsonObject();
		try {
			JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
			if (e != null && e.isJsonObject()) {
				r.body = e.getAsJsonObject();
			}
		} catch (RuntimeException ignored) {
			// An unreadable body reads as an empty object.
		}
		r.token = readToken(ex.getRequestHeaders().getFirst("Cookie"));
		return r;
	}

	/** Takes the JBSESSION pair of a Cookie header; a bare token is accepted too. */
	static String readToken(String header) {
		if (header == null || header.trim().isEmpty()) {
			return null;
		}
		for (String part : header.split(";")) {
			String p = part.trim();
			if (p.startsWith(COOKIE + "=")) {
				return p.substring(COOKIE.length() + 1);
			}
		}
		String first = header.split(";")[0].trim();
		return first.contains("=") ? null : first;
	}

	/** Decodes a percent-encoded query value. */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A body value as text; null when absent or JSON null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int intValue(JsonObject o, String key, int def) {
		try {
			String s = str(o, key);
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double doubleValue(JsonObject o, String key, double def) {
		try {
			String s = str(o, key);
			return s == null ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
