/*
 * Binds one interest-payment or maturity announcement to a row. The heading is fixed and chosen by
 * type. The product and order fields are shown as text, the payment method is mapped from its
 * code, and an optional shift of the term is shown in months.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.ProductAnnouncement;

import java.util.List;

/**
 * 公告
 */
public class ProductAnnouncementAdapter extends CustomAdapter<ProductAnnouncement> {

	private int type = 1;// type 消息类型 1付息公告 其它到期公告

	public ProductAnnouncementAdapter(Context context, List mDatas, int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
	}

	@Override
	public void convert(CustomHoldView helper, final ProductAnnouncement pa, final int position) {
		if (type == 1) {
			helper.setText(R.id.tv_messageType, "付息公告");
		} else {
			helper.setText(R.id.tv_messageType, "到期公告");
		}
		// String.valueOf turns any value, including a null reference, into text before it is set.
		helper.setText(R.id.tv_createTime, new StringBuilder(String.valueOf(pa.getCreateTime())).toString());
		helper.setText(R.id.tv_content, new StringBuilder(String.valueOf(pa.getTxt())).toString());

		helper.setText(R.id.tv_productName, new StringBuilder(String.valueOf(pa.getProductName())).toString());// 产品名称
		helper.setText(R.id.tv_firstCreateTime, new StringBuilder(String.valueOf(pa.getFirstCreateTime())).toString());// 起息日期
		// The cycle is shown with a months suffix, so 12 becomes "12个月".
		helper.setText(R.id.tv_cycle, new StringBuilder(String.valueOf(pa.getCycle())).append("个月").toString());// 产品周期
		helper.setText(R.id.tv_productName, new StringBuilder(String.valueOf(pa.getProductName())).toString());// 产品名称
		helper.setText(R.id.tv_orderNum, new StringBuilder(String.valueOf(pa.getOrderNum())).toString());// 委托编号
		helper.setText(R.id.tv_orderMoney, new StringBuilder(String.valueOf(pa.getOrderMoney())).toString());// 委托金额
		// 付款方式 paymentWay
		switch (pa.getPaymentWay()) {
		case 1:
			helper.setText(R.id.tv_paymentWay, "按月付息");
			break;
		case 2:
			helper.setText(R.id.tv_paymentWay, "季度付息");
			break;
		case 3:
			helper.setText(R.id.tv_paymentWay, "半年付息");
			break;
		case 4:
			helper.setText(R.id.tv_paymentWay, "按年付息");
			break;
		case 5:
			helper.setText(R.id.tv_paymentWay, "到期付息");
			break;
		case 6:
			helper.setText(R.id.tv_paymentWay, "固定日期");
			break;
		case 7:
			helper.setText(R.id.tv_paymentWay, "其它方式");
			break;
		default:
			break;
		}
		TextView tv_changeNum = (TextView) helper.getView(R.id.tv_changeNum);
		int changeNum = pa.getChangeNum();
		// Zero hides the note. A positive count reads as a delay and a negative one as an advance;
		// for example, -2 gives "（提前2个月）".
		if (changeNum == 0) {
			tv_changeNum.setVisibility(View.GONE);
		} else if (changeNum > 0) {
			tv_changeNum.setVisibility(View.VISIBLE);
			tv_changeNum.setText("（延期" + changeNum + "个月）");
		} else if (changeNum < 0) {
			tv_changeNum.setText("（提前" + Math.abs(changeNum) + "个月）");
			tv_changeNum.setVisibility(View.VISIBLE);
		}

	}

}
