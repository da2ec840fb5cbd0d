// Stand-in for the app's backend, which cannot be had here: the PHP portal (a= actions), the Java APIs, the
// voice-code service and the log store, on one JDK HttpServer at 127.0.0.1. Its records come from backend.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Backend {

	/** One request as the app sent it: method, path, and its query and form parameters together. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String body;

		Request(String method, String path, Map<String, String> params, String body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
		}

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** The records, as read from the data file and changed by what the app sends. */
	public final JSONObject data;
	/** Every request received, oldest first. */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** Sign-in tokens of logged-in users: token to user record. */
	public final Map<String, JSONObject> sessions = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	/** Tokens that a newer sign-in of the same user replaced: token to the status 3 reply. */
	public final Map<String, JSONObject> replaced = Collections.synchronizedMap(new HashMap<String, JSONObject>());

	final Map<String, Function<Request, Object>> php = new HashMap<String, Function<Request, Object>>();
	final Map<String, Function<Request, Object>> java = new HashMap<String, Function<Request, Object>>();
	private final HttpServer server;

	/** Starts on the port of the setting standin.port (0, the default, takes a free one). */
	public static Backend start() throws IOException {
		return new Backend(Integer.getInteger("standin.port", 0),
				new File(System.getProperty("standin.data", "stubs/standin/backend.json")));
	}

	public Backend(int port, File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		Routes.register(this);
		ContentRoutes.register(this);
		ProductRoutes.register(this);
		AccountRoutes.register(this);
		TradingRoutes.register(this);
		DetailRoutes.register(this);
		MyInfoRoutes.register(this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Host and port, as the app's getDomain reply names a domain. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The base of every address: PHP under /appinterface, Java APIs under /v1, /user, /operation, /product. A
	 * record's "{host}" is replaced by it in every reply.
	 */
	public String url() {
		return "http://" + host();
	}

	/** The requests of one PHP action (a=...) or one Java path, oldest first. */
	public List<Request> received(String actionOrPath) {
		List<Request> found = new ArrayList<Request>();
		for (Request r : requests) {
			if (actionOrPath.equals(r.get("a")) || r.path.equals(actionOrPath)) {
				found.add(r);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseQuery(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(body, params);
		}
		Request request = new Request(exchange.getRequestMethod(), path, params, body);
		requests.add(request);

		Object reply;
		int code = 200;
		Function<Request, Object> route = path.startsWith("/appinterface/") ? php.get(request.get("a")) : java.get(path);
		if (route == null) {
			route = java.get(path.replaceAll("/[^/]*$", "/*"));
		}
		try {
			reply = route == null ? null : route.apply(request);
		} catch (SessionLost e) {
			reply = e.reply;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = fail("服务器错误");
			code = 500;
		}
		if (reply == null) {
			reply = fail("未知的请求");
			code = 404;
		}
		byte[] out = (reply instanceof byte[]) ? (byte[]) reply
				: JSON.toJSONString(reply).replace("{host}", url()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", !(reply instanceof byte[]) ? "application/json; charset=utf-8"
				: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
		exchange.sendResponseHeaders(code, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				into.put(pair, "");
			}
		}
	}

	/* ------------------------------ replies and records ------------------------------ */

	/** The PHP envelope: status "0" and the result. */
	static JSONObject ok(Object result) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", "0");
		reply.put("message", "");
		reply.put("result", result);
		return reply;
	}

	/** A refusal with the portal's status "1" and a message the app shows. */
	static JSONObject fail(String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", "1");
		reply.put("message", message);
		reply.put("result", "");
		return reply;
	}

	/** The Java APIs' envelope: status 0 and data. */
	static JSONObject data(Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", 0);
		reply.put("message", "");
		reply.put("data", data);
		return reply;
	}

	public JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	/** The record of list name whose field key equals value, or null. */
	public JSONObject find(String name, String key, String value) {
		for (Object o : list(name)) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Page page (1-based) of size rows. */
	static JSONArray page(List<?> all, int page, int size) {
		JSONArray rows = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		return rows;
	}

	/**
	 * The user whose token the request carries (loginToken or token), or null when it carries none. A token that
	 * is not signed in ends the request with the portal's status 3 (the user signed in again elsewhere since) or 4.
	 */
	public JSONObject user(Request r) {
		String token = r.get("loginToken").isEmpty() ? r.get("token") : r.get("loginToken");
		if (token.isEmpty() || "-1".equals(token)) {
			return null;
		}
		JSONObject user = sessions.get(token);
		if (user != null) {
			return user;
		}
		JSONObject lost = replaced.get(token);
		if (lost == null) {
			lost = new JSONObject(true);
			lost.put("status", "4");
			lost.put("message", "登录已失效，请重新登录");
		}
		throw new SessionLost(lost);
	}

	/** Signs a user in on this phone. */
	public String signIn(JSONObject user) {
		return signIn(user, "手机");
	}

	/** Signs a user in on a device: a new token, kept until the user logs out or signs in again. */
	public String signIn(JSONObject user, String device) {
		synchronized (sessions) {
			for (Map.Entry<String, JSONObject> session : new ArrayList<Map.Entry<String, JSONObject>>(sessions.entrySet())) {
				if (session.getValue() == user) {
					JSONObject lost = new JSONObject(true);
					lost.put("status", "3");
					lost.put("message", "账号已在其他设备登录");
					lost.put("lastlogintime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
					lost.put("devicename", device);
					replaced.put(session.getKey(), lost);
					sessions.remove(session.getKey());
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, user);
			return token;
		}
	}

	/** Ends a request whose token is not signed in, with the reply that says so. */
	static class SessionLost extends RuntimeException {
		final JSONObject reply;

		SessionLost(JSONObject reply) {
			super(reply.getString("message"));
			this.reply = reply;
		}
	}
}
