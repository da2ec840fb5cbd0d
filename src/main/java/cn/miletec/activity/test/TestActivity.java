/*
 * Screen that shows the test_main_activity layout and, through the kkk click handler, starts
 * OakBarrelRegisteredToIdentification as a new activity from this one.
 */
package cn.miletec.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.miletec.activity.BaseActivity;
import cn.miletec.activity.OakBarrelRegisteredToIdentification;
import cn.miletec.main.R;

public class TestActivity extends BaseActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main_activity);
	}
	
	/**
	 * Has the public void method(View) signature that an android:onClick layout attribute
	 * requires.
	 */
	public void kkk(View v){
		startActivity(new Intent(this, OakBarrelRegisteredToIdentification.class));
	}
	
}
