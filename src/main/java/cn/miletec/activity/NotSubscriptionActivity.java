/*
 * Page shown when the user has no subscribed tags: it loads recommended tags, marks every one as
 * selected and lets the user toggle them before subscribing. The fetched list in tags is the
 * single state behind both the TagListView and the submit request; each toggle updates it and
 * redraws the whole view from it. A successful subscribe opens SubscribeTagProductActivity and
 * closes this page.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.miletec.main.R;
import cn.miletec.mode.Tag;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.SubscribeUtils;
import cn.miletec.view.TagListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 没有订阅标签时候显示的页面
 * 
 */
public class NotSubscriptionActivity extends BaseActivity implements View.OnClickListener, TagListView.OnTagClickListener {
	private Button bt_submit;
	private TagListView tlv_notSubscription;
	private List<Tag> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_subscription_layout);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		tlv_notSubscription = (TagListView) findViewById(R.id.tlv_notSubscription);
		tlv_notSubscription.setOnTagClickListener(this);

		getSubscription();

	}

	private void getSubscription() {
		// Builds the recommendation URL on the user host; the reply's data field is parsed as a
		// Tag array.
		urlPathBuilder.setUrlHost(StaticParametr.URL_JAVA_USER);
		urlPathBuilder.addMapUrlParams("tag/recommend/list");
		JsonRequestBase.getJsonRequestGet(activity, urlPathBuilder.buildJavaUrlWithBase(), requestTag,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							tags = JSONArray.parseArray(response.getString("data"), Tag.class);
							// All recommended tags start selected, so submitting at once
							// subscribes to every one.
							for (Tag tag : tags)
								tag.setSubscibe(true);
							tlv_notSubscription.removeAllTag();
							tlv_notSubscription.addSubscibeTags(tags);
							// Submit is shown only once tags has been filled, since
							// submitSubscription iterates it.
							bt_submit.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submitSubscription();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTagClick(Tag tag) {
		// The tag's position indexes into tags, so it must match the order in which the list was
		// passed to addSubscibeTags.
		int tagPosition = tag.getTagPosition();
		boolean isSubscibe = tags.get(tagPosition).isSubscibe();
		updateSubscribeState(!isSubscibe, tagPosition);
	}

	/**
	 * 提交订阅
	 */
	private void submitSubscription() {
		// Collects the label ids of selected tags as strings; e.g. selected ids 3 and 7 become
		// {"3", "7"}.
		List<String> tagIdList = new ArrayList<String>();
		for (Tag tag : tags) {
			if (tag.isSubscibe())
				tagIdList.add(tag.getLabelId() + "");
		}
		String[] tadIds = new String[tagIdList.size()];
		tagIdList.toArray(tadIds);
		SubscribeUtils.subscribe(activity, new SubscribeUtils.OnSubscribeLister() {

			@Override
			public void onSubscribe(boolean isSucceed) {
				// On failure nothing happens here, so the page stays open for another try.
				if (isSucceed) {
					showMeassage("订阅成功");
					startActivity(new Intent(context, SubscribeTagProductActivity.class));
					finish();
				}
			}
		}, tadIds);
	}

	/**
	 * 跟新标签的订阅状态
	 */
	private void updateSubscribeState(boolean isSubscibe, int tagPosition) {
		tags.get(tagPosition).setSubscibe(isSubscibe);
		// The whole view is cleared and rebuilt from tags so each chip shows its current state.
		tlv_notSubscription.removeAllTag();
		tlv_notSubscription.addSubscibeTags(tags);
		int subscibeTagNum = 0;
		for (Tag tag : tags) {
			if (tag.isSubscibe())
				subscibeTagNum++;
		}
		// Submit stays enabled while at least one tag is selected; deselecting the last one
		// disables it.
		if (subscibeTagNum > 0)
			bt_submit.setEnabled(true);
		else
			bt_submit.setEnabled(false);
	}
}
