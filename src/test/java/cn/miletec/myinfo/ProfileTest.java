/*
 * Tests the profile screen. Fields are edited with validation, a head image is picked through the
 * gallery and crop screens, and the save uploads that image and stores the profile. Three more
 * cases cover a screen recreated while the camera was open, a failed load followed by a rotation,
 * and a save the backend refuses. The run uses Robolectric with its Conscrypt provider switched
 * off. During the save one token is fetched, one file is uploaded through the qiniu server set up
 * by startQiniu, and editUserInfo carries that file's name as picName.
 */
package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.miletec.activity.MySetMyInformation;
import cn.miletec.activity.OakBarrelCutImage;
import cn.miletec.main.R;
import cn.miletec.mode.FaInformation;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SPFConfiguration;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The profile: name, e-mail and sex saved and shown again, and a new head image picked, cropped and uploaded. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest extends MyInfoBase {

	@Test
	public void theProfileIsEditedWithANewHeadImageAndShownAgain() throws Exception {
		JSONObject user = logIn("13800000001");
		// The upload server must be running before the save below.
		startQiniu();
		myInfoTab().getView().findViewById(R.id.rl_myinfor_data).performClick();
		MySetMyInformation profile = nextByAction(MySetMyInformation.class);
		assertEquals("王顾问", text(profile, R.id.myinfor_name));
		assertEquals("先生", text(profile, R.id.myinfor_sex));
		View submit = profile.findViewById(R.id.myinfor_submit);
		// The save stays disabled until something in the profile changes.
		assertFalse(submit.isEnabled());

		// a mistyped e-mail is flagged and blocks the save
		((TextView) profile.findViewById(R.id.myinfor_email)).setText("li@");
		assertEquals(View.VISIBLE, profile.findViewById(R.id.myinfor_email_sign).getVisibility());
		assertFalse(submit.isEnabled());
		((TextView) profile.findViewById(R.id.myinfor_email)).setText("li@example.com");
		((TextView) profile.findViewById(R.id.myinfor_name)).setText("李顾问");
		profile.findViewById(R.id.myinfor_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_woman).performClick();
		assertEquals("女士", text(profile, R.id.myinfor_sex));

		profile.findViewById(R.id.myinfor_selectimg).performClick();
		// myinfor_item_2 is the choice that starts the gallery pick this test checks for.
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult hands the picked file back to the profile for that pick request, and the
		// profile then starts the crop screen for a result.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/app_logo.png"))));
		OakBarrelCutImage cut = forResult(profile, OakBarrelCutImage.class);
		// settle lets the crop screen load the image before its confirm button is tapped.
		settle();
		cut.findViewById(R.id.cut_ok).performClick();
		back(profile, cut);
		// Only once the cropped image is back does the save become enabled.
		assertTrue(submit.isEnabled());

		submit.performClick();
		// waitFor polls until editUserInfo arrives, because that request is sent only after the
		// upload finishes.
		waitFor(() -> !backend.received("editUserInfo").isEmpty());
		settle();
		assertEquals(1, backend.received("getQiniuToken").size());
		String picName = backend.received("editUserInfo").get(0).get("picName");
		// Exactly one file was uploaded, and it is the name the profile sent as picName.
		assertEquals(Collections.singleton(picName), qiniu.files.keySet());
		assertTrue(profile.isFinishing());
		assertEquals("李顾问", user.getString("name"));
		// The backend stores the choice made through myinfor_woman as "2".
		assertEquals("2", user.getString("sex"));
		FaInformation stored = SPFConfiguration.getFaInformation();
		assertEquals("li@example.com", stored.getEmail());
		assertEquals("女士", stored.getSex());

		// A new screen from the same intent shows the saved values, so they are read back rather
		// than carried over from the old screen.
		MySetMyInformation again = launch(MySetMyInformation.class, profile.getIntent());
		assertEquals("李顾问", text(again, R.id.myinfor_name));
		assertEquals("li@example.com", text(again, R.id.myinfor_email));
		assertEquals("女士", text(again, R.id.myinfor_sex));
	}

	@Test
	public void aProfileRecreatedWhileTheCameraWasOpenIsSaved() throws Exception {
		JSONObject user = logIn("13800000001");
		// setup runs create, start and resume on the profile screen.
		ActivityController<MySetMyInformation> controller = Robolectric.buildActivity(MySetMyInformation.class).setup();
		settle();
		// recreated while the camera app is in front (Robolectric cannot start it with a file address)
		controller.recreate();
		settle();
		MySetMyInformation profile = controller.get();
		// the shot's path went with the old screen: no new image, and no crash
		shadowOf(profile).callOnActivityResult(2, Activity.RESULT_OK, null);
		((TextView) profile.findViewById(R.id.myinfor_name)).setText("李顾问");
		profile.findViewById(R.id.myinfor_submit).performClick();
		settle();
		assertTrue(profile.isFinishing());
		assertEquals("李顾问", user.getString("name"));
		assertEquals("李顾问", SPFConfiguration.getFaInformation().getName());
		// Tearing the controller down ends the activity the test built by hand.
		controller.pause().stop().destroy();
	}

	@Test
	public void aProfileThatFailedToLoadSurvivesARotation() throws Exception {
		logIn("13800000001");
		// the profile request fails: the address answers nothing
		StaticParametr.URL = backend.url() + "/down?";
		ActivityController<MySetMyInformation> controller = Robolectric.buildActivity(MySetMyInformation.class).setup();
		settle();
		controller.recreate();
		// isShown is true only when the view and all its parents are visible, so the recreated
		// screen is laid out.
		assertTrue(controller.get().findViewById(R.id.myinfor_name).isShown());
		controller.pause().stop().destroy();
	}

	@Test
	public void aRefusedSaveClosesTheProgressDialog() throws Exception {
		logIn("13800000001");
		// The clone is a separate user, so changing its phone and e-mail leaves the logged-in user
		// as it was. The two users then share one e-mail.
		JSONObject other = (JSONObject) backend.find("users", "phone", "13800000001").clone();
		other.put("phone", "13800000002");
		other.put("email", "li@example.com");
		backend.list("users").add(other);
		MySetMyInformation profile = launch(MySetMyInformation.class, null);
		((TextView) profile.findViewById(R.id.myinfor_email)).setText("li@example.com");
		profile.findViewById(R.id.myinfor_submit).performClick();
		settle();
		// The backend's refusal is shown as a toast, and the screen stays open.
		assertEquals("该邮箱已被其他账号使用", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		// Every dialog shown in this test, the progress dialog among them, must be closed.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}
}
