/*
 * Shows the signed-in user's product share history as a paged, pull-to-refresh list. makeRequest
 * posts the page number in `pageindex`. onResponse sorts the reply into message 0 (rows), 1 (bad
 * status) or 3 (no rows) and hands it to the handler, which updates the list on the UI thread.
 * `pageindex` is shared by every path and only advances after a page is shown. Refresh,
 * network-error retry and empty-view taps reset or restart that flow. Tapping a row opens
 * ShareListoryDetailActivity for that product.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.main.R;
import cn.miletec.mode.ProductShareHistory;
import cn.miletec.request.AnalyzeJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.XListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分享历史界面
 */
public class Product_ShareHistory extends BaseActivity implements XListView.IXListViewListener,
        Response.Listener<JSONObject>, Response.ErrorListener,
        XListView.INetWordErrorListenter, AdapterView.OnItemClickListener,
        XListView.IEmptyViewClickListenter {
    /**
     * Pull-to-refresh list; this activity receives its refresh, load-more, retry, empty-view and
     * item-click callbacks.
     */
    private XListView pruduct_share_list;
    // 数据
    private List<ProductShareHistory> list = null;
    // 页码
    private int pageindex = 1;
    /**
     * Built lazily on the first page that has rows, so it stays null until then and every use
     * checks for that.
     */
    private CustomAdapter<ProductShareHistory> adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_share_history);
        pruduct_share_list = (XListView) findViewById(R.id.pruduct_share_list);
        pruduct_share_list.setPullLoadEnable(true);
        pruduct_share_list.setPullRefreshEnable(true);
        pruduct_share_list.setXListViewListener(this);

        pruduct_share_list.setOnItemClickListener(this);
        pruduct_share_list.setNetWordErrorListenter(this);
        pruduct_share_list.setEmptyViewClickListenter(this);
        // Loads page 1 as soon as the views are wired.
        makeRequest();
    }

    @SuppressLint("NewApi")
    public void makeRequest() {
        // On a reload the old rows are dropped before the request goes out, so a failure leaves an
        // empty list, not stale rows.
        if (pageindex == 1 && adapter != null) {
            adapter.Clear(); // 重新加载数据，清空原有数据
        }
        // `mapParams` and `requestTag` are inherited; the map is reused across calls, so each call
        // overwrites the same two keys.
        if (mapParams == null) {
            mapParams = new HashMap<>();
        }
        mapParams.put("a", "getShareHistory");
        mapParams.put("page", String.valueOf(pageindex));
        // This activity acts as both success and error listener, so the reply comes back to
        // onResponse or onErrorResponse.
        JsonRequestBase.getJsonRequestPost(this, requestTag, mapParams, true,
                this, this);
    }

    @Override
    public void onNetWorkError() {
        // A retry after a network error always starts again from page 1.
        pageindex = 1;
        makeRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        pruduct_share_list.stopLoadMore();
        if (adapter != null) {
            // Rows are cleared whatever page failed, so a failed load-more also empties what was
            // shown.
            adapter.Clear(); // 清空原有数据
        }
        pruduct_share_list.setNetWorkErrorView();

    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Status "0" means success. A JSONException here is only printed and sends no message,
            // so the list keeps its loading state.
            if ("0".equals(json.getString("status"))) {
                if (list != null) {
                    // Resetting first keeps a reply without a "result" array from reusing the
                    // previous page's rows.
                    list = null;
                }
                if (json.optJSONArray("result") != null) {
                    list = AnalyzeJson.getShareHistory(json
                            .getJSONArray("result"));
                }
                if (list != null && list.size() > 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    // Message 3 means "success but no rows", which is also how the last page ends.
                    handler.sendEmptyMessage(3);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the UI thread, so the cases below run there. 0 shows rows, 1 handles a bad
     * status, 3 handles an empty reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 加载完成
                pruduct_share_list.stopLoadMore();
                // The first page with rows creates the adapter over `list` itself. Later pages go
                // through resetData or addMore.
                if (adapter == null) {
                    adapter = new CustomAdapter<ProductShareHistory>(
                            Product_ShareHistory.this, list,
                            R.layout.pro_sharehistory_item) {
                        @Override
                        public void convert(CustomHoldView helper,
                                ProductShareHistory item, int position) {

                            TextView tv = helper
                                    .getView(R.id.pro_share_title);
                            tv.setText(item.getProductName());

                            helper.setText(R.id.tv_productName, "["
                                    + item.getTypeId() + "]"); // 投资品种
                            // Overwrites the raw type id set just above with its display name.
                            // `parseInt` throws if the type id is not numeric.
                            helper.setText(R.id.tv_productName, "["
                                    + HelpUtil.getProductType(Integer
                                            .parseInt(item.getTypeId()))
                                    + "]"); // 投资品种
                            helper.setText(R.id.pro_share_date, "最后分享："
                                    + item.getLastTime());
                          
                        }
                    };
                    pruduct_share_list.setAdapter(adapter);
                    // Pages hold up to 20 rows, so a short page is taken as the last one. For
                    // example, 7 rows turns load-more off, while exactly 20 leaves it on.
                    if (list.size() < 20) {
                        pruduct_share_list.setPullLoadEnable(false);
                    }
                } else {
                    // A refresh replaces all rows and decides load-more afresh. Any later page is
                    // appended.
                    if (pageindex == 1) {
                        if (list.size() < 20) {
                            pruduct_share_list.setPullLoadEnable(false);
                        } else {
                            pruduct_share_list.setPullLoadEnable(true);
                        }
                        adapter.resetData(list);
                    } else {
                        adapter.addMore(list);
                    }
                }
                // Advanced only after rows are shown, so an empty or failed page is requested
                // again next time.
                pageindex = pageindex + 1;

                break;
            case 1:
                // 请求状态异常
                if (pageindex == 1) {
                    pruduct_share_list.setCustomEmptyView(R.drawable.share_empty_icon,
                            "先去看看产品 >", "产品资料安全分享，阅读情况一目了然，", "沟通更有效率!");
                }
                pruduct_share_list.stopLoadMore();
                break;
            case 3:
                // 没有加载到任何数据
                if (pageindex == 1) {
                    pruduct_share_list.setCustomEmptyView(R.drawable.share_empty_icon,
                            "先去看看产品 >", "产品资料安全分享，阅读情况一目了然，", "沟通更有效率!");
                }
                // Called on every empty reply, including the end of paging.
                pruduct_share_list.RequestNull();
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShareListoryDetailActivity.class);
        // One is subtracted from the list position before indexing the adapter. The extra key
        // matches ShareListoryDetailActivity.PRODUCTID.
        intent.putExtra("productId", adapter.getItem(position - 1).getProductId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        pageindex = 1;
        makeRequest();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page `pageindex` currently points at.
        makeRequest();
    }

    @Override
    public void onEmptyViewClick() {
        // 跳转至产品库
        Product_ShareHistory.this.finish();
        // Closes this screen and hands off to the main screen's product view.
        OakBarrelMain.oakBarrel_Main
                .showProduct(-1,null);
    }
}
