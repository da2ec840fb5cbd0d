/*
 * Loads one order by the id passed in the "ORDERID" extra and fills a detail screen from the
 * "orderDetail" response. onCreate binds all views before the first request, because initData
 * writes into them. Only a response with status "0" that carries "result" reaches initData; any
 * other status shows the server's message. The product row, the bill link and the edit action each
 * start another screen, and an edit that returns RESULT_OK reloads the order. Leaving by the back
 * key or the back button runs starIntentOrder before finishing.
 */
package cn.miletec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miletec.main.R;
import cn.miletec.mode.OrderDetail;
import cn.miletec.request.JsonRequestBase;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.view.CustomDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject> {

    /**
     * Passed to OakBarrelMain.starIntentCleanTop when leaving an order that was opened with type
     * "ORDER_SUBMIT".
     */
    public final static String OrderDetail = "ORDER_DETAIL";

    private LinearLayout ll_main;
    private TextView order_detail_type;
    private TextView order_detail_title;
    private TextView order_detail_name;       //客户名称
    private TextView order_detail_money;      //预约金额
    private TextView order_detail_date;       //预计成交日期
    private TextView order_detail_commission; //成交佣金 如果没有留空
    private TextView order_detail_actualmoney;      //实际成交金额 如果没成交留空
    private TextView order_detail_actualdate;      //实际成交日期 如果没成交留空
    private TextView order_detail_state;    //订单状态
    private TextView order_detail_pactstate;    //协议状态
    private TextView order_detail_pactaddress; //协议地址 如果没有留空
    private TextView order_detail_id;
    private TextView order_detail_Play;
    private TextView tv_carry2;
    private RelativeLayout order_detail_relative_2_item1;
    private RelativeLayout order_detail_relative_2_item2;
    private RelativeLayout order_detail_relative_3;
    private TextView tv_discountCoupon;
    private TextView tv_netValue;
    private TextView tv_netValueDate;
    private TextView tv_buyNetValue;
    private TextView tv_holdLot;
    private TextView tv_reciever;
    private TextView tv_phone;
    private TextView tv_bill;
    private RelativeLayout rl_order_detail_type;

    /**
     * Set by initData. The product-row click reads it, so that click depends on a response having
     * been parsed.
     */
    private OrderDetail detail;
    private String orderId;
    /**
     * Links the edit launch in onClick to the reload check in onActivityResult.
     */
    private final int Request_Code = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        orderId = getIntent().getStringExtra("ORDERID");
        initView();
        makeRequest();
    }

    @SuppressLint("NewApi")
    public void makeRequest() {
        if (null != builder) {

            setParameter("orderDetail");
            builder.appendQueryParameter("orderId", orderId);
            JsonRequestBase.getJsonRequestGet(this, builder.toString(),
                    "REQUEST_SIGN_TAG", this,null);
            // Cleared once the URL string is built, so the order id does not stay on the shared
            // builder for the next request.
            builder.clearQuery();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only status "0" renders. A "0" response without "result" changes nothing on screen.
            if ("0".equals(response.getString("status"))) {
                if (response.has("result")) {
                    initData(response.getString("result"));
                }
            } else {
                // Any other status shows the server's "message" text.
                Toast.makeText(this, response.getString("message"), 300).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each view once and registers this activity as the click listener for the back, edit,
     * bill and product-type rows; onClick dispatches on these ids.
     */
    private void initView() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        findViewById(R.id.order_detail_back).setOnClickListener(this);
        order_detail_id = (TextView) findViewById(R.id.order_detail_id);
        order_detail_type = (TextView) findViewById(R.id.order_detail_type);
        order_detail_title = (TextView) findViewById(R.id.order_detail_title);
        order_detail_name = (TextView) findViewById(R.id.order_detail_name);
        order_detail_money = (TextView) findViewById(R.id.order_detail_money);
        order_detail_date = (TextView) findViewById(R.id.order_detail_date);
        order_detail_commission = (TextView) findViewById(R.id.order_detail_commission);
        order_detail_actualmoney = (TextView) findViewById(R.id.order_detail_actualmoney);
        order_detail_actualdate = (TextView) findViewById(R.id.order_detail_actualdate);
        order_detail_state = (TextView) findViewById(R.id.order_detail_state);
        order_detail_pactstate = (TextView) findViewById(R.id.order_detail_pactstate);
        order_detail_pactaddress = (TextView) findViewById(R.id.order_detail_pactaddress);
        order_detail_Play = (TextView) findViewById(R.id.order_detail_Play);
        order_detail_Play.setOnClickListener(this);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        tv_bill.setOnClickListener(this);
        order_detail_relative_2_item1 = (RelativeLayout) findViewById(R.id.order_detail_relative_2_item1);
        tv_carry2 = (TextView) findViewById(R.id.tv_carry2);
        order_detail_relative_2_item2 = (RelativeLayout) findViewById(R.id.order_detail_relative_2_item2);
        order_detail_relative_3 = (RelativeLayout) findViewById(R.id.order_detail_relative_3);
        tv_discountCoupon = (TextView) findViewById(R.id.tv_discountCoupon);
        tv_netValue = (TextView) findViewById(R.id.tv_netValue);
        tv_netValueDate = (TextView) findViewById(R.id.tv_netValueDate);
        tv_buyNetValue = (TextView) findViewById(R.id.tv_buyNetValue);
        tv_holdLot = (TextView) findViewById(R.id.tv_holdLot);
        tv_reciever = (TextView) findViewById(R.id.tv_reciever);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_order_detail_type = (RelativeLayout) findViewById(R.id.rl_order_detail_type);
        rl_order_detail_type.setOnClickListener(this);
    }

    private void initData(String response) {
        try {
            // The main container is shown first, so any fields filled before an exception further
            // down stay visible.
            ll_main.setVisibility(View.VISIBLE);
            detail = com.alibaba.fastjson.JSONObject.parseObject(response, OrderDetail.class);
            order_detail_id.setText("NO." + HelpString.nullStrToEmpty(detail.getSerialNumber()));
            // The type id is parsed as an integer before it is mapped to a label. A non-numeric
            // value throws and jumps to the catch, which leaves the later fields unfilled.
            order_detail_type.setText("[" + HelpUtil.getProductType(Integer.valueOf(detail.getTypeId())) + "]");
            order_detail_title.setText(HelpString.nullStrToEmpty(detail.getProductName()));

            order_detail_name.setText(HelpString.nullStrToEmpty(detail.getClientName()));

            order_detail_money.setText(HelpString.nullStrToEmpty(detail.getPredictMoney()));
            order_detail_date.setText(HelpString.nullStrToEmpty(detail.getPredictDate()));
            order_detail_commission.setText(HelpString.nullStrToEmpty(detail.getCommission()));
            order_detail_actualmoney.setText(HelpString.nullStrToEmpty(detail.getTradeMoney()));
            order_detail_actualdate.setText(HelpString.nullStrToEmpty(detail.getTradeDate()));
            order_detail_state.setText(HelpString.nullStrToEmpty(detail.getTradeState()));
            order_detail_pactstate.setText(HelpString.nullStrToEmpty(detail.getAgreementState()));
            order_detail_pactaddress.setText(HelpString.nullStrToEmpty(detail.getAddress()));
            // Back type 0 hides the back-type row; any other value shows the row with its label
            // text.
            int carryType = Integer.parseInt(detail.getBackType());
            if (carryType == 0) {
                order_detail_relative_2_item1.setVisibility(View.GONE);
            } else {
                order_detail_relative_2_item1.setVisibility(View.VISIBLE);
                tv_carry2.setText(HelpString.nullStrToEmpty(detail.getBackTypeStr()));
            }
            // The bill link appears only for order status 1 with back type 2. For example, status
            // 1 with back type 1 hides it.
            if (detail.getOrderStatus() == 1 && carryType == 2) {
                tv_bill.setVisibility(View.VISIBLE);
            } else {
                tv_bill.setVisibility(View.GONE);
            }
            String couponAmount = HelpString.nullStrToEmpty(detail.getCouponAmount());
            if (!"".equals(couponAmount) && couponAmount != null) {
                order_detail_relative_2_item2.setVisibility(View.VISIBLE);
                tv_discountCoupon.setText(couponAmount);
            } else {
                order_detail_relative_2_item2.setVisibility(View.GONE);
            }
            // The net-value section is hidden when either the last or the buy net value equals the
            // empty string; a null value does not hide it.
            if (!"".equals(detail.getLastNetvalue()) && !"".equals(detail.getBuyNetvalue())) {
                order_detail_relative_3.setVisibility(View.VISIBLE);
                tv_netValue.setText(HelpString.nullStrToEmpty(detail.getLastNetvalue()));
                tv_netValueDate.setText(HelpString.nullStrToEmpty(detail.getNetDate()));
                tv_buyNetValue.setText(HelpString.nullStrToEmpty(detail.getBuyNetvalue()));
                tv_holdLot.setText(HelpString.nullStrToEmpty(detail.getNetAmount()));

            } else {
                order_detail_relative_3.setVisibility(View.GONE);
            }
            tv_reciever.setText(detail.getReciever());
            tv_phone.setText(detail.getPhone());
        } catch (Exception e) {
            showMeassage("数据异常");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same exit path as the back button and is consumed; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            starIntentOrder();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order lists in this document pass an empty type, so they never trigger this. Only a
     * caller that passes "ORDER_SUBMIT" does.
     */
    public void starIntentOrder() {
        if ("ORDER_SUBMIT".equals(getIntent().getStringExtra("type"))) {
            OakBarrelMain.starIntentCleanTop(this, OrderDetail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the edit screen launched with Request_Code returns RESULT_OK; a
        // cancelled edit leaves the shown data as it is.
        if (resultCode == Activity.RESULT_OK && Request_Code == requestCode) {
            makeRequest();
        }
    }

    /**
     * Created lazily by showDialog and kept for reuse; its close button routes back to onClick.
     */
    private CustomDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_detail_back:
                starIntentOrder();
                finish();
                break;

            // Comes from the dialog's close button, which showDialog wires to this activity.
            case R.id.bt_close:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_bill:
                // Opens the bill screen with the same order id that loaded this page.
                startActivity(new Intent(context, BillAcitvity.class).putExtra("orderId", orderId));
                break;
            case R.id.rl_order_detail_type: {
                // Relies on detail having been set by initData. An isDelete flag of 1 shows the
                // offline notice instead of opening the product page.
                if (detail.getIsDelete() == 1) {
                    showDialog();
                } else {
                    ProductDetails.starIntent(this, detail.getProductId(), "", "10");
                }
            }
            break;
            case R.id.order_detail_Play: {
                // Opens the submit screen in "UPDATE_SUBMIT" mode with the original order id and
                // the product title currently shown. Its result is handled in onActivityResult.
                OrderSubmit.startIntentForResult(this, Request_Code, "", "UPDATE_SUBMIT", getIntent().getStringExtra("ORDERID"), order_detail_title.getText().toString());
            }
            break;
        }
    }

    /**
     * Builds the dialog only on first use and shows it only when it is not already showing, so
     * repeated taps do not stack dialogs.
     */
    private void showDialog() {
        if (dialog == null) {
            View view = View.inflate(this, R.layout.dialog_prompt, null);
            dialog = new CustomDialog(this, view, true);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText("非常抱歉，产品已下线，您将无法继续浏览该产品的更多信息，如您需要了解更多信息，请致电 400-000-0000");
            Button bt_colse = (Button) view.findViewById(R.id.bt_close);
            bt_colse.setText("知道了");
            bt_colse.setOnClickListener(this);
        }
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already at the top of the task
     * instead of creating another. The order id and caller type travel as the "ORDERID" and "type"
     * extras.
     */
    public static void startIntent(Context context, String type, String OrderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("ORDERID", OrderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
