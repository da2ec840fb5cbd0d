/*
 * Base for a product row's view holder. It inflates the row layout, optionally wraps it in a
 * divider layout, binds the shared header and footer widgets and stores itself as the view's tag.
 * Adapters get one through getHoldView or getDividerView, which build a new subclass for a fresh
 * row or return the tag of a recycled one. The adapter then calls getContentView, which runs the
 * subclass's updateView and returns the view. The static isDivider and isShowType are set by those
 * factories and read later, so they hold what the most recent call passed.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.activity.OakBarrelLogin;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.ColorPhrase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;

/**
 * T is the data type passed to getContentView and updateView.
 */
public abstract class ProductViewManager<T> {
	public Context context;
	/**
	 * 是否登陆标识
	 */
	public static boolean islogin = false;

	// 通用头部
	/**
	 * 产品名称
	 */
	public TextView tvProductName;
	/**
	 * 产品标签1
	 */
	public TextView tvProductLableFirst;
	/**
	 * 产品标签2
	 */
	public TextView tvProductLableSecond;
	/**
	 * 产品标签3
	 */
	public TextView tvProductLableThird;
	/**
	 * 销售状态
	 */
	public TextView tvProductSellstate;

	public ImageView ivProductRecommend;

	/**
	 * Static, so shared by every manager; the factories overwrite them on each call.
	 */
	private static boolean isShowType = false;
	private static boolean isShowHotSign = false;

	public RelativeLayout rlProductPublicBottom;
	// 通用底部
	/**
	 * 更新时间
	 */
	public TextView tvProductUpdatetime;
	/**
	 * 更新内容
	 */
	public TextView tvProductContent;

	/**
	 * The row view returned by getContentView. When isDivider is set, this is the wrapper layout
	 * rather than the inflated product layout.
	 */
	private View contentView;

	private static boolean isDivider = false;

	/**
	 * The product layout is inflated against the parent for its layout params but is not attached.
	 * When isDivider is set, it is inserted at index 1 of the child_divider layout.
	 */
	private void IsShowDividerContentView(Context context, ViewGroup parentView, int layoutId) {
		View v = LayoutInflater.from(context).inflate(layoutId, parentView, false);
		if (isDivider) {
			LinearLayout childParent = (LinearLayout) View.inflate(context, R.layout.child_divider, null);
			childParent.addView(v, 1);
			contentView = childParent;
		} else {
			contentView = v;
		}
	}

	private int textBule = 0;

	private int textBlack = 0;

	protected ProductViewManager(Context context, ViewGroup parentView, int layoutId) {
		this.context = context;
		IsShowDividerContentView(context, parentView, layoutId);
		// initView runs inside this constructor, before any subclass field initializer or
		// constructor body. It can therefore rely only on state set here.
		initView(contentView);
		initPublicTopView(contentView);
		initPublicBottomView(contentView);
		// The tag is how getHoldView and getDividerView find this manager again when the row view
		// is recycled.
		contentView.setTag(this);
		// The colors are read after the views are bound, and only updatePublicTopView uses them
		// later.
		textBule = context.getResources().getColor(R.color.blue_3999fb);
		textBlack = context.getResources().getColor(R.color.black_333333);
	}

	public void initPublicTopView(View contentView) {
		tvProductName = (TextView) contentView.findViewById(R.id.tv_product_name);
		tvProductLableFirst = (TextView) contentView.findViewById(R.id.tv_product_lableFirst);
		tvProductLableSecond = (TextView) contentView.findViewById(R.id.tv_product_lableSecond);
		tvProductLableThird = (TextView) contentView.findViewById(R.id.tv_product_lableThird);
		tvProductSellstate = (TextView) contentView.findViewById(R.id.tv_product_Sellstate);
		ivProductRecommend = (ImageView) contentView.findViewById(R.id.iv_product_recommend);
	}

	public void initPublicBottomView(View contentView) {
		rlProductPublicBottom = (RelativeLayout) contentView.findViewById(R.id.pro_public_bottom);
		tvProductUpdatetime = (TextView) contentView.findViewById(R.id.pro_list_updatetime);
		tvProductContent = (TextView) contentView.findViewById(R.id.pro_list_content);
	}

	/**
	 * 更新公共头部
	 * 
	 * @param product
	 *            产品数据
	 */
	public void updatePublicTopView(Product product) {
		// 推荐标识
		if ("1".equals(product.isRecommend)) {
			ivProductRecommend.setVisibility(View.VISIBLE);
		} else {
			ivProductRecommend.setVisibility(View.GONE);
		}
		// Type 8 always gets its investment field as a bracketed prefix, while other types get
		// their type name only while isShowType is set. The braces mark the prefix for
		// ColorPhrase, which colors it with textBule and the name with textBlack.
		if (product.getTypeId() == 8) {
			tvProductName.setText(ColorPhrase.from("{[" + product.getInvestmentField() + "] }" + product.productName)
					.withSeparator("{}").outerColor(textBlack).innerColor(textBule).format());
		} else if (isShowType) {
			tvProductName.setText(ColorPhrase
					.from("{[" + HelpUtil.getProductType(product.getTypeId()) + "] }" + product.productName)
					.withSeparator("{}").outerColor(textBlack).innerColor(textBule).format());
		} else {
			tvProductName.setText(product.productName);
		}
		// Each label, the sale state and the footer's stock text hide their view when empty. This
		// way a recycled row never shows a previous product's text.
		if (HelpString.isEmpty(product.getLable1())) {
			tvProductLableFirst.setVisibility(View.GONE);
		} else {
			tvProductLableFirst.setVisibility(View.VISIBLE);
			tvProductLableFirst.setText(product.getLable1());
		}
		if (HelpString.isEmpty(product.getLable2())) {
			tvProductLableSecond.setVisibility(View.GONE);
		} else {
			tvProductLableSecond.setVisibility(View.VISIBLE);
			tvProductLableSecond.setText(product.getLable2());
		}
		if (HelpString.isEmpty(product.getLable3())) {
			tvProductLableThird.setVisibility(View.GONE);
		} else {
			tvProductLableThird.setVisibility(View.VISIBLE);
			tvProductLableThird.setText(product.getLable3());
		}
		if (HelpString.isEmpty(product.saleState)) {
			tvProductSellstate.setVisibility(View.GONE);
		} else {
			tvProductSellstate.setVisibility(View.VISIBLE);
			tvProductSellstate.setText(HelpUtil.getSaleState(product.saleState));
		}
	}

	/**
	 * 更新公共底部
	 * 
	 * @param product
	 *            数据来源
	 * */
	public void updatePublicBottomView(Product product) {
		if (HelpString.isEmpty(product.stock)) {
			rlProductPublicBottom.setVisibility(View.GONE);
		} else {
			rlProductPublicBottom.setVisibility(View.VISIBLE);
			tvProductUpdatetime.setText(product.stockRefreshTime);
			tvProductContent.setText(product.stock);
		}
	}

	/**
	 * 初始化View
	 */
	protected abstract void initView(View contentView);

	/**
	 * 更新产品View
	 * 
	 * @param data
	 *            更新的数据类变量
	 */
	protected abstract void updateView(T data);

	/**
	 * 更新View
	 * 
	 * @param data
	 *            数据源
	 * 
	 * @return 返回一个View
	 */
	public View getContentView(T data) {
		updateView(data);
		return contentView;
	}

	/**
	 * 根据viewType 返回 holdView
	 * 
	 * @param context
	 *            上下文
	 * @param contentView
	 *            引用view
	 * @param parentView
	 *            父视图
	 * @param viewType
	 *            类型
	 * @param misShowType
	 *            是否显示产品类型
	 * @param misShowHotSign
	 *            是否显示热销标识
	 * 
	 * */
	public static Object getHoldView(Context context, View contentView, ViewGroup parentView, int viewType,
			boolean misShowType, boolean misShowHotSign) {
		// Plain list rows never get the divider wrapper. The flags are set before construction
		// because the constructor reads isDivider.
		isDivider = false;
		isShowType = misShowType;
		isShowHotSign = misShowHotSign;
		Object holdView;
		if (contentView == null) {
			switch (viewType) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				holdView = new TrustProductView(context, parentView, R.layout.product_trust_view);
				break;
			case 3:
				holdView = new PrivateSunProductView(context, parentView, R.layout.product_privatesun_view);
				break;
			default:
				// Unknown types yield a bare FrameLayout, not a manager.
				holdView = new FrameLayout(context);
				break;
			}
		} else {
			// A recycled view's tag is the manager built for it, or whatever else set that tag.
			holdView = contentView.getTag();
		}
		return holdView;
	}

	public static Object getDividerView(Context context, View contentView, ViewGroup parentView, int viewType,
			boolean misShowType, boolean misShowHotSign, boolean isDivider) {
		ProductViewManager.isDivider = isDivider;
		isShowType = misShowType;
		isShowHotSign = misShowHotSign;
		Object holdView;
		if (contentView == null) {
			switch (viewType) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				holdView = new TrustProductView(context, parentView, R.layout.product_trust_view);
				break;
			case 3:
				holdView = new PrivateSunProductView(context, parentView, R.layout.product_privatesun_view);
				break;
			default:
				// Unlike getHoldView, unknown types yield null here.
				holdView = null;
				break;
			}
		} else {
			holdView = contentView.getTag();
		}
		return holdView;
	}

	/**
	 * @describe 设置文本大小
	 * @param value
	 *            文本
	 * @param count
	 *            倒数字符的数量
	 * @param textStyle
	 *            文本样式ID
	 * */
	public SpannableString setSmallText(String value, int count, int textStyle) {
		// Styles the last count characters, so "12.5%" with count 1 styles only "%". A count
		// larger than the length gives a negative start; the IndexOutOfBoundsException is logged
		// and the text comes back unstyled.
		SpannableString styledText = new SpannableString(value);
		try {
			int len = styledText.length();
			styledText.setSpan(new TextAppearanceSpan(context, textStyle), len - count, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return styledText;
	}

	/**
	 * @describe 设置文本大小
	 * @param value
	 *            原始文本
	 * @param styleFirstLength
	 *            末尾使用第一样式的字符数量
	 * @param StyleSecondLength
	 *            其前使用第二样式的字符数量
	 * @param textStyleFirst
	 *            第一文本样式ID
	 * @param textStyleSecond
	 *            第二文本样式ID
	 * */
	public SpannableString setSmallDouble(String value, int styleFirstLength, int StyleSecondLength,
			int textStyleFirst, int textStyleSecond) {
		SpannableString styledText = new SpannableString(value);
		try {
			int len = styledText.length();

			// With len 6, styleFirstLength 2 and StyleSecondLength 3, the first style covers [4,6)
			// and the second covers [1,4). Each span is skipped unless at least one character
			// remains before it.
			if (len - styleFirstLength > 0) {
				styledText.setSpan(new TextAppearanceSpan(context, textStyleFirst), len - styleFirstLength, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (len - StyleSecondLength - styleFirstLength > 0) {
				styledText.setSpan(new TextAppearanceSpan(context, textStyleSecond), len - StyleSecondLength
						- styleFirstLength, len - styleFirstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return styledText;
	}

	/**
	 * Reads the login state from stored configuration into the shared static islogin. Adapters
	 * call it before rebinding rows.
	 */
	public static void setIslogin() {
		islogin = SPFConfiguration.getBooleanValueFalse(
				SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration),
				SystemInstance.getInstance().getApplication().getString(R.string.Is_Login));
	}

	/**
	 * Requires context to be an Activity, since the cast in onClick throws otherwise.
	 */
	OnClickListener loginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			OakBarrelLogin.starIntent((Activity) context, "");
		}
	};

}
