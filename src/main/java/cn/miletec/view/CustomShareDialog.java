/*
 * Builds its layout in code: a vertical LinearLayout holding one single-line EditText above a row
 * of two buttons of equal width. A caller may prefill the text with setContent after construction
 * and before showing it. Both buttons are handled by onClick, which calls the listener only for
 * the confirm button and dismisses the dialog in both cases.
 */
package cn.miletec.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.miletec.manager.ShareManager;

/**
 * 分享前填写的对话框：一个输入框（微信、朋友圈填标题，hint 为默认标题；邮件填邮箱地址）和取消、确定两个按钮。
 * 确定时把输入框和分享类型交给 OnClickShareListener，然后关闭。
 */
public class CustomShareDialog extends Dialog implements View.OnClickListener {

	private final EditText et_content;
	private final Button bt_cancle, bt_ok;
	private final int shareType;
	private final ShareManager.OnClickShareListener listener;

	/**
	 * @param shareType 1:微信，2:朋友圈，3:邮件
	 * @param hint 输入框的提示（微信、朋友圈时为默认标题）
	 */
	public CustomShareDialog(Context context, int shareType, String hint, ShareManager.OnClickShareListener listener) {
		super(context);
		this.shareType = shareType;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to px with the display density; at density 3 the padding is 48 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		et_content = new EditText(context);
		et_content.setHint(hint);
		et_content.setSingleLine();
		// Only type 3 (email) switches the keyboard to email input; the other types keep plain
		// text.
		if (shareType == 3) {
			et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		root.addView(et_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		bt_cancle = new Button(context);
		bt_cancle.setText("取消");
		bt_cancle.setOnClickListener(this);
		bt_ok = new Button(context);
		bt_ok.setText("确定");
		bt_ok.setOnClickListener(this);
		// Width 0 with weight 1 on each button splits the row evenly.
		buttons.addView(bt_cancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(bt_ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/** 预先填上的内容（报告邮件分享时为理财师的邮箱） */
	public CustomShareDialog setContent(String text) {
		et_content.setText(text);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The listener receives the EditText itself rather than its text, so it reads the input
		// itself; with a null listener the dialog just closes.
		if (v == bt_ok && listener != null) {
			listener.OnClickShare(et_content, shareType);
		}
		// Dismissed after the listener returns, for either button.
		dismiss();
	}
}
