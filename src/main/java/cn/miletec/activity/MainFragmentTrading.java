/*
 * Shows the trading tab: available balance and earned commission, counts of appointments and
 * orders in three states each, and entries to announcements, post-investment pages and reports.
 * onCreateView inflates the layout, and initView binds every widget and routes taps to onClick. On
 * each onResume, when the tab is visible and the user is logged in, three independent requests run
 * (counts, report permission, wallet); their callbacks write straight into the bound views, and
 * TradeUnreadManager is asked to refresh and clear red-dot state. onClick maps each row to a
 * target screen and passes a page index of 1, 2 or 3 for the not-confirmed, confirmed and failed
 * lists.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.manager.TradeUnreadManager;
import cn.miletec.mode.TradeInfo;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.HelpUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Description: 主界面选项卡 交易
 */
public class MainFragmentTrading extends BaseFragment implements View.OnClickListener{

	/** 可用资金 */
	private TextView tv_trade_availableAmount;
	/** 收益 */
	private TextView tv_trade_commissionFeeSum;

	/** 查看明细*/
	private Button bt_detail;
	/** 提现*/
	private Button bt_withdraw;

	/** 待确认的预约数 */
	private TextView tv_bespeakNotConfirmedNum;
	/** 已确认的预约数 */
	private TextView tv_bespeakConfirmedNum;
	/** 预约失败的预约数 */
	private TextView tv_bespeakFailureNum;

	/** 待确认的委托数 */
	private TextView tv_orderNotConfirmedNum;
	/** 已确认的委托数 */
	private TextView tv_orderConfirmedNum;
	/** 委托失败的委托数 */
	private TextView tv_orderFailureNum;

	/** 查看预约单 textview*/
	private TextView tv_trading_bespeak;
	/** 查看委托单 textview*/
	private TextView tv_trading_order;

	/** 待确认的预约列表 */
	private RelativeLayout rl_bespeakNotConfirmed;
	/** 确认的预约列表 */
	private RelativeLayout rl_bespeakConfirmed;
	/** 预约失败的列表 */
	private RelativeLayout rl_bespeakFailure;

	/** 待确认委托列表 */
	private RelativeLayout rl_orderNotConfirmed;
	/** 确认委托列表 */
	private RelativeLayout rl_orderConfirmed;
	/** 委托失败列表 */
	private RelativeLayout rl_orderFailure;


	/** 阳光私募投后管理 */
	private RelativeLayout rl_ygsmTouhouManager;
	private TextView tv_ygsmTouhouManager;
	
	/**产品公告通知*/
	private RelativeLayout rl_tradeProudctAnnouncement;
	private ImageView iv_unreadProudctAnnouncement;//最新的产品公告，需隐藏红点提示
	
	/**投后报告表*/
	private RelativeLayout rl_tradeTouhouReport;
	private ImageView iv_unreadTouhouReport;//最新的产品投后报告，需隐藏红点提示
	/**
	 * Passed as the extra first argument to OakBarrelPublicWebView.startIntent when the report
	 * list is opened, which distinguishes that launch from the three-argument form used for the
	 * private-fund page.
	 */
	public static final String TRADETOUHOUREPORT = "tradeTouhouReport";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself; initView must run here, before onResume's request callbacks touch the
		// fields.
		View view = inflater.inflate(R.layout.main_fragment_trading, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 * @param v
	 */
	private void initView(View v){
		tv_trade_availableAmount = (TextView) v.findViewById(R.id.tv_trade_availableAmount);
		tv_trade_commissionFeeSum = (TextView) v.findViewById(R.id.tv_trade_commissionFeeSum);

		bt_detail = (Button) v.findViewById(R.id.bt_detail);
		bt_detail.setOnClickListener(this);
		bt_withdraw = (Button) v.findViewById(R.id.bt_withdraw);
		bt_withdraw.setOnClickListener(this);

		tv_bespeakNotConfirmedNum = (TextView) v.findViewById(R.id.tv_bespeakNotConfirmedNum);
		tv_bespeakConfirmedNum = (TextView) v.findViewById(R.id.tv_bespeakConfirmedNum);
		tv_bespeakFailureNum = (TextView) v.findViewById(R.id.tv_bespeakFailureNum);
		tv_orderNotConfirmedNum = (TextView) v.findViewById(R.id.tv_orderNotConfirmedNum);
		tv_orderConfirmedNum = (TextView) v.findViewById(R.id.tv_orderConfirmedNum);
		tv_orderFailureNum = (TextView) v.findViewById(R.id.tv_orderFailureNum);

		tv_trading_bespeak = (TextView) v.findViewById(R.id.tv_trading_bespeak);
		tv_trading_bespeak.setOnClickListener(this);
		tv_trading_order = (TextView) v.findViewById(R.id.tv_trading_order);
		tv_trading_order.setOnClickListener(this);

		rl_bespeakNotConfirmed = (RelativeLayout) v.findViewById(R.id.rl_bespeakNotConfirmed);
		rl_bespeakNotConfirmed.setOnClickListener(this);
		rl_bespeakConfirmed = (RelativeLayout) v.findViewById(R.id.rl_bespeakConfirmed);
		rl_bespeakConfirmed.setOnClickListener(this);
		rl_bespeakFailure = (RelativeLayout) v.findViewById(R.id.rl_bespeakFailure);
		rl_bespeakFailure.setOnClickListener(this);
		rl_orderNotConfirmed = (RelativeLayout) v.findViewById(R.id.rl_orderNotConfirmed);
		rl_orderNotConfirmed.setOnClickListener(this);
		rl_orderConfirmed = (RelativeLayout) v.findViewById(R.id.rl_orderConfirmed);
		rl_orderConfirmed.setOnClickListener(this);
		rl_orderFailure = (RelativeLayout) v.findViewById(R.id.rl_orderFailure);
		rl_orderFailure.setOnClickListener(this);
		
		rl_tradeProudctAnnouncement = (RelativeLayout) v.findViewById(R.id.rl_tradeProudctAnnouncement);
		rl_tradeProudctAnnouncement.setOnClickListener(this);
		
		rl_ygsmTouhouManager = (RelativeLayout) v.findViewById(R.id.rl_ygsmTouhouManager);
		rl_ygsmTouhouManager.setOnClickListener(this);
		
		rl_tradeTouhouReport = (RelativeLayout) v.findViewById(R.id.rl_tradeTouhouReport);
		rl_tradeTouhouReport.setOnClickListener(this);
	
		iv_unreadProudctAnnouncement = (ImageView) v.findViewById(R.id.iv_unreadproudctAnnouncement);
		iv_unreadTouhouReport = (ImageView) v.findViewById(R.id.iv_unreadTouhouReport);
		//设置未读红点图标
		TradeUnreadManager.getInstance().initUnreadIconView(iv_unreadProudctAnnouncement,iv_unreadTouhouReport);
	}

	/** 请求接口 获取交易列表信息 */
	private void loadData(){
		// Prepares the shared query builder for the myTradeInfo call; builder.toString() below is
		// read as the request URL.
		setParameter("myTradeInfo");
		//请求接口1  投资信息列表
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					//交易数量信息
					TradeInfo tradeInfo = com.alibaba.fastjson.JSONObject.parseObject(json.getString("result"), TradeInfo.class);
					
					// The empty-string concatenation turns each number into text, so
					// setText(CharSequence) is called rather than the setText(int) overload that
					// expects a string resource id.
					tv_bespeakNotConfirmedNum.setText(tradeInfo.bespeakWaitNum+"");
					tv_bespeakConfirmedNum.setText(tradeInfo.bespeakYNum+"");
					tv_bespeakFailureNum.setText(tradeInfo.bespeakNNum+"");
					tv_orderNotConfirmedNum.setText(tradeInfo.orderWaitNum+"");
					tv_orderConfirmedNum.setText(tradeInfo.orderYNum+"");
					tv_orderFailureNum.setText(tradeInfo.orderNNum+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		// Clears the builder's query once the request is queued, so the next setParameter call
		// (loadWalletInfo later in onResume) starts from an empty query.
		builder.clearQuery();
	}
	
	/**投后报告表 初始化权限状态*/
	private void loadTouhouReportState(){
		// Uses urlPathBuilder rather than builder, so this request does not disturb the query that
		// loadData and loadWalletInfo build.
		urlPathBuilder.addMapUrlParams("trade/report/authority/status");
		JsonRequestNoDialogBase.getJsonRequestGet(activity, urlPathBuilder.buildJavaUrlWithBase(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				try {
				JSONObject jsonObject = jo.getJSONObject("data");
				int authorityStatus = jsonObject.getInt("authorityStatus");
				// authorityStatus 0 hides the report row and any other value, for example 1, shows
				// it; a failed request or parse leaves the visibility as it was.
				if(authorityStatus == 0){
					rl_tradeTouhouReport.setVisibility(View.GONE);
				}else{
					rl_tradeTouhouReport.setVisibility(View.VISIBLE);
				}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	

	/** 请求接口 获取钱包信息 */
	private void loadWalletInfo(){
		setParameter("myWalletInfo");
		JsonRequestBase.getJsonRequestGet(activity, builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONObject jsonObject = json.getJSONObject("result");
					
					// Example: availableAmount "1234.5" is parsed and formatted as ￥1,234.50, then
					// substring(1) drops the leading currency sign, so 1,234.50 is shown.
					NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA); 

					String availableAmount = nf.format(Double.parseDouble(jsonObject.getString("availableAmount")));
					//去掉￥
					availableAmount = availableAmount.substring(1);
					tv_trade_availableAmount.setText(availableAmount);
					String commissionFeeSum =  jsonObject.getString("commissionFeeSum");
					String sb ="(累计赚取佣金："+commissionFeeSum+" 元)";
					SpannableString ss = new SpannableString(sb);
					// The prefix "(累计赚取佣金：" is exactly 8 characters, so the bold span from 8 to 8
					// plus the amount length covers only the amount; for "12.5" it spans
					// characters 8 to 12. Changing the prefix text means changing the 8.
					ss.setSpan(new TextAppearanceSpan(activity, R.style.textView_white_bold_36), 8, 8+commissionFeeSum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_trade_commissionFeeSum.setText(ss);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		builder.clearQuery();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_detail:
			startActivity(new Intent(activity,HistoryRecordActivity.class));
			break;
		case R.id.bt_withdraw:
			startActivity(new Intent(activity,Trading_WithdrawActivity.class));
			break;
		case R.id.tv_trading_bespeak:
			// The bespeak title link opens page 2, the same page as the confirmed row, while the
			// order title link below opens page 1.
			startBespeak(2);
			break;
		case R.id.rl_bespeakNotConfirmed:
			startBespeak(1);
			break;
		case R.id.rl_bespeakConfirmed:
			startBespeak(2);
			break;
		case R.id.rl_bespeakFailure:
			startBespeak(3);
			break;
		case R.id.tv_trading_order:
			startOrder(1);
			break;
		case R.id.rl_orderNotConfirmed:
			startOrder(1);
			break;
		case R.id.rl_orderConfirmed:
			startOrder(2);
			break;
		case R.id.rl_orderFailure:
			startOrder(3);
			break;
		case R.id.rl_tradeProudctAnnouncement:
			//产品公告通知
			Intent intent = new Intent(activity, ProductAnnouncementActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_ygsmTouhouManager:
			// Opens the private-fund list page on the PHP host in the shared web view with a fixed
			// title.
			OakBarrelPublicWebView.startIntent(activity, StaticParametr.URL_PHP_HOST+"/user/Investment/privateFundProductList", "阳光私募投后管理");
			break;
		case R.id.rl_tradeTouhouReport:
			OakBarrelPublicWebView.startIntent(activity, TRADETOUHOUREPORT,StaticParametr.URL_PHP_HOST+"/user/Investment/reportList", "投后报告");
			//清空红点数字
			TradeUnreadManager.getInstance().sendMessageRed(TradeUnreadManager.REPORT_CODE);
			break;
		default:
			break;
		}
	}

	/** 开启预约单界面 */
	private void startBespeak(int selectPageNum){
		// selectPage tells the target screen which list to show first: 1 not confirmed, 2
		// confirmed, 3 failed, matching the row mapping in onClick.
		startActivity(new Intent(activity, Trading_Bespeak.class).putExtra("selectPage", selectPageNum));
	}

	/** 开启委托单界面 */
	private void startOrder(int selectPageNum){
		startActivity(new Intent(activity, TradingOrder.class).putExtra("selectPage", selectPageNum));
	}

	@Override
	public void onResume() {
		super.onResume();
		// getUserVisibleHint keeps a hidden tab from loading when its host resumes; logged-out
		// users trigger no requests, so the views keep whatever text they already had.
		if( getUserVisibleHint() && HelpUtil.getLoginState()){
		    loadData();
		    //投后报告表的权限
		    loadTouhouReportState();
		    loadWalletInfo();
		    //获取交易模块三项状态
		    TradeUnreadManager.getInstance().getAllTradeState();
		    //清空红点数字
	    	TradeUnreadManager.getInstance().sendMessageRed(TradeUnreadManager.TRADE_CODE);
		}
	}
}
