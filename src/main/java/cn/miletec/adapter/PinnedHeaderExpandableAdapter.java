/*
 * Feeds an ExpandableListView from a list of ProductNew groups. Group rows are plain TextViews
 * built in code, and child rows come from ProductViewManager according to each product's typeId.
 * Recycling of child views depends on getChildType and getChildTypeCount, so a convertView is only
 * handed back to a row of the same typeId. ProductViewManager.setIslogin runs at construction and
 * before every refresh, so rows are bound with the current login state.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.miletec.mode.Product;
import cn.miletec.mode.product.ProductNew;

import java.util.List;

/**
 * Newest products by type: each group is a product type by its name, its children are the type's
 * products in the product list rows. The fragment pins a copy of the group row on top of the list.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The number of child view types; typeIds 0 through 19 fit in this range.
	 */
	private static final int CHILD_TYPE_COUNT = 20;
	private Context context;
	private List<ProductNew> list;

	public PinnedHeaderExpandableAdapter(Context context, List<ProductNew> list) {
		this.context = context;
		// The list is kept by reference. After the caller changes it, notifyDataSetChanged must be
		// called so the list redraws.
		this.list = list;
		ProductViewManager.setIslogin();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows show prices by login state, which may have changed since the last bind.
		ProductViewManager.setIslogin();
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups; the other methods assume a non-null list whenever a group
		// exists.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose product list is null shows no children.
		List<?> products = list.get(groupPosition).getList();
		return products == null ? 0 : products.size();
	}

	@Override
	public ProductNew getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Product getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and change when the data changes, which is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView name = (TextView) convertView;
		// The row is only built when no recycled view is passed in. Padding is in dp scaled by
		// screen density; for example, 15 dp at density 2.0 becomes 30 px.
		if (name == null) {
			float density = context.getResources().getDisplayMetrics().density;
			name = new TextView(context);
			name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			name.setPadding((int) (15 * density), (int) (10 * density), (int) (15 * density), (int) (10 * density));
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			name.setTextColor(0xff333333);
			name.setBackgroundColor(0xfff5f5f5);
		}
		name.setText(getGroup(groupPosition).getName());
		return name;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Product product = getChild(groupPosition, childPosition);
		int type = getChildType(groupPosition, childPosition);
		// Types 1, 2, 5, 6, 7 and 8 share the TrustProductView layout, and type 3 uses
		// PrivateSunProductView. The type is passed along with convertView to
		// ProductViewManager.getHoldView.
		switch (type) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
			return ((TrustProductView) ProductViewManager.getHoldView(context, convertView, parent, type, false, false))
					.getContentView(product);
		case 3:
			return ((PrivateSunProductView) ProductViewManager.getHoldView(context, convertView, parent, type, false,
					false)).getContentView(product);
		default:
			// Any other typeId, such as 0 or 4, gets an empty View with no content.
			return new View(context);
		}
	}

	/** The product's typeId, which must stay below CHILD_TYPE_COUNT. */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getTypeId();
	}

	@Override
	public int getChildTypeCount() {
		return CHILD_TYPE_COUNT;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected and clicked.
		return true;
	}
}
