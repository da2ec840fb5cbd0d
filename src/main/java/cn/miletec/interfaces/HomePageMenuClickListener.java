/*
 * Callback for a tap on a home-page menu item, receiving that item.
 */
package cn.miletec.interfaces;

import cn.miletec.mode.home.HomePageMenu;

/**
 * 首页产品类型菜单点击
 */
public interface HomePageMenuClickListener {
	void menuItemClickListener(HomePageMenu menu);
}
