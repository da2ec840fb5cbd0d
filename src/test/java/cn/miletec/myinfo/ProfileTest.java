package cn.miletec.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.miletec.activity.MySetMyInformation;
import cn.miletec.activity.OakBarrelCutImage;
import cn.miletec.main.R;
import cn.miletec.mode.FaInformation;
import cn.miletec.tool.SPFConfiguration;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** The profile: name, e-mail and sex saved and shown again, and a new head image picked, cropped and uploaded. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest extends MyInfoBase {

	@Test
	public void theProfileIsEditedWithANewHeadImageAndShownAgain() throws Exception {
		JSONObject user = logIn("13800000001");
		startQiniu();
		myInfoTab().getView().findViewById(R.id.rl_myinfor_data).performClick();
		MySetMyInformation profile = nextByAction(MySetMyInformation.class);
		assertEquals("王顾问", text(profile, R.id.myinfor_name));
		assertEquals("先生", text(profile, R.id.myinfor_sex));
		View submit = profile.findViewById(R.id.myinfor_submit);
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
		ShadowDialog.getLatestDialog().findViewById(R.id.myinfor_item_2).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/app_logo.png"))));
		OakBarrelCutImage cut = forResult(profile, OakBarrelCutImage.class);
		settle();
		cut.findViewById(R.id.cut_ok).performClick();
		back(profile, cut);
		assertTrue(submit.isEnabled());

		submit.performClick();
		waitFor(() -> !backend.received("editUserInfo").isEmpty());
		settle();
		assertEquals(1, backend.received("getQiniuToken").size());
		String picName = backend.received("editUserInfo").get(0).get("picName");
		assertEquals(Collections.singleton(picName), qiniu.files.keySet());
		assertTrue(profile.isFinishing());
		assertEquals("李顾问", user.getString("name"));
		assertEquals("2", user.getString("sex"));
		FaInformation stored = SPFConfiguration.getFaInformation();
		assertEquals("li@example.com", stored.getEmail());
		assertEquals("女士", stored.getSex());

		MySetMyInformation again = launch(MySetMyInformation.class, profile.getIntent());
		assertEquals("李顾问", text(again, R.id.myinfor_name));
		assertEquals("li@example.com", text(again, R.id.myinfor_email));
		assertEquals("女士", text(again, R.id.myinfor_sex));
	}
}
