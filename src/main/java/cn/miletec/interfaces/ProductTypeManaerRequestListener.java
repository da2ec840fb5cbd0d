/*
 * Called only after a successful response, once ProductTypeManager's data has been refreshed.
 */
package cn.miletec.interfaces;

/**
 * 产品类型菜单请求完成
 */
public interface ProductTypeManaerRequestListener {
	void productTypeRequestOK();
}
