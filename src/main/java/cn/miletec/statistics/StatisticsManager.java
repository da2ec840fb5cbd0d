/*
 * Returns the page name used for Umeng page statistics: the simple name itself, or "" for null.
 */
package cn.miletec.statistics;

/**
 * 统计管理
 */
public class StatisticsManager {

	/** 友盟页面统计的页面名：页面类的简单名，null 时为 "" */
	public static String getUmengActivityForName(String simpleName) {
		return simpleName == null ? "" : simpleName;
	}
}
