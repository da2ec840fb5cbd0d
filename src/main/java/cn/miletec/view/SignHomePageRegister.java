/*
 * Shows a dialog that prompts the user to register, with its three buttons sharing one click
 * handler. The register button starts OakBarrelRegistered from the stored context and then
 * dismisses the dialog; the decline and close buttons only dismiss it.
 */
package cn.miletec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.miletec.activity.OakBarrelRegistered;
import cn.miletec.main.R;

public class SignHomePageRegister extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * The constructor's context, kept so the register button can start the activity after the
	 * dialog is built.
	 */
	private Context context;

	public SignHomePageRegister(Context mcontext) {
		super(mcontext, R.style.CustomDialog_Styele_1);
		this.context = mcontext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_register_view);
		findViewById(R.id.home_signregister).setOnClickListener(this);
		findViewById(R.id.home_signregister_no).setOnClickListener(this);
		findViewById(R.id.home_identification_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 立即注册
		case R.id.home_signregister:
			Intent intent = new Intent(context, OakBarrelRegistered.class);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.home_signregister_no:
			dismiss();
			break;
		case R.id.home_identification_close:
			dismiss();
			break;
		default:
			break;
		}
	}

}
