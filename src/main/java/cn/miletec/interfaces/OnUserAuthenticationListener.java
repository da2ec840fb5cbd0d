/*
 * Reports the user's authentication state as a single boolean value.
 */
package cn.miletec.interfaces;

/**
 * 用户认证状态
 */
public interface OnUserAuthenticationListener {
	void onUserAuthentication(boolean isAuthentication);
}
