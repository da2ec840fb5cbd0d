/*
 * Shows filter options as selectable chips and tracks the chosen option values, with "0" as the
 * catch-all option. select_id holds the live selection and select_history the last committed one.
 * getSelectItem commits, setBackSelect rolls back to the commit, and setDefaultState and
 * setLastValue reset both. getView reads only select_id to choose colours. setSelectBackground and
 * setDefaultState refresh the list, but setBackSelect and setLastValue do not, so the caller must
 * refresh after them.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.ProCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 项目筛选条件适配器
 */
public class ProConditionAdapter extends BaseAdapter {
	/**
	 * Value of the catch-all option; it is selected on construction and whenever every other
	 * choice has been removed.
	 */
	public static final String ALL_Condition_BUTTON_ID = "0";


	private List<ProCondition> list;
	private List<String> select_id;//选中项ID
	private List<String> select_history;//历史选中项ID
	private Activity activity;
	private HoldView hold;
	private int colorSelect = 0;
	private int colorDefault = 0;
	private String key = "";

	/**
	 * Both selections start as just the catch-all value; key is only stored and returned, never
	 * used in rendering.
	 */
	public ProConditionAdapter(Activity mactivity, List<ProCondition> mlist, String mkey){
		list = mlist;
		key = mkey;
		activity = mactivity;
		colorSelect = activity.getResources().getColor(R.color.blue_3999fb);
		colorDefault = activity.getResources().getColor(R.color.grey_999999);
		select_id = new ArrayList<String>();
		select_id.add(ALL_Condition_BUTTON_ID);//默认“不限”选择为选中状态

		select_history = new ArrayList<String>();
		select_history.add(ALL_Condition_BUTTON_ID);//默认“不限”选择为选中状态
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			hold = new HoldView();
			view = activity.getLayoutInflater().inflate(R.layout.pro_condition_item, null);
			hold.itemText = (TextView)view.findViewById(R.id.allpro_condition_text);
			view.setTag(hold);
		}else{
			hold = (HoldView)view.getTag();
		}
		// Selection is matched by option value, not by position; a null or empty list leaves the
		// chip text blank.
		if (list != null && list.size() > 0) {
			hold.itemText.setText(list.get(position).getTxt());
			if (select_id.contains(list.get(position).getValue())) {
				hold.itemText.setBackgroundResource(R.drawable.bg_pro_conitem_select);
				hold.itemText.setTextColor(colorSelect);
			}else{
				hold.itemText.setBackgroundResource(R.drawable.bg_pro_conitem);
				hold.itemText.setTextColor(colorDefault);
			}
		}else {
			hold.itemText.setText("");			
		}
		return view;
	}

	/**
	 * 数据更新
	 * @param mlist
	 */
	public void setValue(List<ProCondition> mlist) {
		// Null or empty input is ignored, so the old options stay.
		if (mlist != null && mlist.size()>0) {
			list = mlist;
			notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the option at position. Choosing "0" clears everything else. Another value drops "0"
	 * and is added or removed, falling back to "0" when the last one is removed. Example: {"0"},
	 * tap "3" gives {"3"}; tap "3" again gives {"0"}.
	 */
	public void setSelectBackground(int position) {
		if (list != null && list.size() > 0) {
			String selectItem= list.get(position).getValue();
			if (ALL_Condition_BUTTON_ID.equals(selectItem)) {//点击的是“不限”按钮
				//选中项只剩下“不限”按钮
				select_id.clear();
				select_id.add(ALL_Condition_BUTTON_ID);
			}else {//不是点击“不限”按钮
				//选择项移除“不限”按钮
				select_id.remove(ALL_Condition_BUTTON_ID);
				if (select_id.contains(selectItem)) {//已经存在，则移除此ID
					select_id.remove(selectItem);
					
					if (select_id.size() <= 0) {//如果选择项不存在，则默认选择“不限”按钮显示选择效果
						select_id.add(ALL_Condition_BUTTON_ID);
					}
				}else{//不存在，则添加ID
					select_id.add(selectItem);
					
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Restores the last committed selection without refreshing the list.
	 */
	public void setBackSelect() {
		if (select_id != null) {
			select_id.clear();
			select_id.addAll(select_history);
		}
	}

	public void setDefaultState() {
		if (list != null && list.size() > 0) {
			select_id.clear();
			select_id.add(ALL_Condition_BUTTON_ID);

			select_history.clear();
			select_history.add(ALL_Condition_BUTTON_ID);

			notifyDataSetChanged();
		}
	}
	
	/**
	 * Commits the current selection to history and returns select_id itself, so later taps change
	 * the list the caller holds.
	 */
	public List<String> getSelectItem() {
		select_history.clear();
		select_history.addAll(select_id);
		
		return select_id;
	}

	/**
	 * 记录上一次被点击的按钮ID，用于记忆上次筛选条件
	 * @param mlist
	 */
	public void setLastValue(List<String> mlist) {
		// Null or empty input leaves both selections as they were; otherwise both become the given
		// values.
		if (mlist != null && mlist.size()>0) {
			select_id.clear();
			select_id.addAll(mlist);

			select_history.clear();
			select_history.addAll(select_id);
		}
	}

	public List<ProCondition> getList() {
		return list;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	class HoldView {
		TextView itemText;
	}

}
