package cn.miletec.account;

import android.view.ViewGroup;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelRegisteredToIdentification;
import cn.miletec.activity.test.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Identification after registering, and the test screen that opens it. */
public class IdentificationTest extends AppTest {

	@Test
	public void testScreenButtonOpensIdentification() throws Exception {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		ViewGroup content = test.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		next(OakBarrelRegisteredToIdentification.class);
	}
}
