/*
 * Wraps the text in a SpannableString with a TextAppearanceSpan from a style resource over its
 * last n characters.
 */
package cn.miletec.tool;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

/**
 * 文本样式
 */
public class TextStyleUtils {

	/** 文本最后 n 个字符使用样式 styleRes，如金额后的“元” */
	public static CharSequence setSmallTextEnd(Context context, String text, int n, int styleRes) {
		SpannableString span = new SpannableString(text);
		// Clamped at 0, so an n larger than the text styles the whole string, and n 0 gives an
		// empty span range.
		int start = Math.max(0, text.length() - n);
		span.setSpan(new TextAppearanceSpan(context, styleRes), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
