package cn.miletec.tool;

/**
 * 功能:验证数据格式
 */
public class MathUtils {
	/** 判断是否为非负整数 */
	public static boolean isInt(String text) {
		// The whole string must be digits, so an empty string is false and a null one throws.
		return text.matches("^\\d+$$");
	}

	/** 判断是否为小数 */
	public static boolean isFloat(String text) {
		// "3.14" passes, while "3." and ".5" fail.
		return text.matches("\\d+\\.\\d+$");
	}

	/** 判断是否为以小数点开头的数字 */
	public static boolean isNumber3(String text) {
		return text.matches("\\.\\d+$");
	}

	/** 获取小数点后面的位数 */
	public static int getLength(String s) {
		int length = 0;
		try {
			// Counts the characters after the first dot, e.g. "12.345" gives 3. With no dot it
			// is 0. Null ends up as 0.
			length = s.indexOf(".") < 0 ? 0 : s.length() - (s.indexOf(".") + 1);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return length;
	}
	

}
