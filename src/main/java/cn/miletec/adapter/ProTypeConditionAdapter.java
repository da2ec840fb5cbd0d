/*
 * Lists a category's filter conditions as text cells and highlights the one whose parsed value
 * equals the selected id. setBackgroundSelect stores the id and redraws the list. getView parses
 * each condition's value to an int and compares it with that id: a match gets the select
 * background and white text, anything else gets the default background and grey text.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.ProCondition;
import cn.miletec.tool.HelpString;

import java.util.List;

/**
 * @describe 分类下的条件Adapter
 */
public class ProTypeConditionAdapter extends BaseAdapter {
	private Activity activity;

	private List<ProCondition> list;

	private HoldView hold;
	
	/**
	 * Both colors are resolved once from resources in the constructor, so getView only has to
	 * apply them.
	 */
	private int colorSelectTxt=0;
	private int colorDefaultTxt=0;

	public ProTypeConditionAdapter(Activity mactivity, List<ProCondition> mlist) {
		list = mlist;
		this.activity = mactivity;
		colorSelectTxt=activity.getResources().getColor(R.color.white);
		colorDefaultTxt=activity.getResources().getColor(R.color.grey_999999);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stays -1 until setBackgroundSelect is called. For example, after setBackgroundSelect(3),
	 * only a condition whose value parses to 3 is highlighted.
	 */
	private int selectId = -1;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			hold = new HoldView();
			view = activity.getLayoutInflater().inflate(R.layout.pro_condition_item, null);
			hold.itemText = (TextView) view.findViewById(R.id.allpro_condition_text);
			view.setTag(hold);
		} else {
			hold = (HoldView) view.getTag();
		}
		if (list != null && list.size() > 0) {
			hold.itemText.setText(list.get(position).getTxt());
			// -1 is passed to StrToInteger as the fallback value.
			if (selectId == HelpString.StrToInteger(list.get(position).getValue(), -1).intValue()) {
				hold.itemText.setBackgroundResource(R.drawable.bg_protype_conitem_select);
				hold.itemText.setTextColor(colorSelectTxt);
			} else {
				hold.itemText.setBackgroundResource(R.drawable.bg_pro_conitem);
				hold.itemText.setTextColor(colorDefaultTxt);
			}
		} else {
			hold.itemText.setText("");
		}
		return view;
	}

	/**
	 * Null or empty input is ignored. Otherwise the held list is cleared and refilled in place, so
	 * the list given to the constructor changes too.
	 */
	public void setValue(List<ProCondition> mlist) {
		if (mlist != null && mlist.size() > 0) {
			if (list != null)
				list.clear();
			list.addAll(0, mlist);
			notifyDataSetChanged();
		}
	}

	public void setBackgroundSelect(int selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return this.selectId;
	}
	
	class HoldView {
		TextView itemText;
	}
}
