/*
 * Shows a private-fund product row. The superclass calls initView to find the text views and
 * updateView for each Product. updateView fills the shared top and bottom parts, then net value,
 * profit, maximum drawdown, an optional beginner tip and the commission. The profit, drawdown and
 * commission formats each depend on a "0"/"1" flag string on the bean.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.HelpString;
import cn.miletec.view.AutofitTextView;

public class SubscribePrivateSunProductView extends SubscribeViewManager<Product>
{
    public AutofitTextView tvPrivateNetvalue;
    public TextView tvPrivateProfit;
    public TextView tvPrivateMaxDown;
    public TextView tvPrivateNewPlay;
    public TextView tvPrivateProductCommission;
    protected SubscribePrivateSunProductView(Context context, ViewGroup parent, int rid)
    {
        super(context, parent, rid);
    }
    protected void initView(View v)
    {
    	tvPrivateNetvalue = (AutofitTextView)v.findViewById(R.id.tv_privatePro_netvalue);
    	tvPrivateProfit = (TextView)v.findViewById(R.id.tv_privatePro_profit);
    	tvPrivateMaxDown = (TextView)v.findViewById(R.id.tv_privatePro_maxDown);
    	tvPrivateNewPlay = (TextView)v.findViewById(R.id.tv_privatePro_newPlay);
    	tvPrivateProductCommission = (TextView)v.findViewById(R.id.tv_privatePro_productCommission);
    }
    protected void updateView(final Product bean)
    {
    	updatePublicTopView(bean);
    	updatePublicBottomView(bean);
    	// An empty net value shows the placeholder "- -".
    	if(HelpString.isEmpty(bean.getNetvalue()))
    	{
    		tvPrivateNetvalue.setText("- -");
    	}
    	else
    	{
    		tvPrivateNetvalue.setText(bean.getNetvalue());
    	}
        
        // With flag "0" the profit text is styled over its full length. With "1" it gets a " %"
        // suffix and a span length of 2, so "8.5" becomes "8.5 %". Any other flag leaves the text
        // unchanged.
        if("0".equals(bean.isProfitStanderd))
        {
        	tvPrivateProfit.setText(setSmallText(bean.getProfit(),bean.getProfit().length(),R.style.product_list_priSunProfitNotStanderd),BufferType.SPANNABLE);
        }
        else if("1".equals(bean.isProfitStanderd))
        {
        	tvPrivateProfit.setText(setSmallText(bean.getProfit() + " %",2,R.style.product_list_textminimum_new),BufferType.SPANNABLE);
        }
        
        // Maximum drawdown follows the same flag rules as profit, with its own isMaxDownStanderd
        // flag.
        if ("0".equals(bean.isMaxDownStanderd))
		{
			tvPrivateMaxDown.setText(setSmallText(bean.getMaxDown(), bean.getMaxDown().length(), R.style.product_list_priSunProfitNotStanderd),BufferType.SPANNABLE);
		} 
		else if ("1".equals(bean.isMaxDownStanderd))
		{
			tvPrivateMaxDown.setText(setSmallText(bean.getMaxDown() + " %",2,R.style.product_list_textminimum_new),BufferType.SPANNABLE);
		}

        //新手玩法的显示
        if ("1".equals(bean.ifCarry)) {
            tvPrivateNewPlay.setVisibility(View.VISIBLE);
            tvPrivateNewPlay.setText(bean.carryTipStr);
            tvPrivateNewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OakBarrelPublicWebView.startIntent(context,bean.carryTipUrl,"");
                }
            });
        }else {
            tvPrivateNewPlay.setVisibility(View.GONE);
        }

        // Only flag "1" appends "%". Any other value, including a missing flag, shows the
        // commission as given after the same label.
        if("1".equals(bean.isCommissionStanderd)){
            tvPrivateProductCommission.setText("项目销售佣金："+bean.getCommission()+"%");
        }else{
            tvPrivateProductCommission.setText("项目销售佣金："+bean.getCommission());
        }
    }
}
