/*
 * Trust product list row: it binds the shared header and footer, then fills the threshold, term,
 * yield and commission views. Each value gets a smaller style on its unit suffix or on the whole
 * string, depending on the product's "standard" flags. The commission view depends on the
 * inherited islogin state: logged-in users see the value and can open the product details, and
 * others see a login prompt that uses the inherited loginListener.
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
 * 信托类产品listview item视图
 *
 */
public class TrustProductView extends ProductViewManager<Product> {

    /**
     * Looked up once in initView, which the superclass constructor calls.
     */
    public TextView tvProductLimit,/** 起步门槛 */
    tvProductTimelimit,
    tvProductProfit,/** 产品收益率 */
    tvProductCommission;/** 产品佣金 */

    protected TrustProductView(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    @Override
    protected void initView(View parent) {

        tvProductLimit = (TextView) parent.findViewById(R.id.tv_product_limit);

        tvProductTimelimit = (TextView) parent
                .findViewById(R.id.tv_product_timelimit);

        tvProductProfit = (TextView) parent
                .findViewById(R.id.tv_product_profit);

        tvProductCommission = (TextView) parent
                .findViewById(R.id.tv_product_commission);
    }

    @Override
    protected void updateView(final Product product) {

        updatePublicTopView(product);

        updatePublicBottomView(product);

        if (!HelpString.isEmpty(product.getThreshold())) {
            // The two-character suffix "万起" gets the minimum style, so "50" becomes "50万起" with
            // the last two characters styled.
            tvProductLimit.setText(
                    setSmallText(product.getThreshold() + "万起",2, R.style.product_listfixed_textminimum),TextView.BufferType.SPANNABLE);
        }else {
            tvProductLimit.setText("");
        }
        // A flag of "0" styles the whole cycle string. "1" appends "个月" and styles only those two
        // characters. Any other value sets no text.
        if ("0".equals(product.isCycleStanderd)) {
            tvProductTimelimit.setText(setSmallText(product.getCycle(), product.getCycle().length(),
                    R.style.product_list_textminimumblack),TextView.BufferType.SPANNABLE);
        } else if ("1".equals(product.isCycleStanderd)) {

            tvProductTimelimit.setText(
                    setSmallText(product.getCycle()+"个月", 2, R.style.product_listfixed_textminimum),TextView.BufferType.SPANNABLE);

        }

        // Type 6 shows the investment field in the yield slot instead of the profit.
        if (6 == product.getTypeId()) {

            tvProductProfit.setText(setSmallText(product.getInvestmentField(), product.getInvestmentField().length(),
                    R.style.product_list_textsmall_new),TextView.BufferType.SPANNABLE);
        } else {
            if ("0".equals(product.isProfitStanderd)) {

                tvProductProfit.setText(setSmallText(product.getProfit(), product.getProfit().length(), R.style.product_list_textsmall_new),TextView.BufferType.SPANNABLE);

            } else if ("1".equals(product.isProfitStanderd)) {

                // "%" gets the minimum style and the two characters before it get the small style.
                // For example, "8.5%" styles ".5" and "%".
                tvProductProfit.setText(
                        setSmallDouble(product.getProfit() + "%",1,2,
                                R.style.product_listfixed_textminimum,R.style.product_listfixed_textsmall),TextView.BufferType.SPANNABLE);

            }
        }

        if (islogin) {

            if ("0".equals(product.isCommissionStanderd)) {

                tvProductCommission.setText(setSmallText(product.getCommission(),product.getCommission().length(),R.style.product_list_textsmall_new),TextView.BufferType.SPANNABLE);
            } else if ("1".equals(product.isCommissionStanderd)) {

                // For "1.2%佣金", the last three characters "%佣金" get the minimum style and ".2"
                // gets the commission style.
                tvProductCommission.setText(
                        setSmallDouble(
                                product.getCommission() + "%佣金",3,2,R.style.product_listfixed_textminimum,R.style.product_list_commissionSmall_new),TextView.BufferType.SPANNABLE);

            }

            // A new listener is set on each bind so that it captures the current product, because
            // the row view is recycled.
            tvProductCommission.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductDetails.starIntent((Activity) TrustProductView.this.context,
                            product.productId, product.carryUrl, "4");

                }
            });
        } else {

            // All six characters of the prompt are styled, and the click is routed to the
            // inherited loginListener.
            tvProductCommission.setText(setSmallText("佣金登录可见",6,R.style.product_list_commission_new),TextView.BufferType.SPANNABLE);
            tvProductCommission.setOnClickListener(loginListener);
        }


    }
}
