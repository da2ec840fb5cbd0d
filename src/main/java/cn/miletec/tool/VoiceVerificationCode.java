/*
 * Drives a voice verification code option on a screen through one shared instance. The public send
 * method resets all state left from any earlier screen and binds to that activity's views; the
 * request is only posted when the user taps the prompt. On success a dialog opens whose close
 * button counts down 10 seconds. When it closes, either on its own or by tap, a 30-second
 * countdown replaces the prompt text until "再次收听" is offered again. On failure a dialog offers to
 * hide the prompt and hand control back through the listener. isBeginSend keeps overlapping
 * requests from being sent.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.CustomDialog;
import cn.miletec.view.CustomProgressDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class VoiceVerificationCode implements View.OnClickListener {
	/**
	 * Milliseconds, so the success dialog counts down 10 one-second ticks.
	 */
	public static final int DIALOG_CLOSE_TIME = 10000;
	// 语音验证码发送成功
	public static final int VERIFICATION_VALID = 0;
	// 语音验证码发送失败
	public static final int VERIFICATION_INVALID = 1;
	// 语音验证码再次发送成功
	public static final int AGAIN_VERIFICATION_VALID = 3;
	public static final int AGAIN_VERIFICATION_VALID_DIALOG_CLOSE = 4;
	/**
	 * Used as the timer flag for the 30-second countdown shown in the prompt text.
	 */
	public static final int VOICE_DIALOG_DISMISS = 5;
	/**
	 * Shared across screens; its fields are reset each time the public send method is called.
	 */
	private static VoiceVerificationCode verificationCode;

	/**
	 * Appended to VOICEVERIFICATIONCCODE_URL to form the POST address.
	 */
	public static final String VOICEURL = "smsservice/v2/voiceidentifycode/send";
	// 语音验证码的状态监听器
	public interface VoiceVerificationCodeStateLister {
		public void onAgainVerificationCode();
	}

	// 显示语音验证码的Activity
	private Activity activity;
	// 再次发送的语音验证码
	private Button bt_againCode;

	private VoiceVerificationCode() {
	}

	public static VoiceVerificationCode getInstance() {
		if (verificationCode == null) {
			verificationCode = new VoiceVerificationCode();
		}
		return verificationCode;
	}

	private void init() {
		// A running timer is cancelled before its reference is dropped; otherwise it would keep
		// writing to the views of the previous activity.
		cancelTimer();

		activity = null;
		lister = null;

		ll_voiceVerificationCode = null;
		tv_voiceVerificationCode = null;
		tv_voiceVerificationCodeHint = null;
		dialog = null;

		isBeginSend = false;

		bt_timer = null;
		myTimer = null;

		sendVerificationCodeNum = 0;
		phone = null;
		codeType = 0;
		bt_againCode = null;
		progressDialog = null;
	}

	/**
	 * Prepares state and views only; the request itself is posted later, when the prompt is
	 * tapped.
	 */
	public void sendVoiceVerificationCode(Activity activity, String phone,
			int codeType, VoiceVerificationCodeStateLister lister) {
		init();
		this.activity = activity;
		this.phone = phone;
		this.codeType = codeType;
		this.lister = lister;
		initView();
	}

	private CustomProgressDialog progressDialog;
	// 语音验证码
	private LinearLayout ll_voiceVerificationCode;
	private TextView tv_voiceVerificationCode;
	private TextView tv_voiceVerificationCodeHint;

	private void initView() {
		progressDialog = new CustomProgressDialog(activity);
		// The activity's layout must contain these three ids; a missing view makes the following
		// call throw.
		ll_voiceVerificationCode = (LinearLayout) activity
				.findViewById(R.id.ll_voiceVerificationCode);
		ll_voiceVerificationCode.setVisibility(View.VISIBLE);
		tv_voiceVerificationCodeHint = (TextView) activity
				.findViewById(R.id.tv_voiceVerificationCodeHint);
		tv_voiceVerificationCode = (TextView) activity
				.findViewById(R.id.tv_voiceVerificationCode);
		tv_voiceVerificationCode.setOnClickListener(this);
		tv_voiceVerificationCodeHint.setText("没收到短信？收听");
		tv_voiceVerificationCode.setText("语音验证码");
	}

	public void hideVoiceCode() {
		// Guards against calls made before the views are bound or after init has cleared them.
		if (tv_voiceVerificationCodeHint != null
				&& tv_voiceVerificationCode != null) {
			cancelTimer();
			ll_voiceVerificationCode.setVisibility(View.GONE);
		}
	}

	private boolean isBeginSend = false;

	private synchronized void sendVoiceVerificationCode() {
		// Together with synchronized, this flag makes taps ignored while a request is in flight;
		// both response paths clear it.
		if (!isBeginSend) {
			isBeginSend = true;
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cellphoneNumber", phone);
				jsonObject.put("codeType", codeType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The body is one form field, "data", holding the JSON text with the phone number and
			// code type.
			params.put("data", jsonObject.toString());
			client.post(StaticParametr.VOICEVERIFICATIONCCODE_URL + VOICEURL,
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								JSONObject jo=new JSONObject(responseString);
								int status=jo.getInt("status");
								int errCode=jo.getInt("errCode");
								// Both status and errCode must be 0; a positive send count selects
								// the "again" dialog, e.g. the second success shows
								// AGAIN_VERIFICATION_VALID.
								if (status==0&&errCode==0) {
									
									if (sendVerificationCodeNum > 0) {
										showDialog(AGAIN_VERIFICATION_VALID);
									} else {
										showDialog(VERIFICATION_VALID);
									}
								} else {
									showDialog(VERIFICATION_INVALID);
								}
								// Counts every parsed reply, including failed ones; a reply that
								// fails to parse skips the increment.
								sendVerificationCodeNum++;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Cleared even when parsing threw, so the user can tap again.
							isBeginSend=false;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// An HTTP failure shows no dialog; only the progress dialog is closed.
							isBeginSend=false;
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
		}

	}

	/**
	 * 关闭提示框
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private CustomDialog dialog;

	/**
	 * 提示框
	 * 
	 * @param type
	 *            类型，根据类型显示不同的view
	 */
	private void showDialog(int type) {
		View v = null;

		// Both success types use the same layout and the same VERIFICATION_VALID timer flag, so
		// onTick updates the close button in either case.
		if (type == VERIFICATION_VALID || type == AGAIN_VERIFICATION_VALID) {
			v = View.inflate(activity, R.layout.dialog_prompt, null);
			bt_timer = (Button) v.findViewById(R.id.bt_close);
			bt_timer.setOnClickListener(this);
			// 先停掉仍在走的倒计时，只留一个定时器
			cancelTimer();
			if (type == VERIFICATION_VALID) {
				startTimer(DIALOG_CLOSE_TIME, 1000, VERIFICATION_VALID);
			} else if (type == AGAIN_VERIFICATION_VALID) {
				startTimer(DIALOG_CLOSE_TIME, 1000, VERIFICATION_VALID);
			}
		}
		if (type == VERIFICATION_INVALID) {
			v = View.inflate(activity, R.layout.dialog_voicecode_past_prompt,
					null);
			bt_againCode = (Button) v.findViewById(R.id.bt_againCode);
			bt_againCode.setOnClickListener(this);
		}
		dialog = new CustomDialog(activity, v, false);
		dialog.show();
	}

	/**
	 * 定时器
	 * 
	 * @see MyTimer
	 */
	private MyTimer myTimer;
	/**
	 * 发送成功提示框中显示倒计时的关闭按钮
	 */
	private Button bt_timer;
	/**
	 * 已经发送验证码的次数
	 */
	private int sendVerificationCodeNum = 0;

	private void startTimer(long close_time, long interval, int flag) {
		// myTimer always refers to the newest timer, and cancelTimer acts only on that one.
		myTimer = new MyTimer(close_time, interval, flag);
		myTimer.start();
	}

	private void cancelTimer() {
		// Only a running timer is cancelled; a finished one stays referenced until it is replaced.
		if (myTimer != null && myTimer.getRunTimerStatus()) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	/**
	 * 自定义定时器
	 * 
	 * 
	 */
	class MyTimer extends CountDownTimer {

		/**
		 * 定时器是否仍在运行
		 */
		private boolean isRunTimer = true;
		/**
		 * 一个标识符，标识是哪一个timer
		 */
		private int flag;

		public MyTimer(long millisInFuture, long countDownInterval, int flag) {
			super(millisInFuture, countDownInterval);
			this.flag = flag;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			switch (flag) {
			case VERIFICATION_VALID:
				// Integer division of seconds, e.g. 9980 ms left shows "知道了(9)".
				bt_timer.setText("知道了(" + (millisUntilFinished / 1000) + ")");
				break;
			case VOICE_DIALOG_DISMISS:
				tv_voiceVerificationCodeHint.setText("没有接到来电？"
						+ (millisUntilFinished / 1000) + "秒后再次收听");
				tv_voiceVerificationCode.setText("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish() {
			// Marked stopped first, so a later cancelTimer does not cancel a timer that has
			// already finished.
			isRunTimer = false;
			switch (flag) {
			case VERIFICATION_VALID:
				dismissDialog();
				// An automatic close after 10 seconds leads to the same 30-second countdown as
				// tapping the close button.
				startTimer(30000, 1000, VOICE_DIALOG_DISMISS);
				break;
			case VOICE_DIALOG_DISMISS:
				// Restores the tap target text after the countdown ends.
				tv_voiceVerificationCodeHint.setText("没有接到来电？");
				tv_voiceVerificationCode.setText("再次收听");
				break;
			}
		}

		public boolean getRunTimerStatus() {
			return isRunTimer;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送成功提示框的关闭按钮
		case R.id.bt_close:
			// 提示框消失
			dismissDialog();
			// 定时器
			cancelTimer();
			// The 10-second timer is cancelled first so its onFinish cannot close the dialog again
			// and start a second 30-second countdown.
			startTimer(30000, 1000, VOICE_DIALOG_DISMISS);
			break;
		case R.id.bt_againCode:
			// The prompt is hidden and its countdown stopped before control passes to the
			// listener.
			hideVoiceCode();
			dismissDialog();
			if (lister != null) {
				lister.onAgainVerificationCode();
			}
			break;
		case R.id.tv_voiceVerificationCode:
			// A statistics entry is logged on every tap, including taps ignored because a request
			// is already in flight.
			StatisticsLog.getIntance().addLog(49/* 主动调用 */).SubmitData();
			sendVoiceVerificationCode();
			break;
		}
	}

	// 手机号
	private String phone;
	// 验证码类型
	private int codeType;

	// 语音验证码的状态监听器
	private VoiceVerificationCodeStateLister lister;

}
