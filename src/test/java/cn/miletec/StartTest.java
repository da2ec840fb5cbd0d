package cn.miletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelWelcome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: welcome, settings from the stand-in, hand-on to the main screen. */
public class StartTest extends AppTest {

	@Test
	public void welcomeHandsOnToTheMainScreen() throws Exception {
		OakBarrelWelcome welcome = Robolectric.buildActivity(OakBarrelWelcome.class).setup().get();
		settle();
		assertEquals(1, backend.received("getDomain").size());
		pass(3000);
		OakBarrelMain main = next(OakBarrelMain.class);
		System.out.println(texts(main.getWindow().getDecorView()));
		assertTrue(welcome.isFinishing());
	}
}
