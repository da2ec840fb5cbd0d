/*
 * Callback for toggling a product list's select mode; invert isShow to get the new state.
 */
package cn.miletec.interfaces;

/**
 * 产品列表选择状态切换，参数为切换前的状态
 */
public interface OnProductItemSelectListener {
	void OnSelectChange(boolean isShow);
}
