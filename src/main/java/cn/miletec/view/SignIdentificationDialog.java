/*
 * Shows a dialog offering identification, with its three buttons sharing one click handler. The
 * identify button opens UploadVisitingCardActivity, the decline button opens Bespeak_Submit
 * carrying the bundle given to the constructor, and the close button only dismisses; both
 * launching buttons also dismiss the dialog after starting their activity.
 */
package cn.miletec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.miletec.activity.Bespeak_Submit;
import cn.miletec.activity.UploadVisitingCardActivity;
import cn.miletec.main.R;

public class SignIdentificationDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	/**
	 * Held only to be forwarded as the extras of the Bespeak_Submit intent when the user declines.
	 */
	private Bundle bundle;

	public SignIdentificationDialog(Context mcontext, Bundle bundle) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.context = mcontext;
		this.bundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_identification_view);
		findViewById(R.id.sign_identification).setOnClickListener(this);
		findViewById(R.id.sign_identification_no).setOnClickListener(this);
		findViewById(R.id.sign_identification_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 立即认证
		case R.id.sign_identification:
			context.startActivity(new Intent(context,
					UploadVisitingCardActivity.class));
			dismiss();
			break;
		case R.id.sign_identification_no:
			Intent intent = new Intent(context, Bespeak_Submit.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.sign_identification_close:
			dismiss();
			break;
		default:
			break;
		}
	}

}
