package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.interfaces.HomePageMenuClickListener;
import cn.miletec.interfaces.OnNetworkChangeListener;
import cn.miletec.main.R;
import cn.miletec.manager.NetworkChangeReceive;
import cn.miletec.manager.TradeUnreadManager;
import cn.miletec.manager.UnreadManager;
import cn.miletec.mode.home.HomePageMenu;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.tool.CheckUpdateVersion;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.LoginInterceptor;
import cn.miletec.tool.SystemInstance;
import cn.miletec.tool.UserInfoUtils;
import cn.miletec.view.SignHomePageRegister;
import cn.cytetec.das.OakHttpParams;
import cn.cytetec.report.OakReporter;

/**
 * 主页面
 */
@SuppressLint("NewApi") 
public class OakBarrelMain extends BaseFragmentActivity implements View.OnClickListener ,OnNetworkChangeListener,HomePageMenuClickListener{

	public static OakBarrelMain oakBarrel_Main;
	
	public static Intent jumpIntent=null;
	
	public static final String PRODUCT_TYPE="productType";
	
	/**
	 * These indices are stored in selectSign and switched on in setMenuSelect, setTabDefault,
	 * setTabSelect and getFragmentById, so all four must stay in step.
	 */
	public static final int OAKBARREL_MAIN_TAB_ONE=0;
	public static final int OAKBARREL_MAIN_TAB_TWO=1;
	public static final int OAKBARREL_MAIN_TAB_THREE=2;
	public static final int OAKBARREL_MAIN_TAB_FOUR=3;
	
	/**
	 * Static, so the last tab is shared by all instances and outlives recreation while the process
	 * lives. It is also written to the saved state and read back in onCreate.
	 */
	private static int selectSign=0;
	
	private FragmentManager fragmentmanager=null;
	private FragmentTransaction transaction=null;
	
	private MainFragmentHomePage main_fragment_homepage;
	private MainFragmentProduct main_fragment_product;
	private MainFragmentTrading main_fragment_trading;
	private MainFragmentMyInfor main_fragment_myinfor;
	
	private TextView main_homepage,main_product,main_trading,main_myinfor;
	
	private Drawable oakmain_bottom_homepaged,oakmain_bottom_product,oakmain_bottom_producted,
		oakmain_bottom_homepage,oakmain_bottom_tradinged,oakmain_bottom_trading, oakmain_bottom_mined, oakmain_bottom_min; 
	
	private Drawable oakmainBottomMesmined,oakmainBottomMesmin,oakmainBottomMesTrading,oakmainBottomMesTradinged;
	
	private boolean myinforNewMessage;
	
	private boolean tradingNewMessage;
	
	private ImageView mainProductSearch;
	
	private int tabDefalutColor,tabSelectColor;
	
	private long exitTime = 0;
	
	private String type;
	
	private long startTime=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//统计logcat
		OakReporter.getInstance().report(OakHttpParams.newParams().put("event", "opened").put("cause", "1"));
		
		setContentView(R.layout.activity_main);
		
		//注册网络变化广播接收器
		NetworkChangeReceive.registerMessageReceiver(this, this);
		
		// Set to the most recently created instance.
		oakBarrel_Main=this;
		
		// Restores the tab saved by onSaveInstanceState. It must happen before init(), which
		// selects this tab.
		if(savedInstanceState != null)
			selectSign=savedInstanceState.getInt("selectSign");
		
		startTime=System.currentTimeMillis();
		
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so the token upload and the unread refresh repeat each time the
		// page returns to the front.
		UserInfoUtils.uploadToken(this);
        
        UnreadManager.getInstance().getAllMyUnreadState();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectSign", selectSign);		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("selectSign", selectSign);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 初始化
	 */
	private void init(){
        versionUpdate();
		
		initView();
		fragmentmanager=getSupportFragmentManager();
		
     
		// Fragments restored by the FragmentManager after recreation are picked up by tag.
		// Otherwise setMenuSelect would add a second copy. These tags must match the ones used in
		// setMenuSelect.
		main_fragment_homepage=(MainFragmentHomePage) fragmentmanager.findFragmentByTag("Main_Fragment_HomePage");
        main_fragment_product=(MainFragmentProduct) fragmentmanager.findFragmentByTag("Main_Fragment_Product");
        main_fragment_trading=(MainFragmentTrading) fragmentmanager.findFragmentByTag("Main_Fragment_Trading");
        main_fragment_myinfor=(MainFragmentMyInfor) fragmentmanager.findFragmentByTag("Main_Fragment_MyInfor");
        
        
        type=getIntent().getStringExtra("messageTypeIntent");
		// A message entry logs start type 3 and picks the tab from the product type; without a
		// listed product type it restores the last selected tab.
		if(type!=null){
			StatisticsLog.getIntance().addAppStartLog(3).SubmitData();
			messageSelect(getIntent());
			if(transaction==null) setMenuSelect(selectSign,null);
		}else{
			//恢复上次选中的模块
        	setMenuSelect(selectSign,null);
		}
        
        // TradingOrder is started after the tab is chosen, so it opens above the main page.
        if("ORDER_DETAIL".equals(getIntent().getStringExtra("Type"))){
			startActivity(new Intent(this,TradingOrder.class));
		}
        
        //注册提醒
     	if(!HelpUtil.getLoginState()&&getIntent().getIntExtra(OakBarrelWelcome.UPDATEORINSTALL_KEY, 0)==OakBarrelWelcome.UPDATEORINSTALL_VALUE){
     		new SignHomePageRegister(this).show();
     	}
     	
     	// Runs last, so a forwarded message screen opens on top of everything started above.
     	jumpMessageIntent();
	}
	
     
    private void versionUpdate() {
    	CheckUpdateVersion.versionUpdateRequest();
	}


	/**
	 * 初始化控件
	 */
	private void initView(){
		tabDefalutColor=getResources().getColor(R.color.grey_666666);
		tabSelectColor=getResources().getColor(R.color.blue_3999fb);
		main_homepage=(TextView) this.findViewById(R.id.main_homepage);
		main_homepage.setOnClickListener(this);
		main_product=(TextView) this.findViewById(R.id.main_product);
		main_product.setOnClickListener(this);
		main_trading=(TextView) this.findViewById(R.id.main_trading);
		main_trading.setOnClickListener(this);
		main_myinfor=(TextView) this.findViewById(R.id.main_myinfor);
		main_myinfor.setOnClickListener(this);
		
		mainProductSearch=(ImageView) this.findViewById(R.id.main_product_search);
		mainProductSearch.setOnClickListener(this);
		
		// setCompoundDrawables draws a drawable only within bounds already set, so each icon is
		// given its own minimum size here.
		oakmain_bottom_homepaged=getResources().getDrawable(R.drawable.oakmain_bottom_homepaged);
		oakmain_bottom_homepaged.setBounds(0, 0, oakmain_bottom_homepaged.getMinimumWidth(), oakmain_bottom_homepaged.getMinimumHeight());
		oakmain_bottom_homepage=getResources().getDrawable(R.drawable.oakmain_bottom_homepage);
		oakmain_bottom_homepage.setBounds(0, 0, oakmain_bottom_homepage.getMinimumWidth(), oakmain_bottom_homepage.getMinimumHeight());
		oakmain_bottom_producted=getResources().getDrawable(R.drawable.oakmain_bottom_producted);
		oakmain_bottom_producted.setBounds(0, 0, oakmain_bottom_producted.getMinimumWidth(), oakmain_bottom_producted.getMinimumHeight());
		oakmain_bottom_product=getResources().getDrawable(R.drawable.oakmain_bottom_product);
		oakmain_bottom_product.setBounds(0, 0, oakmain_bottom_product.getMinimumWidth(), oakmain_bottom_product.getMinimumHeight());
		oakmain_bottom_tradinged=getResources().getDrawable(R.drawable.oakmain_bottom_tradinged);
		oakmain_bottom_tradinged.setBounds(0, 0, oakmain_bottom_tradinged.getMinimumWidth(), oakmain_bottom_tradinged.getMinimumHeight());
		oakmain_bottom_trading=getResources().getDrawable(R.drawable.oakmain_bottom_trading);
		oakmain_bottom_trading.setBounds(0, 0, oakmain_bottom_trading.getMinimumWidth(), oakmain_bottom_trading.getMinimumHeight());
		oakmain_bottom_mined=getResources().getDrawable(R.drawable.oakmain_bottom_mined);
		oakmain_bottom_mined.setBounds(0, 0, oakmain_bottom_mined.getMinimumWidth(), oakmain_bottom_mined.getMinimumHeight());
		oakmain_bottom_min=getResources().getDrawable(R.drawable.oakmain_bottom_min);
		oakmain_bottom_min.setBounds(0, 0, oakmain_bottom_min.getMinimumWidth(), oakmain_bottom_min.getMinimumHeight());
		
		oakmainBottomMesmined=getResources().getDrawable(R.drawable.oakmain_bottom_mesmined);
		oakmainBottomMesmined.setBounds(0, 0, oakmainBottomMesmined.getMinimumWidth(), oakmainBottomMesmined.getMinimumHeight());
		oakmainBottomMesmin=getResources().getDrawable(R.drawable.oakmain_bottom_mesmin);
		oakmainBottomMesmin.setBounds(0, 0, oakmainBottomMesmin.getMinimumWidth(), oakmainBottomMesmin.getMinimumHeight());
		oakmainBottomMesTrading=getResources().getDrawable(R.drawable.oakmain_bottom_tradmesing);
		oakmainBottomMesTrading.setBounds(0, 0, oakmainBottomMesTrading.getMinimumWidth(), oakmainBottomMesTrading.getMinimumHeight());
		oakmainBottomMesTradinged=getResources().getDrawable(R.drawable.oakmain_bottom_tradmesinged);
		oakmainBottomMesTradinged.setBounds(0, 0, oakmainBottomMesTradinged.getMinimumWidth(), oakmainBottomMesTradinged.getMinimumHeight());
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
    }
	
	/**
	 * 选择模块
	 * @param index
	 */
	private void setMenuSelect(int index,Bundle bundle){
		setTabDefault(selectSign);
		setTabSelect(index);
		selectSign=index;
		transaction=null;
		transaction=fragmentmanager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case OAKBARREL_MAIN_TAB_ONE://首页
			if(main_fragment_homepage==null){
				main_fragment_homepage=new MainFragmentHomePage();
				transaction.add(R.id.main_fragment_content, main_fragment_homepage,"Main_Fragment_HomePage");
			}else{
				transaction.show(main_fragment_homepage);
			}
			break;
		case OAKBARREL_MAIN_TAB_TWO://产品
			if(main_fragment_product==null){
				main_fragment_product=new MainFragmentProduct();
				transaction.add(R.id.main_fragment_content, main_fragment_product,"Main_Fragment_Product");
			}else{
				transaction.show(main_fragment_product);
			}
			if(bundle!=null) main_fragment_product.setProType(bundle.getInt("mprotypeid"), bundle.getString("landTemplate"));
			break;
		case OAKBARREL_MAIN_TAB_THREE://交易
			if(main_fragment_trading==null){
				main_fragment_trading=new MainFragmentTrading();
				transaction.add(R.id.main_fragment_content, main_fragment_trading,"Main_Fragment_Trading");
			}else{
				transaction.show(main_fragment_trading);
			}
			break;
		case OAKBARREL_MAIN_TAB_FOUR://我的
			if(main_fragment_myinfor==null){
				main_fragment_myinfor=new MainFragmentMyInfor();
				transaction.add(R.id.main_fragment_content, main_fragment_myinfor,"Main_Fragment_MyInfor");
			}else{
				transaction.show(main_fragment_myinfor);
			}
			break;
		default:
			break;
		}
		// Commits even after onSaveInstanceState. This method is also reached from onNewIntent,
		// key presses and the badge setters, and a plain commit() would throw there. A switch made
		// in that window may not survive recreation.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 设置默认状态
	 * @param index
	 */
	@SuppressWarnings("deprecation")
	public void setTabDefault(int index) {
		switch (index) {
		case OAKBARREL_MAIN_TAB_ONE:
			main_homepage.setTextColor(tabDefalutColor);
			main_homepage.setCompoundDrawables(null,oakmain_bottom_homepage, null, null);
			break;
		case OAKBARREL_MAIN_TAB_TWO:
			main_product.setTextColor(tabDefalutColor);
			main_product.setCompoundDrawables(null,oakmain_bottom_product, null, null);
			break;
		case OAKBARREL_MAIN_TAB_THREE:
			// The trading and my-info icons depend on the new-message flags. Those flags must be
			// set before this method is called for the badge icon to be chosen.
			if(tradingNewMessage){
				main_trading.setTextColor(tabDefalutColor);
				main_trading.setCompoundDrawables(null,oakmainBottomMesTrading, null, null);
			}else{
				main_trading.setTextColor(tabDefalutColor);
				main_trading.setCompoundDrawables(null,oakmain_bottom_trading, null, null);
			}
			break;
		case OAKBARREL_MAIN_TAB_FOUR:
			if(myinforNewMessage){
				main_myinfor.setTextColor(tabDefalutColor);
				main_myinfor.setCompoundDrawables(null,oakmainBottomMesmin, null, null);
			}else{
				main_myinfor.setTextColor(tabDefalutColor);
				main_myinfor.setCompoundDrawables(null,oakmain_bottom_min, null, null);
			}
			
			break;
		}
	}
	
	/**
	 * 设置选中状态
	 * @param index
	 */
	@SuppressWarnings("deprecation")
	public void setTabSelect(int index) {
		switch (index) {
		case OAKBARREL_MAIN_TAB_ONE:
			main_homepage.setTextColor(tabSelectColor);
			main_homepage.setCompoundDrawables(null,oakmain_bottom_homepaged, null, null);
			break;
		case OAKBARREL_MAIN_TAB_TWO:
			main_product.setTextColor(tabSelectColor);
			main_product.setCompoundDrawables(null,oakmain_bottom_producted, null, null);
			break;
		case OAKBARREL_MAIN_TAB_THREE:
			if(tradingNewMessage){
				main_trading.setTextColor(tabSelectColor);
				main_trading.setCompoundDrawables(null,oakmainBottomMesTradinged, null, null);
			}else{
				main_trading.setTextColor(tabSelectColor);
				main_trading.setCompoundDrawables(null,oakmain_bottom_tradinged, null, null);
			}
			
			break;
			
		case OAKBARREL_MAIN_TAB_FOUR:
			if(myinforNewMessage){
				main_myinfor.setTextColor(tabSelectColor);
				main_myinfor.setCompoundDrawables(null,oakmainBottomMesmined, null, null);
			}else{
				main_myinfor.setTextColor(tabSelectColor);
				main_myinfor.setCompoundDrawables(null,oakmain_bottom_mined, null, null);
			}
			
			break;
		}
	}
	
	/**
	 * 隐藏所有模块
	 * @param transaction
	 */
	public void hideFragments(FragmentTransaction transaction){
		if(main_fragment_homepage!=null) transaction.hide(main_fragment_homepage);
		if(main_fragment_product!=null) transaction.hide(main_fragment_product);
		if(main_fragment_trading!=null) transaction.hide(main_fragment_trading);
		if(main_fragment_myinfor!=null) transaction.hide(main_fragment_myinfor);
	}
	
	/**
	 * 信息详情跳转，区分栏目
	 * @param intent
	 */
	private void messageSelect(Intent intent) {
		// Only the listed product types switch to the product tab. A missing extra or any other
		// value, including "4", changes nothing here; init then restores the last selected tab.
		String productType=intent.getStringExtra(PRODUCT_TYPE);
		if(productType!=null){
			if("1".equals(productType)){
				showProduct(1, "tpl_product");
			}else if("2".equals(productType)){
				showProduct(2, "tpl_product");
			}else if("3".equals(productType)){
				showProduct(3, "tpl_product");
			}else if("5".equals(productType)){
				showProduct(5, "tpl_product");
			}else if("6".equals(productType)){
				showProduct(6, "tpl_product");
			}else if("7".equals(productType)){
				showProduct(7, "tpl_product");
			}else if("8".equals(productType)){
				showProduct(8, "tpl_product");
			}
		}
		
	}
	
    /**
     * 获取当前mTab的fragment
     * @param selectSign 小于0时取当前选中的模块
     * @return
     */
    public static Class<?> getFragmentById(int selectSign){
    	// A negative argument means the currently selected tab. An index outside 0..3 returns
    	// null.
    	if(selectSign<0) selectSign=OakBarrelMain.selectSign;
    	Class<?> fragment=null;
    	switch (selectSign) {
    	case OAKBARREL_MAIN_TAB_ONE:
    		fragment=MainFragmentHomePage.class;
    		break;
    	case OAKBARREL_MAIN_TAB_TWO:
    		fragment=MainFragmentProduct.class;
    		break;
    	case OAKBARREL_MAIN_TAB_THREE:
    		fragment=MainFragmentTrading.class;
    		break;
    	case OAKBARREL_MAIN_TAB_FOUR:
    		fragment=MainFragmentMyInfor.class;
    		break;
    	}
    	return fragment;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_homepage:
			TradeUnreadManager.getInstance().getUnreadState(TradeUnreadManager.TRADE_CODE);
			StatisticsLog.getIntance()
				.addJumpPage(15, getFragmentById(selectSign), MainFragmentHomePage.class)
				.putMap("buttonNo","1")
				.SubmitData();
			setMenuSelect(OAKBARREL_MAIN_TAB_ONE,null);
			break;
		case R.id.main_product:
			//行业产品埋点
			TradeUnreadManager.getInstance().getUnreadState(TradeUnreadManager.TRADE_CODE);
			StatisticsLog.getIntance()
				.addJumpPage(15, getFragmentById(selectSign), MainFragmentProduct.class)
				.putMap("buttonNo","2")
				.SubmitData();
			
			setMenuSelect(OAKBARREL_MAIN_TAB_TWO,null);
			break;
		case R.id.main_product_search:
			ProductSearch.starIntent(this, getFragmentById(-1));
			break;
		case R.id.main_trading:
			//交易埋点
			TradeUnreadManager.getInstance().updateTradeState(false);
			StatisticsLog.getIntance()
				.addJumpPage(15, getFragmentById(selectSign), MainFragmentTrading.class)
				.putMap("buttonNo","3")
				.SubmitData();
			// No tab switch happens here. The request goes through LoginInterceptor with Type
			// "MAIN_FRAGMENT_TRADING", and onNewIntent selects tab 2 when an intent with that Type
			// arrives.
			Bundle bundle=new Bundle();
			bundle.putString("Type",
					"MAIN_FRAGMENT_TRADING");
			LoginInterceptor.interceptor(this,
					HelpUtil.getMainAction(),bundle);
			break;
		case R.id.main_myinfor:
			// 我的财富埋点
			TradeUnreadManager.getInstance().getUnreadState(TradeUnreadManager.TRADE_CODE);
			StatisticsLog.getIntance()
				.addJumpPage(15, getFragmentById(selectSign), MainFragmentMyInfor.class)
				.putMap("buttonNo","4")
				.SubmitData();
			setMenuSelect(OAKBARREL_MAIN_TAB_FOUR,null);
			break;
		}
	}
	
	/**
	 * 显示产品&产品搜索
	 */
	public void showProduct(int mprotypeid,String landTemplate){
		// The type and template are passed to the product fragment only when the id is not
		// negative and the template is non-empty. Otherwise the product tab opens with no bundle.
		if (mprotypeid >= 0 && !HelpString.isEmpty(landTemplate)) {
			Bundle bundle = new Bundle();
			bundle.putInt("mprotypeid", mprotypeid);
			bundle.putString("landTemplate", landTemplate);
			setMenuSelect(OAKBARREL_MAIN_TAB_TWO, bundle);
		} else {
			setMenuSelect(OAKBARREL_MAIN_TAB_TWO, null);
		}
	}
	
	/**
     * 点击返回，判断是否退出程序
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on any other tab returns to the home tab instead of leaving.
			if (selectSign != OAKBARREL_MAIN_TAB_ONE) {
				setMenuSelect(OAKBARREL_MAIN_TAB_ONE, null);
			} else {
				// exitTime starts at 0, so the first back press on the home tab always shows the
				// toast. For example, a toast at t=10000 ms followed by a press at 11500 exits
				// (gap 1500 ≤ 2000), while a press at 12500 shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					SystemInstance.getInstance().exitApp();
				}
			}
			return true;
		}
		// Other keys (volume and the like) keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 跳转到主页面
	 * @param activity
	 * @param type
	 */
	public static void starIntent(Activity activity,String type){
		Intent it=new Intent(activity, OakBarrelMain.class);
		it.putExtra("Type", type);
		activity.startActivity(it);
	}
	
	/**
	 * oakbarrlMain切换
	 * @param activity
	 * @param type
	 */
	public static void starIntentCleanTop(Activity activity,String type){
		Intent it=new Intent(activity, OakBarrelMain.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("Type", type);
		activity.startActivity(it);
	}
	
	/**
	 * 跳转消息界面时，以新任务启动 OakBarrelMain 并携带消息跳转的 Intent
	 */
	public static void starMessageIntentCleanTop(Context context,String type,Intent jumpIntent){
		Intent it=new Intent(context, OakBarrelMain.class);
		// This path only adds NEW_TASK. Unlike starIntentCleanTop, it does not clear activities
		// above an existing instance.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("Type", type);
		it.putExtra("messageIntent", jumpIntent);
		context.startActivity(it);
	}
	
	/**
	 * 跳转消息
	 */
	private void jumpMessageIntent(){
		// The nested "messageIntent" is only forwarded when it resolves to an activity inside this
		// app's own package. If nothing resolves, or the target belongs to another package, the
		// method returns without starting anything.
		Intent intent=getIntent().getParcelableExtra("messageIntent");
		if(intent!=null){
			ComponentName target=intent.resolveActivity(getPackageManager());
			if(target==null||!getPackageName().equals(target.getPackageName())){
				return;
			}
			// The resolved component is pinned on the intent, so the start below goes to exactly
			// the activity checked above.
			intent.setComponent(target);
			// Every URI grant flag is cleared, so the forwarded intent never passes this
			// activity's URI permissions to the target.
			intent.setFlags(intent.getFlags()&~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					|Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					|Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			if(intent.getBooleanExtra("jumpMessage_isLogin", false)){//是否需要登录
				LoginInterceptor.interceptor(this, intent);
			}else{
				startActivity(intent);
			}
			intent.getIntExtra("messageType", -1);
		}
	}
	
	/**
	 * 重写oakbarrelMain Intent 操作
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The checks run in order and the first match wins. "messageTypeIntent" is consulted only
		// when "Type" matched none of the earlier values.
		if("OAKBARREL_LOGIN".equals(intent.getStringExtra("Type"))||"OAKBARREL_REGISTERED".equals(intent.getStringExtra("Type"))){
			setMenuSelect(OAKBARREL_MAIN_TAB_ONE, null);
		}else if("MAIN_FRAGMENT_TRADING".equals(intent.getStringExtra("Type"))){
			setMenuSelect(OAKBARREL_MAIN_TAB_THREE,null);
		}else if("Message_jump".equals(intent.getStringExtra("Type"))){
			setMenuSelect(OAKBARREL_MAIN_TAB_ONE,null);
			jumpMessageIntent();
			versionUpdate();
		}else if("Oakbarrel_Message_Details".equals(intent.getStringExtra("messageTypeIntent"))){
			messageSelect(intent);
		}else if("ORDER_DETAIL".equals(intent.getStringExtra("Type"))){
			startActivity(new Intent(this,TradingOrder.class));
		}else if("ProductSubscribe".equals(intent.getStringExtra("Type"))){
			setMenuSelect(OAKBARREL_MAIN_TAB_TWO, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		//统计logcat
		OakReporter.getInstance().report(OakHttpParams.newParams().put("event", "closed").put("tl",""+(System.currentTimeMillis()-startTime)/1000));
		
		//注销广播接收器
		NetworkChangeReceive.unRegisterMessageReceiver(this);
		
		super.onDestroy();
	}
	
	public class RefreshMainReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}


	@Override
	public void networkChangeListener(boolean isConnect) {
		// Home data is reloaded only on reconnect, and only once the home fragment exists.
		if(isConnect&&main_fragment_homepage!=null) main_fragment_homepage.initData();
	}

	/**
	 * Redraws the tab in its current state, selected or default, so the badge icon swaps without
	 * changing the selection.
	 */
	public void setMyinforNewMessage(boolean myinforNewMessage) {
		this.myinforNewMessage = myinforNewMessage;
		if(selectSign==OAKBARREL_MAIN_TAB_FOUR){
			setTabSelect(OAKBARREL_MAIN_TAB_FOUR);
		}else{
			setTabDefault(OAKBARREL_MAIN_TAB_FOUR);
		}
	}

	public void setTradingNewMessage(boolean tradingNewMessage) {
		this.tradingNewMessage = tradingNewMessage;
		if(selectSign==OAKBARREL_MAIN_TAB_THREE){
			setTabSelect(OAKBARREL_MAIN_TAB_THREE);
		}else{
			setTabDefault(OAKBARREL_MAIN_TAB_THREE);
		}
	}

	@Override
	public void menuItemClickListener(HomePageMenu menu) {
		showProduct(menu.getTypeId(), menu.getLandTemplate());
	}
}
