/*
 * Builds the date dialog and the ring chart directly on a bare Activity and drives them by hand.
 * For the date wheels, choose sets a row and calls the dialog's onEndFling, the hook a finished
 * fling uses. It then lets time pass so the day wheel can be rebuilt. shown reads a wheel's text
 * by asking its adapter for the selected row's view.
 */
package cn.miletec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.view.CustomDateDialog;
import cn.miletec.view.PieGraph;
import cn.miletec.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Views that no screen shows yet, built through their own code: the date dialog and the ring chart. */
public class ViewsTest extends AppTest {

	@Test
	public void theDateDialogOpensOnThisYear() throws Exception {
		CustomDateDialog dialog = new CustomDateDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		WheelView years = (WheelView) dialog.findViewById(R.id.pop_date_year);
		// The year wheel must start on the current calendar year.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), shown(years));
	}

	@Test
	public void theDateDialogMovesThe31stToTheLastDayOfAShorterMonth() throws Exception {
		CustomDateDialog dialog = new CustomDateDialog(Robolectric.buildActivity(Activity.class).setup().get());
		final List<String> dates = new ArrayList<String>();
		dialog.setOnpopdatelistener(new CustomDateDialog.OnPopDateListener() {
			public void onGetDate(String datetime) {
				dates.add(datetime);
			}
		});
		dialog.show();
		// Row 7 is 2016, so the year wheel's first row is 2009.
		choose(dialog, (WheelView) dialog.findViewById(R.id.pop_date_year), 2016 - 2009);
		choose(dialog, (WheelView) dialog.findViewById(R.id.pop_date_month), 0);
		// Month row 0 is January and day row 30 is the 31st. Moving to February (row 1) in the
		// leap year 2016 must clamp the day to 29, as the listener's string shows.
		choose(dialog, (WheelView) dialog.findViewById(R.id.pop_date_day), 30);
		choose(dialog, (WheelView) dialog.findViewById(R.id.pop_date_month), 1);
		dialog.findViewById(R.id.pop_date_ok).performClick();
		assertEquals("[2016-2-29]", dates.toString());
	}

	/** Brings a wheel to rest on a row, as a fling ends, and lets the dialog rebuild its days. */
	private static void choose(CustomDateDialog dialog, WheelView wheel, int row) throws Exception {
		wheel.setSelection(row);
		dialog.onEndFling(wheel);
		pass(300);
	}

	private static String shown(WheelView wheel) {
		View row = wheel.getAdapter().getView(wheel.getSelectedItemPosition(), null, wheel);
		return ((TextView) row).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRingChartWithNoTitleDrawsBeforeItsSlices() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PieGraph chart = new PieGraph(activity);
		chart.layout(0, 0, 200, 200);
		// The test passes if an empty, untitled chart draws without throwing.
		chart.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}
}
