/*
 * Row view for floating-return products. The base class fills the shared top and bottom sections,
 * then this view shows the minimum amount, the expected return and, for logged-in users, the
 * commission, each styled through setSmallText or setSmallDouble. The isProfitStanderd and
 * isCommissionStanderd flags choose amount ("0") or percentage ("1") formatting. Logged-out users
 * see a login prompt wired to loginListener in place of the commission.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miletec.activity.ProductDetails;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.HelpString;

/**
 * 浮动收益率产品
 */
public class FloatProductView  extends  ProductViewManager<Product>{
	
	 public TextView tvFloatProLimit;/*最低金额*/
	 public TextView tvFloatProProfit;//预期收益
	 public TextView tvFloatProCommission;//佣金
	 
	protected FloatProductView(Context context, ViewGroup parentView,
			int layoutId) {
		super(context,parentView,layoutId);
	}
  
	@Override
	protected void initView(View contentView) {
		// Looks up the three widgets that updateView fills on every bind.
		tvFloatProLimit = (TextView) contentView.findViewById(R.id.tv_floatPro_limit);//最低金额
		tvFloatProProfit = (TextView) contentView.findViewById(R.id.tv_floatPro_profit);//预期收益
		tvFloatProCommission = (TextView) contentView.findViewById(R.id.tv_floatPro_commission);//佣金
		
	}

	@Override
	protected void updateView(final Product product) {
		updatePublicTopView(product);
		updatePublicBottomView(product);
		
		if(!HelpString.isEmpty(product.getThreshold())){
			// A threshold of "50" becomes "50万起"; the 2 passed below equals the length of the "万起"
			// suffix.
			String threshold =product.getThreshold()+"万起";
			tvFloatProLimit.setText(setSmallText(threshold, 2, R.style.product_list_textminimum_new), TextView.BufferType.SPANNABLE);
		}else{
			// Clearing the text matters because a recycled row would otherwise keep the previous
			// product's minimum.
			tvFloatProLimit.setText("");
		}
		//预期收益
		if("0".equals(product.isProfitStanderd)){//按金额
			// Passes the profit string's full length as the count; flag values other than "0" or
			// "1" leave the text from the previous bind.
			tvFloatProProfit.setText(setSmallText(product.getProfit(), product.getProfit().length(),R.style.product_list_textsmall_new), TextView.BufferType.SPANNABLE);
		}else if("1".equals(product.isProfitStanderd)){//按百分比
			// A profit of "8.5" becomes "8.5% 预期收益"; the 6 passed below equals the length of the
			// "% 预期收益" suffix.
			String profit =product.getProfit() +"% 预期收益";
			tvFloatProProfit.setText(setSmallDouble(profit, 6,2,R.style.product_list_textminimum_new,R.style.product_list_othertextsmall), TextView.BufferType.SPANNABLE);
		}
		
		
		if(islogin){
			//佣金
			if("0".equals(product.isCommissionStanderd)){//按金额
				tvFloatProCommission.setText(setSmallText(product.getCommission(), product.getCommission().length(),R.style.product_list_textsmall_new), TextView.BufferType.SPANNABLE);
			}else if("1".equals(product.isCommissionStanderd)){//按百分比
				// The suffix "%佣金" is 3 characters, which matches the 3 passed below.
				String commission =product.getCommission() +"%佣金";
				tvFloatProCommission.setText(setSmallDouble(commission, 3, 2, R.style.product_list_textminimum_new,R.style.product_list_otherCommissionSmall), TextView.BufferType.SPANNABLE);
			}
			tvFloatProCommission.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// context is cast to Activity, so the view must be created with an Activity
					// context.
					ProductDetails.starIntent((Activity)context, product.productId,product.carryUrl,"4");
				}
			});
		}else{
			String unlogin="佣金登录可见";
			tvFloatProCommission.setText(setSmallText(unlogin, unlogin.length(), R.style.product_list_commission_new), TextView.BufferType.SPANNABLE);
			tvFloatProCommission.setOnClickListener(loginListener);
		}
	}
}
