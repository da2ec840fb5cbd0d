/*
 * A Dialog without a title whose only content is a ProgressBar on a transparent window background;
 * taps outside do not dismiss it, and Back still cancels it because a Dialog is cancelable by
 * default.
 */
package cn.miletec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求中的等待框：透明背景上一个转圈的进度条，点外面不消失，返回键可取消。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
