/*
 * Forwards every TextWatcher callback of the field to one replaceable listener. A caller swaps
 * this watcher instead of stacking more through addTextChangedListener.
 */
package cn.miletec.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose text changes go to one OnTextChangedListener, set with setTextChangedListener.
 */
public class MyEditText extends EditText {

	/**
	 * Null until setTextChangedListener is called. While it is null, each forwarded callback is
	 * skipped.
	 */
	private OnTextChangedListener listener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One watcher is registered for the field's whole life and reads the listener field on
		// every event, so a later setter call takes effect at once.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (listener != null) {
					listener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.afterTextChanged(s);
				}
			}
		});
	}

	/** 设置文字变化监听（替换之前设置的） */
	public void setTextChangedListener(OnTextChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTextChangedListener {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}
}
