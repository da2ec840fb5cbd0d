/*
 * Shows a floating-return product row. The view-manager superclass supplies the row and calls
 * initView once to find three text views, then updateView for each Product. updateView first fills
 * the shared top and bottom parts, then the minimum amount, the profit and the commission. Each of
 * the last two is chosen by a "0"/"1" flag on the bean.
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

public class SubscribeFloatProductView extends SubscribeViewManager<Product>
{
    public TextView tvFloatProLimit;
    public TextView tvFloatProProfit;
    public TextView tvFloatProCommission;
    protected SubscribeFloatProductView(Context context, ViewGroup parent, int rid)
    {
    	super(context,parent,rid);
    }
    protected void initView(View v)
    {
    	tvFloatProLimit = (TextView)v.findViewById(R.id.tv_floatPro_limit);
    	tvFloatProProfit = (TextView)v.findViewById(R.id.tv_floatPro_profit);
    	tvFloatProCommission = (TextView)v.findViewById(R.id.tv_floatPro_commission);
    }
    protected void updateView(Product bean)
    {
    	updatePublicTopView(bean);
    	updatePublicBottomView(bean);
    	// A non-empty threshold gets the "万起" suffix, so "5" becomes "5万起", passed with a span
    	// length of 2. An empty threshold clears the text.
    	if(!HelpString.isEmpty(bean.getThreshold()))
    	{
    		tvFloatProLimit.setText(setSmallText(bean.getThreshold()+"万起",2,R.style.product_list_textminimum_new),BufferType.SPANNABLE);
    	}
    	else
    	{
    		tvFloatProLimit.setText("");
    	}
        // With flag "0" the raw profit text is styled over its whole length. With "1" it gets a "%
        // 预期收益" suffix and is handed to setSmallDouble with two styles. With any other value the
        // view is left as it was.
        if("0".equals(bean.isProfitStanderd)){
            tvFloatProProfit.setText(setSmallText(bean.getProfit(),bean.getProfit().length(),R.style.product_list_textsmall_new),BufferType.SPANNABLE);
        }else if("1".equals(bean.isProfitStanderd)){
            tvFloatProProfit.setText(setSmallDouble(bean.getProfit()+"% 预期收益",6,2,R.style.product_list_textminimum_new,R.style.product_list_othertextsmall),BufferType.SPANNABLE);
        }

        // The commission follows the same "0"/"1" pattern: flag "1" appends "%佣金". The span
        // lengths (3, 2) differ from the profit branch.
        if("0".equals(bean.isCommissionStanderd)){
            tvFloatProCommission.setText(setSmallText(bean.getCommission(),bean.getCommission().length(),R.style.product_list_textsmall_new),BufferType.SPANNABLE);
        }else if("1".equals(bean.isCommissionStanderd)){
            tvFloatProCommission.setText(setSmallDouble(bean.getCommission()+"%佣金",3,2, R.style.product_list_textminimum_new,R.style.product_list_otherCommissionSmall),BufferType.SPANNABLE);
        }
    }
}
