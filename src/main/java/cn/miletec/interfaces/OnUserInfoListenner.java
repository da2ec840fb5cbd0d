/*
 * Delivers the loaded FaInformation object once the user's information has been fetched.
 */
package cn.miletec.interfaces;

import cn.miletec.mode.FaInformation;

/**
 * 用户信息获取成功
 */
public interface OnUserInfoListenner {
	void onUserInfo(FaInformation faInformation);
}
