/*
 * Home-page menu of product types. listShow points either at listBase, the first eight entries of
 * listAll, or at listAll itself, and openSwich flips between them. Each cell shows the type's
 * name, its product count, and an icon taken from a URL when one is present, otherwise from the
 * local icon array by position. notifyDate replaces the data and returns the menu to its collapsed
 * list.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.manager.ProductTypeManager;
import cn.miletec.mode.home.HomePageMenu;
import cn.miletec.tool.HelpString;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能描述：首页快速选机产品类型,展开收起控制
 */
public class HomePageMenuAdapter extends BaseAdapter
{
	
	private DisplayImageOptions options = null;
	private Activity activity;
	/**
	 * A single field reused across getView calls; it only holds the holder of the row currently
	 * being bound.
	 */
	private HoldView hold;
	private boolean menuOpen = false;
	private final int listBaseCount = 8;
	private int[] menuIcon;
	private List<HomePageMenu> listShow,listAll,listBase;
	
	public HomePageMenuAdapter(Activity activity)
	{
		this.activity=activity;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.home_menu_default)
		.showImageOnFail(R.drawable.home_menu_default)
		.build();
		
		// The icons and the full list both come from the ProductTypeManager singleton.
		menuIcon=ProductTypeManager.getProductTypeManager().getMenuIcon();
		listAll=ProductTypeManager.getProductTypeManager().getHomeMenuList();
		
		// subList returns a view backed by listAll, not a copy.
		listBase=listAll.subList(0, listBaseCount);
		listShow=listBase;
	}

	@Override
	public int getCount()
	{
		return listShow.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listShow.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		HomePageMenu item = listShow.get(position);
		if(view==null){
			hold = new HoldView();
			view = activity.getLayoutInflater().inflate(R.layout.home_menu_itemview, null);
				
				hold.homeMenuName = (TextView) view.findViewById(R.id.home_menu_name);
				hold.homeMenuProcount = (TextView) view.findViewById(R.id.home_menu_procount);
				hold.homeMenuIcon = (ImageView) view.findViewById(R.id.home_menu_icon);
			view.setTag(hold);
		}else{
			hold = (HoldView) view.getTag();
		}
		hold.homeMenuName.setText(item.getName());
		hold.homeMenuProcount.setText(item.getCount()+" 款");
		// With no image string, a local icon is used only if position falls within menuIcon;
		// otherwise the icon view keeps whatever drawable it already had.
		if (HelpString.isEmpty(item.getImages())) {
			if(position<menuIcon.length){
				hold.homeMenuIcon.setImageResource(menuIcon[position]);
			}
		} else {
			ImageLoader.getInstance().displayImage(extractImageUrl(item.getImages()), hold.homeMenuIcon, options);
		}
		
		return view;
	}	
	/**
	 * 展开、收起更多的功能
	 * @return  当前是否是打开项
	 */
	public boolean openSwich(){
		if(menuOpen){//menu是打开
			listShow=listBase;
			menuOpen=false;
		}else{
			listShow=listAll;
			menuOpen=true;
		}
		notifyDataSetChanged();
		return menuOpen;
	}
	public void notifyDate(List<HomePageMenu> list)
	{
		if (null != list && list.size() > 0)
		{
			// listAll is cleared and refilled in place, and listBase is then rebuilt, because a
			// subList view becomes unusable once its backing list changes size; with 5 items,
			// min(8, 5) = 5 are shown.
			listAll.clear();
			listAll.addAll(list);
			// 不足 8 项时取全部，避免越界
			listBase=listAll.subList(0, Math.min(listBaseCount, listAll.size()));
			listShow=listBase;
			notifyDataSetChanged();
		}
	}
	
	 class HoldView{
		TextView  homeMenuName;//产品类型名称
		TextView  homeMenuProcount;//该产品类型包含产品个数
		ImageView homeMenuIcon;//该产品类型对应的Icon
	}
	
	/** 获取图片Url*/
	public String extractImageUrl(String imgUrl){
		// Returns the stored image string unchanged.
		return imgUrl;
	}
	
}
