/*
 * Stands in for the app's sync server (SyncAction.HOST), which can't be had here: an in-memory
 * HTTP server on 127.0.0.1 answering the /api/ requests SyncAction sends, worked out from
 * SyncAction, the Sync data classes and their callers. Each of those gets an HTTP 200 JSON reply.
 */
package com.torvirix.checkingbrick.syncserver;

import com.google.gson.JsonArray;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SyncServer {
	/** The system property SyncAction.HOST is read from. */
	public static final String HOST_PROPERTY = "checkingbrick.sync.host";
	/**
	 * The system property holding the state, so the Robolectric class loaders that each load this
	 * class all share the one server started first.
	 */
	private static final String STATE_PROPERTY = "checkingbrick.sync.state";
	private static final String DONE = "Process Finished";
	/** Indices of a user record. */
	private static final int ID = 0, EMAIL = 1, PASSWORD = 2, NAME = 3, FB_ID = 4, TOKEN = 5, KEY = 6;

	/** Users as {UUID, Email, Password, DisplayName, FB_ID, AccessToken, UserKey}; "" where unused. */
	private static List<String[]> users = new ArrayList<>();
	/** Push tokens, each with the UUID of the user that registered it. */
	private static Map<String, String> tokens = new HashMap<>();
	/** Each user's lists: list UUID to the Body JSON as the app sent it. */
	private static Map<String, Map<String, String>> lists = new HashMap<>();
	/** Each receiver's pending shares as {Post_UUID, Post_DisplayName, List_UUID, List_Name, Body JSON}. */
	private static Map<String, List<String[]>> shares = new HashMap<>();
	private static SyncServer instance;

	/** The address the server answers on, e.g. http://127.0.0.1:PORT. */
	public final String host;

	private SyncServer(String host) {
		this.host = host;
	}

	/** Runs the server alone on the port given as the first argument. */
	public static void main(String[] args) throws IOException {
		System.out.println("Sync server on " + start(Integer.parseInt(args[0])));
	}

	/**
	 * Starts the server on a free port the first time any class loader asks, and sets
	 * HOST_PROPERTY to it. Call it before SyncAction is first used, as HOST is read only once.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized SyncServer startOnce() throws IOException {
		if (instance == null) {
			synchronized (System.getProperties()) {
				Object[] state = (Object[]) System.getProperties().get(STATE_PROPERTY);
				if (state == null) {
					System.setProperty(HOST_PROPERTY, start(0));
				} else {
					users = (List<String[]>) state[0];
					tokens = (Map<String, String>) state[1];
					lists = (Map<String, Map<String, String>>) state[2];
					shares = (Map<String, List<String[]>>) state[3];
				}
			}
			instance = new SyncServer(System.getProperty(HOST_PROPERTY));
		}
		return instance;
	}

	/** Forgets every user, token, list and share (of the one server, whichever loader asks). */
	public static void reset() throws IOException {
		startOnce();
		synchronized (users) {
			users.clear();
			tokens.clear();
			lists.clear();
			shares.clear();
		}
	}

	/** The push tokens held now. */
	public static Set<String> tokens() throws IOException {
		startOnce();
		synchronized (users) {
			return new HashSet<>(tokens.keySet());
		}
	}

	private static String start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", SyncServer::handle);
		server.start();
		System.getProperties().put(STATE_PROPERTY, new Object[] {users, tokens, lists, shares});
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		JsonObject reply;
		synchronized (users) {
			reply = route(exchange.getRequestURI().getPath().substring("/api/".length()).split("/"), form);
		}
		byte[] out = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(out);
		}
	}

	/** Answers one request; the path is split at "/" after /api/. */
	private static JsonObject route(String[] p, Map<String, String> f) {
		String at = String.join("/", p);
		if (at.equals("user/signup"))
			return signup(f);
		if (at.equals("user/login"))
			return login(f);
		if (at.equals("user/search"))
			return search(f.get("SearchKey"));
		if (at.equals("user/forgot_password"))
			return header(find(EMAIL, f.get("Email")) == null ? "Email not found." : DONE);
		if (at.equals("token")) {
			if (tokens.containsKey(f.get("Token")))
				return reply("This push token already exist!", null);
			tokens.put(f.get("Token"), f.get("UUID"));
			return reply(DONE, null);
		}
		if (at.equals("token/destroy")) {
			tokens.remove(f.get("Token"), f.get("UUID"));
			return reply(DONE, null);
		}
		if (at.startsWith("brick/create_list/") || at.startsWith("brick/edit_list/")) {
			for (JsonElement list : JsonParser.parseString(f.get("Brick")).getAsJsonObject().getAsJsonArray("Body"))
				listsOf(p[2]).put(list.getAsJsonObject().get("List_UUID").getAsString(), list.toString());
			return reply(DONE, null);
		}
		if (at.startsWith("brick/show_list/") || (p[0].equals("brick") && p.length == 2)) {
			JsonArray body = new JsonArray();
			for (String list : listsOf(p[p.length - 1]).values())
				body.add(JsonParser.parseString(list));
			return reply(DONE, body);
		}
		if (at.startsWith("brick/destroy_list/")) {
			listsOf(p[2]).remove(p[3]);
			return reply(DONE, null);
		}
		if (at.equals("share"))
			return share(f);
		if (at.startsWith("share/reply/"))
			return answer(p[2], f);
		if (p[0].equals("share") && p.length == 2)
			return reply(DONE, pending(p[1]));
		return null;
	}

	private static JsonObject signup(Map<String, String> f) {
		if (find(EMAIL, f.get("Email")) != null)
			return reply("This email address is already registered.", null);
		return session(add(f.get("Email"), f.get("Password"), f.get("DisplayName"), ""));
	}

	/** An email login, or a Facebook one (FB_ID given) that makes the user the first time. */
	private static JsonObject login(Map<String, String> f) {
		String[] user;
		if (f.containsKey("FB_ID")) {
			user = find(FB_ID, f.get("FB_ID"));
			if (user == null)
				user = add(f.get("FB_Email"), "", f.get("FB_Name"), f.get("FB_ID"));
		} else {
			user = find(EMAIL, f.get("Email"));
			if (user == null)
				return reply("This email address is not registered.", null);
			if (user[PASSWORD].isEmpty() || !user[PASSWORD].equals(f.get("Password")))
				return reply("The password is wrong.", null);
		}
		JsonObject reply = session(user);
		JsonObject body = new JsonObject();
		body.addProperty("Name", user[NAME]);
		body.addProperty("Email", user[EMAIL]);
		reply.add("Body", body);
		return reply;
	}

	/** Body[0].UserData holds every user with the email given. */
	private static JsonObject search(String email) {
		JsonArray found = new JsonArray();
		for (String[] user : users) {
			if (user[EMAIL].equalsIgnoreCase(email)) {
				JsonObject data = new JsonObject();
				data.addProperty("UUID", user[ID]);
				data.addProperty("Email", user[EMAIL]);
				data.addProperty("DisplayName", user[NAME]);
				data.addProperty("FaceBook", user[FB_ID]);
				found.add(data);
			}
		}
		if (found.size() == 0)
			return reply("Email not found.", new JsonArray());
		JsonObject entry = new JsonObject();
		entry.add("UserData", found);
		JsonArray body = new JsonArray();
		body.add(entry);
		return reply(DONE, body);
	}

	/** Makes a pending share of the poster's stored list for the receiver (Accepted_UUID). */
	private static JsonObject share(Map<String, String> f) {
		String[] poster = find(ID, f.get("Post_UUID"));
		String list = listsOf(f.get("Post_UUID")).get(f.get("List_UUID"));
		if (poster == null || list == null || find(ID, f.get("Accepted_UUID")) == null)
			return reply("The list or the user was not found.", new JsonArray());
		String name = JsonParser.parseString(list).getAsJsonObject().get("List_Name").getAsString();
		shares.computeIfAbsent(f.get("Accepted_UUID"), k -> new ArrayList<>())
				.add(new String[] {poster[ID], poster[NAME], f.get("List_UUID"), name, list});
		return reply(DONE, new JsonArray());
	}

	/** Drops the pending share; Accepted_Status Y first copies its list among the user's lists. */
	private static JsonObject answer(String user, Map<String, String> f) {
		Iterator<String[]> it = shares.getOrDefault(user, new ArrayList<>()).iterator();
		while (it.hasNext()) {
			String[] share = it.next();
			if (share[0].equals(f.get("Post_UUID")) && share[2].equals(f.get("List_UUID"))) {
				it.remove();
				if ("Y".equals(f.get("Accepted_Status"))) {
					JsonObject copy = JsonParser.parseString(share[4]).getAsJsonObject();
					copy.addProperty("UUID", user);
					listsOf(user).put(share[2], copy.toString());
				}
			}
		}
		return reply(DONE, pending(user));
	}

	private static JsonArray pending(String user) {
		JsonArray body = new JsonArray();
		for (String[] share : shares.getOrDefault(user, new ArrayList<>())) {
			JsonObject entry = new JsonObject();
			entry.addProperty("Post_UUID", share[0]);
			entry.addProperty("Post_DisplayName", share[1]);
			entry.addProperty("List_UUID", share[2]);
			entry.addProperty("List_Name", share[3]);
			body.add(entry);
		}
		return body;
	}

	private static Map<String, String> listsOf(String user) {
		return lists.computeIfAbsent(user, k -> new LinkedHashMap<>());
	}

	/** The first user whose field equals the value (ignoring case), or null; an empty value finds none. */
	private static String[] find(int field, String value) {
		if (value != null && !value.isEmpty())
			for (String[] user : users)
				if (value.equalsIgnoreCase(user[field]))
					return user;
		return null;
	}

	private static String[] add(String email, String password, String name, String fbId) {
		String[] user = {newId(), email, password, name, fbId, newId(), newId()};
		users.add(user);
		return user;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The Header of a signup or login: the user's UUID, AccessToken and UserKey. */
	private static JsonObject session(String[] user) {
		JsonObject reply = reply(DONE, null);
		JsonObject header = reply.getAsJsonObject("Header");
		header.addProperty("AccessToken", user[TOKEN]);
		header.addProperty("UUID", user[ID]);
		header.addProperty("UserKey", user[KEY]);
		return reply;
	}

	private static JsonObject header(String doc) {
		JsonObject header = new JsonObject();
		header.addProperty("Executed_Time", LocalDateTime.now().withNano(0).toString());
		header.addProperty("Doc", doc);
		return header;
	}

	/** {"Header": {...Doc}} with "Body" when one is given. */
	private static JsonObject reply(String doc, JsonArray body) {
		JsonObject reply = new JsonObject();
		reply.add("Header", header(doc));
		if (body != null)
			reply.add("Body", body);
		return reply;
	}
}
