/*
 * Drives the identification screen through a real login, an album pick and an upload to the local
 * qiniu server, and checks what the backend and qiniu receive in each outcome. pickPhoto is the
 * common start. It starts qiniu, logs in through the login screen, opens identification, chooses
 * the album from the picker dialog and answers the album request with a temporary JPEG. Each test
 * then presses submit and waits for the button text or a toast, because the upload and the request
 * finish off the main thread.
 */
package cn.miletec.account;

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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Identification after registering (the photo goes to the Qiniu stand-in), and the test screen that opens it. The
 * JDK's TLS (not Conscrypt) lets the SDK's client trust the stand-in's certificate through the trust store setting.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IdentificationTest extends AppTest {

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

		// The picture name sent to editBusinessCard must be the only file in qiniu and the one
		// saved on the user.
		String picName = backend.received("editBusinessCard").get(0).get("picName");
		assertEquals(Collections.singleton(picName), qiniu.files.keySet());
		assertEquals(picName, backend.find("users", "phone", "13800000001").getString("cardImgUrl"));
	}

	@Test
	public void refusedUploadSaysSoAndFreesTheScreen() throws Exception {
		// the backend signs with a secret key that Qiniu no longer has
		backend.data.getJSONObject("qiniu").put("secretKey", "a-replaced-secret-key");
		Button submit = pickPhoto().findViewById(R.id.registered_identification_submit);
		submit.performClick();
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused upload sends nothing on: no file is stored and no editBusinessCard request is
		// made.
		assertTrue(qiniu.files.isEmpty());
		assertTrue(backend.received("editBusinessCard").isEmpty());
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCancelledSecondPickKeepsThePhotoToUpload() throws Exception {
		OakBarrelRegisteredToIdentification identify = pickPhoto();
		// Tapping the image opens the picker again; the album is chosen and its result is
		// cancelled.
		identify.findViewById(R.id.registered_identification_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		shadowOf(identify).receiveResult(shadowOf(identify).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Button submit = identify.findViewById(R.id.registered_identification_submit);
		submit.performClick();
		// The first photo is still kept, so the submit completes.
		waitFor(() -> "返回".equals(submit.getText().toString()));
	}

	@Test
	public void aNetworkErrorSaysSoAndFreesTheScreen() throws Exception {
		Button submit = pickPhoto().findViewById(R.id.registered_identification_submit);
		// The backend stops only after the login and the pick, so only the submit's requests fail.
		backend.stop();
		submit.performClick();
		waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aShotReturningToARecreatedScreenIsAskedForAgain() throws Exception {
		ActivityController<OakBarrelRegisteredToIdentification> controller =
				Robolectric.buildActivity(OakBarrelRegisteredToIdentification.class).setup();
		// recreated while the camera app is in front (Robolectric cannot start it with a file address)
		controller.recreate();
		// The result arrives with request code 2 and no data on a screen that has just been
		// recreated. The screen must report that it got no picture and keep submit disabled.
		shadowOf(controller.get()).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertEquals("没有获取到图片！", ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().findViewById(R.id.registered_identification_submit).isEnabled());
		controller.pause().stop().destroy();
	}

	/** Logs in, opens identification, and picks a photo from the album. */
	private OakBarrelRegisteredToIdentification pickPhoto() throws Exception {
		startQiniu();
		OakBarrelLogin login = Robolectric.buildActivity(OakBarrelLogin.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_password, "abc123");
		login.findViewById(R.id.login_submit).performClick();
		// Login finishes its screen on success. Waiting for that ensures the session is stored
		// before identification opens.
		waitFor(login::isFinishing);

		OakBarrelRegisteredToIdentification identify =
				Robolectric.buildActivity(OakBarrelRegisteredToIdentification.class).setup().get();
		identify.findViewById(R.id.registered_identification_selectimg).performClick();
		// myinfor_item_2 in the picker dialog is the album choice, which starts an activity for
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		Intent album = shadowOf(identify).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("card", ".jpg");
		// A black 1440×900 JPEG is written to a temporary file and returned as the album's
		// picture.
		ImageIO.write(new BufferedImage(1440, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(identify).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return identify;
	}
}
