package cn.miletec.manager;

import android.widget.ImageView;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.mode.ServiceOnlineInformation;
import cn.miletec.tool.HelpUtil;

import com.android.volley.Response;

import java.util.Arrays;
import java.util.List;

/**
 * 交易模块的未读红点：主界面“交易”标签、产品公告、投后报告
 */
public class TradeUnreadManager
{
	/** 红点类型：交易标签 */
	public static final String TRADE_CODE = "100";
	/** 红点类型：产品公告（存续期变更） */
	public static final String PROUDCT_DURATION_CODE = "110";
	/** 红点类型：投后报告 */
	public static final String REPORT_CODE = "120";

	private static TradeUnreadManager instance;

	private boolean productDurationState, reportState;
	private ImageView ivAnnouncement, ivReport;

	private TradeUnreadManager()
	{
	}

	public static synchronized TradeUnreadManager getInstance()
	{
		if (instance == null)
		{
			instance = new TradeUnreadManager();
		}
		return instance;
	}

	public void initUnreadIconView(ImageView announcement, ImageView touhouReport)
	{
		ivAnnouncement = announcement;
		ivReport = touhouReport;
		UnreadManager.show(ivAnnouncement, productDurationState);
		UnreadManager.show(ivReport, reportState);
	}

	/**
	 * 从服务器获取某一类型的红点状态（未登录时清除）
	 */
	public void getUnreadState(String code)
	{
		requestState(code);
	}

	/**
	 * 获取交易模块的公告、投后报告两项红点
	 */
	public void getAllTradeState()
	{
		requestState(PROUDCT_DURATION_CODE, REPORT_CODE);
	}

	/**
	 * 主界面“交易”标签的红点
	 */
	public void updateTradeState(boolean state)
	{
		if (OakBarrelMain.oakBarrel_Main != null)
		{
			OakBarrelMain.oakBarrel_Main.setTradingNewMessage(state);
		}
	}

	public void setProductDurationState(boolean state)
	{
		productDurationState = state;
		UnreadManager.show(ivAnnouncement, state);
	}

	/**
	 * 告诉服务器该类型的红点已看过，并清除本地对应的红点
	 */
	public void sendMessageRed(String code)
	{
		setState(code, false);
		UnreadManager.requestRedClear(code);
	}

	private void requestState(final String... codes)
	{
		if (!HelpUtil.getLoginState())
		{
			for (String code : codes)
			{
				setState(code, false);
			}
			return;
		}
		UnreadManager.requestRedList(new Response.Listener<List<ServiceOnlineInformation>>() {
			@Override
			public void onResponse(List<ServiceOnlineInformation> list) {
				List<String> wanted = Arrays.asList(codes);
				for (ServiceOnlineInformation info : list) {
					String code = String.valueOf(info.getMessageMenuItemType());
					if (wanted.contains(code)) {
						setState(code, info.getIsNew() == 1);
					}
				}
			}
		});
	}

	private void setState(String code, boolean state)
	{
		if (TRADE_CODE.equals(code))
		{
			updateTradeState(state);
		} else if (PROUDCT_DURATION_CODE.equals(code))
		{
			setProductDurationState(state);
		} else if (REPORT_CODE.equals(code))
		{
			reportState = state;
			UnreadManager.show(ivReport, state);
		}
	}
}
