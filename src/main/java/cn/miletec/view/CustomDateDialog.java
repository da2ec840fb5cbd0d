/*
 * Date picker dialog with year, month and day wheels that opens on today's date. onCreate fills
 * the wheels and extends the year list up to the current year. onEndFling records each stopped
 * wheel's value in nYear, nMonth or nDay, and a month or year change posts a delayed message whose
 * handler rebuilds the day list and clamps nDay. OK passes unpadded year-month-day text to the
 * OnPopDateListener, which must be set before OK is tapped; Cancel only dismisses.
 */
package cn.miletec.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miletec.main.R;
import cn.miletec.wheel.TosGallery;
import cn.miletec.wheel.WheelAdapter;
import cn.miletec.wheel.WheelView;

import java.util.Calendar;

public class CustomDateDialog extends CustomDialog implements
		TosGallery.OnEndFlingListener,View.OnClickListener {
	/* 平年的每月天数 */
	private final static int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31,31, 30, 31, 30, 31 };
	/* 闰年的每月天数 */
	private final static int[] DAYS_PER_MONTH_2 = { 31, 29, 31, 30, 31, 30, 31,31, 30, 31, 30, 31 };
	/**
	 * The values are one-based month numbers while wheel positions are zero-based, so position 0
	 * holds "1".
	 */
	private static final String[] month = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12" }; // 月的数据
	/**
	 * The first entry must equal startYear, because the year wheel is positioned at year minus
	 * startYear. onCreate extends the list to the current year.
	 */
	private static String[] year = { "2009", "2010", "2011", "2012", "2013",
			"2014", "2015", "2016", "2017", "2018", "2019", "2020" };
	/**
	 * Static and replaced by each prepareDayData call; onEndFling indexes it by the day wheel's
	 * position, so it must match that wheel's current data.
	 */
	private static String[] day = null; // 日的数据
	private View view;
	private Activity activity;
	public OnPopDateListener getOnpopdatelistener() {
		return onpopdatelistener;
	}

	public void setOnpopdatelistener(OnPopDateListener onpopdatelistener) {
		this.onpopdatelistener = onpopdatelistener;
	}

	private OnPopDateListener onpopdatelistener;
	public CustomDateDialog(Activity mactivity) {
		// Cancelable and in custom-onCreate mode, so CustomDialog skips its built-in layout and
		// only applies cancel and window settings.
		super(mactivity, true, true);
		activity = mactivity;
		view = activity.getLayoutInflater().inflate(R.layout.pop_selectdate,
				null);
		setBackgroundClick(view);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content is set before super.onCreate, which in custom mode applies cancelability and
		// full-screen sizing to this window.
		setContentView(view);
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		// 年份列表延伸到今年，今年才能选中
		if (calendar.get(Calendar.YEAR) - startYear >= year.length) {
			year = new String[calendar.get(Calendar.YEAR) - startYear + 1];
			for (int i = 0; i < year.length; i++) {
				year[i] = String.valueOf(startYear + i);
			}
		}
		pop_date_year = (WheelView) view.findViewById(R.id.pop_date_year);
		pop_date_year.setAdapter(new WheelAdapter(activity));
		pop_date_year.setOnEndFlingListener(this);
		((WheelAdapter) pop_date_year.getAdapter()).setData(year);
		pop_date_month = (WheelView) view.findViewById(R.id.pop_date_month);
		pop_date_month.setAdapter(new WheelAdapter(activity));
		pop_date_month.setOnEndFlingListener(this);
		((WheelAdapter) pop_date_month.getAdapter()).setData(month);
		pop_date_day = (WheelView) view.findViewById(R.id.pop_date_day);
		dayadapter = new WheelAdapter(activity);
		pop_date_day.setAdapter(dayadapter);
		pop_date_day.setOnEndFlingListener(this);
		// Calendar.MONTH is zero-based, matching prepareDayData's index and the month wheel's
		// position.
		prepareDayData(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
		// Stored as one-based text, the same form as the month array, while the selections below
		// use zero-based positions.
		nMonth = calendar.get(Calendar.MONTH)+1 + "";
		nYear = calendar.get(Calendar.YEAR) + "";
		nDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
		pop_date_month.setSelection(calendar.get(Calendar.MONTH));
		pop_date_year.setSelection(calendar.get(Calendar.YEAR) - startYear);
		pop_date_day.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		view.findViewById(R.id.pop_date_cancle).setOnClickListener(this);
		view.findViewById(R.id.pop_date_ok).setOnClickListener(this);
	}

	/**
	 * The month is zero-based; only index 1 (February) depends on the year, giving 29 days in a
	 * leap year and 28 otherwise. The resulting strings "1" to n replace the day wheel's data.
	 */
	private void prepareDayData(int year, int month) {
		int days_per_month = DAYS_PER_MONTH[month]; // 当月天数
		if (1 == month)
			if (isLeapYear(year)) {
				days_per_month = DAYS_PER_MONTH_2[month]; // 闰年的月天数计算
			} else {
				days_per_month = 28; // 平年的月天数计算
			}
		day = new String[days_per_month];
		for (int i = 0; i < days_per_month; i++) {
			day[i] = String.valueOf(i + 1);
		}
		((WheelAdapter) pop_date_day.getAdapter()).setData(day);
	}

	private boolean isLeapYear(int year) {
		// For example, 2000 is a leap year because it is divisible by 400, while 1900 is not,
		// being divisible by 100 but not by 400.
		return (year % 4 == 0 && year % 100 != 0)/* 不能被100整除 */|| year % 400 == 0;
	}

	private String nMonth;
	private String nYear;
	private String nDay;
	private WheelView pop_date_day;
	private WheelView pop_date_year = null;
	private WheelView pop_date_month = null;
	int startYear = 2009;
	/**
	 * The day wheel's adapter; prepareDayData reaches the same object through getAdapter.
	 */
	WheelAdapter dayadapter;

	@Override
	public void onEndFling(TosGallery v) {
		// pos indexes the array that feeds whichever wheel stopped.
		int pos = v.getSelectedItemPosition();
		if (v == pop_date_day) {
			nDay = day[pos];
		} else if (v == pop_date_month) {
			nMonth = month[pos];
			// The day list is rebuilt 300 ms after the month (or year) wheel stops. The handler
			// turns the one-based nMonth back into a zero-based index.
			handler.sendEmptyMessageDelayed(1, 300);
		} else if (v == pop_date_year) {
			nYear = year[pos];
			// 二月的天数随闰年变化
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}
	
	/**
	 * Created on the thread that builds the dialog, so the day rebuild runs on that thread;
	 * message 1 is the only one handled.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				prepareDayData(Integer.valueOf(nYear),
						Integer.valueOf(nMonth) - 1);
				// 新月份没有所选的日时，取该月最后一天
				if (Integer.valueOf(nDay) > day.length) {
					nDay = day[day.length - 1];
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_date_cancle:
			dismiss();
			break;
		case R.id.pop_date_ok:
			// The one-based strings are joined without padding, so month 3 and day 7 appear as 3
			// and 7.
			onpopdatelistener.onGetDate(nYear+"-"+nMonth+"-"+nDay);
			dismiss();
			break;
		}
	}

	
	/**
	 * Receives the chosen date as year-month-day text when OK is tapped.
	 */
	public interface OnPopDateListener{
		void onGetDate(String datetime);
	}
}
