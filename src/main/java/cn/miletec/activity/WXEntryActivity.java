/*
 * Adds no code of its own; every behaviour comes from WXCallbackActivity unchanged.
 */
package cn.miletec.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
