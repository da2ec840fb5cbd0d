package cn.miletec.mode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录拦截时携带的跳转目标：目标 action 及其参数
 */
public class IntentCarrier implements Parcelable
{
	public String mTargetAction;
	private Bundle mBundle;

	public IntentCarrier(String targetAction, Bundle bundle)
	{
		mTargetAction = targetAction;
		mBundle = bundle;
	}

	/**
	 * 在本应用内打开目标界面；已在栈中的目标收到 onNewIntent
	 */
	public void invoke(Context context)
	{
		Intent intent = new Intent(mTargetAction);
		intent.setPackage(context.getPackageName());
		if (mBundle != null)
		{
			intent.putExtras(mBundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mTargetAction);
		dest.writeBundle(mBundle);
	}

	public static final Creator<IntentCarrier> CREATOR = new Creator<IntentCarrier>()
	{
		@Override
		public IntentCarrier createFromParcel(Parcel source)
		{
			return new IntentCarrier(source.readString(), source.readBundle(IntentCarrier.class.getClassLoader()));
		}

		@Override
		public IntentCarrier[] newArray(int size)
		{
			return new IntentCarrier[size];
		}
	};
}
