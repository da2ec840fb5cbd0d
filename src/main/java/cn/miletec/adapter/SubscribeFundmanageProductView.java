/*
 * Binds a fund-management product row through ProductViewManager. Both initView and updateView are
 * empty, so no Product field reaches the row.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.miletec.mode.Product;

public class SubscribeFundmanageProductView extends ProductViewManager<Product>
{
    protected SubscribeFundmanageProductView(Context context, ViewGroup parent, int rid)
    {
        super(context, parent, rid);
    }
    protected void initView(View v)
    {
    }
    protected void updateView(Product bean)
    {
    }
}
