/*
 * Drives the cn.cytetec classes under Robolectric against a com.sun.net.httpserver server, started
 * on a free loopback port before each test. The server records every request as method, path,
 * decoded query and decoded body in received, and replies by path, so tests can check both what
 * was sent and how each kind of reply is handled. OakSharedPreference and OakHttpClient are
 * initialised with each test's application context before it runs. Callbacks reach the test
 * through the main looper, which Result.await and the monitor tests run by hand.
 */
package cn.cytetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.cytetec.config.OakSharedPreference;
import cn.cytetec.config.OakSharedPreference.PrefID;
import cn.cytetec.das.OakHttpCallback;
import cn.cytetec.das.OakHttpClient;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.entity.OakGetTextParamsEntity;
import cn.cytetec.net.OakNetMonitor;
import cn.cytetec.net.OakNetObserver;
import cn.cytetec.report.OakReporter;
import cn.cytetec.udid.OakUdid;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The jobs of the cn.cytetec library, each through its own code, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CytetecLibraryTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's threads and read on the test thread, hence a copy-on-write list.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			// String.valueOf turns a missing query into "null", which the POST test expects after
			// the "?".
			received.add(exchange.getRequestMethod() + " " + path + "?"
					+ URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8")
					+ " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
			String reply;
			int code = 200;
			if (path.equals("/text")) {
				// serverTime lies beyond int range, so the entity must keep it as a long.
				reply = "{\"status\":0,\"message\":\"ok\",\"result\":{\"servicePhone\":\"400-1\",\"serverTime\":5000000000}}";
			} else if (path.equals("/list")) {
				reply = "[{\"status\":1},{\"status\":2}]";
			} else if (path.equals("/pretty")) {
				// The same array as /list, spread over lines with indentation.
				reply = "[\n  {\"status\":1},\n  {\"status\":2}\n]";
			} else if (path.equals("/broken")) {
				// Truncated JSON, for the failure test.
				reply = "{\"status\":";
			} else {
				// /down answers 500; any other path gets an empty object.
				code = path.equals("/down") ? 500 : 200;
				reply = "{}";
			}
			byte[] bytes = reply.getBytes("UTF-8");
			// The length is the byte count of the UTF-8 reply, not the character count.
			exchange.sendResponseHeaders(code, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		OakSharedPreference.getInstance().init(context);
		OakHttpClient.getInstance().init(context);
	}

	@After
	public void tearDown() {
		// Stops at once, without waiting for exchanges still in flight.
		server.stop(0);
	}

	/** Collects what a request hands its callback. */
	static class Result extends OakHttpCallback {
		final List<Object> got = new ArrayList<Object>();

		@Override
		public void onSuccess(Object object) {
			// Recording a null as "null" lets await tell a call with null apart from no call.
			got.add(object == null ? "null" : object);
		}

		@Override
		public void onFailed() {
			got.add("failed");
		}

		Object await() throws InterruptedException {
			// Up to 500 rounds of running the main looper and sleeping 10 ms, about 5 s in all;
			// then exactly one callback must have come.
			for (int i = 0; i < 500 && got.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(1, got.size());
			return got.get(0);
		}
	}

	@Test
	public void getParsesTheReplyIntoTheEntity() throws Exception {
		Result result = new Result();
		OakHttpClient.getInstance().get(base + "/text?a=getTextParams", OakGetTextParamsEntity.class, result, "t");
		OakGetTextParamsEntity entity = (OakGetTextParamsEntity) result.await();
		assertEquals(0, entity.getStatus());
		assertEquals("ok", entity.getMessage());
		assertEquals("400-1", entity.getResult().getServicePhone());
		assertEquals(5000000000L, entity.getResult().getServerTime());
		// The query written into the URL reaches the server as given.
		assertTrue(received.get(0).startsWith("GET /text?a=getTextParams"));
	}

	@Test
	public void postSendsTheFormAndParsesAnArrayIntoAList() throws Exception {
		Result result = new Result();
		OakHttpClient.getInstance().post(base + "/list", OakGetTextParamsEntity.class,
				OakHttpParams.newParams().put("phone", "13800000000").put("note", "a b&c"), result, "t");
		// A JSON array reply comes back as a List of entities, not as one entity.
		List<?> list = (List<?>) result.await();
		assertEquals(2, ((OakGetTextParamsEntity) list.get(1)).getStatus());
		// No query, so "null", then the body after URL-decoding, its fields in the order put.
		assertTrue(received.get(0), received.get(0).startsWith("POST /list?null phone=13800000000&note=a b&c"));
	}

	@Test
	public void aPrettyPrintedArrayIsParsedIntoAList() throws Exception {
		Result result = new Result();
		OakHttpClient.getInstance().post(base + "/pretty", OakGetTextParamsEntity.class, OakHttpParams.newParams(), result, "t");
		List<?> list = (List<?>) result.await();
		assertEquals(2, ((OakGetTextParamsEntity) list.get(1)).getStatus());
	}

	@Test
	public void serverErrorsAndBrokenJsonEndInOnFailed() throws Exception {
		Result down = new Result();
		OakHttpClient.getInstance().get(base + "/down", OakGetTextParamsEntity.class, down, "t");
		// A 500 reply ends in onFailed.
		assertEquals("failed", down.await());
		Result broken = new Result();
		OakHttpClient.getInstance().get(base + "/broken", OakGetTextParamsEntity.class, broken, "t");
		// Unparsable JSON also ends in onFailed.
		assertEquals("failed", broken.await());
		Result noEntity = new Result();
		OakHttpClient.getInstance().get(base + "/broken", null, noEntity, "t");
		// With no entity class the same broken reply still calls onSuccess, with null.
		assertEquals("null", noEntity.await());
	}

	@Test
	public void reporterSendsTheEventWithItsPublicParameters() throws Exception {
		OakReporter.getInstance().init(context);
		OakReporter.getInstance().report(base + "/collect", OakHttpParams.newParams().put("event", "opened").put("cause", "1"));
		// The reporter takes no callback, so the test polls received for up to about 5 s instead.
		for (int i = 0; i < 500 && received.isEmpty(); i++) {
			Thread.sleep(10);
		}
		String query = received.get(0);
		// token=-1 matches the default that getString gives FA_TOKEN when nothing is stored; the
		// event's own parameters follow in the order put.
		assertTrue(query, query.startsWith("GET /collect?token=-1&userId=-1&sn="));
		assertTrue(query, query.contains("&event=opened&cause=1&app=demoapp&client=aphone&version="));
		assertTrue(query, query.contains("&uuid=" + OakUdid.getUdid(context)));
	}

	@Test
	public void preferencesKeepTypedValuesInTheirFiles() {
		OakSharedPreference pref = OakSharedPreference.getInstance();
		// Unset keys give their defaults: "-1" for the token and true for the push switch.
		assertEquals("-1", pref.getString(PrefID.FA_TOKEN));
		assertTrue(pref.getBoolean(PrefID.APP_PUSH_SWITCH));
		pref.putString(PrefID.FA_TOKEN, "tok");
		pref.putBoolean(PrefID.IS_LOGIN, true);
		pref.putInt(PrefID.APP_UPDATE_TIMING, 7);
		pref.putFloat(PrefID.APP_SID, 1.5f);
		assertEquals("tok", pref.getString(PrefID.FA_TOKEN));
		assertTrue(pref.getBoolean(PrefID.IS_LOGIN));
		assertEquals(7, pref.getInt(PrefID.APP_UPDATE_TIMING));
		assertEquals(1.5f, pref.getFloat(PrefID.APP_SID), 0f);
		// Each PrefID lands in its own file under its enum name: FA_TOKEN in PREF_USER, IS_LOGIN
		// in PREF_BASE.
		assertEquals("tok", context.getSharedPreferences(OakSharedPreference.PREF_USER, 0).getString("FA_TOKEN", null));
		assertTrue(context.getSharedPreferences(OakSharedPreference.PREF_BASE, 0).getBoolean("IS_LOGIN", false));
		// A value of another type under the key gives the default.
		assertEquals("-1", pref.getString(PrefID.APP_SID));
	}

	@Test
	public void initMovesAnAccountNumberFromTheQuotedKey() {
		// The key is written with literal quote marks, and init is run again to find it there.
		context.getSharedPreferences(OakSharedPreference.PREF_USER, 0).edit().putString("\"ACOUNT_NUM\"", "6222").commit();
		OakSharedPreference.getInstance().init(context);
		assertEquals("6222", OakSharedPreference.getInstance().getString(PrefID.ACOUNT_NUM));
		// Afterwards the quoted key no longer gives the number.
		assertEquals("", OakSharedPreference.getInstance().getString("\"ACOUNT_NUM\"", 1, "x"));
	}

	@Test
	public void udidStaysTheSameAfterARestart() throws Exception {
		// Clearing the static cache strUdid makes getUdid work the value out again, so an equal
		// second answer shows it is kept beyond that field.
		Field cached = OakUdid.class.getDeclaredField("strUdid");
		cached.setAccessible(true);
		cached.set(null, null);
		String first = OakUdid.getUdid(context);
		assertNotNull(first);
		cached.set(null, null);
		assertEquals(first, OakUdid.getUdid(context));
	}

	@Test
	public void netMonitorTellsItsObserversOfAConnectivityChange() {
		final List<String> seen = new ArrayList<String>();
		OakNetMonitor.getInstance().init(context);
		OakNetMonitor.getInstance().addObserver(new OakNetObserver() {
			@Override
			public void onNetInAvailable() {
				seen.add("down");
			}

			@Override
			public void onNetAvailable(boolean isWifi) {
				seen.add(isWifi ? "wifi" : "mobile");
			}
		});
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network becomes the active one before the broadcast arrives.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so it must be idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// No active network, which should end in onNetInAvailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[wifi, down]", seen.toString());
		assertFalse(seen.contains("mobile"));
	}

	@Test
	public void aRemovedObserverHearsNoMore() {
		final List<String> seen = new ArrayList<String>();
		OakNetObserver observer = new OakNetObserver() {
			@Override
			public void onNetInAvailable() {
				seen.add("down");
			}

			@Override
			public void onNetAvailable(boolean isWifi) {
				seen.add("up");
			}
		};
		OakNetMonitor.getInstance().init(context);
		OakNetMonitor.getInstance().addObserver(observer);
		// Removed before any broadcast, so the change that follows must reach no one.
		OakNetMonitor.getInstance().deleteObserver(observer);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", seen.toString());
	}
}
