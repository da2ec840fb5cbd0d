// Stand-in for Qiniu's cloud storage, which cannot be had here, all on 127.0.0.1: the zone query (the SDK asks
// https://uc.qbox.me which upload host to use; a TLS server with the test's own certificate, reached through a
// local CONNECT proxy that the test's ProxySelector names) and the form upload host the query names (plain HTTP).
// An upload's bytes are kept by hash, and the reply carries the hash as Qiniu's does.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class QiniuStandin {

	/** The bytes of each upload, by the hash the reply named. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The SDK keeps the zone answer (the upload host) for its ttl: later stand-ins of this JVM reuse the port. */
	private static int uploadPort;
	private final HttpServer upload;
	private final HttpsServer zones;
	private final ServerSocket proxy;

	/** tls: a context whose key is the certificate of uc.qbox.me that the test's trust store holds. */
	public QiniuStandin(SSLContext tls) throws IOException {
		upload = HttpServer.create(new InetSocketAddress("127.0.0.1", uploadPort), 0);
		uploadPort = upload.getAddress().getPort();
		upload.createContext("/", reply(this::upload));
		upload.start();
		zones = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		zones.setHttpsConfigurator(new HttpsConfigurator(tls));
		zones.createContext("/v2/query", reply(e -> {
			JSONObject up = new JSONObject();
			for (String kind : new String[] { "acc", "src", "old_acc", "old_src" }) {
				JSONObject hosts = new JSONObject();
				hosts.put("main", new JSONArray(Collections.singletonList("127.0.0.1:" + upload.getAddress().getPort())));
				hosts.put("backup", new JSONArray());
				up.put(kind, hosts);
			}
			JSONObject zone = new JSONObject();
			zone.put("ttl", 86400);
			zone.put("up", up);
			return zone;
		}));
		zones.start();
		proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptTunnels, "qiniu-standin-proxy");
		accept.setDaemon(true);
		accept.start();
	}

	/** The local proxy that the ProxySelector names for Qiniu's hosts. */
	public int proxyPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		zones.stop(0);
		upload.stop(0);
	}

	interface Answer {
		JSONObject apply(HttpExchange e) throws IOException;
	}

	private static HttpHandler reply(Answer answer) {
		return e -> {
			byte[] out = answer.apply(e).toJSONString().getBytes(StandardCharsets.UTF_8);
			e.getResponseHeaders().set("Content-Type", "application/json");
			e.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
			e.sendResponseHeaders(out.length > 0 && new String(out, StandardCharsets.UTF_8).startsWith("{\"error\"") ? 401 : 200,
					out.length);
			OutputStream os = e.getResponseBody();
			os.write(out);
			os.close();
		};
	}

	/**
	 * The form upload: a token past its deadline is refused as Qiniu does (401); else the part named "file" is kept,
	 * and its Qiniu etag (small files: 0x16 + SHA-1) answered.
	 */
	private JSONObject upload(HttpExchange e) throws IOException {
		byte[] body = readAll(e.getRequestBody());
		String type = e.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		String token = "::";
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
				file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			} else if (head > 0 && part.substring(0, head).contains("name=\"token\"")) {
				token = part.substring(head + 4, part.length() - 2);
			}
		}
		JSONObject reply = new JSONObject();
		String policy = new String(Base64.getUrlDecoder().decode(token.split(":")[2]), StandardCharsets.UTF_8);
		if (JSONObject.parseObject(policy).getLongValue("deadline") * 1000 < System.currentTimeMillis()) {
			reply.put("error", "expired token");
			return reply;
		}
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
			byte[] tagged = new byte[21];
			tagged[0] = 0x16;
			System.arraycopy(sha1, 0, tagged, 1, 20);
			String hash = Base64.getUrlEncoder().encodeToString(tagged);
			files.put(hash, file);
			reply.put("hash", hash);
			reply.put("key", hash);
		} catch (java.security.NoSuchAlgorithmException x) {
			throw new IOException(x);
		}
		return reply;
	}

	/** CONNECT uc.qbox.me:443 is tunnelled to the TLS zone server; any other host is refused. */
	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				String request = readHead(client.getInputStream());
				OutputStream out = client.getOutputStream();
				if (!request.startsWith("CONNECT uc.qbox.me:443 ")) {
					out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					client.close();
					continue;
				}
				Socket server = new Socket("127.0.0.1", zones.getAddress().getPort());
				out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				pipe(client.getInputStream(), server.getOutputStream(), server);
				pipe(server.getInputStream(), out, client);
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		while (head.indexOf("\r\n\r\n") < 0) {
			int c = in.read();
			if (c < 0) {
				break;
			}
			head.append((char) c);
		}
		return head.toString();
	}

	private static void pipe(InputStream from, OutputStream to, Socket close) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[8192];
			try {
				for (int n; (n = from.read(buf)) > 0;) {
					to.write(buf, 0, n);
					to.flush();
				}
			} catch (IOException e) {
				// closed
			}
			try {
				close.close();
			} catch (IOException e) {
				// closed
			}
		}, "qiniu-standin-pipe");
		t.setDaemon(true);
		t.start();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
