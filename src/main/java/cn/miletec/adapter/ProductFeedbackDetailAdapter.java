/*
 * Shows feedback replies as the groups of an expandable list, with each reply's linked products as
 * its children. While the public isNull flag is set, the list shows a single empty-state group
 * with no children. Group rows show the reply time and text, plus an expand icon that is hidden
 * when the reply has no products. Child rows are built through ProductViewManager.getDividerView
 * with a divider wrapper, dispatched on the product's typeId to TrustProductView or
 * PrivateSunProductView.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.Product;
import cn.miletec.mode.ProductFeedbackDetailArray;

import java.util.List;

public class ProductFeedbackDetailAdapter extends BaseExpandableListAdapter {
    /**
     * getChildType returns a product's typeId, and the list requires that id to lie in 0..19 to
     * fit this count.
     */
    private static final int CHILD_TYPE_COUNT = 20;
    private Context context;
    private List<ProductFeedbackDetailArray> detailArrays;
    /**
     * Read on every count and group-view call, so callers set it before notifying the list. While
     * it is true, the counts and the group view do not read detailArrays.
     */
    public boolean isNull;

    class GroupViewHolder {
        ImageView iv_select;
        TextView tv_content;
        TextView tv_replyTime;

        GroupViewHolder() {
        }
    }

    public ProductFeedbackDetailAdapter(Context context, List<ProductFeedbackDetailArray> detailArrays) {
        this.context = context;
        this.detailArrays = detailArrays;
    }

    public int getGroupCount() {
        if (this.isNull) {
            return 1;
        }
        return this.detailArrays == null ? 0 : this.detailArrays.size();
    }

    /**
     * A null entry counts as a group with no children.
     */
    public int getChildrenCount(int groupPosition) {
        if (this.isNull || this.detailArrays == null || this.detailArrays.get(groupPosition) == null) {
            return 0;
        }
        return this.detailArrays.get(groupPosition).getProduct().size();
    }

    public Object getGroup(int groupPosition) {
        return this.detailArrays.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.detailArrays.get(groupPosition).getProduct().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        ProductFeedbackDetailArray prDetail;
        // The empty-state view is inflated anew each time and gets no holder tag, so a recycled
        // one is not reused for a reply.
        if (this.isNull) {
            convertView = View.inflate(this.context, R.layout.feedback_detail_empty, null);
        } else {
            // A recycled view without a tag is the empty-state layout, so it is replaced with a
            // fresh reply layout.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(this.context, R.layout.product_feedback_detail_reply, null);
                holder = new GroupViewHolder();
                holder.tv_replyTime = (TextView) convertView.findViewById(R.id.tv_replyTime);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if (isExpanded) {
                holder.iv_select.setImageResource(R.drawable.open_circle_select);
            } else {
                holder.iv_select.setImageResource(R.drawable.close_circle_select);
            }
            prDetail = this.detailArrays.get(groupPosition);
            holder.tv_replyTime.setText(prDetail.getCreate_time());
            holder.tv_content.setText(prDetail.getContent());
            // INVISIBLE rather than GONE keeps the icon's space, so the reply text lines up
            // whether or not the reply has products.
            if (prDetail.getProduct() == null || prDetail.getProduct().size() == 0) {
                holder.iv_select.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_select.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v;
        int type = getChildType(groupPosition, childPosition);
        Product product = this.detailArrays.get(groupPosition).getProduct().get(
                childPosition);
        // Any exception while building the row is logged and replaced with an empty FrameLayout so
        // the list keeps drawing. This includes the null manager that getDividerView returns for
        // an unknown type or an untagged recycled view.
        try {
            switch (type) {
                case 1:
                case 2:
                case 5:
                case 6:
                case 7:
                case 8:
                    // The final true argument makes the manager wrap the product layout in the
                    // child_divider layout.
                    v = ((TrustProductView) ProductViewManager.getDividerView(this.context, convertView, parent, type,
                            true, false, true)).getContentView(product);
                    break;
                case 3:
                    v = ((PrivateSunProductView) ProductViewManager.getDividerView(this.context, convertView, parent,
                            type, true, false, true)).getContentView(product);
                    break;
                default:
                    // Unknown types get an empty frame and skip the divider handling below.
                    return new FrameLayout(this.context);
            }
            return isEndChildView(v, isLastChild);
        } catch (Exception e) {
            e.printStackTrace();
            return new FrameLayout(this.context);
        }
    }

    public int getChildType(int groupPosition, int childPosition) {
        return this.detailArrays.get(groupPosition).getProduct().get(
                childPosition).getTypeId();
    }

    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expects the view to contain iv_bottomDivider. The last child keeps the divider's space with
     * INVISIBLE, while the others drop it with GONE.
     */
    private View isEndChildView(View v, boolean isLastChild) {
        if (isLastChild) {
            v.findViewById(R.id.iv_bottomDivider).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.iv_bottomDivider).setVisibility(View.GONE);
        }
        return v;
    }
}
