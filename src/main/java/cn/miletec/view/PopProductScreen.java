/*
 * A drop-down filter panel for the product list. Product types and their filter groups come from
 * MainFragmentProduct.conditionArray, which is parsed once into map, keyed by typeId. Choosing a
 * type rebuilds the visible rows; each row is a title, a four-column option grid and a divider,
 * and rows are reused and extra ones hidden. OK copies the grids' selections into mapParameter and
 * into a per-type record that is restored the next time that type is built. Clear empties both and
 * reports an empty map. Any other dismiss rolls the grids back to their last saved selection.
 */
package cn.miletec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miletec.activity.MainFragmentProduct;
import cn.miletec.adapter.ProConditionAdapter;
import cn.miletec.adapter.ProTypeConditionAdapter;
import cn.miletec.interfaces.ProScreeningOKClickListener;
import cn.miletec.main.R;
import cn.miletec.mode.ProCondition;
import cn.miletec.mode.ProConditionParent;
import cn.miletec.mode.ProConditionParentTotal;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表过滤选项的弹窗
 * 
 */
@SuppressLint("NewApi")
public class PopProductScreen extends BasePpowindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View contentView;

	private MyGridView proScreeningProtype;
	private ProTypeConditionAdapter proTypeConditionAdapter;

	// 产品列表的过滤条件
	private Map<String, List<String>> mapParameter = new HashMap<String, List<String>>();
	/**
	 * Saved selections per product type id, then per filter key; updateCondition hands them back
	 * to the adapters as their last values.
	 */
	private Map<Integer, Map<String, List<String>>> mapProTypeParameter = new HashMap<Integer, Map<String, List<String>>>();

	private LinearLayout proScreeningLinear;
	private Activity activity;
	/**
	 * Index i in this list and in listTextView, listMyGridView and listViewLine is one filter row,
	 * because addConditionView appends one of each per row. Rows are only added, never removed, so
	 * the lists grow to the largest group count seen.
	 */
	private List<ProConditionAdapter> listProConditionAdapter = new ArrayList<ProConditionAdapter>(
			15);
	private List<TextView> listTextView = new ArrayList<TextView>(15);
	private List<MyGridView> listMyGridView = new ArrayList<MyGridView>(15);
	private List<View> listViewLine = new ArrayList<View>(15);
	/**
	 * A single LayoutParams object each is shared by every grid and every divider; the margins set
	 * on each use are the same every time.
	 */
	private LinearLayout.LayoutParams lpGrid, lpLine;

	/**
	 * Parsed filter groups keyed by typeId; null until getCondition finds data.
	 */
	private Map<Integer, ProConditionParentTotal> map = null;

	/**
	 * Backs the type tabs in proTypeConditionAdapter, appended to while map is filled.
	 */
	private List<ProCondition> proTypeCondition = new ArrayList<ProCondition>(15);

	/**
	 * The type whose rows are built; -1 until one has been, so the first show with data always
	 * builds.
	 */
	private int lastTypeId = -1;
	/**
	 * Number of rows in use for lastTypeId; initSelectItem reads only these, not the hidden rows
	 * beyond them.
	 */
	private int currentItemCount = 0;
	private Drawable drawable;

	private int textColor, drawablePadding, marginHeight, gridMarginHeight,
			columnWidth, horizontalSpacing, verticalSpacing;
	private Drawable selectDrawable;
	private int lineColor;

	/**
	 * Set by OK or clear just before dismiss so the new selection is kept rather than rolled back;
	 * dismiss resets it for the next show.
	 */
	private boolean clickOk = false;

	private ProScreeningOKClickListener proScreeningOKClickListener;

	public PopProductScreen(Activity mactivity) {
		this.activity = mactivity;
		contentView = mactivity.getLayoutInflater().inflate(
				R.layout.pro_screening_view2, null);
		contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		setContentView(contentView);
		contentView.findViewById(R.id.pro_ok).setOnClickListener(this);
		contentView.findViewById(R.id.pro_cancle).setOnClickListener(this);
		contentView.findViewById(R.id.pro_clear).setOnClickListener(this);

		proScreeningProtype = (MyGridView) contentView
				.findViewById(R.id.pro_screening_protype);
		proScreeningProtype.setOnItemClickListener(this);
		proTypeConditionAdapter = new ProTypeConditionAdapter(activity,
				proTypeCondition);
		proScreeningProtype.setAdapter(proTypeConditionAdapter);

		Resources resources = activity.getResources();
		proScreeningLinear = (LinearLayout) contentView
				.findViewById(R.id.pro_screening_linear);

		// Divider lines are full width and 1 px high.
		lpGrid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

		// setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds here.
		drawable = resources.getDrawable(R.drawable.home_itemtitle_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textColor = resources.getColor(R.color.black_333333);
		drawablePadding = (int) resources.getDimension(R.dimen.x20);
		marginHeight = HelpUtil.dip2px(15);
		gridMarginHeight = HelpUtil.dip2px(12);
		columnWidth = (int) resources.getDimension(R.dimen.x224);
		horizontalSpacing = (int) resources.getDimension(R.dimen.x30);
		verticalSpacing = (int) resources.getDimension(R.dimen.y30);
		selectDrawable = resources
				.getDrawable(R.drawable.bg_screengtidview_itemselect);
		lineColor = resources.getColor(R.color.grey_dddddd);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_cancle:
			dismiss();
			break;
		// setDefaultSelect empties mapParameter, so the listener receives an empty map here. The
		// listener must have been set before OK or clear is pressed.
		case R.id.pro_clear:
			// 清楚条件选择
			setDefaultSelect();
			// 清楚记录的历史条件
			if (mapProTypeParameter.get(lastTypeId) != null) {
				mapProTypeParameter.get(lastTypeId).clear();
			}
			proScreeningOKClickListener.onOKClick(mapParameter);
			// 设置btn的点击在dismiss的时候不再恢复以前的选择
			clickOk = true;
			this.dismiss();
			break;
		case R.id.pro_ok:
			// 保存条件选择的选项
			initSelectItem();
			proScreeningOKClickListener.onOKClick(mapParameter);
			// 设置btn的点击在dismiss的时候不再恢复以前的选择
			clickOk = true;
			this.dismiss();
			break;
		}
	}

	/**
	 * 显示弹窗（显示产品列表的条件）
	 * 
	 * @param proType
	 *            产品类型
	 */
	public void showAsDropDown(View anchor, int proType) {
		// Order matters: the tab is highlighted, the data is parsed if needed, the rows are built
		// for the type, and only then is the panel shown.
		if (proTypeConditionAdapter != null) {
			proTypeConditionAdapter.setBackgroundSelect(proType);
		}

		getCondition();
		updateConditionByType(proType);
		super.showAsDropDown(anchor);
	}

	@Override
	public void dismiss() {
		// A cancel or outside dismiss restores each grid's previous selection, undoing taps made
		// since the last OK.
		if (!clickOk) {
			setBackSelect();
		}
		clickOk = false;
		super.dismiss();
	}

	/**
	 * 根据条件产品类型的选择，来更新产品条件过滤的显示
	 * 
	 * @param proType
	 *            产品类型
	 */
	private void updateConditionByType(int proType) {
		// Rebuilds only when the type changes; reopening for the same type leaves the grids
		// untouched.
		if (lastTypeId != proType) {
			if (map != null && map.size() > 0) {
				// Taken only once rows are built, so a show before the data loads builds them later.
				lastTypeId = proType;
				List<ProConditionParent> list = map.get(proType)
						.getListFilter();
				int selectLen = list.size();
				this.currentItemCount = selectLen;
				// Example: a first type with 3 groups adds 3 rows; a type with 5 adds 2 more; a
				// type with 2 then hides all 5 and shows only the first 2 again.
				int currentLen = listProConditionAdapter.size();
				// 如果当前的条件比原来的条件多
				if (selectLen > currentLen) {
					// 加载多出来的条件
					addConditionView(selectLen - currentLen);
				}
				// 重新获取条结果的长度
				currentLen = listProConditionAdapter.size();
				// 隐藏所有条件
				hintConditionView(currentLen);
				// 去除条条的选择
				setDefaultSelect();
				// 更新条件内容
				updateCondition(selectLen, list);
			}
		}
	}

	/**
	 * 更新条件
	 * 
	 * @param len
	 * @param list
	 */
	private void updateCondition(int len, List<ProConditionParent> list) {
		// Shows rows 0 to len-1 and loads each adapter with this type's saved choices, its options
		// and its key.
		for (int i = 0; i < len; i++) {
			ProConditionParent proConditionParent = list.get(i);
			listTextView.get(i).setVisibility(View.VISIBLE);
			listMyGridView.get(i).setVisibility(View.VISIBLE);
			listViewLine.get(i).setVisibility(View.VISIBLE);

			listTextView.get(i).setText(proConditionParent.getName());
			ProConditionAdapter adapter = listProConditionAdapter.get(i);
			// This local map holds the saved selection for the current type and hides the field of
			// the same name.
			Map<String, List<String>> map = mapProTypeParameter.get(lastTypeId);
			if (map != null) {
				adapter.setLastValue(map.get(proConditionParent.getKey()));
			}
			adapter.setValue(proConditionParent.getListKeyvalue());
			adapter.setKey(proConditionParent.getKey());
		}
	}

	/**
	 * 增加条件的View
	 * 
	 * @param len
	 */
	private void addConditionView(int len) {
		// The len argument is a count of rows to append; the three helpers each push onto their
		// own list, which keeps the indexes aligned.
		for (int i = 0; i < len; i++) {
			proScreeningLinear.addView(getTextView());
			proScreeningLinear.addView(addMyGridView(i));
			proScreeningLinear.addView(getLine());
		}
	}

	/**
	 * 设置条件为不可见
	 * 
	 * @param len
	 */
	private void hintConditionView(int len) {
		for (int i = 0; i < len; i++) {
			listMyGridView.get(i).setVisibility(View.GONE);
			listTextView.get(i).setVisibility(View.GONE);
			listViewLine.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取条件之间的分隔线
	 * 
	 * @return
	 */
	private View getLine() {
		View view = new View(activity);
		// Each divider sits 15 dp below its grid and 12 dp above the next title.
		lpLine.setMargins(0, marginHeight, 0, gridMarginHeight);
		view.setLayoutParams(lpLine);
		view.setBackgroundColor(lineColor);
		this.listViewLine.add(view);
		return view;
	}

	/**
	 * 获取GridView的条条
	 * 
	 * @return
	 */
	private TextView getTextView() {
		TextView tx = new TextView(activity);
		tx.setCompoundDrawables(drawable, null, null, null);
		tx.setCompoundDrawablePadding(drawablePadding);
		tx.setTextColor(textColor);
		tx.setTextSize(14);
		tx.setText("");
		listTextView.add(tx);
		return tx;
	}

	/**
	 * 添加GridView的条件选择块
	 * 
	 * @param position
	 * @return
	 */
	private MyGridView addMyGridView(int position) {
		final MyGridView grid = new MyGridView(activity);
		lpGrid.setMargins(0, gridMarginHeight, 0, 0);
		grid.setLayoutParams(lpGrid);
		grid.setColumnWidth(columnWidth);
		grid.setHorizontalSpacing(horizontalSpacing);
		grid.setSelector(selectDrawable);
		grid.setNumColumns(4);
		grid.setStretchMode(GridView.STRETCH_SPACING);
		grid.setVerticalSpacing(verticalSpacing);
		// Created empty; updateCondition supplies the options and key when the row is used.
		final ProConditionAdapter conditionAdapter = new ProConditionAdapter(
				activity, null, null);
		grid.setAdapter(conditionAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only marks the option in the adapter; nothing is stored until OK.
				conditionAdapter.setSelectBackground(position);
			}
		});
		this.listProConditionAdapter.add(conditionAdapter);
		listMyGridView.add(grid);
		return grid;
	}

	/**
	 * 将条件从内存中提取出来
	 */
	@SuppressLint("UseSparseArrays")
	private void getCondition() {

		// size() is never negative, so parsing happens only while map is null, in practice once
		// after data exists.
		if (map == null || map.size() < 0) {
			if (MainFragmentProduct.conditionArray != null) {
				int len = MainFragmentProduct.conditionArray.length();

				if (len > 0) {

					try {
						map = new HashMap<Integer, ProConditionParentTotal>();
						for (int i = 0; i < len; i++) {
							JSONObject typeJson = MainFragmentProduct.conditionArray
									.getJSONObject(i);
							// Each element is read twice: org.json reads typeId and typeName, and
							// fastjson parses the whole element string into
							// ProConditionParentTotal.
							map.put(typeJson.getInt("typeId"),
									com.alibaba.fastjson.JSONObject
											.parseObject(
													MainFragmentProduct.conditionArray
															.getString(i),
													ProConditionParentTotal.class));

							proTypeCondition.add(new ProCondition(typeJson
									.getString("typeId"), typeJson
									.getString("typeName")));
						}
					} catch (JSONException e) {
						// A parse error stops the loop; entries read before it stay in map and
						// proTypeCondition.
						e.printStackTrace();
					}

					this.proTypeConditionAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 将所有的背景颜色设为默认颜色
	 */
	private void setDefaultSelect() {
		// Resets every row, hidden ones included, and empties mapParameter, which clear relies on.
		int len = listProConditionAdapter.size();
		for (int i = 0; i < len; i++) {
			listProConditionAdapter.get(i).setDefaultState();
		}

		if (mapParameter != null) {
			mapParameter.clear();
		}

	}

	/**
	 * 设置背景为用户原来设置的
	 */
	public void setBackSelect() {
		int len = listProConditionAdapter.size();
		for (int i = 0; i < len; i++) {
			listProConditionAdapter.get(i).setBackSelect();
		}
	}

	/**
	 * 确定点击事件----保存条件的选择结果
	 */
	private void initSelectItem() {
		// mapParameter is the same object passed to the listener each time, so it is refilled in
		// place.
		mapParameter.clear();
		Map<String, List<String>> map = mapProTypeParameter.get(lastTypeId);
		if (map == null) {
			map = new HashMap<String, List<String>>();
		}
		map.clear();
		// Example: rows keyed a, b and c leave mapParameter with exactly those three keys. The
		// saved record gets its own lists filled by addAll with the same items.
		for (int i = 0; i < currentItemCount; i++) {
			ProConditionAdapter adapter = this.listProConditionAdapter.get(i);
			mapParameter.put(adapter.getKey(), adapter.getSelectItem());
			List<String> selectlist = map.get(adapter.getKey());
			if (selectlist == null) {
				selectlist = new ArrayList<String>();
			}
			selectlist.clear();
			selectlist.addAll(adapter.getSelectItem());
			map.put(adapter.getKey(), selectlist);
		}
		mapProTypeParameter.put(lastTypeId, map);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the tab position to a typeId through the tab's value string; a non-numeric value
		// gives -1.
		int typeId = HelpString.StrToInteger(proTypeCondition.get(position)
				.getValue(), -1);
		proTypeConditionAdapter.setBackgroundSelect(typeId);
		updateConditionByType(typeId);
		// Tells the product fragment about the new type at once, before OK is pressed.
		MainFragmentProduct.mainFragmentProduct.setProType(typeId, "");
	}

	public void setProScreeningOKClickListener(
			ProScreeningOKClickListener proScreeningOKClickListener) {
		this.proScreeningOKClickListener = proScreeningOKClickListener;
	}
}
