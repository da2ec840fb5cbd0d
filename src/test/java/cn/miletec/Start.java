/*
 * Runs the app once for a person to look at. It prints the backend's address, launches the welcome
 * screen and lets three seconds pass so the main screen starts. It prints every text on each
 * screen and draws the main screen into a PNG. Native graphics mode makes the drawn bitmap hold
 * real pixels.
 */
package cn.miletec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.activity.OakBarrelWelcome;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README's start command runs it (not part of the test run): the stand-in backend, the
 * app from its manifest under Robolectric, what each screen shows, and a PNG of the home page under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in backend at " + backend.url());
		OakBarrelWelcome welcome = launch(OakBarrelWelcome.class, null);
		show(welcome);
		pass(3000);
		OakBarrelMain main = next(OakBarrelMain.class);
		show(main);
		File png = new File("target/home-page.png");
		save(main.getWindow().getDecorView(), png);
		System.out.println("home page saved to " + png.getAbsolutePath());
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
	}

	private static void save(View view, File file) throws Exception {
		// The view tree is measured and laid out at exactly 720 by 1280 so it has a size to draw
		// at. The bitmap has the same size.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
