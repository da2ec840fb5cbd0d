/*
 * Adds no behaviour to RelativeLayout and keeps only the code and XML constructors, so any resize
 * that listeners observe is the parent class's own layout.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the bespeak form. The soft keyboard opening or closing resizes it, which the
 * form watches through its view tree's global layout listener.
 */
public class KeyboardLayout extends RelativeLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
