/*
 * A button that, when clicked, empties every EditText next to it. It looks in its parent
 * RelativeLayout, or in the RelativeLayout that holds its LinearLayout parent, and each cleared
 * field requests focus.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ClearEditTextButton extends Button implements View.OnClickListener {

	public ClearEditTextButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public ClearEditTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onClear(v);
	}

	/**
	 * Only two levels are searched: the direct parent, and the grandparent when the parent is a
	 * LinearLayout. Fields nested deeper are never reached.
	 */
	private void onClear(View v) {
		ViewParent parent = v.getParent();
		eachView(parent);
		if (parent != null
				&& parent instanceof LinearLayout) {
			eachView(parent.getParent());
		}
	}

	/**
	 * Parents that are not RelativeLayouts are ignored, and only direct EditText children are
	 * cleared; EditTexts inside child containers are skipped.
	 */
	private void eachView(ViewParent v) {
		if (v != null && v instanceof RelativeLayout) {
			RelativeLayout parentView = (RelativeLayout) v;
			int childCount = parentView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = parentView.getChildAt(i);
				if (childAt instanceof EditText) {
					EditText editText = (EditText) childAt;
					editText.requestFocus();
					editText.setText("");
				}
			}
		}

	}

}
