package com.ixnevio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's servers, on loopback: HTTP on port 18765 (login, server list, user info,
 * game-server login, orders, payment and other reports, maintenance notice, real name and minor
 * status, update files, voice upload and download) and UDP push on port 18766. It answers from
 * the requests and from the files it writes at start into a temporary folder, and keeps every
 * request in {@link #requests}.
 */
public class GameServer {
	public static final int HTTP_PORT = 18765;
	public static final int PUSH_PORT = 18766;
	static final String BASE = "http://127.0.0.1:" + HTTP_PORT;
	/** Each request as "METHOD /path?query", in order of arrival. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	private static final String[][] GOODS = { { "com.nutaku.gold.120", "120 Gold", "120" },
			{ "com.nutaku.gold.600", "600 Gold", "600" }, { "com.nutaku.gold.1200", "1200 Gold", "1200" } };
	private static final String[][] SERVERS = { { "10001", "Server 1" }, { "10002", "Server 2" } };
	private static final String GAME_RES_VERSION = "1.0.1";

	private static HttpServer server;
	private static File root;
	private static final Map<String, String> lastServer = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> minors = new ConcurrentHashMap<>();
	private static final AtomicInteger ids = new AtomicInteger(1000);

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		root = Files.createTempDirectory("game-server").toFile();
		writeUpdateFiles();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
		server.createContext("/", GameServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		final DatagramSocket push = new DatagramSocket(PUSH_PORT, InetAddress.getLoopbackAddress());
		Thread pushThread = new Thread(() -> push(push));
		pushThread.setDaemon(true);
		pushThread.start();
	}

	/** Update files: res/ listed in update/files.json, and the GameRes package as a zip with its version. */
	private static void writeUpdateFiles() throws Exception {
		write("update/res/config.json", "{\"gid\":\"7\",\"lang\":\"en\"}");
		write("update/res/text/welcome.txt", "Welcome to the game");
		JSONArray list = new JSONArray();
		for (String name : new String[] { "res/config.json", "res/text/welcome.txt" }) {
			byte[] data = Files.readAllBytes(new File(root, "update/" + name).toPath());
			list.put(new JSONObject().put("file", name).put("hash", md5(data)).put("size", String.valueOf(data.length)));
		}
		write("update/files.json", list.toString());
		File zip = new File(root, "update/GameRes/GameRes.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			String[][] entries = { { "GameRes/ui/title.txt", "Game Center" }, { "GameRes/ui/colors.json", "{\"button\":\"#3366CC\"}" } };
			for (String[] entry : entries) {
				out.putNextEntry(new ZipEntry(entry[0]));
				out.write(entry[1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		write("update/GameRes/version.json", new JSONObject().put("version", GAME_RES_VERSION)
				.put("size", String.valueOf(zip.length())).put("zip", "GameRes.zip").toString());
	}

	private static void write(String path, String text) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String request = exchange.getRequestMethod() + " " + uri;
		requests.add(request);
		System.out.println("[server] " + request);
		byte[] body;
		try {
			body = answer(exchange, uri.getPath(), query(uri));
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> params = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static byte[] answer(HttpExchange exchange, String path, Map<String, String> q) throws Exception {
		String user = q.getOrDefault("platformuserid", q.getOrDefault("userid", ""));
		JSONObject json = new JSONObject().put("status", "1");
		if (path.equals("/login")) {
			String openId = q.getOrDefault("open_id", "");
			if (openId.isEmpty()) {
				return text(json.put("status", "0").put("msg", "no signed-in user").toString());
			}
			String userId = "nutaku_" + openId;
			json.put("userid", userId).put("open_id", openId).put("serverlisturl", BASE + "/serverlist?userid=" + userId)
					.put("userinfourl", BASE + "/userinfo?userid=" + userId).put("createOrder", BASE + "/order")
					.put("payGame", BASE + "/paygame");
		} else if (path.equals("/serverlist")) {
			JSONArray servers = new JSONArray();
			for (String[] s : SERVERS) {
				servers.put(new JSONObject().put("sid", s[0]).put("name", s[1]));
			}
			json.put("userid", user).put("last_sid", lastServer.getOrDefault(user, "")).put("servers", servers);
		} else if (path.equals("/userinfo")) {
			json.put("userid", user).put("nickname", "Player " + user).put("last_sid", lastServer.getOrDefault(user, ""));
		} else if (path.startsWith("/index.php/")) {
			String sid = path.replaceAll(".*/sid/([^/]+)/.*", "$1");
			lastServer.put(user, sid);
			JSONArray goods = new JSONArray();
			JSONArray goodsPro = new JSONArray();
			for (String[] g : GOODS) {
				JSONObject item = new JSONObject().put("id", g[0]).put("name", g[1]).put("amount", g[2])
						.put("goodsImageUrl", BASE + "/goods/" + g[0] + ".png").put("rate", "1");
				goods.put(item);
				if (Integer.parseInt(g[2]) >= 600) {
					goodsPro.put(item);
				}
			}
			json.put("userid", user).put("sid", sid).put("goods_list", goods).put("goods_list_pro", goodsPro);
		} else if (path.equals("/order")) {
			if (q.getOrDefault("product_id", "").isEmpty() || q.getOrDefault("amount", "").isEmpty()) {
				return text(json.put("status", "0").put("msg", "no product or amount").toString());
			}
			json.put("data", "ORDER" + ids.incrementAndGet());
		} else if (path.startsWith("/paygame/") || path.startsWith("/report/")) {
			json.put("msg", "recorded");
		} else if (path.equals("/notice")) {
			json.put("notice", "Game " + q.get("gid") + " on platform " + q.get("pid") + " is open; next maintenance is announced here.");
		} else if (path.equals("/realname/register")) {
			String name = q.getOrDefault("name", "");
			String idNumber = q.getOrDefault("idcard", "");
			if (name.trim().isEmpty() || !idNumber.matches("\\d{17}[\\dXx]")) {
				return text(json.put("status", "0").put("msg", "name and a valid id number are needed").toString());
			}
			LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			minors.put(user, Period.between(birth, LocalDate.now()).getYears() < 18);
			json.put("minor", minors.get(user));
		} else if (path.equals("/realname/status")) {
			json.put("registered", minors.containsKey(user)).put("minor", minors.getOrDefault(user, false));
		} else if (path.equals("/voice/upload")) {
			String name = ids.incrementAndGet() + ".mp3";
			File file = new File(root, "voice/" + name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
			return text("[success~" + BASE + "/voice/" + name + "]");
		} else {
			File file = new File(root, path);
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		return text(json.toString());
	}

	private static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** The voice file that the server keeps under the name in its URL. */
	public static File voiceFile(String url) {
		return new File(root, "voice/" + url.substring(url.lastIndexOf('/') + 1));
	}

	/** Answers "register:userid" with a push for that user. */
	private static void push(DatagramSocket socket) {
		byte[] buffer = new byte[2048];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				System.out.println("[push server] " + message);
				if (message.startsWith("register:")) {
					String user = message.substring("register:".length());
					byte[] answer = text(new JSONObject().put("userid", user).put("type", "notice")
							.put("text", "Push registered for " + user).toString());
					socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
