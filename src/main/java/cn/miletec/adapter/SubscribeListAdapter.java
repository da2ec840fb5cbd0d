/*
 * Backs the subscription product list. Each Product's typeId is used as the list view type, and
 * getView picks a matching view manager, reused through SubscribeViewManager.getHoldView.
 * showSelect is the shared selection-mode flag: it is passed to every row, toggled by setSelect
 * and reported to an optional listener. LodMore, resetData and clear edit the product list in
 * place and then refresh the list.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.miletec.interfaces.OnProductItemSelectListener;
import cn.miletec.mode.Product;

import java.util.ArrayList;
import java.util.List;

public class SubscribeListAdapter extends BaseAdapter
{
    /**
     * The list view requires every value from getItemViewType to fall in 0..19, so any Product
     * typeId must stay below this count.
     */
    private final int VIEW_TYPE_COUNT = 20;
    private Activity activity;
    SubscribeTrustProductView trustProductView = null;
    SubscribePrivateSunProductView privateSunProductView = null;
    SubscribeFloatProductView floatProductView = null;
    /**
     * Public and shared with the caller: the adapter adds to and clears this same list instead of
     * copying it.
     */
    public List<Product> productlist = null;
    private boolean showSelect = false;

    public SubscribeListAdapter(Activity mactivity, List<Product> mproductlist)
    {
    	super();
    	activity = mactivity;
    	productlist = mproductlist;
    	// Called here and again before each append or reset.
    	ProductViewManager.setIslogin();
    }
    
    private OnProductItemSelectListener onproductitemselectlistener;
    
    public OnProductItemSelectListener getOnproductitemselectlistener()
	{
		return onproductitemselectlistener;
	}
    
	public void setOnproductitemselectlistener(OnProductItemSelectListener onproductitemselectlistener)
	{
		this.onproductitemselectlistener = onproductitemselectlistener;
	}
	
	public int getItemViewType(int position)
    {
		return productlist.get(position).getTypeId();
    }
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }
    public int getCount()
    {
    	return productlist == null ? 0 : productlist.size();
    }

    public Product getItem(int position)
    {
        return productlist.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View contentView, ViewGroup parent)
    {
    	View rview = null;
    	int type = getItemViewType(position);
    	switch(type)
    	{
		// Types 1, 2, 5, 6, 7 and 8 use the trust layout, and type 3 uses the private-fund layout.
		// Any other type, including 4, gets an empty FrameLayout.
		case 1:case 2:case 5:case 6:case 7:case 8:
			trustProductView = (SubscribeTrustProductView) SubscribeViewManager.getHoldView(activity, contentView, parent,type);	
			rview = trustProductView.getContentView(productlist.get(position),showSelect);
			break;
		case 3:
			privateSunProductView = (SubscribePrivateSunProductView) SubscribeViewManager.getHoldView(activity, contentView, parent, type);
			rview = privateSunProductView.getContentView(productlist.get(position),showSelect);
			break;
		default:rview = new FrameLayout(activity);break;
    	}
    	return rview;
    }
    
    /**
     * The listener receives the value of showSelect from before the toggle. Leaving selection mode
     * also sets isSubscribe to false on every product. For example, with showSelect true and three
     * products, the listener gets true, all three are cleared, the flag becomes false and the list
     * redraws.
     */
    public void setSelect()
    {
    	if(onproductitemselectlistener != null)
    	{
    		onproductitemselectlistener.OnSelectChange(showSelect);
    	}
    	if(showSelect)
    	{
    		showSelect = false;
    		int len = productlist.size();
    		for(int i=0;i<len;i++)
    		{
    			productlist.get(i).isSubscribe=false;
    		}
    	}
    	else
    	{
    		showSelect = true;
    	}
		notifyDataSetChanged();
    }
    
    public boolean getShowSelect()
    {
    	return showSelect;
    }
    
    /**
     * A null or empty page changes nothing and triggers no refresh; otherwise items are appended
     * at the end.
     */
    public void LodMore(List<Product> mproductlist)
    {
    	ProductViewManager.setIslogin();
    	if(mproductlist != null && mproductlist.size() > 0)
    	{
    		productlist.addAll(mproductlist);
    		notifyDataSetChanged();
    	}
    }
    
    /**
     * clear runs first, so a null argument leaves the list empty. The new items are inserted at
     * index 0 of the now-empty list.
     */
    public void resetData(List<Product> list)
    {
    	ProductViewManager.setIslogin();
    	clear();
    	if (list != null)
		{
			if (productlist == null)
				productlist = new ArrayList<Product>();
			productlist.addAll(0, list);
			notifyDataSetChanged();
		}
    }
    
    public void clear()
    {
    	if (productlist != null)
		{
			productlist.clear();
			notifyDataSetChanged();
		}
    }
}
