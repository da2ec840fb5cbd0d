/*
 * Crop screen: it loads the image named by the "Uri" extra into a ClipImageView, and on confirm
 * turns the clipped bitmap into bytes and returns them to the caller under "cut_bitmap" with
 * result code -8. Cancel just closes the page.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.tool.HelpBitmap;
import cn.miletec.view.ClipImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OakBarrelCutImage extends BaseActivityNoRequest implements View.OnClickListener {
	private TextView cut_ok , cut_cancle;
	private ClipImageView cut_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oak_barrel_cut_image);
		cut_pic = (ClipImageView) findViewById(R.id.cut_pic);
		// The "Uri" extra must be set, as startIntent does; it is passed straight to ImageLoader.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("Uri").toString(), cut_pic);
		cut_ok = (TextView)findViewById(R.id.cut_ok);
		cut_cancle = (TextView)findViewById(R.id.cut_cancle);
		cut_cancle.setOnClickListener(this);
		cut_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==cut_ok){
			// HelpBitmap.getBytes turns the clipped area into a byte array, which travels back in
			// the result Intent.
			byte[] bitmapByte = HelpBitmap.getBytes(cut_pic.clip(), 50);
			Intent intent = new Intent(this,OakBarrelCutImage.class);
			intent.putExtra("cut_bitmap", bitmapByte);
			setResult(-8, intent);
			finish();
		}else if(v==cut_cancle){
			// No setResult here, so the caller receives RESULT_CANCELED and no data.
			finish();
		}
	}
	
	public static void startIntent(Activity activity, String uri, int requestCode) {
		Intent intent = new Intent(activity, OakBarrelCutImage.class);
		intent.putExtra("Uri", uri);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onDestroy() {
		cut_ok = null;
		cut_cancle = null;
		cut_pic = null;
		super.onDestroy();
	}

}
