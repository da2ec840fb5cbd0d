/*
 * Static helpers that read the clock and convert between Unix timestamps, Date objects and
 * formatted strings in the device time zone. getNowDateStamp and getNowDateStampLong produce
 * timestamps in seconds, which stampToDate and stampToDateMore read back, while stampToTime and
 * getStringToDate work in milliseconds. The two static formatters are shared by every call to
 * getNowTime and getNowDateString.
 */
package cn.miletec.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HelpDate {

	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat formatter_2 = new SimpleDateFormat("yyyy-MM-dd");

	// 获取当前时间
	public static String getNowTime() {
		
		Date curDate = new Date(System.currentTimeMillis());           //获取当前时间
        return formatter.format(curDate);
	}
	
	// 获取当前时间
	public static String getNowTime_HM() {
		Date curDate = new Date(System.currentTimeMillis());           //获取当前时间
		SimpleDateFormat formatter_hm = new SimpleDateFormat("HH:mm");
		return formatter_hm.format(curDate);
	}
	
	/**
	 * 当前日期字符串
	 * 
	 * @return yyyy-MM-dd 格式
	 */
	public static String getNowDateString() {
		Date curDate = new Date(System.currentTimeMillis());           //获取当前时间
        return formatter_2.format(curDate);
	}
	
	/**
	 * 当前时间
	 */
	public static Date getNowDate() {
		return new Date(System.currentTimeMillis());           //获取当前时间
	}

	/**
	 * 时间戳
	 * 
	 * @return 10位数
	 */
	public static String getNowDateStamp() {

		// Seconds, not milliseconds; for example, 1500 ms after the epoch gives "1", because
		// integer division drops the remainder.
		return String.valueOf(System.currentTimeMillis() / 1000l);
	}

	/**
	 * 时间戳
	 * 
	 * @return 10位数
	 */
	public static long getNowDateStampLong() {

		return System.currentTimeMillis() / 1000l;
	}

	/**
	 * 字符转时间
	 */
	public static String getStringToDate(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// Initialised to now, so an unparseable string yields the current time instead of an
		// error.
		Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Milliseconds since the epoch, unlike the second-based stamps above.
		return String.valueOf(date.getTime());
	}

	/**
	 * 时间戳转时间
	 */
	public static String stampToDate(String timestamp) {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// Returned unchanged when the input is not a number.
		String s = "0000-00-00";
		long lcc_time;
		try {
			lcc_time = Long.valueOf(timestamp);
			// The input is in seconds and is scaled by 1000, so "60" becomes 60 000 ms after the
			// epoch.
			s = sf.format(new Date(lcc_time * 1000l));
		} catch (NumberFormatException e) {
		}

		return s;
	}
	
	/**
	 * 时间戳转时间
	 */
	public static String stampToDateMore(String timestamp) {
		
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		String s = "0000年00月00日";
		long lcc_time;
		try {
			lcc_time = Long.valueOf(timestamp);
			s = sf.format(new Date(lcc_time * 1000l));
		} catch (NumberFormatException e) {
		}
		
		return s;
	}

	/**
	 * 时间戳转时间
	 */
	public static String stampToTime(String timestamp) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lcc_time;
		// Taken as milliseconds, and unlike stampToDate, a non-numeric string throws
		// NumberFormatException to the caller.
		lcc_time = Long.valueOf(timestamp);
		return sf.format(new Date(lcc_time));
	}

	/**
	 * 获取当前是上午还是下午
	 */
	public static int getAMandPM(){
		GregorianCalendar ca = new GregorianCalendar();
        // Calendar.AM (0) before noon and Calendar.PM (1) from noon on, by the device clock and
        // time zone.
        return ca.get(Calendar.AM_PM);
	}
}
