/*
 * Lets the user move tags between a subscribed list and an unsubscribed (recommended) list, then
 * sends the full result to the server on leaving. One GET to tag/manage/list fills both lists and
 * both TagListViews. Tag clicks, routed through MyTagClick, move a tag from one list and view to
 * the other. The save button and the back key both call saveSubscriptionState, set RESULT_CODE and
 * finish. The static subscriptionList is the hand-off to the caller, which reads it in
 * onActivityResult to rebuild its pages, so it must hold the final subscribed tags when this
 * activity finishes.
 */
package cn.miletec.activity;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.miletec.main.R;
import cn.miletec.mode.Tag;
import cn.miletec.mode.TagManager;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SubscribeUtils;
import cn.miletec.view.TagListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribeManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so the calling activity can read the edited list after this one finishes. It is
	 * replaced by the parsed server list on load and changed in place by tag clicks, and it keeps
	 * its last value across instances.
	 */
	public static List<Tag> subscriptionList = new ArrayList<Tag>();
	/**
	 * Tags not yet subscribed. Element i lines up with child view i of tlv_recommendSubscription,
	 * as index i of subscriptionList does with tlv_subscription.
	 */
	private List<Tag> recommendSubscriptionList = new ArrayList<Tag>();
	// 标签列表是否已取到；取到之前没有可保存的状态
	private boolean loaded = false;

	private Button bt_save;
	private TagListView tlv_subscription;
	private TagListView tlv_recommendSubscription;
	// 返回上一个activity的resultCode
	public static final int RESULT_CODE = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_manager_layout);
		initView();
		laodSubscribeAndRecommend();
	}

	private void initView() {
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);
		tlv_subscription = (TagListView) findViewById(R.id.tlv_subscription);
		// The listener carries the list type, 1 for the subscribed view and 2 for the recommended
		// one, and that type decides which way a clicked tag moves.
		tlv_subscription.setOnTagClickListener(new MyTagClick(1));
		tlv_subscription.setLayoutTransition(new LayoutTransition());
		tlv_recommendSubscription = (TagListView) findViewById(R.id.tlv_recommendSubscription);
		tlv_recommendSubscription.setLayoutTransition(new LayoutTransition());
		tlv_recommendSubscription.setOnTagClickListener(new MyTagClick(2));
	}

	private void laodSubscribeAndRecommend() {
		// 获取订阅的tag
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/manage/list");
		JsonRequestBase.getJsonRequestGet(activity, urlPathBuilder.buildJavaUrlWithBase(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						try {
							// The "data" field is read as text and parsed by fastjson into a
							// TagManager holding both tag lists. Any failure is caught below and
							// leaves loaded false, so nothing gets saved.
							TagManager tagManager = com.alibaba.fastjson.JSONObject.parseObject(jo.getString("data"),
									TagManager.class);
							subscriptionList = tagManager.getSubscribeTags();// 订阅的标签列表
							recommendSubscriptionList = tagManager.getRecommendTags();// 未订阅的标签列表
							// The boolean given here matches the one later given to addChildView
							// for the same view: false for subscribed tags, true for recommended
							// ones.
							tlv_subscription.addTags(subscriptionList, false);
							tlv_recommendSubscription.addTags(recommendSubscriptionList, true);
							loaded = true;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			// The result is set before finish() so the caller sees RESULT_CODE and rebuilds its
			// pages from subscriptionList; before the lists arrive nothing is saved or returned.
			if (loaded) {
				saveSubscriptionState();
				setResult(RESULT_CODE);
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 保存订阅的状态
	 */
	private void saveSubscriptionState() {
		String cancelTagIds[];// 取消订阅的id列表
		String subscribeTagIds[];// 订阅的id列表

		// Both id arrays are built from the complete lists, not from what changed. For subscribed
		// ids 3 and 7 and recommended id 5, cancelTagIds is {"5"} and subscribeTagIds is {"3",
		// "7"}.
		int recommendSubscriptionSize = recommendSubscriptionList.size();
		cancelTagIds = new String[recommendSubscriptionSize];
		for (int i = 0; i < recommendSubscriptionSize; i++)
			cancelTagIds[i] = recommendSubscriptionList.get(i).getLabelId() + "";

		int subscriptionSize = subscriptionList.size();
		subscribeTagIds = new String[subscriptionSize];
		for (int i = 0; i < subscriptionSize; i++)
			subscribeTagIds[i] = subscriptionList.get(i).getLabelId() + "";
		SubscribeUtils.cancelAndSubscribe(cancelTagIds, subscribeTagIds, null);
	}

	private class MyTagClick implements TagListView.OnTagClickListener {
		private int subscriptionType;// 1为订阅列表，2为未订阅列表

		public MyTagClick(int subscriptionType) {
			this.subscriptionType = subscriptionType;
		}

		@Override
		public void onTagClick(Tag tag) {
			updateAllSubscriptionTag(subscriptionType, tag);
		}

		/**
		 * 更新当前点击的tag
		 */
		private void updateAllSubscriptionTag(int subscriptionType, Tag tag) {
			if (subscriptionType == 1) {
				// The position is found by label id in the data list and reused as the child index
				// in the view. This works only while each view's children stay in the same order
				// as its list, and new tags are appended to the end of both to keep that order.
				int subscriptionTagPosition = findSubscriptionTagPosition(tag.getLabelId());
				tlv_subscription.removeViewAt(subscriptionTagPosition);
				subscriptionList.remove(subscriptionTagPosition);
				tlv_recommendSubscription.addChildView(tag, true);
				recommendSubscriptionList.add(tag);
			} else if (subscriptionType == 2) {
				// A recommended tag moves the other way: it is removed at its index from the list
				// and the view, then appended to the end of the subscribed list and view.
				int recommendSubscriptionTagPosition = findRecommendSubscriptionTagPosition(tag.getLabelId());
				recommendSubscriptionList.remove(recommendSubscriptionTagPosition);
				subscriptionList.add(tag);
				tlv_subscription.addChildView(tag, false);
				tlv_recommendSubscription.removeViewAt(recommendSubscriptionTagPosition);
			}
		}
	}

	/**
	 * 在订阅列表查找id所在对应的位置
	 */
	private int findSubscriptionTagPosition(int tagId) {
		// A linear scan that returns the first index whose label id matches, or 0 when none match.
		int subscriptionPos = 0;
		int subscriptionSize = subscriptionList.size();
		for (int i = 0; i < subscriptionSize; i++) {
			Tag tag = subscriptionList.get(i);
			if (tag.getLabelId() == tagId)
				return i;
		}
		return subscriptionPos;
	}

	/**
	 * 在未订阅列表查找id所在对应的位置
	 */
	private int findRecommendSubscriptionTagPosition(int tagId) {
		int recommendSubscriptionPos = 0;
		int recommendSubscriptionSize = recommendSubscriptionList.size();
		for (int i = 0; i < recommendSubscriptionSize; i++) {
			Tag tag = recommendSubscriptionList.get(i);
			if (tag.getLabelId() == tagId)
				return i;
		}
		return recommendSubscriptionPos;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key takes the same path as the save button, so leaving either way sends the
			// edited state and the result code.
			if (loaded) {
				saveSubscriptionState();
				setResult(RESULT_CODE);
			}
			finish();
			break;

		default:
			break;
		}
		return false;
	}
}
