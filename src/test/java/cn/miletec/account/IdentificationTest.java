package cn.miletec.account;

import static cn.miletec.account.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.activity.OakBarrelRegisteredToIdentification;
import cn.miletec.activity.test.TestActivity;
import cn.miletec.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.QiniuStandin;

/**
 * Identification after registering (the photo goes to the Qiniu stand-in), and the test screen that opens it. The
 * JDK's TLS (not Conscrypt) lets the SDK's client trust the stand-in's certificate through the trust store setting.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IdentificationTest extends AppTest {

	/** The SDK's HTTP clients keep the selector they were made with: one selector, naming the current proxy. */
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
	private static volatile int proxyPort;
	private QiniuStandin qiniu;
	private ProxySelector systemProxies;

	@Test
	public void testScreenButtonOpensIdentification() throws Exception {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		ViewGroup content = test.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		next(OakBarrelRegisteredToIdentification.class);
	}

	@Test
	public void pickedPhotoIsUploadedAndItsNameSent() throws Exception {
		Button submit = pickPhoto().findViewById(R.id.registered_identification_submit);
		submit.performClick();
		waitFor(() -> "返回".equals(submit.getText().toString()));

		String picName = backend.received("editBusinessCard").get(0).get("picName");
		assertEquals(1, qiniu.files.size());
		assertArrayEquals(qiniu.files.values().iterator().next(), qiniu.files.get(picName));
		assertEquals(picName, backend.find("users", "phone", "13800000001").getString("cardImgUrl"));
	}

	@Test
	public void refusedUploadSaysSoAndFreesTheScreen() throws Exception {
		String expired = Base64.getUrlEncoder().encodeToString("{\"scope\":\"miletec\",\"deadline\":1}".getBytes("UTF-8"));
		backend.data.put("qiniuToken", "standin:c3RhbmRpbg==:" + expired);
		Button submit = pickPhoto().findViewById(R.id.registered_identification_submit);
		submit.performClick();
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(qiniu.files.isEmpty());
		assertTrue(backend.received("editBusinessCard").isEmpty());
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in, opens identification, and picks a photo from the album. */
	private OakBarrelRegisteredToIdentification pickPhoto() throws Exception {
		OakBarrelLogin login = Robolectric.buildActivity(OakBarrelLogin.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_password, "abc123");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(login::isFinishing);

		OakBarrelRegisteredToIdentification identify =
				Robolectric.buildActivity(OakBarrelRegisteredToIdentification.class).setup().get();
		identify.findViewById(R.id.registered_identification_selectimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		Intent album = shadowOf(identify).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("card", ".jpg");
		ImageIO.write(new BufferedImage(1440, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(identify).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return identify;
	}

	/**
	 * Qiniu's hosts lead to the stand-in: a trust store that holds its certificate, and a proxy setting that sends
	 * every address but this machine's to the stand-in's proxy (which tunnels only the zone query).
	 */
	@Before
	public void startQiniu() throws Exception {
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
		qiniu = new QiniuStandin(tls);
		// A token the SDK takes to Qiniu (the backend's own is one it refuses without asking anyone).
		backend.data.put("qiniuToken", "standin:c3RhbmRpbg==:eyJzY29wZSI6Im1pbGV0ZWMiLCJkZWFkbGluZSI6NDEwMjQ0NDgwMH0=");
		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		systemProxies = ProxySelector.getDefault();
		proxyPort = qiniu.proxyPort();
		ProxySelector.setDefault(TO_QINIU);
	}

	@After
	public void stopQiniu() throws Exception {
		ProxySelector.setDefault(systemProxies);
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		qiniu.stop();
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new java.util.ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/keytool");
		Collections.addAll(command, args);
		Collections.addAll(command, "-storetype", "PKCS12", "-storepass", "standin");
		Process p = new ProcessBuilder(command).inheritIO().start();
		assertEquals(0, p.waitFor());
	}
}
