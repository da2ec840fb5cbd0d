/*
 * Shows a trust-style product row, used by the list adapter for types 1, 2, 5, 6, 7 and 8. After
 * the shared top and bottom parts are filled, updateView writes the minimum amount, the term, a
 * profit cell and the commission. The profit and commission cells depend on the product type and
 * on "0"/"1" flag strings.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.HelpString;

public class SubscribeTrustProductView extends SubscribeViewManager<Product>
{
    public TextView tvProductLimit;
    public TextView tvProductTimelimit;
    public TextView tvProductProfit;
    public TextView tvProductCommission;
    protected SubscribeTrustProductView(Context context, ViewGroup parent, int rid)
    {
        super(context, parent, rid);
    }
    protected void initView(View v)
    {
    	tvProductLimit = (TextView)v.findViewById(R.id.tv_product_limit);
    	tvProductTimelimit = (TextView)v.findViewById(R.id.tv_product_timelimit);
    	tvProductProfit = (TextView)v.findViewById(R.id.tv_product_profit);
    	tvProductCommission = (TextView)v.findViewById(R.id.tv_product_commission);

    }
    protected void updateView(Product bean)
    {
    	updatePublicTopView(bean);
    	updatePublicBottomView(bean);
    	// A non-empty threshold gets the "万起" suffix with a span length of 2. An empty threshold
    	// clears the cell.
    	if(!HelpString.isEmpty(bean.getThreshold()))
    	{
    		tvProductLimit.setText(setSmallText(bean.getThreshold() + "万起",2,R.style.product_listfixed_textminimum),BufferType.SPANNABLE);
    	}
    	else
    	{
    		tvProductLimit.setText("");
    	}
        // With flag "0" the cycle is styled over its full length. With "1" it gets the "个月"
        // suffix, so "12" becomes "12个月". Any other value leaves the cell unchanged.
        if("0".equals(bean.isCycleStanderd)){
            tvProductTimelimit.setText(setSmallText(bean.getCycle(),bean.getCycle().length(),R.style.product_list_textminimumblack),BufferType.SPANNABLE);
        }else if("1".equals(bean.isCycleStanderd)){
            tvProductTimelimit.setText(setSmallText(bean.getCycle() + "个月",2,R.style.product_listfixed_textminimum),BufferType.SPANNABLE);
        }

        // Type 6 shows the investment field in the profit cell and ignores the profit flag. Other
        // types use the flag: "1" appends "%" and uses setSmallDouble with span lengths 1 and 2.
        if(6 == bean.getTypeId() ){
            tvProductProfit.setText(setSmallText(bean.getInvestmentField() ,bean.getInvestmentField().length() ,R.style.product_list_textsmall_new),BufferType.SPANNABLE);
        }else if("0".equals(bean.isProfitStanderd)){
            tvProductProfit.setText(setSmallText(bean.getProfit(),bean.getProfit().length(),R.style.product_list_textsmall_new),BufferType.SPANNABLE);
        }else if("1".equals(bean.isProfitStanderd)){
            tvProductProfit.setText(setSmallDouble(bean.getProfit()+"%",1,2,R.style.product_listfixed_textminimum,R.style.product_listfixed_textsmall),BufferType.SPANNABLE);
        }

        // Commission uses the same "0"/"1" pattern, with a "%佣金" suffix in the "1" case.
        if("0".equals(bean.isCommissionStanderd)){
            tvProductCommission.setText(setSmallText(bean.getCommission(),bean.getCommission().length(),R.style.product_list_textsmall_new),BufferType.SPANNABLE);
        }else if("1".equals(bean.isCommissionStanderd)){
            tvProductCommission.setText(setSmallDouble(bean.getCommission()+"%佣金",3,2, R.style.product_listfixed_textminimum,R.style.product_list_commissionSmall_new),BufferType.SPANNABLE);
        }
    }
}
