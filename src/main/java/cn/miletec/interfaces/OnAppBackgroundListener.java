/*
 * A no-argument callback; implementations get no detail about the cause.
 */
package cn.miletec.interfaces;

/**
 * 应用切换到后台
 */
public interface OnAppBackgroundListener {
	void onAppBackground();
}
