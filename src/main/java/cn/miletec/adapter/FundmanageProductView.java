/*
 * ProductViewManager for fund-management products whose initView and updateView hooks are both
 * empty, using neither the content view nor the product.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.miletec.mode.Product;

/**
 * 基金管理
 */
public class FundmanageProductView  extends  ProductViewManager<Product>{
	
	protected FundmanageProductView(Context context, ViewGroup parentView,
			int layoutId) {
		super(context,parentView,layoutId);
	}
  
	@Override
	protected void initView(View contentView) {
	}

	@Override
	protected void updateView(Product item) {}
	
	
}
