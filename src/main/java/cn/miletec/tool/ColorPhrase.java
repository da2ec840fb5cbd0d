/*
 * Builds a colored CharSequence from a pattern. format walks the pattern once and toggles between
 * outer and inner runs at each separator, and append adds each run with a color span. Separators
 * and colors are set with the chained setters before format; the defaults are '{', '}' and color 0
 * for both runs.
 */
package cn.miletec.tool;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 双色文本：分隔符（如 "{}"）之间的文字用 innerColor，其余用 outerColor，分隔符本身去掉
 */
public class ColorPhrase {

	private final CharSequence pattern;
	private char start = '{';
	private char end = '}';
	private int innerColor;
	private int outerColor;

	private ColorPhrase(CharSequence pattern) {
		this.pattern = pattern;
	}

	public static ColorPhrase from(CharSequence pattern) {
		return new ColorPhrase(pattern);
	}

	/** 两个字符：开始符和结束符 */
	public ColorPhrase withSeparator(String separator) {
		// Only the first two characters are read; a string shorter than two characters throws.
		start = separator.charAt(0);
		end = separator.charAt(1);
		return this;
	}

	public ColorPhrase innerColor(int color) {
		innerColor = color;
		return this;
	}

	public ColorPhrase outerColor(int color) {
		outerColor = color;
		return this;
	}

	public CharSequence format() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean inner = false;
		int segment = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A start character counts only outside a run and an end character only inside one. So
			// "a}b" keeps its '}' as text, and "{x{y}" produces the inner run "x{y".
			if ((c == start && !inner) || (c == end && inner)) {
				append(builder, pattern.subSequence(segment, i), inner);
				inner = !inner;
				segment = i + 1;
			}
		}
		// Appends the tail; in an unclosed pattern such as "a{b", "b" is still colored with
		// innerColor.
		append(builder, pattern.subSequence(segment, pattern.length()), inner);
		return builder;
	}

	private void append(SpannableStringBuilder builder, CharSequence text, boolean inner) {
		// Empty runs, such as between "}{" or before a leading '{', are skipped so no zero-length
		// span is added.
		if (text.length() == 0) {
			return;
		}
		int from = builder.length();
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), from,
				builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
