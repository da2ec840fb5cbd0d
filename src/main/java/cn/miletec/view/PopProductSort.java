/*
 * Shows a drop-down popup of five product sort options under an anchor view and reports the choice
 * to a listener. The constructor inflates the layout and routes every option tap to onClick, which
 * records the chosen sort code and a two-part label (left, right), logs a statistics event,
 * notifies the listener and closes the popup. showPop adjusts which options are visible for the
 * given product type and highlights the current choice before showing. setCurrentItem and
 * setCurrentItemDefault let the caller restore a sort state without a tap. setOnitemselectlistener
 * must be called before any tap reaches onClick.
 */
package cn.miletec.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.main.R;
import cn.miletec.statistics.StatisticsLog;

/**
 *@类说明：全部理财弹出筛选菜单
 **/
public class PopProductSort extends BasePpowindow implements View.OnClickListener {
	/**
	 * 弹出框里面的东西
	 */
	private TextView allpro_sort_comprehensive, allpro_sort_profit, allpro_sort_commission, allproSortRetracement, allproSortNewest;
	/**
	 * Receives every onClick result, including taps on the background area; it is dereferenced
	 * without a null check.
	 */
	private OnProductSortSelectListener onitemselectlistener;
	private View contentView;
	/**
	 * Text colours read from resources in the constructor: unselected options use defaultcolor,
	 * the current one selectcolor.
	 */
	private int defaultcolor = 0;
	private int selectcolor = 0;
	/**
	 * One of the CONDITION_SORT_* values; it starts at CONDITION_SORT_DEFAULT and persists across
	 * popup openings so the last choice stays highlighted.
	 */
	private int currentItem = 0;
	/**
	 * Label halves handed to the listener, e.g. profit sort gives left "收益：高" and right "低".
	 */
	private String left = "";
	private String right = "";
	/**
	 * 显示的view
	 */
	private View asDropDownView;
	/** 综合排序 */
	public static final int CONDITION_SORT_DEFAULT = 0;

	/** 收益排序 */
	public static final int CONDITION_SORT_PROFIT = 1;

	/** 佣金排序 */
	public static final int CONDITION_SORT_COMMISSION = 2;

	/** 回撤排序 */
	public static final int CONDITION_SORT_RETRACEMENT = 3;

	/** 最新上架排序 */
	public static final int CONDITION_SORT_NEWEST = 4;

	public PopProductSort(Activity activity, View mAsDropDownView) {
		asDropDownView = mAsDropDownView;
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		contentView = layoutInflater.inflate(R.layout.pro_sort_view, null);

		// 设置弹出框的View
		this.setContentView(contentView);
		defaultcolor = activity.getResources().getColor(R.color.black_text_1);
		selectcolor = activity.getResources().getColor(R.color.blue_3999fb);

		allpro_sort_comprehensive = (TextView) contentView.findViewById(R.id.allpro_sort_comprehensive);
		allpro_sort_comprehensive.setOnClickListener(this);
		allpro_sort_profit = (TextView) contentView.findViewById(R.id.allpro_sort_profit);
		allpro_sort_profit.setOnClickListener(this);
		allpro_sort_commission = (TextView) contentView.findViewById(R.id.allpro_sort_commission);
		allpro_sort_commission.setOnClickListener(this);
		allproSortRetracement = (TextView) contentView.findViewById(R.id.allpro_sort_retracement);
		allproSortRetracement.setOnClickListener(this);
		allproSortNewest = (TextView) contentView.findViewById(R.id.allpro_sort_newest);
		allproSortNewest.setOnClickListener(this);
		// The background area also routes to onClick, where no branch matches, so the popup closes
		// and the listener gets the unchanged previous sort.
		contentView.findViewById(R.id.pop_fragment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch logs statistics event 10 with a "filter" code that differs from the sort
		// constant (comprehensive 1, commission 2, profit 3, retracement 4, newest 5).
		int id = v.getId();
		if (id == R.id.allpro_sort_comprehensive) {
			StatisticsLog.getIntance().addLog(10, MainFragmentProduct.class).putMap("filter", 1).SubmitData();
			currentItem = CONDITION_SORT_DEFAULT;
			left = "默认排序";
			right = "";
		} else if (id == R.id.allpro_sort_newest) {
			StatisticsLog.getIntance().addLog(10, MainFragmentProduct.class).putMap("filter", 5).SubmitData();
			currentItem = CONDITION_SORT_NEWEST;
			left = "最新上架";
			right = "";
		} else if (id == R.id.allpro_sort_profit) {
			StatisticsLog.getIntance().addLog(10, MainFragmentProduct.class).putMap("filter", 3).SubmitData();
			currentItem = CONDITION_SORT_PROFIT;
			left = "收益：高";
			right = "低";
		} else if (id == R.id.allpro_sort_commission) {
			StatisticsLog.getIntance().addLog(10, MainFragmentProduct.class).putMap("filter", 2).SubmitData();
			currentItem = CONDITION_SORT_COMMISSION;
			left = "佣金：高";
			right = "低";
		} else if (id == R.id.allpro_sort_retracement) {
			StatisticsLog.getIntance().addLog(10, MainFragmentProduct.class).putMap("filter", 4).SubmitData();
			currentItem = CONDITION_SORT_RETRACEMENT;
			left = "回撤：低";
			right = "高";
		} else {
		}
		// Reached for every tap, so a background tap re-sends the current currentItem, left and
		// right.
		onitemselectlistener.onProductSortSelect(left, right, currentItem);
		this.dismissPop();
	}

	public interface OnProductSortSelectListener {
		public void onProductSortSelect(String left, String right, int item);
	}

	/**
	 * Expects a MainFragmentProduct type id; logs statistics event 26 on every opening.
	 */
	public void showPop(int selectProTypeId) {
		StatisticsLog.getIntance().addLog(26, MainFragmentProduct.class).SubmitData();

		// The retracement option is shown only for PRIVATESUN_TYPE, and the profit option is
		// hidden only for SHARES_TYPE.
		if (selectProTypeId == MainFragmentProduct.PRIVATESUN_TYPE) {
			allproSortRetracement.setVisibility(View.VISIBLE);
		} else {
			allproSortRetracement.setVisibility(View.GONE);
		}

		if (selectProTypeId == MainFragmentProduct.SHARES_TYPE) {
			allpro_sort_profit.setVisibility(View.GONE);
		} else {
			allpro_sort_profit.setVisibility(View.VISIBLE);
		}
		// All five options are reset to the default colour first because setSelect only paints the
		// chosen one.
		allpro_sort_comprehensive.setTextColor(defaultcolor);
		allpro_sort_profit.setTextColor(defaultcolor);
		allpro_sort_commission.setTextColor(defaultcolor);
		allproSortRetracement.setTextColor(defaultcolor);
		allproSortNewest.setTextColor(defaultcolor);
		setSelect(currentItem);
		this.showAsDropDown(asDropDownView);
	}

	public void dismissPop() {
		this.dismiss();
	}

	public void setOnitemselectlistener(OnProductSortSelectListener onitemselectlistener) {
		this.onitemselectlistener = onitemselectlistener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Changes only the code and highlight; left and right keep their previous labels.
	 */
	public void setCurrentItemDefault() {
		currentItem = CONDITION_SORT_DEFAULT;
		setSelect(currentItem);
	}

	/**
	 * Updates the labels to match the given code without repainting; an unknown value leaves the
	 * labels unchanged but is still stored as currentItem.
	 */
	public void setCurrentItem(int order) {
		switch (order) {
		case CONDITION_SORT_DEFAULT:
			left = "默认排序";
			right = "";
			break;
		case CONDITION_SORT_PROFIT:
			left = "收益：高";
			right = "低";
			break;

		case CONDITION_SORT_COMMISSION:
			left = "佣金：高";
			right = "低";
			break;
		case CONDITION_SORT_RETRACEMENT:
			left = "回撤：低";
			right = "高";
			break;
		case CONDITION_SORT_NEWEST:
			left = "最新上架";
			right = "";
			break;
		}
		currentItem = order;
	}

	/**
	 * Paints only the matching option and never clears others, so it relies on showPop's reset for
	 * a single highlight.
	 */
	private void setSelect(int order) {
		switch (order) {
		case CONDITION_SORT_DEFAULT:
			allpro_sort_comprehensive.setTextColor(selectcolor);
			break;
		case CONDITION_SORT_PROFIT:
			allpro_sort_profit.setTextColor(selectcolor);
			break;

		case CONDITION_SORT_COMMISSION:
			allpro_sort_commission.setTextColor(selectcolor);
			break;
		case CONDITION_SORT_RETRACEMENT:
			allproSortRetracement.setTextColor(selectcolor);
			break;
		case CONDITION_SORT_NEWEST:
			allproSortNewest.setTextColor(selectcolor);
			break;
		}
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}
}
