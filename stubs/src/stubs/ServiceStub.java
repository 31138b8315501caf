/*
 * Stand-in for the servers the app talks to, which cannot be had here: the music web service,
 * its song and cover art files, and the support service on plain HTTP, and the store's music
 * device on HTTPS. It runs on 127.0.0.1 only, keeps users, mixes, check-ins, uploaded logs and
 * contact messages in memory, and serves the catalogue and stores of stubs/data/catalogue.json.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServiceStub {

	/** Size of every song file served. */
	public static final int SONG_BYTES = 48 * 1024;
	static final String API = "/api/v1/";

	private final JsonObject catalogue;
	private final HttpServer http;
	private final HttpsServer device;
	private final Map<String, JsonObject> usersByEmail = new HashMap<>();
	private final Map<String, JsonObject> usersByToken = new HashMap<>();
	private final Map<Integer, Set<Integer>> unlockedPlaylists = new HashMap<>();
	private final Map<Integer, List<JsonObject>> mixesByUser = new HashMap<>();
	private final Map<String, Integer> nextSongCursors = new HashMap<>();
	private final Map<Integer, LinkedList<Long>> skipTimes = new HashMap<>();
	private final List<String> contactMessages = new ArrayList<>();
	private final Map<String, byte[]> uploadedLogs = new HashMap<>();
	private int nextId = 1000;

	private ServiceStub(int httpPort, int devicePort) throws Exception {
		catalogue = JsonParser.parseReader(new InputStreamReader(resource("catalogue.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement user : catalogue.getAsJsonArray("users")) {
			JsonObject seeded = user.getAsJsonObject();
			addUser(seeded.get("email").getAsString(), seeded.get("password").getAsString(),
					seeded.get("name").getAsString(), seeded.get("city").getAsString());
		}
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		device = HttpsServer.create(new InetSocketAddress(loopback, devicePort), 0);
		device.setHttpsConfigurator(new HttpsConfigurator(deviceTls()));
		device.createContext("/", this::handleDevice);
		device.start();
	}

	/** Starts the stub on the given ports; 0 picks free ones. */
	public static ServiceStub start(int httpPort, int devicePort) throws Exception {
		return new ServiceStub(httpPort, devicePort);
	}

	public void stop() {
		http.stop(0);
		device.stop(0);
	}

	/** The web service's base address, the app's "service_url" setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + API;
	}

	/** The store device's address, the app's "device_addresses" setting. */
	public String deviceAddress() {
		return "127.0.0.1:" + device.getAddress().getPort();
	}

	public synchronized List<String> contactMessages() {
		return new ArrayList<>(contactMessages);
	}

	/** The mixes the user with this email id has, as JSON. */
	public synchronized String mixes(String email) {
		return mixes(usersByEmail.get(email).get("id").getAsInt()).toString();
	}

	public synchronized Map<String, byte[]> uploadedLogs() {
		return new HashMap<>(uploadedLogs);
	}

	public static void main(String[] args) throws Exception {
		ServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Web service: " + stub.baseUrl());
		System.out.println("Store device: " + stub.deviceAddress());
	}

	private static InputStream resource(String name) {
		return ServiceStub.class.getClassLoader().getResourceAsStream(name);
	}

	private SSLContext deviceTls() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(resource("device.p12"), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	// ---------------------------------------------------------------- the store's music device

	private void handleDevice(HttpExchange exchange) throws IOException {
		if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/config")) {
			JsonObject answer = new JsonObject();
			answer.add("status", object("code", "OK"));
			JsonObject data = object("type", "music_device");
			data.addProperty("deviceId", "device-" + device.getAddress().getPort());
			answer.add("data", data);
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- web service, files, support

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			Matcher file = Pattern.compile("/(songs|art)/(\\d+)\\.(mp3|png)").matcher(path);
			if (file.matches() && file.group(1).equals("songs")) {
				sendSong(exchange, Integer.parseInt(file.group(2)));
			} else if (file.matches()) {
				send(exchange, 200, "image/png", coverArt(Integer.parseInt(file.group(2))));
			} else if (path.startsWith("/logs/") && method.equals("PUT")) {
				synchronized (this) {
					uploadedLogs.put(path.substring("/logs/".length()), body);
				}
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(API)) {
				JsonObject answer;
				synchronized (this) {
					answer = api(method, path.substring(API.length()), exchange.getRequestHeaders().getFirst("X-Auth-Token"),
							new String(body, StandardCharsets.UTF_8));
				}
				send(exchange, answer == null ? 404 : 200, "application/json",
						(answer == null ? error(404, "Not found") : answer).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "application/json", error(400, "Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer for a web service request, or null for an unknown one. */
	private JsonObject api(String method, String path, String token, String body) {
		JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
		JsonObject user = token == null ? null : usersByToken.get(token);
		Matcher mixMatch = Pattern.compile("mixes/(\\d+)(\\.json|/next_song)").matcher(path);
		Matcher programMatch = Pattern.compile("program_elements/(\\d+)/next_song").matcher(path);
		Matcher logUrlMatch = Pattern.compile("store_device/log_url/(.*)").matcher(path);
		if (method.equals("POST") && path.equals("users/sign_in")) {
			return signIn(request.getAsJsonObject("user"));
		} else if (method.equals("POST") && path.equals("users")) {
			return register(request.getAsJsonObject("user"));
		} else if (method.equals("POST") && path.equals("users/password")) {
			JsonObject known = usersByEmail.get(text(request.getAsJsonObject("user"), "email"));
			if (known == null) {
				return error(404, "No account was found for this email id.");
			}
			JsonObject answer = ok("An email with instructions was sent to " + known.get("email").getAsString() + ".");
			answer.add("user", object("mail_sent", true));
			return answer;
		} else if (method.equals("GET") && path.equals("cms/terms_and_conditions")) {
			return cms(1, "terms_and_conditions");
		} else if (method.equals("GET") && (path.equals("cms/deal") || path.equals("cms/interactive"))) {
			return cms(path.endsWith("deal") ? 2 : 3, path.substring("cms/".length()));
		} else if (method.equals("POST") && path.equals("profusions/contact_us")) {
			contactMessages.add(text(request.getAsJsonObject("contact_us"), "comment"));
			return ok("Thank you for your feedback.");
		} else if (method.equals("GET") && logUrlMatch.matches()) {
			String id = logUrlMatch.group(1).isEmpty() ? "device" : logUrlMatch.group(1);
			JsonObject answer = ok("OK");
			answer.add("log", object("upload_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/logs/" + id + "-" + (nextId++)));
			return answer;
		} else if (path.equals("genres") || path.equals("ads") || path.equals("music") || path.startsWith("mixes")
				|| path.startsWith("program_elements") || path.startsWith("stores") || path.startsWith("rewards")
				|| path.startsWith("users/") || path.equals("devices/logging")) {
			if (user == null) {
				return error(401, "Please sign in.");
			}
		} else {
			return null;
		}
		int userId = user.get("id").getAsInt();
		if (method.equals("GET") && path.equals("music")) {
			return music(userId);
		} else if (method.equals("GET") && path.equals("mixes")) {
			JsonObject answer = ok("OK");
			JsonArray mixes = new JsonArray();
			for (JsonObject mix : mixes(userId)) {
				mixes.add(mix);
			}
			answer.add("mixes", mixes);
			return answer;
		} else if (method.equals("POST") && path.equals("mixes")) {
			JsonObject mix = new JsonObject();
			mix.addProperty("id", nextId++);
			mix.addProperty("mix_playlist_id", nextId++);
			mix.addProperty("user_id", userId);
			String error = setMix(mix, request.getAsJsonObject("mixes"));
			if (error != null) {
				return error(422, error);
			}
			mixes(userId).add(0, mix);
			return withMix("Mix created", mix);
		} else if (mixMatch.matches() && mixMatch.group(2).equals(".json")) {
			JsonObject mix = findMix(userId, Integer.parseInt(mixMatch.group(1)));
			if (mix == null) {
				return error(404, "No such mix.");
			} else if (method.equals("DELETE")) {
				mixes(userId).remove(mix);
				return ok("Mix deleted");
			} else if (method.equals("PUT")) {
				String error = setMix(mix, request.getAsJsonObject("mixes"));
				return error != null ? error(422, error) : withMix("Mix updated", mix);
			}
		} else if (method.equals("POST") && mixMatch.matches()) {
			JsonObject mix = findMix(userId, Integer.parseInt(mixMatch.group(1)));
			if (mix == null) {
				return error(404, "No such mix.");
			}
			List<JsonObject> playlists = new ArrayList<>();
			for (JsonElement element : mix.getAsJsonArray("mix_playlist_genres")) {
				playlists.add(playlist(element.getAsJsonObject().get("program_id").getAsInt()));
			}
			return nextSong("mixes", userId, "mix:" + mix.get("id").getAsInt(), playlists, request);
		} else if (method.equals("POST") && programMatch.matches()) {
			int playlistId = Integer.parseInt(programMatch.group(1));
			JsonObject playlist = playlist(playlistId);
			if (playlist == null || isLocked(userId, playlistId)) {
				JsonObject answer = error(403, "This playlist is locked.");
				answer.add("program_element", errors("This playlist is locked."));
				return answer;
			}
			return nextSong("program_element", userId, "playlist:" + playlistId, Collections.singletonList(playlist), request);
		} else if (method.equals("POST") && path.equals("stores")) {
			return nearestStores(request.getAsJsonObject("store"));
		} else if (method.equals("POST") && path.equals("stores/check_in")) {
			return checkIn(userId, request.getAsJsonObject("store"));
		} else if (method.equals("POST") && path.equals("users/change_password")) {
			JsonObject changes = request.getAsJsonObject("user");
			if (!text(changes, "current_password").equals(user.get("password").getAsString())) {
				return error(422, "The current password is wrong.");
			} else if (text(changes, "password").length() < 6 || !text(changes, "password").equals(text(changes, "password_confirmation"))) {
				return error(422, "The new password is too short or does not match.");
			}
			user.addProperty("password", text(changes, "password"));
			return ok("Your password has been changed.");
		} else if (method.equals("GET") && path.equals("users/profile")) {
			JsonObject answer = ok("OK");
			JsonObject profile = new JsonObject();
			for (String field : new String[] { "name", "email", "city" }) {
				profile.add(field, user.get(field));
			}
			profile.addProperty("phone", "");
			profile.addProperty("profile_image_url", "");
			answer.add("user", profile);
			return answer;
		} else if (method.equals("GET") && path.equals("genres")) {
			JsonObject answer = ok("OK");
			JsonArray genres = new JsonArray();
			for (JsonElement genre : catalogue.getAsJsonArray("genres")) {
				JsonObject entry = object("id", genre.getAsJsonObject().get("id").getAsInt());
				entry.add("name", genre.getAsJsonObject().get("name"));
				genres.add(entry);
			}
			answer.add("genres", genres);
			return answer;
		} else if (path.equals("rewards") || path.equals("rewards/remaining_days")) {
			JsonObject answer = ok("OK");
			JsonObject rewards = remainingDays(user.get("reward_days").getAsInt());
			answer.add("rewards", path.equals("rewards") ? reward(user, null) : rewards);
			return answer;
		} else if (path.equals("ads")) {
			JsonObject answer = ok("OK");
			JsonObject ad = object("name", "Mood Hear");
			ad.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/art/0.png");
			answer.add("ad", ad);
			return answer;
		} else if (path.equals("devices/logging")) {
			return ok("Logging detail saved");
		}
		return null;
	}

	private JsonObject addUser(String email, String password, String name, String city) {
		JsonObject user = new JsonObject();
		user.addProperty("id", nextId++);
		user.addProperty("device_id", nextId++);
		user.addProperty("email", email);
		user.addProperty("password", password);
		user.addProperty("name", name);
		user.addProperty("city", city);
		user.addProperty("sign_in_count", 0);
		user.addProperty("reward_days", 30);
		usersByEmail.put(email, user);
		return user;
	}

	private JsonObject signIn(JsonObject credentials) {
		JsonObject user = usersByEmail.get(text(credentials, "email"));
		if (user == null || !user.get("password").getAsString().equals(text(credentials, "password"))) {
			return error(401, "Invalid email or password.");
		}
		return withUser("Signed in", user);
	}

	private JsonObject register(JsonObject form) {
		JsonObject errors = new JsonObject();
		if (text(form, "password").length() < 6) {
			errors.add("password", array("is too short (minimum is 6 characters)"));
		} else if (!text(form, "password").equals(text(form, "password_confirmation"))) {
			errors.add("password", array("doesn't match confirmation"));
		} else if (usersByEmail.containsKey(text(form, "email")) || !text(form, "email").contains("@")) {
			errors.add("email", array(usersByEmail.containsKey(text(form, "email")) ? "has already been taken" : "is invalid"));
		}
		if (errors.size() > 0) {
			JsonObject answer = error(422, "The account could not be created.");
			answer.add("errors", object("user", errors));
			return answer;
		}
		return withUser("Registered", addUser(text(form, "email"), text(form, "password"), text(form, "name"), text(form, "city")));
	}

	/** Signs the user in with a new token. */
	private JsonObject withUser(String message, JsonObject user) {
		String token = UUID.randomUUID().toString();
		usersByToken.put(token, user);
		user.addProperty("sign_in_count", user.get("sign_in_count").getAsInt() + 1);
		JsonObject answer = ok(message);
		JsonObject data = new JsonObject();
		data.add("sign_in_count", user.get("sign_in_count"));
		data.addProperty("sync", true);
		data.addProperty("auth_token", token);
		data.add("remaining_music_days", remainingDays(user.get("reward_days").getAsInt()));
		data.add("username", user.get("name"));
		data.add("device_id", user.get("device_id"));
		data.add("id", user.get("id"));
		answer.add("user", data);
		return answer;
	}

	// ---------------------------------------------------------------- catalogue and songs

	private JsonObject music(int userId) {
		JsonObject music = new JsonObject();
		for (String group : new String[] { "genres", "elements", "retail_playlists" }) {
			JsonArray groups = new JsonArray();
			for (JsonElement element : catalogue.getAsJsonArray(group)) {
				JsonObject source = element.getAsJsonObject();
				JsonObject entry = object("id", source.get("id").getAsInt());
				entry.add("name", source.get("name"));
				JsonArray playlists = new JsonArray();
				for (JsonElement playlistElement : source.getAsJsonArray("playlists")) {
					JsonObject playlist = playlistElement.getAsJsonObject();
					int id = playlist.get("id").getAsInt();
					JsonObject item = object("id", id);
					item.add("name", playlist.get("name"));
					item.addProperty("mix_genre_id", source.get("id").getAsInt());
					item.addProperty("mix_playlist_id", id);
					item.addProperty("description", playlist.get("name").getAsString());
					item.addProperty("artwork_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/art/" + id + ".png");
					item.addProperty("lock", isLocked(userId, id));
					item.addProperty("retail_category_id", group.equals("retail_playlists") ? source.get("id").getAsInt() : 0);
					item.addProperty("genre_id", source.get("id").getAsInt());
					if (group.equals("elements")) {
						item.addProperty("favourite", "false");
					}
					playlists.add(item);
				}
				entry.add("playlists", playlists);
				groups.add(entry);
			}
			music.add(group, groups);
		}
		JsonObject answer = ok("OK");
		answer.add("music", music);
		return answer;
	}

	/** A retail playlist is locked until the user checks in at a store that plays it. */
	private boolean isLocked(int userId, int playlistId) {
		JsonObject[] found = findPlaylist(playlistId);
		return found != null && catalogue.getAsJsonArray("retail_playlists").contains(found[0])
				&& !unlockedPlaylists.getOrDefault(userId, Collections.emptySet()).contains(playlistId);
	}

	/** The genre, element or retail group that holds the playlist, and the playlist; null when none does. */
	private JsonObject[] findPlaylist(int id) {
		for (String group : new String[] { "genres", "elements", "retail_playlists" }) {
			for (JsonElement entry : catalogue.getAsJsonArray(group)) {
				for (JsonElement playlist : entry.getAsJsonObject().getAsJsonArray("playlists")) {
					if (playlist.getAsJsonObject().get("id").getAsInt() == id) {
						return new JsonObject[] { entry.getAsJsonObject(), playlist.getAsJsonObject() };
					}
				}
			}
		}
		return null;
	}

	private JsonObject playlist(int id) {
		JsonObject[] found = findPlaylist(id);
		return found == null ? null : found[1];
	}

	/**
	 * The next song of the playlists, taken in turn: a mix plays the first song of each of its
	 * playlists, then the second of each, and so on. More skips in an hour than the limit give 3050.
	 */
	private JsonObject nextSong(String key, int userId, String cursorKey, List<JsonObject> playlists, JsonObject request) {
		if (request.has("skip") && request.get("skip").getAsBoolean()) {
			LinkedList<Long> skips = skipTimes.computeIfAbsent(userId, k -> new LinkedList<>());
			long now = System.currentTimeMillis();
			while (!skips.isEmpty() && now - skips.getFirst() > 3600000L) {
				skips.removeFirst();
			}
			if (skips.size() >= catalogue.get("skip_limit_per_hour").getAsInt()) {
				JsonObject answer = error(3050, "Skip limit reached");
				answer.add(key, errors("You have reached the skip limit. Please wait a while before skipping again."));
				return answer;
			}
			skips.add(now);
		}
		List<Integer> songs = new ArrayList<>();
		for (int round = 0;; round++) {
			int before = songs.size();
			for (JsonObject playlist : playlists) {
				JsonArray ids = playlist.getAsJsonArray("songs");
				if (round < ids.size()) {
					songs.add(ids.get(round).getAsInt());
				}
			}
			if (songs.size() == before) {
				break;
			}
		}
		if (songs.isEmpty()) {
			return error(404, "This playlist has no songs.");
		}
		int cursor = nextSongCursors.getOrDefault(userId + ":" + cursorKey, 0);
		nextSongCursors.put(userId + ":" + cursorKey, cursor + 1);
		JsonObject song = song(songs.get(cursor % songs.size()));
		String files = "http://127.0.0.1:" + http.getAddress().getPort();
		JsonObject next = new JsonObject();
		next.addProperty("id", song.get("id").getAsString());
		next.add("title", song.get("title"));
		next.add("artist_name", song.get("artist"));
		next.add("album_name", song.get("album"));
		next.addProperty("album_id", song.get("id").getAsInt());
		next.addProperty("genre", "");
		next.addProperty("rating", "");
		next.addProperty("custom_url", files + "/songs/" + song.get("id").getAsInt() + ".mp3");
		next.addProperty("cover_art", files + "/art/" + song.get("id").getAsInt() + ".png");
		next.add("duration", song.get("duration"));
		next.addProperty("ad_group_id", -1);
		JsonObject answer = ok("OK");
		answer.add(key, object("next_song", next));
		return answer;
	}

	private JsonObject song(int id) {
		for (JsonElement song : catalogue.getAsJsonArray("songs")) {
			if (song.getAsJsonObject().get("id").getAsInt() == id) {
				return song.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("No song " + id);
	}

	private void sendSong(HttpExchange exchange, int id) throws IOException {
		song(id);
		byte[] file = new byte[SONG_BYTES];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (id * 31 + i);
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
		if (!matcher.matches()) {
			send(exchange, 200, "audio/mpeg", file);
			return;
		}
		int start = Integer.parseInt(matcher.group(1));
		int end = matcher.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), file.length - 1);
		if (start >= file.length) {
			exchange.getResponseHeaders().add("Content-Range", "bytes */" + file.length);
			send(exchange, 416, "audio/mpeg", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(file, start, part, 0, part.length);
		send(exchange, 206, "audio/mpeg", part);
	}

	/** A small square of one colour for each song or playlist. */
	private static byte[] coverArt(int id) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.6f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- mixes

	private List<JsonObject> mixes(int userId) {
		return mixesByUser.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private JsonObject findMix(int userId, int mixId) {
		for (JsonObject mix : mixes(userId)) {
			if (mix.get("id").getAsInt() == mixId) {
				return mix;
			}
		}
		return null;
	}

	/** Sets a mix's name and its element playlists; returns the reason when they are not valid. */
	private String setMix(JsonObject mix, JsonObject form) {
		if (form.has("name")) {
			if (text(form, "name").trim().isEmpty()) {
				return "A mix needs a name.";
			}
			mix.add("name", form.get("name"));
		}
		JsonArray elements = new JsonArray();
		for (JsonElement element : form.getAsJsonArray("playlists")) {
			JsonObject chosen = element.getAsJsonObject();
			int programId = Integer.parseInt(text(chosen, "id"));
			JsonObject playlist = playlist(programId);
			if (playlist == null) {
				return "No playlist " + programId + ".";
			}
			String value = text(chosen, "mood_board_value");
			JsonObject entry = object("id", nextId++);
			entry.addProperty("mood_board_value", value.matches("\\d+") ? Integer.parseInt(value) : 0);
			entry.addProperty("mix_playlist_genre_id", nextId++);
			entry.add("mix_genre_id", findPlaylist(programId)[0].get("id"));
			entry.addProperty("mix_playlist_id", mix.get("mix_playlist_id").getAsInt());
			entry.add("name", playlist.get("name"));
			entry.addProperty("program_id", programId);
			elements.add(entry);
		}
		if (elements.size() == 0 || elements.size() > 3) {
			return "A mix has one to three playlists.";
		}
		mix.add("mix_playlist_genres", elements);
		return null;
	}

	private static JsonObject withMix(String message, JsonObject mix) {
		JsonObject answer = ok(message);
		answer.add("mixes", mix);
		return answer;
	}

	// ---------------------------------------------------------------- stores and check-in

	private JsonObject nearestStores(JsonObject position) {
		final double lat = Double.parseDouble(text(position, "lat"));
		final double lng = Double.parseDouble(text(position, "lng"));
		List<JsonObject> stores = new ArrayList<>();
		for (JsonElement element : catalogue.getAsJsonArray("stores")) {
			stores.add(element.getAsJsonObject());
		}
		stores.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
		JsonArray answerStores = new JsonArray();
		for (JsonObject store : stores) {
			JsonObject entry = new JsonObject();
			for (String field : new String[] { "name", "address1", "address2", "lat", "lng", "city", "state_or_province",
					"postal_code", "phone", "suuid", "reward_points" }) {
				entry.add(field, store.get(field));
			}
			entry.addProperty("distance", String.format(java.util.Locale.ENGLISH, "%.1f", distance(lat, lng, store)));
			JsonObject presence = object("id", store.get("presence_id").getAsInt());
			presence.addProperty("name", store.get("name").getAsString());
			presence.addProperty("store_id", store.get("presence_id").getAsInt());
			presence.add("presence_id", store.get("presence_id"));
			presence.addProperty("presence_type", "sonic");
			presence.addProperty("satellite_signal", false);
			JsonArray presences = new JsonArray();
			presences.add(presence);
			entry.add("store_presences", presences);
			JsonObject deal = store.getAsJsonObject("deal").deepCopy();
			deal.addProperty("id", store.get("presence_id").getAsInt());
			deal.addProperty("store_id", store.get("presence_id").getAsInt());
			deal.addProperty("created_at", "2026-01-01T00:00:00Z");
			deal.addProperty("updated_at", "2026-01-01T00:00:00Z");
			JsonArray deals = new JsonArray();
			deals.add(deal);
			entry.add("deals", deals);
			answerStores.add(entry);
		}
		JsonObject answer = ok("OK");
		answer.add("store", answerStores);
		return answer;
	}

	/** Kilometres between the position and the store. */
	private static double distance(double lat, double lng, JsonObject store) {
		double lat2 = Math.toRadians(Double.parseDouble(store.get("lat").getAsString()));
		double lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(store.get("lng").getAsString()) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Checks in at the store whose signal carries the presence id, and unlocks its playlist. */
	private JsonObject checkIn(int userId, JsonObject checkIn) {
		long presenceId = checkIn.get("presence_id").getAsLong();
		for (JsonElement element : catalogue.getAsJsonArray("stores")) {
			JsonObject store = element.getAsJsonObject();
			if (store.get("presence_id").getAsLong() == presenceId) {
				int playlistId = store.get("retail_playlist").getAsInt();
				unlockedPlaylists.computeIfAbsent(userId, k -> new HashSet<>()).add(playlistId);
				JsonObject user = null;
				for (JsonObject candidate : usersByEmail.values()) {
					if (candidate.get("id").getAsInt() == userId) {
						user = candidate;
					}
				}
				user.addProperty("reward_days", user.get("reward_days").getAsInt() + store.get("reward_days").getAsInt());
				JsonObject unlocked = object("id", nextId++);
				unlocked.addProperty("user_id", userId);
				unlocked.addProperty("playlist_id", playlistId);
				JsonObject checkin = new JsonObject();
				checkin.add("playlist", unlocked);
				checkin.add("reward", reward(user, store));
				JsonObject answer = ok("Checked in at " + store.get("name").getAsString());
				answer.add("checkin", checkin);
				return answer;
			}
		}
		return error(404, "No store sends this signal.");
	}

	private JsonObject reward(JsonObject user, JsonObject store) {
		JsonObject reward = object("id", nextId++);
		reward.addProperty("value", store == null ? 0 : store.get("reward_days").getAsInt());
		reward.addProperty("earn_using", "checkin");
		reward.addProperty("reward_date", "2026-01-01");
		reward.addProperty("social_media", "");
		reward.addProperty("store_name", store == null ? "" : store.get("name").getAsString());
		reward.addProperty("store_uuid", store == null ? "" : store.get("suuid").getAsString());
		reward.add("remaining_credit_days", remainingDays(user.get("reward_days").getAsInt()));
		return reward;
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject cms(int id, String name) {
		JsonObject page = object("id", id);
		page.addProperty("name", name);
		page.add("content", catalogue.getAsJsonObject("cms").get(name));
		page.addProperty("created_at", "2026-01-01T00:00:00Z");
		page.addProperty("updated_at", "2026-01-01T00:00:00Z");
		JsonObject answer = ok("OK");
		answer.add("cms_data", page);
		return answer;
	}

	private static JsonObject remainingDays(int days) {
		JsonObject remaining = object("days", days);
		remaining.addProperty("hours", 0);
		remaining.addProperty("minutes", 0);
		return remaining;
	}

	private static JsonObject ok(String message) {
		return error(0, message);
	}

	private static JsonObject error(int code, String message) {
		JsonObject answer = object("status_code", String.valueOf(code));
		answer.addProperty("status_message", message);
		return answer;
	}

	private static JsonObject errors(String message) {
		return object("errors", array(message));
	}

	private static JsonArray array(String value) {
		JsonArray array = new JsonArray();
		array.add(value);
		return array;
	}

	private static JsonObject object(String name, Object value) {
		return new Gson().toJsonTree(Collections.singletonMap(name, value)).getAsJsonObject();
	}

	private static String text(JsonObject object, String name) {
		return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
