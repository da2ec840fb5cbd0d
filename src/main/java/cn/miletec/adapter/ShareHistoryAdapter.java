/*
 * Feeds a two-level expandable list of share history. Each top-level ShareHistoryDetail is a group
 * showing its share date, and the nested list returned by its getList holds that group's children.
 * Each child is also a ShareHistoryDetail and shows a title and a read-count line. Rows are built
 * fresh on each call, and each holder object is attached to its row view as a tag.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.ShareHistoryDetail;

import java.util.List;

public class ShareHistoryAdapter extends BaseExpandableListAdapter {

	/**
	 * Supplies the layouts to inflate and the resources for the read-count text colours.
	 */
	private Context context;
	/**
	 * Outer list of groups; every entry must return a non-null nested list from getList, because
	 * getChildrenCount and getChildView read it without a check.
	 */
	private List<ShareHistoryDetail> list;

	public ShareHistoryAdapter(Context context, List<ShareHistoryDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null or empty list reports zero groups, so the list view never calls the other methods
		// with a group position.
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is simply its position, and hasStableIds returns false, so ids are not
		// expected to follow an item when the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupView viewHolder = null;
		// Views are always inflated anew rather than recycled
		if (true) {
			viewHolder = new GroupView();
			convertView = View.inflate(context, R.layout.share_history_detail_group_item_layout, null);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.iv_orientation = (ImageView) convertView.findViewById(R.id.iv_orientation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupView) convertView.getTag();
		}
		// The arrow icon is chosen on every bind from isExpanded, so it follows the group's
		// current open or closed state.
		if (isExpanded) {
			viewHolder.iv_orientation.setImageResource(R.drawable.open_select);
		} else {
			viewHolder.iv_orientation.setImageResource(R.drawable.close_select);
		}
		ShareHistoryDetail shareHistoryDetail = list.get(groupPosition);
		viewHolder.tv_date.setText(shareHistoryDetail.getShareDate());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView viewHolder = null;
		// Views are always inflated anew rather than recycled
		if (true) {
			viewHolder = new ChildView();
			convertView = View.inflate(context, R.layout.share_history_detail_item_layout, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_readNum = (TextView) convertView.findViewById(R.id.tv_readNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildView) convertView.getTag();
		}
		// A child is taken from the group's nested list, not from the outer list.
		ShareHistoryDetail shareHistoryDetail = list.get(groupPosition).getList().get(childPosition);
		viewHolder.tv_title.setText(shareHistoryDetail.getTitle());
		int readNum = shareHistoryDetail.getReadNum();
		// A read count of zero shows the unread label in orange. Any other count shows grey text
		// with the number, so 3 becomes "已读 (3次阅读)".
		if (readNum == 0) {
			viewHolder.tv_readNum.setText("未读");
			viewHolder.tv_readNum.setTextColor(context.getResources().getColor(R.color.orange_text_1));
		} else {
			viewHolder.tv_readNum.setTextColor(context.getResources().getColor(R.color.grey_text_4));
			viewHolder.tv_readNum.setText("已读 (" + readNum + "次阅读)");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for group rows, attached to the row view through setTag.
	 */
	class GroupView {
		private TextView tv_date;
		private ImageView iv_orientation;
	}

	class ChildView {
		private TextView tv_title;
		private TextView tv_readNum;
	}
}
