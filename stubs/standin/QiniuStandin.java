// Stand-in for Qiniu's cloud storage, which cannot be had here, all on 127.0.0.1: the zone query (the SDK asks
// https://uc.qbox.me which upload host to use; a TLS server with a certificate of its own, made on first use and
// trusted through the trust store setting, reached through a local CONNECT proxy that the proxy setting names) and
// the form upload host the query names (plain HTTP). start() makes those settings, stop() restores them. An upload
// is taken only with a token signed with the account's key pair and not past its deadline; its bytes are kept by
// hash, and the reply carries the hash as Qiniu's does.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QiniuStandin {

	/** The key pair Qiniu gave the app's account (the backend's settings hold it to sign its upload tokens). */
	private static final String ACCESS_KEY = "standin-access-key";
	private static final String SECRET_KEY = "standin-secret-key";

	/** The bytes of each upload, by the hash the reply named. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The SDK keeps the zone answer (the upload host) for its ttl: later stand-ins of this JVM reuse the port. */
	private static int uploadPort;
	/** The SDK's HTTP clients keep the proxy setting they were made with: one setting, naming the current proxy. */
	private static volatile int proxyPort;
	private static final ProxySelector TO_QINIU = new ProxySelector() {
		@Override
		public List<Proxy> select(URI uri) {
			String host = uri.getHost();
			return Collections.singletonList("127.0.0.1".equals(host) || "localhost".equals(host) ? Proxy.NO_PROXY
					: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)));
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}
	};
	private final HttpServer upload;
	private final HttpsServer zones;
	private final ServerSocket proxy;
	private ProxySelector systemProxies;

	/**
	 * Starts the stand-in and points Qiniu's hosts at it: a trust store that holds its certificate, and a proxy
	 * setting that sends every address but this machine's to its proxy (which tunnels only the zone query).
	 */
	public static QiniuStandin start() throws Exception {
		File dir = new File("target/qiniu-standin");
		File keys = new File(dir, "keys.p12");
		File trust = new File(dir, "trust.p12");
		if (!trust.exists()) {
			dir.mkdirs();
			keytool("-genkeypair", "-alias", "uc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=uc.qbox.me", "-ext", "SAN=dns:uc.qbox.me", "-keystore", keys.getPath());
			keytool("-exportcert", "-alias", "uc", "-keystore", keys.getPath(), "-file", dir + "/uc.cer");
			keytool("-importcert", "-noprompt", "-alias", "uc", "-file", dir + "/uc.cer", "-keystore", trust.getPath());
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);
		QiniuStandin qiniu = new QiniuStandin(tls);
		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		qiniu.systemProxies = ProxySelector.getDefault();
		proxyPort = qiniu.proxy.getLocalPort();
		ProxySelector.setDefault(TO_QINIU);
		return qiniu;
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/keytool");
		Collections.addAll(command, args);
		Collections.addAll(command, "-storetype", "PKCS12", "-storepass", "standin");
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IOException("keytool failed: " + command);
		}
	}

	/** Qiniu's signature of an upload token's encoded put policy: its HMAC-SHA1 with a secret key, URL-safe Base64. */
	static String sign(String secretKey, String encodedPolicy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** tls: a context whose key is the certificate of uc.qbox.me that the trust store holds. */
	private QiniuStandin(SSLContext tls) throws IOException {
		upload = HttpServer.create(new InetSocketAddress("127.0.0.1", uploadPort), 0);
		uploadPort = upload.getAddress().getPort();
		upload.createContext("/", reply(this::upload));
		upload.start();
		zones = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		zones.setHttpsConfigurator(new HttpsConfigurator(tls));
		// Every query gets the same answer here, whatever access key or bucket it names; Qiniu
		// answers with the upload hosts of the bucket's own region.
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

	/** Stops the stand-in and restores the settings start() made. */
	public void stop() throws IOException {
		ProxySelector.setDefault(systemProxies);
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		proxy.close();
		zones.stop(0);
		upload.stop(0);
	}

	interface Answer {
		JSONObject apply(HttpExchange e) throws IOException;
	}

	private static HttpHandler reply(Answer answer) {
		return e -> {
			JSONObject answered = answer.apply(e);
			byte[] out = answered.toJSONString().getBytes(StandardCharsets.UTF_8);
			e.getResponseHeaders().set("Content-Type", "application/json");
			e.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
			e.sendResponseHeaders(answered.containsKey("error") ? 401 : 200, out.length);
			OutputStream os = e.getResponseBody();
			os.write(out);
			os.close();
		};
	}

	/**
	 * The form upload: a token not signed with the account's key pair, or past its deadline, is refused as Qiniu
	 * does (401); else the part named "file" is kept, and its Qiniu etag (small files: 0x16 + SHA-1) answered.
	 */
	private JSONObject upload(HttpExchange e) throws IOException {
		byte[] body = readAll(e.getRequestBody());
		String type = e.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		String token = "";
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
				file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			} else if (head > 0 && part.substring(0, head).contains("name=\"token\"")) {
				token = part.substring(head + 4, part.length() - 2);
			}
		}
		JSONObject reply = new JSONObject();
		String[] parts = token.split(":");
		// Only the access key and the signature are checked here; the put policy's scope is never
		// read, so any bucket it names is accepted, unlike Qiniu, which stores into that bucket
		// and refuses one the account does not have.
		if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(SECRET_KEY, parts[2]).equals(parts[1])) {
			reply.put("error", "bad token");
			return reply;
		}
		String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
		if (JSONObject.parseObject(policy).getLongValue("deadline") * 1000 < System.currentTimeMillis()) {
			reply.put("error", "expired token");
			return reply;
		}
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
			byte[] tagged = new byte[21];
			// The tag is always 0x16 here, whatever the file's size; Qiniu gives that form only to
			// files of at most 4 MB and hashes bigger ones block by block under a 0x96 tag.
			tagged[0] = 0x16;
			System.arraycopy(sha1, 0, tagged, 1, 20);
			String hash = Base64.getUrlEncoder().encodeToString(tagged);
			files.put(hash, file);
			reply.put("hash", hash);
			// The key is always the hash here, and the form's key part is never read; Qiniu saves
			// the file under the key the form names when one is given.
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
