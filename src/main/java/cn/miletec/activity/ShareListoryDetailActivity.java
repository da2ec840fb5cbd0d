/*
 * Shows the share details of one product, given by the "productId" extra, in an expandable list
 * with a header. It fetches them all in one GET. loadData builds the query on the inherited
 * `builder`, fills `list`, which the adapter wraps, and sets the bottom button. That button reads
 * "再次分享", which opens ShareActivity, or "产品已下架", which disables it. Pull-to-refresh and
 * network-error retry both rerun loadData.
 */
package cn.miletec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miletec.adapter.ShareHistoryAdapter;
import cn.miletec.main.R;
import cn.miletec.mode.ShareHistoryDetail;
import cn.miletec.pasejson.ShareDetailJson;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.view.CustomExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看分享历史详情
 */
public class ShareListoryDetailActivity extends BaseActivity implements CustomExpandableListView.INetWordErrorListenter,
        View.OnClickListener, CustomExpandableListView.IXListViewListener {
    /**
     * Not read anywhere; the details are never paged.
     */
    private int page = 1;
    private String productId;
    private CustomExpandableListView celv_shareHistory;
    private ShareHistoryAdapter adapter;
    /**
     * Shared with the adapter. It is cleared and refilled in place, so notifyDataSetChanged is
     * enough.
     */
    private List<ShareHistoryDetail> list = new ArrayList<ShareHistoryDetail>();
    private TextView tv_share;
    /**
     * Matches the "productId" key Product_ShareHistory puts in its intent.
     */
    public final static String PRODUCTID = "productId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_history_detail_layout);
        productId = getIntent().getStringExtra(PRODUCTID);
        
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        
        celv_shareHistory = (CustomExpandableListView) findViewById(R.id.celv_shareHistory);
        View headerView = View.inflate(this, R.layout.share_history_header, null); 
        celv_shareHistory.addHeaderView(headerView);
        celv_shareHistory.setPullRefreshEnable(true);
        celv_shareHistory.setNetWordErrorListenter(this);
        celv_shareHistory.setXListViewListener(this);
        adapter = new ShareHistoryAdapter(this, list);
        celv_shareHistory.setAdapter(adapter);
        loadData();
    }

    
    // 请求获取分享明细信息
    private void loadData() {
        // setParameter is inherited and is taken to start the query for this action. Its product
        // id is appended next.
        setParameter("getShareDetail");
        this.builder.appendQueryParameter("productId", productId);
        // `builder.toString()` is captured here, so clearing the builder afterwards does not
        // change this request.
        JsonRequestBase.getJsonRequestGet(this, builder.toString(), requestTag,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            List<ShareHistoryDetail> shareHistoryDetails = ShareDetailJson
                                    .getShareHistoryDetails(json
                                            .getJSONObject("result"));
                            // Cleared before the null check, so a reply without details empties
                            // the list and shows the empty text.
                            list.clear();
                            if (shareHistoryDetails != null
                                    && shareHistoryDetails.size() != 0) {
                                celv_shareHistory.hintEmptyText();
                            } else {
                                celv_shareHistory.setEmptyText("暂无分享详情记录");
                            }
                            if (shareHistoryDetails != null) {
                                list.addAll(shareHistoryDetails);
                            }
                            adapter.notifyDataSetChanged();
                            celv_shareHistory.stopLoadMore();
                            if (shareHistoryDetails != null && shareHistoryDetails.size() > 0) {
                                // The first group opens expanded so its details are visible at
                                // once.
                                celv_shareHistory.expandGroup(0);
                                
                                // Only the first entry's status decides the button. A status of 0
                                // marks the product as off the shelf.
                                if (shareHistoryDetails.get(0).getProductManageStatus() == 0) {
                                    tv_share.setText("产品已下架");
                                    tv_share.setTextColor(getResources().getColor(R.color.grey_cccccc));
                                } else {
                                    tv_share.setText("再次分享");
                                }
                            }
                        } catch (Exception e) {
                            // A missing "result" object or a parsing failure only prints. The list
                            // then keeps whatever state it had.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        celv_shareHistory.stopLoadMore();
                        // Shows the retry view. A tap comes back through onNetWorkError to
                        // loadData.
                        celv_shareHistory.setNetWorkErrorView();
                    }
                });
        // Resets the shared builder so the next loadData starts from an empty query.
        builder.clearQuery();
    }

    @Override
    public void onNetWorkError() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The button's label doubles as its state. Once it reads "产品已下架", taps do nothing.
        if ("产品已下架".equals(tv_share.getText().toString())) {
            return;
        }
        switch (v.getId()) {
        case R.id.tv_share:
            // The jump is logged before ShareActivity opens with the same product id.
            StatisticsLog.getIntance().addJumpPage(27, ShareActivity.class)
                    .putMap("targetPage", "1").SubmitData();
            startActivity(new Intent(context, ShareActivity.class)
                    .putExtra(ShareActivity.PRODUCTID, productId));
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
    }
}
