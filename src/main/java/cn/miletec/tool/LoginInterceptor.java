/*
 * Routes navigation through the login screen. When HelpUtil.getLoginState is true, the target
 * opens at once. Otherwise the login screen starts and carries the pending target: a target name
 * and bundle wrapped in an IntentCarrier under mINVOKER, or a ready Intent under
 * OakBarrelLogin.Login_Intent.
 */
package cn.miletec.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.mode.IntentCarrier;

/**
 * <p/>
 * 功能:实现登录拦截器
 */
public class LoginInterceptor
{
	public  static final String  mINVOKER="INTERCEPTOR_INVOKER";

	/**
	 * 拦截器,已登录时直接跳转目标,否则先进入登录界面。
	 * 
	 * @param ctx
	 * @param target
	 * @param bundle
	 * @param intent
	 */
	public static void interceptor(Context ctx,String target,Bundle bundle,Intent intent)
	{
		// A blank target throws before any navigation happens.
		if (HelpString.isEmpty(target))
			throw new RuntimeException("activity is null");

		IntentCarrier carrier = new IntentCarrier(target, bundle);
		if (HelpUtil.getLoginState())
		{
			carrier.invoke(ctx);
		} else
		{
			// A caller-supplied intent selects its own login screen; otherwise OakBarrelLogin is
			// used.
			if (null == intent)
				intent = new Intent(ctx, OakBarrelLogin.class);
			login(ctx, carrier, intent);
		}
	}

	/**
	 * 拦截器,不带自定义Intent
	 * 
	 * @param ctx
	 * @param target
	 * @param bundle
	 */
	public static void interceptor(Context ctx,String target,Bundle bundle)
	{
		interceptor(ctx, target, bundle, null);
	}

	/**
	 * 拦截器,未登录时将目标Intent交给登录界面。
	 * 
	 * @param ctx
	 * @param intent
	 */
	public static void interceptor(Context ctx,Intent intent)
	{
		if (HelpUtil.getLoginState())
		{
			ctx.startActivity(intent);
		} else
		{
			// When login is needed, a null intent does nothing.
			if (null == intent)
				return;
			Intent loginIntent = new Intent(ctx, OakBarrelLogin.class);
			loginIntent.putExtra(OakBarrelLogin.Login_Intent, intent);
			ctx.startActivity(loginIntent);
		}
	}

	/**
	 * 登陆
	 * 
	 * @param context
	 * @param invoker
	 * @param intent 
	 */
	private static void login(Context context,IntentCarrier invoker, Intent intent)
	{
		intent.putExtra(LoginInterceptor.mINVOKER, invoker);
		// Together with SINGLE_TOP, this reuses a login activity already in the stack, which
		// receives the intent through onNewIntent instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

}
