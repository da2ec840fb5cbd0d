/*
 * Renders one product card for the PrivateSun layout on top of the shared sections that
 * updatePublicTopView and updatePublicBottomView from ProductViewManager draw. initView must run
 * before updateView, since updateView uses the five view fields it looks up. updateView fills in
 * net value, profit, maxDown, an optional carry tip and a commission line. The commission line's
 * text and tap action depend on the inherited islogin flag.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miletec.activity.OakBarrelPublicWebView;
import cn.miletec.activity.ProductDetails;
import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.tool.HelpString;
import cn.miletec.view.AutofitTextView;

public class PrivateSunProductView extends ProductViewManager<Product> {

    public TextView tvPrivateProductCommission;
    public AutofitTextView tvPrivateNetvalue;
    public TextView tvPrivateProfit,tvPrivateNewPlay,tvPrivateMaxDown;

    protected PrivateSunProductView(Context context, ViewGroup parentView, int layoutId) {
        super(context, parentView, layoutId);
    }

    @Override
    protected void initView(View contentView) {
        tvPrivateNetvalue = (AutofitTextView)contentView.findViewById(R.id.tv_privatePro_netvalue);
        tvPrivateProfit = (TextView)contentView.findViewById(R.id.tv_privatePro_profit);
        tvPrivateMaxDown = (TextView)contentView.findViewById(R.id.tv_privatePro_maxDown);
        tvPrivateNewPlay = (TextView)contentView.findViewById(R.id.tv_privatePro_newPlay);
        tvPrivateProductCommission = (TextView)contentView.findViewById(R.id.tv_privatePro_productCommission);
    }

    @Override
    protected void updateView(final Product product) {
        updatePublicTopView(product);
        updatePublicBottomView(product);

        // An empty net value, or exactly "0.0000", shows the dash placeholder; any other string,
        // even "0.00", is shown as it is.
        if(HelpString.isEmpty(product.getNetvalue())|| "0.0000".equals(product.getNetvalue())){
            tvPrivateNetvalue.setText("- -");
        }else{
            tvPrivateNetvalue.setText(product.getNetvalue());
        }
        // With isProfitStanderd "0", the whole profit string goes to setSmallText with its full
        // length and the not-standard style. With "1", " %" is appended and 2 is passed with the
        // minimum style, e.g. "12.5" becomes "12.5 %". Any other value leaves the text unchanged.
        if ("0".equals(product.isProfitStanderd)) {
            tvPrivateProfit.setText(setSmallText(product.getProfit(), product.getProfit().length(),
                    R.style.product_list_priSunProfitNotStanderd), TextView.BufferType.SPANNABLE);
        }else if ("1".equals(product.isProfitStanderd)) {
            tvPrivateProfit.setText(setSmallText(product.getProfit()+" %", 2, R.style.product_list_textminimum_new), TextView.BufferType.SPANNABLE);
        }

        // Same rule as profit, driven by isMaxDownStanderd.
        if ("0".equals(product.isMaxDownStanderd)) {
            tvPrivateMaxDown.setText(setSmallText(product.getMaxDown(), product.getMaxDown().length(),
                    R.style.product_list_priSunProfitNotStanderd), TextView.BufferType.SPANNABLE);
        }else if ("1".equals(product.isMaxDownStanderd)) {
            tvPrivateMaxDown.setText(setSmallText(product.getMaxDown()+" %", 2, R.style.product_list_textminimum_new), TextView.BufferType.SPANNABLE);
        }

        // Only an ifCarry of "1" shows carryTipStr and makes a tap open carryTipUrl in
        // OakBarrelPublicWebView; otherwise the view is hidden.
        if ("1".equals(product.ifCarry)) {
            tvPrivateNewPlay.setVisibility(View.VISIBLE);
            tvPrivateNewPlay.setText(product.carryTipStr);
            tvPrivateNewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OakBarrelPublicWebView.startIntent(context,product.carryTipUrl,"");
                }
            });
        }else{
            tvPrivateNewPlay.setVisibility(View.GONE);
        }

        // Logged-in users see the commission, with a "%" suffix only when isCommissionStanderd is
        // "1". Tapping opens ProductDetails, which casts context to Activity, so this card needs
        // an Activity context.
        if (islogin) {
            if ("1".equals(product.isCommissionStanderd)) {
                tvPrivateProductCommission.setText("项目销售佣金：" + product.getCommission() + "%");
            }else{
                tvPrivateProductCommission.setText("项目销售佣金："+product.getCommission());
            }
            tvPrivateProductCommission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetails.starIntent((Activity) context, product.productId,product.carryUrl,"4");
                }
            });
        }else{
            // Logged-out users get a fixed prompt, with 6 passed to setSmallText, and the
            // inherited loginListener on tap.
            tvPrivateProductCommission.setText(setSmallText("佣金登录可见",6, R.style.product_list_privateSunCommission_new), 
            		TextView.BufferType.SPANNABLE);
            tvPrivateProductCommission.setOnClickListener(loginListener);
        }
    }

}
