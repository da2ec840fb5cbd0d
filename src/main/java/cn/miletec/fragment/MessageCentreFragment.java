/*
 * Lists messages of one type, ten per page, from a GET request with typeId and page parameters.
 * Every onResume reloads page 1, so the list is fresh each time the screen returns. Page-1 replies
 * replace the list and set or hide the empty text, while later pages append. Pull-to-load stays on
 * only while a page comes back full. Tapping a message hands its jump type, string and id to
 * MessageIntent.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.miletec.activity.BaseFragment;
import cn.miletec.adapter.MessageCentreAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.MessageCentre;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.MessageIntent;
import cn.miletec.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *消息中心完整列表
 *
 */
public class MessageCentreFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener,XListView.INetWordErrorListenter{

	    public static final String TYPE="type";
		private XListView xlv_messageCenter;
		private List<MessageCentre> list;
		private MessageCentreAdapter adapter;
		private int	page=1;
		/**
		 * Replaced in onCreateView by the type argument, or by -1 when the arguments lack one.
		 */
		private int type=3;
		public MessageCentreFragment(){
			list =new ArrayList<MessageCentre>();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v=inflater.inflate(R.layout.message_centre_fragment_layout, null);
			type=getArguments().getInt(TYPE, -1);
			xlv_messageCenter=(XListView) v.findViewById(R.id.xlv_messageCenter);
			xlv_messageCenter.setXListViewListener(this);
			xlv_messageCenter.setOnItemClickListener(this);
			xlv_messageCenter.setNetWordErrorListenter(this);
			adapter=new MessageCentreAdapter(getActivity(), list, R.layout.message_centre_item_layout);
			xlv_messageCenter.setAdapter(adapter);
			return v;
		}
		
		@Override
		public void onResume(){
			super.onResume();
			// Restarting at page 1 drops rows from earlier pages and reloads.
			page=1;
			loadData();		
		}
		
		private void loadData() {
			setParameter("messageCenter");
			builder.appendQueryParameter("typeId", type+"");
			builder.appendQueryParameter("page", page+"");
			JsonRequestBase.getJsonRequestGet(getActivity(), builder.toString(), "REQUEST_SIGN_TAG", new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject json) {
					try {
						// A null, empty or missing result parses to null: no messages.
						List<MessageCentre> array = JSONArray.parseArray(json.optString("result"), MessageCentre.class);
						if(page==1){
							list.clear();
							if(array==null||array.size()==0){
								xlv_messageCenter.setEmptyText("暂无消息");
							}else{
								xlv_messageCenter.hintEmptyText();
							}
						}
						// Ten or more items means another page may follow; fewer, or none, ends
						// paging.
						if(array!=null&&array.size()>=10){
							xlv_messageCenter.setPullLoadEnable(true);
						}else{
							xlv_messageCenter.setPullLoadEnable(false);
						}
						if(array!=null){
							list.addAll(array);
						}
						adapter.notifyDataSetChanged();
						xlv_messageCenter.stopLoadMore();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request calls the adapter's Clear and shows the network-error view,
					// whose retry reaches onNetWorkError.
					adapter.Clear();
					xlv_messageCenter.stopLoadMore();
					xlv_messageCenter.setNetWorkErrorView();
				}
			});
			// The URL was already read from builder, so clearing here readies it for the next
			// request.
			builder.clearQuery();
		}
		
		@Override
		public void onRefresh() {
			page=1;
			loadData();		
		}
		
		@Override
		public void onLoadMore() {
			// The next page comes from the rows held: 10 rows gives 10 / 10 + 1 = 2.
			page=list.size()/10+1;
			loadData();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One header row sits before the data, so position 1 is index 0.
			MessageCentre messageCentre=list.get(position-1);
			MessageIntent.startIntent(getActivity(),messageCentre.getJumpType(),messageCentre.getJumpStr(),messageCentre.getId(),1);
		}
		
		@Override
		public void onNetWorkError() {
			page=1;
			loadData();
			
		}

}
