/*
 * Dialog base with three modes chosen by the constructor. The caller can supply a content view, or
 * get a built-in message box whose title, content and two buttons come from strings and listeners.
 * A custom mode lets the subclass set content itself. In every mode onCreate ends by applying
 * cancelability and then sizing the window to match its parent, so setCanEdit must be called
 * before the first show to take effect.
 */
package cn.miletec.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpString;

public class CustomDialog extends Dialog {

	/**
	 * Null unless a constructor supplies or inflates it; outside custom mode, onCreate treats null
	 * as the cue to build the message-box layout.
	 */
	private View view = null;

	private String content_value, title_value, cancle_value, ok_value;

	private TextView signframe_content;

	private TextView signframe_title;

	private Button signfram_cancle;

	private Button signfram_ok;

	private View.OnClickListener ok_listener = null;

	private View.OnClickListener cancle_listener = null;

	/**
	 * When true, onCreate never calls setContentView, and the subclass must provide content.
	 */
	private boolean is_CustomOnCreate = false;

	/**
	 * When false, no window animation is set and dimAmount is zeroed instead.
	 */
	private boolean isAnimation = true;

	/**
	 * When false, setFullScreen moves the window's y to the screen height.
	 */
	private boolean canEdit = false;

	private Context context;

	/**
	 * Governs back-key cancel, outside-touch cancel and whether tapping the content view
	 * dismisses.
	 */
	private boolean cancelable;

	public CustomDialog(Context mcontext, int mviewId, boolean mcancelable) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.view = LayoutInflater.from(mcontext).inflate(mviewId, null);
		context = mcontext;
		cancelable = mcancelable;
	}

	public CustomDialog(Context mcontext, View mview, boolean mcancelable) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.view = mview;
		context = mcontext;
		cancelable = mcancelable;
	}

	public CustomDialog(Context mcontext, View mview, boolean mcancelable,boolean isAnimation) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.view = mview;
		context = mcontext;
		cancelable = mcancelable;
		this.isAnimation = isAnimation;
	}
	
	/**
	 * Message-box constructor: view stays null, so onCreate builds the built-in layout from these
	 * values.
	 */
	public CustomDialog(Context mcontext, String mcontent_value,
			String mtitle_value, String mcancle_value, String mok_value,
			android.view.View.OnClickListener ok_clicklistener,
			android.view.View.OnClickListener cancle_clicklistener,
			boolean mcancelable) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.ok_listener = ok_clicklistener;
		this.cancle_listener = cancle_clicklistener;
		content_value = mcontent_value;
		title_value = mtitle_value;
		cancle_value = mcancle_value;
		ok_value = mok_value;
		context = mcontext;
		cancelable = mcancelable;
	}

	/**
	 * Custom-mode constructor; view stays null here, so the background click in clickCancelable
	 * attaches nothing unless a subclass passes its own view.
	 */
	public CustomDialog(Context context, boolean mcancelable,
			boolean mis_CustomOnCreate) {
		super(context, R.style.CustomDialog_Styele_1);
		is_CustomOnCreate = mis_CustomOnCreate;
		this.context = context;
		cancelable = mcancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (is_CustomOnCreate) {
			clickCancelable(cancelable);
			setFullScreen(canEdit);
		} else {
			if (view == null) {
				view = getLayoutInflater()
						.inflate(R.layout.pop_signframe_0, null);
				setContentView(view);

				signframe_content = (TextView) findViewById(R.id.signfram_content_0);
				signframe_content.setText(content_value);

				signframe_title = (TextView) findViewById(R.id.signfram_title_0);
				// An empty title hides the title row instead of leaving a blank line.
				if (HelpString.isEmpty(title_value)) {
					signframe_title.setVisibility(View.GONE);
				} else {
					signframe_title.setText(title_value);
				}

				signfram_cancle = (Button) findViewById(R.id.signfram_cancle_0);
				signfram_cancle.setText(cancle_value);

				// With no cancel listener, Cancel simply dismisses the dialog.
				if (cancle_listener == null) {
					signfram_cancle
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dismiss();
								}
							});
				} else {
					signfram_cancle.setOnClickListener(cancle_listener);
				}
				signfram_ok = (Button) findViewById(R.id.signfram_ok_0);
				signfram_ok.setText(ok_value);

				// OK uses ok_listener as given and closes the dialog only if that listener calls
				// dismiss.
				signfram_ok.setOnClickListener(ok_listener);

			} else {
				setContentView(view);
			}
			clickCancelable(cancelable);
			setFullScreen(canEdit);
		}

	}

	public void setCanEdit(boolean mCanEdit) {
		canEdit = mCanEdit;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setFullScreen(boolean canEdit) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		if (!canEdit) {
			lp.y = ApplicationUtils.getScreenHeight(); // 新位置Y坐标

		}
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		 lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		Window window = getWindow();
		window.setAttributes(lp);
		if(isAnimation){
			window.setWindowAnimations(R.style.head_dialog_animation);
		}else{
			lp.dimAmount = 0.0f;
		}
	}

	/**
	 * Applies one flag to both back-key and outside-touch cancelling, then adds content-tap
	 * dismissal when allowed.
	 */
	public void clickCancelable(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		setBackgroundClick(view);
	}

	public View getView() {
		return view;
	}

	/**
	 * Checks the cancelable field set in the constructor, not the value last passed to
	 * clickCancelable. It only adds a dismiss listener and never removes one.
	 */
	public void setBackgroundClick(View view) {
		if (cancelable == true) {
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}
	}

}
