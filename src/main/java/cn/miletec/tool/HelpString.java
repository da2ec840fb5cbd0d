/*
 * String helpers that treat null and the literal "null" as empty, plus number parsing with
 * fallbacks and suffix extraction.
 */
package cn.miletec.tool;

/**
 * 字符串工具：JSON 里的 null 以文本 "null" 到达，这里按空处理
 */
public class HelpString {

	/** null、"" 和 "null" 都算空 */
	public static boolean isEmpty(String s) {
		return nullStrToEmpty(s).length() == 0;
	}

	/** null 和 "null" 转为 ""，其余原样返回 */
	public static String nullStrToEmpty(String s) {
		return (s == null || "null".equals(s)) ? "" : s;
	}

	/** 空值转为 "0"，其余原样返回 */
	public static String nullStrToNumber(String s) {
		return isEmpty(s) ? "0" : s;
	}

	/** 转为整数，不能转换时返回 def */
	public static Integer StrToInteger(String s, int def) {
		try {
			// Surrounding spaces are trimmed; null input or text such as "1.5" or "abc" falls
			// through the catch to def.
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 转为长整数，不能转换时返回 0 */
	public static long StrToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 最后一个 sep 之后的部分；没有 sep 时返回整串 */
	public static String getSubLastStr(String s, String sep) {
		int index = s.lastIndexOf(sep);
		// Returns the text after the last separator: "a/b/c" with "/" gives "c", and "a/b/" gives
		// "".
		return index < 0 ? s : s.substring(index + sep.length());
	}
}
