/*
 * Backs a product list in which each row's layout is picked by the product's typeId. getView asks
 * ProductViewManager.getHoldView for the row manager, which is built for a new row or taken from a
 * recycled row's tag, then binds the product through getContentView. Types other than 1, 2, 3, 5,
 * 6, 7 and 8 get an empty View. Every data-changing method except clear first refreshes the static
 * login flag.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miletec.mode.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	
	/**
	 * The typeIds returned by getItemViewType must lie in 0..19, as ListView requires.
	 */
	private final int VIEW_TYPE_COUNT = 20;
	TrustProductView trustProductView = null;
	PrivateSunProductView privateSunProductView = null;
	FloatProductView floatProductView = null;
	private Activity activity;
	public List<Product> productlist = null;
	private boolean showType = false;
	private boolean showHotSign = false;

	public ProductListAdapter(Activity mactivity, List<Product> mproductlist) {
		activity = mactivity;
		productlist = mproductlist;
		ProductViewManager.setIslogin();
	}

	public void setShowHotSign(boolean showHotSign) {
		this.showHotSign = showHotSign;
	}

	public void setShowType(boolean isShowType) {
		this.showType = isShowType;
	}

	@Override
	public int getItemViewType(int position) {
		return productlist.get(position).getTypeId();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return productlist == null ? 0 : productlist.size();
	}

	@Override
	public Product getItem(int position) {
		return productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parentView) {
		int type = getItemViewType(position);
		View contentView;
		switch (type) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
			// showType and showHotSign are copied into static fields shared by all managers on
			// each call, so the most recent call decides their values.
			trustProductView = (TrustProductView) ProductViewManager.getHoldView(activity, view, parentView, type, showType, showHotSign);
			contentView = trustProductView.getContentView(productlist.get(position));
			break;
		case 3:
			privateSunProductView = (PrivateSunProductView) ProductViewManager.getHoldView(activity, view, parentView, type, showType, showHotSign);
			contentView = privateSunProductView.getContentView(productlist.get(position));
			break;
		default:
			contentView = new View(activity);
			break;
		}
		return contentView;
	}

	public void LodMore(List<Product> mproductlist) {
		ProductViewManager.setIslogin();
		if (mproductlist != null && mproductlist.size() > 0) {
			productlist.addAll(mproductlist);
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears and notifies even when list is null. A non-null list, even an empty one, then
	 * replaces the contents and notifies again.
	 */
	public void resetData(List<Product> list) {
		ProductViewManager.setIslogin();
		clear();
		if (list != null) {
			if (productlist == null)
				productlist = new ArrayList<Product>();
			productlist.addAll(0, list);
			notifyDataSetChanged();
		}
	}

	/** 清空 */
	public void clear() {
		if (productlist != null) {
			productlist.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike resetData, a null or empty list leaves the current rows untouched.
	 */
	public void notifyDate(List<Product> list) {
		ProductViewManager.setIslogin();
		if (list != null && list.size() > 0) {
			if (productlist != null)
				productlist.clear();
			else
				productlist = new ArrayList<Product>();
			productlist.addAll(0, list);
			notifyDataSetChanged();
		}
	}

}
