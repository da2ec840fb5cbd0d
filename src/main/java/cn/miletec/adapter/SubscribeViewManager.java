/*
 * Base class for the reservation list rows: it inflates a row layout and binds the header and
 * footer shared by all product rows, while subclasses find and fill their own views through
 * initView and updateView. The constructor inflates the layout, calls initView, initPublicTopView
 * and initPublicBottomView, then tags the root view with this manager. getHoldView reuses that tag
 * when a row is recycled. getContentView stores the selection flag before calling updateView,
 * which subclasses use to call the shared update methods. setSmallText and setSmallDouble give
 * trailing characters of a string smaller text styles.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.ColorPhrase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;

/**
 * 预约产品View父类
 *
 * @param <T>
 */
public abstract class SubscribeViewManager<T> {

	/**
	 * Root of the inflated row; it is returned for every bind, so one manager serves one row view.
	 */
	private View contentView;
	/**
	 * Public so subclasses and listeners can use it, for example to cast it to an Activity.
	 */
	public Context context;
	/**
	 * Screen metrics used to convert translationX from dp to pixels.
	 */
	private DisplayMetrics metrics;
	/** 共有的topView对象 */
	public TextView tvProductName,
	tvProductLableFirst,/** 金色边框白字，左 */
	tvProductLableSecond,/** 金色边框白字，中 */
	tvProductLableThird,/** 金色边框白字，右 */
	tvProductSellstate;/** Icon Update | New */
	public ImageView ivProductUpdate;
	/** 产品选择框 */
	private ImageView imProductSelect;
	/**
	 * Container that is shifted right when the selection box is shown.
	 */
	private RelativeLayout rlProductRelative;/** 是否显示产品选择 */
	/**
	 * Set on each getContentView call and read by updatePublicTopView, so it applies to the item
	 * being bound.
	 */
	private boolean showSelect = false;
	/**
	 * Shift in dp; at density 2.0 it becomes 66 pixels.
	 */
	private int translationX = 33;
	/** 共有的bottomView对象 */
	public RelativeLayout rlProductPublicBottom;
	public TextView tvProductUpdatetime,
	tvProductContent;

	/**
	 * Both colors stay 0 until the end of the constructor, so initView and the init methods cannot
	 * use them.
	 */
	private int textBule = 0;
	private int textBlack = 0;

	protected SubscribeViewManager(Context context, ViewGroup parent,
			int layoutId) {
		this.context = context;
		// Inflated with attachToRoot false so the adapter, not this class, adds the row to the
		// parent.
		contentView = LayoutInflater.from(context).inflate(
				layoutId, parent, false);
		metrics = context.getResources().getDisplayMetrics();
		// initView runs inside this superclass constructor, before a subclass's own field
		// initializers, so any field a subclass sets in initView must not also have an
		// initializer.
		initView(contentView);
		initPublicTopView(contentView);
		initPublicBottomView(contentView);
		// The tag lets getHoldView return this manager when the same view is recycled.
		contentView.setTag(this);
		textBule = context.getResources().getColor(R.color.blue_3999fb);
		textBlack = context.getResources().getColor(R.color.black_333333);
	}

	/**
	 * 初始化共有topView
	 */
	public void initPublicTopView(View parent) {
		// public_top
		tvProductName = (TextView) parent.findViewById(R.id.tv_product_name);
		tvProductLableFirst = (TextView) parent
				.findViewById(R.id.tv_product_lableFirst);
		tvProductLableSecond = (TextView) parent
				.findViewById(R.id.tv_product_lableSecond);
		tvProductLableThird = (TextView) parent
				.findViewById(R.id.tv_product_lableThird);
		tvProductSellstate = (TextView) parent
				.findViewById(R.id.tv_product_Sellstate);
		ivProductUpdate = (ImageView) parent
				.findViewById(R.id.iv_product_update);
		imProductSelect = (ImageView) parent
				.findViewById(R.id.im_product_select);
		rlProductRelative = (RelativeLayout) parent.findViewById(R.id.rl_product_relative);
	}

	/**
	 * 初始化共有bottom视图
	 */
	public void initPublicBottomView(View parent) {
		// public_bottom
		rlProductPublicBottom = (RelativeLayout) parent
				.findViewById(R.id.pro_public_bottom);
		tvProductUpdatetime = (TextView) parent
				.findViewById(R.id.pro_list_updatetime);
		tvProductContent = (TextView) parent
				.findViewById(R.id.pro_list_content);
	}

	/**
	 * 跟新共有topView
	 */
	public void updatePublicTopView(Product product) {

		// Type 8 uses the investment field as the bracketed prefix; every other type uses
		// HelpUtil's type name. The prefix sits inside the {} separators given to ColorPhrase,
		// with textBule as the inner color and textBlack as the outer.
		if (product.getTypeId() == 8) {
			tvProductName.setText(ColorPhrase.from("{[" + product.getInvestmentField()+"] }"+product.productName)
					.withSeparator("{}").outerColor(textBlack)
					.innerColor(textBule).format());
		} else {
			tvProductName.setText(ColorPhrase
					.from("{[" + HelpUtil.getProductType(product.getTypeId())
							+ "] }" + product.productName).withSeparator("{}")
					.outerColor(textBlack).innerColor(textBule)
					.format());
		}

		// ui无内容时视图隐藏
		if (HelpString.isEmpty(product.lable1)) {
			// Every optional field sets visibility in both branches because recycled rows may
			// still show the previous item's values.
			tvProductLableFirst.setVisibility(View.GONE);
		} else {
			tvProductLableFirst.setVisibility(View.VISIBLE);
			tvProductLableFirst.setText(product.lable1);
		}

		if (HelpString.isEmpty(product.lable2)) {
			tvProductLableSecond.setVisibility(View.GONE);
		} else {
			tvProductLableSecond.setVisibility(View.VISIBLE);
			tvProductLableSecond.setText(product.lable2);
		}

		if (HelpString.isEmpty(product.lable3)) {
			tvProductLableThird.setVisibility(View.GONE);
		} else {
			tvProductLableThird.setVisibility(View.VISIBLE);
			tvProductLableThird.setText(product.lable3);
		}

		if (HelpString.isEmpty(product.saleState)) {
			tvProductSellstate.setVisibility(View.GONE);
		} else {
			tvProductSellstate.setVisibility(View.VISIBLE);
			tvProductSellstate.setText(HelpUtil
					.getSaleState(product.saleState));
		}

		// Only the string "1" shows the icon; null or any other value hides it.
		if ("1".equals(product.isNew)) {
			ivProductUpdate.setVisibility(View.VISIBLE);
		} else {
			ivProductUpdate.setVisibility(View.GONE);

		}

		// When selection is off, this bind writes isSubscribe = false to the product, so turning
		// selection off clears any earlier choices. The icon is reset too, so a later bind starts
		// unselected.
		if (!showSelect) {// 隐藏产品选择按钮 还原数据
			product.isSubscribe = false;
			imProductSelect.setImageResource(R.drawable.prolist_item_select);
			imProductSelect.setVisibility(View.GONE);
			rlProductRelative.setTranslationX(0);
		} else {// 显示产品选择按钮
			imProductSelect.setVisibility(View.VISIBLE);
			if (product.isSubscribe) {// 根据数据显示选择按钮状态
				imProductSelect
						.setImageResource(R.drawable.prolist_item_selected);
			} else {
				imProductSelect.setImageResource(R.drawable.prolist_item_select);
			}
			// applyDimension converts 33 dp to pixels for the current screen.
			rlProductRelative.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, translationX, metrics));
		}
	}

	/**
	 * 跟新共有bottomView
	 */
	public void updatePublicBottomView(Product product) {

		// ui无内容时视图隐藏
		if (HelpString.isEmpty(product.stock)) {
			// The whole footer is hidden when stock is empty, so stockRefreshTime is shown only
			// when stock is present.
			rlProductPublicBottom.setVisibility(View.GONE);
		} else {
			rlProductPublicBottom.setVisibility(View.VISIBLE);
			tvProductUpdatetime.setText(product.stockRefreshTime);
			tvProductContent.setText(product.stock);

		}
	}

	/**
	 * Rows must be bound through this method: it sets showSelect before updateView runs.
	 */
	public View getContentView(T item, boolean SHOW_SELECT) {
		showSelect = SHOW_SELECT;
		updateView(item);
		return contentView;
	};

	protected abstract void initView(View parent);

	protected abstract void updateView(T data);

	/**
	 * Returns the manager for a row: a new one when contentView is null, chosen by viewType (1, 2,
	 * 5, 6, 7, 8 give a trust row, 3 a private-sun row, anything else null), or else the tag set
	 * in the constructor.
	 */
	public static Object getHoldView(Context context, View contentView,
									 ViewGroup parent, int viewType) {

		Object holdView = null;
		if (contentView == null) {
			switch (viewType) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				holdView = new SubscribeTrustProductView(context, parent,
						R.layout.subscribe_trust_view);
				break;
			case 3:
				holdView = new SubscribePrivateSunProductView(context, parent,
						R.layout.subscribe_privatesun_view);
				break;

			default:
				break;
			}
		} else {

			holdView = contentView.getTag();
		}
		return holdView;
	}


	/**
	 * 设置小号text
	 * @param allText
	 * @param count
	 * @param style
     * @return
     */
	public SpannableString setSmallText(String allText,int count,int style){

		// Styles the last count characters. For "100万起" with count 2, the span runs from 3 to 5
		// and covers "万起". If count is larger than the length, setSpan throws
		// IndexOutOfBoundsException, which is caught, and the string comes back without a style.
		SpannableString mSpanString = new SpannableString(allText);
		try {

			int allTextLength = mSpanString.length();
			mSpanString.setSpan(new TextAppearanceSpan(context, style),
					allTextLength - count, allTextLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		} catch (IndexOutOfBoundsException e) {

			e.printStackTrace();
		}
		return mSpanString;
	}



	/**
	 *     设置双号text
	 * @param allText            作用对象
	 * @param styleFirstLength   需要设置的右侧小数字token数量
	 * @param StyleSecondLength  需要设置的左侧小数字token数量
	 * @param styleFirst         右边小单位样式
	 * @param styleSecond        左边小数字样式
	 * @return
     */
	public SpannableString setSmallDouble(String allText, int styleFirstLength, int StyleSecondLength,
										  int styleFirst, int styleSecond) {
		SpannableString mSpanString = new SpannableString(allText);
		try {

			int allTextLength = mSpanString.length();
			// Only styles the tail if some text comes before it. For "8.5%" with a first length of
			// 1, "%" gets styleFirst at 3 to 4.
			if (allTextLength - styleFirstLength > 0) {
				mSpanString.setSpan(new TextAppearanceSpan(context, styleFirst),
						allTextLength - styleFirstLength, allTextLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// The second span covers the StyleSecondLength characters just before the tail. For
			// "8.5%" with a second length of 2, it covers ".5" at 1 to 3. It is skipped unless at
			// least one character stays unstyled in front.
			if (allTextLength - StyleSecondLength - styleFirstLength > 0) {
				mSpanString
						.setSpan(
								new TextAppearanceSpan(context,
										styleSecond),
								allTextLength - StyleSecondLength
										- styleFirstLength, allTextLength
										- styleFirstLength,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} catch (IndexOutOfBoundsException e) {

			e.printStackTrace();
		}
		return mSpanString;
	}
}
