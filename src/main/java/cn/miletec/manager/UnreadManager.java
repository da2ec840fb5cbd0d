package cn.miletec.manager;

import android.view.View;
import android.widget.ImageView;

import cn.miletec.activity.OakBarrelMain;
import cn.miletec.mode.ServiceOnlineInformation;
import cn.miletec.request.JsonRequestNoDialogBase;
import cn.miletec.request.UrlPathBuilder;
import cn.miletec.tool.HelpUtil;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”页面各项未读红点（关注、消息、客服、产品反馈、订阅），并同步主界面“我的”标签的红点
 */
public class UnreadManager
{
	/** 红点类型（messageMenuItemType） */
	private static final int ATTENTION = 200;
	private static final int SUBSCRIPTION = 210;
	private static final int MESSAGE = 220;
	private static final int PRODUCT_FEED = 230;

	private static final String REQUEST_TAG = "UNREAD_REQUESTTAG";

	private static UnreadManager instance;

	private boolean unreadAttention, unreadMessage, unreadService, unreadProductFeed, unreadSubscription;
	private ImageView ivAttention, ivMessage, ivService, ivProductFeed, ivSubscription;

	private UnreadManager()
	{
	}

	public static synchronized UnreadManager getInstance()
	{
		if (instance == null)
		{
			instance = new UnreadManager();
		}
		return instance;
	}

	/**
	 * 请求红点列表：data 为 [{messageMenuItemType, messageNum, isNew}]，isNew 为 1 时显示红点
	 */
	static void requestRedList(final Response.Listener<List<ServiceOnlineInformation>> listener)
	{
		UrlPathBuilder builder = new UrlPathBuilder();
		builder.addMapUrlParams("message/red/list");
		JsonRequestNoDialogBase.getJsonRequestGet(null, builder.buildJavaUrlWithBase(), REQUEST_TAG,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						List<ServiceOnlineInformation> list = new ArrayList<ServiceOnlineInformation>();
						try {
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								list.add(new ServiceOnlineInformation(item.getInt("messageMenuItemType"),
										item.getInt("messageNum"), item.getInt("isNew")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						listener.onResponse(list);
					}
				}, null);
	}

	/**
	 * 告诉服务器该类型的红点已看过
	 */
	static void requestRedClear(String type)
	{
		UrlPathBuilder builder = new UrlPathBuilder();
		builder.addMapUrlParams("message/red/clear");
		builder.addMapParams("messageMenuItemType", type);
		JsonRequestNoDialogBase.getJsonRequestGet(null, builder.buildJavaUrlWithBase(), REQUEST_TAG, null, null);
	}

	public void initUnreadIconView(ImageView attention, ImageView message, ImageView service,
			ImageView productFeed, ImageView subscription)
	{
		ivAttention = attention;
		ivMessage = message;
		ivService = service;
		ivProductFeed = productFeed;
		ivSubscription = subscription;
		refresh();
	}

	/**
	 * 刷新全部未读状态：客服来自美洽，其余来自服务器（未登录时全部清除）
	 */
	public void getAllMyUnreadState()
	{
		MeiQiaManager.getInstance().getUnreadMessages();
		if (!HelpUtil.getLoginState())
		{
			unreadAttention = unreadMessage = unreadProductFeed = unreadSubscription = false;
			refresh();
			return;
		}
		requestRedList(new Response.Listener<List<ServiceOnlineInformation>>() {
			@Override
			public void onResponse(List<ServiceOnlineInformation> list) {
				for (ServiceOnlineInformation info : list) {
					boolean isNew = info.getIsNew() == 1;
					switch (info.getMessageMenuItemType()) {
					case ATTENTION:
						unreadAttention = isNew;
						break;
					case SUBSCRIPTION:
						unreadSubscription = isNew;
						break;
					case MESSAGE:
						unreadMessage = isNew;
						break;
					case PRODUCT_FEED:
						unreadProductFeed = isNew;
						break;
					}
				}
				refresh();
			}
		});
	}

	public void setUnreadAttention(boolean unread)
	{
		unreadAttention = unread;
		refresh();
	}

	public void setUnreadMessage(boolean unread)
	{
		unreadMessage = unread;
		refresh();
	}

	public void setUnreadService(boolean unread)
	{
		unreadService = unread;
		refresh();
	}

	public void setUnreadProductFeed(boolean unread)
	{
		unreadProductFeed = unread;
		refresh();
	}

	public boolean isUnreadService()
	{
		return unreadService;
	}

	private void refresh()
	{
		show(ivAttention, unreadAttention);
		show(ivMessage, unreadMessage);
		show(ivService, unreadService);
		show(ivProductFeed, unreadProductFeed);
		show(ivSubscription, unreadSubscription);
		if (OakBarrelMain.oakBarrel_Main != null)
		{
			OakBarrelMain.oakBarrel_Main.setMyinforNewMessage(unreadAttention || unreadMessage || unreadService
					|| unreadProductFeed || unreadSubscription);
		}
	}

	static void show(ImageView view, boolean unread)
	{
		if (view != null)
		{
			view.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
