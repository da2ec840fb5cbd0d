/*
 * Hosts the product screen: a ViewPager of product fragments under a tab strip, with a conditions
 * bar that opens sort and filter popups. Tab layout comes from arrays held by the
 * ProductTypeManager singleton. initView builds or extends the fragment list, and
 * productTypeRequestOK calls it again when the manager reports new types. Selecting a page maps
 * its position to a product type constant, which the popups then use, and sort or filter choices
 * are forwarded to the fragment on screen. Filter conditions are requested into a static JSONArray
 * that all instances share, and the request repeats while that array is still null.
 */
package cn.miletec.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.adapter.ProductPagerSlidingTabStripAdapter;
import cn.miletec.fragment.HotTagFragment;
import cn.miletec.fragment.ProductBaseFragment;
import cn.miletec.fragment.ProductFragment;
import cn.miletec.fragment.ProductNewestFragment;
import cn.miletec.fragment.ProductWebViewFragment;
import cn.miletec.interfaces.ProScreeningOKClickListener;
import cn.miletec.interfaces.ProductTypeManaerRequestListener;
import cn.miletec.main.R;
import cn.miletec.manager.ProductTypeManager;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.HelpString;
import cn.miletec.view.PagerSlidingTabStrip;
import cn.miletec.view.PopProductScreen;
import cn.miletec.view.PopProductSort;
import cn.miletec.view.TextViewDrawable;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentProduct extends BaseFragment
implements ViewPager.OnPageChangeListener,View.OnClickListener,
 PopProductSort.OnProductSortSelectListener,
ProductTypeManaerRequestListener,
PopupWindow.OnDismissListener,
ProScreeningOKClickListener
{
	
	/**
	 * Marks a tab with no product type, such as the newest and hot tabs or an unknown position;
	 * those tabs hide the conditions bar.
	 */
	public static final int DEFAULT_TYPE=-1;
	public static final int TRUST_TYPE=1;//信托
	public static final int FUNDMANAGE_TYPE=2;//基金
	public static final int PRIVATESUN_TYPE=3;//私募
	public static final int DEBTVOUCHER_TYPE=5;//债券
	public static final int SHARES_TYPE=6;//股票
	public static final int AUGMENT_TYPE=7;//增值服务
	public static final int OVERSEAS_TYPE=8;//海外市场
	private RelativeLayout productConditionsNavigationBar;
	private TextViewDrawable productScreening;
	private RelativeLayout productSortRelative;
	private TextView productSortLeft;
	private TextView productSortRight;
	
	private PagerSlidingTabStrip productNavigationBar;
	private ViewPager productViewpage;
	/**
	 * List order equals tab order, so a page position indexes directly into this list.
	 */
	private List<ProductBaseFragment> fragmenlist=new ArrayList<ProductBaseFragment>();
	
	private ProductNewestFragment productNewestFragment;
	private HotTagFragment productHottestFragment;
	private ProductPagerSlidingTabStripAdapter pagerSlidingTabStripAdapter;
	
	private View view;
	private int defaultcolor=0;
	private int selectcolor=0;
	private PopProductSort proSortPop;//排序
	private PopProductScreen proScreenPop;//筛选
	private ProductBaseFragment currentProductFragment;
	/**
	 * Passed to both popups so they can offer options for the selected type.
	 */
	private int currentProType=DEFAULT_TYPE;
	/**
	 * Reads the tab arrays as soon as the fragment is built, so setProType works before the view
	 * exists.
	 */
	public MainFragmentProduct(){
		initArray();
	}
	public void initArray(){
		proTypeIdArray=ProductTypeManager.getProductTypeManager().getProTypeIdArray();
		landTemplateArray=ProductTypeManager.getProductTypeManager().getLandTemplateArray();
		productNavigationBarItemPosition=ProductTypeManager.getProductTypeManager()
				.getProductNavigationBarItemPosition();
	}
		
 
	/**
	 * proTypeIdArray and productNavigationBarItemPosition share one index: entry i holds a type id
	 * and the tab position that id lives on.
	 */
	private int[]  proTypeIdArray;
	private String[] landTemplateArray;
	private int[] productNavigationBarItemPosition;
	/**
	 * Set in onCreateView, so it points at the most recently created view's fragment.
	 */
	public static MainFragmentProduct mainFragmentProduct;
	
	private Drawable openSelect;
	private Drawable closeSelect;
	/**
	 * Null means the conditions are not loaded yet; it is filled only by a response whose status
	 * is "0".
	 */
	public static JSONArray conditionArray;

	@Override
	public void onDestroy() {
		// Mirrors the registration in onCreateView so the manager stops calling back into a
		// destroyed fragment.
		ProductTypeManager.getProductTypeManager().removeProductTypeManaerRequestListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ProductTypeManager.getProductTypeManager().addProductTypeManaerRequestListener(this);
		getAllProductFilter();
		mainFragmentProduct=this;
		view= inflater.inflate(R.layout.main_fragment_product, container,false);
		defaultcolor=getResources().getColor(R.color.black_text_1);
		selectcolor=getResources().getColor(R.color.blue_3999fb);
		
		// setCompoundDrawables draws a drawable only within its bounds, so each arrow needs bounds
		// set once here.
		closeSelect=getResources().getDrawable(R.drawable.close_select);
		closeSelect.setBounds(0, 0, closeSelect.getMinimumWidth(), closeSelect.getMinimumHeight());
		
		openSelect=getResources().getDrawable(R.drawable.open_select);
		openSelect.setBounds(0, 0, openSelect.getMinimumWidth(), openSelect.getMinimumHeight());
		
		
		productConditionsNavigationBar=(RelativeLayout) view.findViewById(R.id.product_conditions_navigationBar);
		productScreening = (TextViewDrawable) view.findViewById(R.id.product_screening);
		productScreening.setOnClickListener(this);
		
		productSortRelative = (RelativeLayout) view.findViewById(R.id.product_sort_relative);
		productSortRelative.setOnClickListener(this);
		productSortLeft = (TextView) view.findViewById(R.id.product_sort_left);
		productSortRight = (TextView) view.findViewById(R.id.product_sort_right);
		
		productNavigationBar=(PagerSlidingTabStrip) view.findViewById(R.id.product_navigationBar);
		productNavigationBar.setOnPageChangeListener(this);
		// Converts 16sp to pixels for the current display density.
		productNavigationBar.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		productNavigationBar.setSelectedTextColor(getResources().getColor(R.color.blue_3999fb));
		productNavigationBar.setTabBackground(0);
		
		// These two become tabs 0 and 1, but only when initView starts from an empty list.
		productNewestFragment=new ProductNewestFragment();
		productHottestFragment=new HotTagFragment();
		
		productViewpage=(ViewPager) view.findViewById(R.id.product_viewpage);
		initView();
		// Created after initView has set the adapter; onPageSelected checks for null in case it
		// runs before this point.
		proScreenPop=new PopProductScreen(activity);
		proScreenPop.setOnDismissListener(this);
		proScreenPop.setProScreeningOKClickListener(this);
		return view;
	}
	 public void initView(){
		 // On a refresh, existing fragments are kept and only tabs beyond the list's size are
		 // appended. For example, 9 fragments and 11 menu names add web tabs 9 and 10.
		 if(fragmenlist!=null&&fragmenlist.size()>0){
			 initArray();
			 int nameLen=ProductTypeManager.getProductTypeManager().getMenuName().length;
			 if(fragmenlist.size()<nameLen){
				 int expandLenStar=fragmenlist.size();
				 for(int j=expandLenStar;j< nameLen;j++){
					 addExpandFragment(j);
				 }
			 }
		 }else{
			 fragmenlist.add(productNewestFragment);
			 fragmenlist.add(productHottestFragment);
	        	// Positions 2 to 8 get native list fragments and positions from 9 up get web
	        	// fragments. With 11 ids, that makes seven ProductFragments and two web tabs.
	        	for(int i=2;i<proTypeIdArray.length;i++){
	        		if(i<9){
	        			addProFragment(i);
	        		}else{
	        			addExpandFragment(i);
	        		}
	        		
	        	}
		 }
   		// The adapter is rebuilt on every call so the tab titles match the current menu names.
   		pagerSlidingTabStripAdapter=new ProductPagerSlidingTabStripAdapter(this.getChildFragmentManager(), fragmenlist, ProductTypeManager.getProductTypeManager().getMenuName());
    	productViewpage.setAdapter(pagerSlidingTabStripAdapter);
    	productNavigationBar.setViewPager(productViewpage);
    	// Keeps nine pages alive around the current one (设置预加载页面数量).
    	productViewpage.setOffscreenPageLimit(9);//设置预加载页面数量
    	// Applies any position that setProType stored before the pager existed.
    	productViewpage.setCurrentItem(currentPosition);
	}
	public void addExpandFragment(int position){
		ProductWebViewFragment productWebViewFragment=new ProductWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("FRAGMENTIDKEY",proTypeIdArray[position] );
		// The URL array starts at tab 9, so tab 9 reads index 0 and tab 10 reads index 1.
		bundle.putString("FRAGMENTIDURL", ProductTypeManager.getProductTypeManager().getProWebViewUrlArray()[position-9]);
		productWebViewFragment.setArguments(bundle);
		fragmenlist.add(productWebViewFragment);
	}
	public void addProFragment(int position){
		Bundle bundle = new Bundle();
		bundle.putInt("FRAGMENTIDKEY",proTypeIdArray[position] );
		ProductFragment productFragment=new ProductFragment();
		productFragment.setArguments(bundle);
		fragmenlist.add(productFragment);
	}
	private int currentPosition=0;
	/**
	 * Picks a tab by landing template first, then by type id. If nothing matches, currentPosition
	 * stays as it was.
	 */
	public void setProType(int mprotypeid,String landTemplate){
			if(landTemplateArray[0].equals(landTemplate)){
				currentPosition=productNavigationBarItemPosition[0];
				
			}else if(landTemplateArray[1].equals(landTemplate)){
				currentPosition=productNavigationBarItemPosition[1];
			}else{
				for(int i=0;i<proTypeIdArray.length;i++){
					if(proTypeIdArray[i]==mprotypeid){
						currentPosition=productNavigationBarItemPosition[i];
						break;
					}
				}
			}
		
		// Before onCreateView the pager is null, so the position is only stored and initView
		// applies it later.
		if(productViewpage!=null)
		productViewpage.setCurrentItem(currentPosition);
		
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}
	@Override
	public void onPageSelected(int position) {
		productConditionsNavigationBar.setVisibility(View.VISIBLE);
		// The position is stored before the type lookup and the fragment fetch, because both read
		// it.
		currentPosition=position;
		getProTypeByCurrentItemPosition(position);//设置当前类型
		currentProductFragment=fragmenlist.get(currentPosition);
		// While the filter popup is open, its highlighted label is left alone; otherwise the label
		// shows whether the new page has an active filter.
		if(proScreenPop!=null&&!proScreenPop.isShowing()){
			resulScreentListener(true, currentProductFragment.isScreenSelect());
		}
	
	}
	/**
	 * Positions stored at indices 2 to 8 map to the type constants in order. For example, if
	 * productNavigationBarItemPosition[3] is 3, tab 3 gives FUNDMANAGE_TYPE. This method also
	 * hides the bar that onPageSelected just made visible.
	 */
	public int getProTypeByCurrentItemPosition(int position){
		if(position ==productNavigationBarItemPosition[0]||
				position ==productNavigationBarItemPosition[1]){
			currentProType=DEFAULT_TYPE;
			productConditionsNavigationBar.setVisibility(View.GONE);
			return currentProType;
		}else if(position==productNavigationBarItemPosition[2]){
			currentProType=TRUST_TYPE;
		}else if(position==productNavigationBarItemPosition[3]){
			currentProType=FUNDMANAGE_TYPE;
		
		}else if(position==productNavigationBarItemPosition[4]){
			currentProType=PRIVATESUN_TYPE;
			
		}else if(position==productNavigationBarItemPosition[5]){
			currentProType=DEBTVOUCHER_TYPE;

		}else if(position==productNavigationBarItemPosition[6]){
			currentProType=SHARES_TYPE;
		}else if(position==productNavigationBarItemPosition[7]){
			currentProType=AUGMENT_TYPE;
		}else if(position==productNavigationBarItemPosition[8]){
			currentProType=OVERSEAS_TYPE;
		}else{
			productConditionsNavigationBar.setVisibility(View.GONE);
			currentProType=DEFAULT_TYPE;
		}
		return currentProType;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Retries the condition request each time the fragment is shown; once conditionArray
			// is loaded, the call does nothing.
			getAllProductFilter();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_screening:
			if(proScreenPop!=null){
				if(proScreenPop.isShowing()){
					proScreenPop.dismiss();
				}else{
					// Opening highlights the label and shows the open arrow; onDismiss puts the
					// closed arrow back.
					proScreenPop.showAsDropDown(productConditionsNavigationBar,currentProType);
					productScreening.setTextColor(selectcolor);
					productScreening.setCompoundDrawables(null, null, openSelect, null);

				}
				 
			}
			break;
		case R.id.product_sort_relative:
			// Created on the first tap and anchored under the conditions bar, so later taps toggle
			// the same popup.
			if(proSortPop==null){
				proSortPop=new PopProductSort(activity,productConditionsNavigationBar);
				proSortPop.setOnitemselectlistener(this);
			}
			if(proSortPop!=null&&proSortPop.isShowing()){
				proSortPop.dismiss();
			}else{
				proSortPop.showPop(currentProType);
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * With toDefault, the label resets to "排序" in the default color, the right text is hidden and
	 * the popup's selection is cleared. Otherwise the left text is highlighted and the right text
	 * shows only when it is not empty.
	 */
	public void swichSortPopState(boolean toDefault,String left,String right){
		if(toDefault){
			productSortLeft.setTextColor(defaultcolor);
			productSortRight.setVisibility(View.GONE);
			productSortLeft.setText("排序");
			if(proSortPop!=null){
				proSortPop.setCurrentItemDefault();
			}
		}else{
			productSortLeft.setTextColor(selectcolor);
			if(HelpString.isEmpty(right)){
				productSortRight.setVisibility(View.GONE);
			}else{
				productSortRight.setVisibility(View.VISIBLE);
				productSortRight.setText(right);
			}
			productSortLeft.setText(left);
		}
	}
	@Override
	public void onProductSortSelect(String left,String right,int order) {
		// Tabs from 9 up are web pages and ignore sorting; order 0 means the default sort and
		// resets the label.
		if(currentPosition<9){//大于等于9是 web
			if(currentProductFragment!=null){
				currentProductFragment.sortRequest(order);
			}
			if(order==0){
				swichSortPopState(true, left,right);
			}else{
				swichSortPopState(false, left,right);
			}
		}
		
	}
	public RelativeLayout getProductConditionsNavigationBar() {
		return productConditionsNavigationBar;
	}
	public int[] getProTypeIdArray() {
		return proTypeIdArray;
	}
	public void getAllProductFilter(){
		// A failed request or a non-"0" status leaves the array null, so the next call tries
		// again; no error listener is given.
		if(conditionArray==null){
			 urlPathBuilder.setUrlHost(StaticParametr.URL);
			 urlPathBuilder.addMapParams("a", "getAllProductFilter");
			 JsonRequestNoDialogBase.getJsonRequestGet(activity, 
					 urlPathBuilder.buildPhpUrlWithBase(),
					 "REQUEST_SIGN_TAG_3",
					 new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
							    String status=json.getString("status");
							    if("0".equals(status)){
							    	conditionArray=json.getJSONArray("result");
							    } 
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
				         }, null);
		}
	}
	 
	@Override
	public void productTypeRequestOK() {
		// The manager has new type data: extend the tabs first, then retry the condition request.
		initView();
		getAllProductFilter();
	}
	/**
	 * With close set, the closed arrow is shown; the text color marks whether a filter is active.
	 */
	public void resulScreentListener(boolean close,boolean isSelect){
        if(productScreening!=null){
        	if(close){
            	productScreening.setCompoundDrawables(null, null, closeSelect, null);
             }
            if(isSelect){
            	productScreening.setTextColor(selectcolor);
            }else{
            	productScreening.setTextColor(defaultcolor);
            }
        }
		
	}
	/**
	 * Syncs the sort label from outside; it does nothing until the sort popup has been created by
	 * a tap.
	 */
	public void resultSortListener(int order){
		if(proSortPop!=null){
			if(order==0){
				swichSortPopState(true, null,null);
			}else{
				proSortPop.setCurrentItem(order);
				swichSortPopState(false, proSortPop.getLeft(),proSortPop.getRight());
			}
		}
	}
	@Override
	public void onDismiss() {
		// The null check covers a dismissal that happens before any page has been selected.
		resulScreentListener(true, currentProductFragment!=null&&currentProductFragment.isScreenSelect());
	}
	@Override
	public void onOKClick(Map<String, List<String>> map) {
		if(currentProductFragment!=null){
			currentProductFragment.screenRequest(map);
		}
	}

}
