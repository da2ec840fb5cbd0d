/*
 * Displays the most recent product searches as an in-layout panel that the caller shows and hides.
 * The full history (up to 20 entries, newest first) is loaded from DBService into historyList;
 * only its first five entries are copied into historyLimitList, which backs the list adapter. Taps
 * on a row, a row's delete icon or the clear-all button act on historyList and refresh the shown
 * copy. New searches are merged in memory with addProductSearchHistory and written back to the
 * database only when updateHistoryDB runs.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miletec.adapter.CustomAdapter;
import cn.miletec.adapter.CustomHoldView;
import cn.miletec.database.DBService;
import cn.miletec.database.model.ProductSearchHistory;
import cn.miletec.main.R;
import cn.miletec.tool.HelpString;

import java.util.ArrayList;

public class ProductSearchHistoryDialog extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View contentView;
	private TextView searchClearAll;
	private ListView historyListView;
	private ArrayList<ProductSearchHistory> historyList;
	private ArrayList<ProductSearchHistory> historyLimitList;
	/**
	 * History entries kept in memory and in the database; addProductSearchHistory trims to stay
	 * within it.
	 */
	private final int historyLimit = 20;// 历史记录最大保存数
	/**
	 * Rows shown in the list; historyLimitList holds at most this many.
	 */
	private final int historyShowLimit = 5;// 历史记录最大显示数
	private CustomAdapter<ProductSearchHistory> adapter;
	private OnHistoryDialogItemListener onHistoryDialogItemListener;

	public ProductSearchHistoryDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = LayoutInflater.from(context).inflate(R.layout.prosearch_history_view, this);
		contentView.setOnClickListener(this);
		searchClearAll = (TextView) contentView.findViewById(R.id.search_clearAll);
		searchClearAll.setOnClickListener(this);
		historyListView = (ListView) contentView.findViewById(R.id.search_historylist);
		historyListView.setOnItemClickListener(this);
		historyList = DBService.getInstance().loadAllProductSearchHistoryLimit(historyLimit);
		if (historyList == null) {
			historyList = new ArrayList<>();
		}
		historyLimitList = new ArrayList<>();
		// The adapter is given historyLimitList, so its rows are the first five entries of
		// historyList.
		adapter = new CustomAdapter<ProductSearchHistory>(context, historyLimitList, R.layout.product_searchhistory_dialogitem) {
			@Override
			public void convert(CustomHoldView helper, final ProductSearchHistory item, final int position) {
				helper.setText(R.id.pro_list_item, item.getHistory());
				ImageView delete = (ImageView) helper.getView(R.id.pro_list_itemDelete);
				delete.setOnClickListener(ProductSearchHistoryDialog.this);
				// The tag stores the row position, which equals the index in historyList because
				// the shown rows are its first entries in the same order.
				delete.setTag(position);
			}
		};
		historyListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_search_history:
				contentView.setVisibility(View.GONE);
				break;

			case R.id.pro_list_itemDelete:
				if (historyList != null) {
					// A tag that cannot be parsed gives -1, which skips the removal.
					int position = HelpString.StrToInteger(v.getTag().toString(), -1);
					if (position >= 0) {
						// Removes the entry from memory only; the database keeps it until
						// updateHistoryDB runs.
						historyList.remove(position);
						getShowHistory();
						adapter.notifyDataSetChanged();
						if (historyList.size() == 0) {
							dismiss();
						}
					}
				}
				break;
			case R.id.search_clearAll:
				// Unlike a single delete, clear-all empties the database right away.
				DBService.getInstance().deleteAllProductSearchHistory();
				if (historyList != null) {
					historyList.clear();
				}
				dismiss();
				break;
		}
	}

	public void dismiss() {
		contentView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return contentView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Does nothing when there is no history, so the panel never appears empty.
	 */
	public void show() {
		if (historyList != null && historyList.size() > 0) {
			getShowHistory();
			adapter.notifyDataSetChanged();
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refills historyLimitList in place, keeping the same object handed to the adapter; e.g. 3
	 * entries copy subList(0, 3), 8 entries copy subList(0, 5).
	 */
	public void getShowHistory() {
		if (historyList != null) {
			int size = historyList.size();
			if (historyLimitList == null) {
				historyLimitList = new ArrayList<>();
			} else {
				historyLimitList.clear();
			}
			if (size >= historyShowLimit) {
				historyLimitList.addAll(historyList.subList(0, historyShowLimit));
			} else {
				historyLimitList.addAll(historyList.subList(0, size));
			}
		}
	}

	/**
	 * Does not refresh the shown rows; show() recomputes them.
	 */
	public void addProductSearchHistory(ProductSearchHistory item) {
		if (item != null && !HelpString.isEmpty(item.getHistory())) {
			if (historyList == null) {
				historyList = new ArrayList<>();
			}
			// Removing an equal entry first makes a repeated search move to the front instead of
			// appearing twice.
			checkRepeatData(item.getHistory());
			checkHistoryList();
			historyList.add(0, item);
		}
	}

	public void checkRepeatData(String history) {
		int listSize = historyList.size();
		for (int i = 0; i < listSize; i++) {
			if (history.equals(historyList.get(i).getHistory())) {
				historyList.remove(i);
				break;
			}
		}
	}

	/**
	 * Drops the oldest (last) entries until fewer than 20 remain, leaving room for the insert;
	 * e.g. 20 entries become 19, then adding gives 20. Always returns true.
	 */
	private boolean checkHistoryList() {
		int listSize = historyList.size();
		if (listSize >= historyLimit) {
			historyList.remove(listSize - 1);
			return checkHistoryList();
		}
		return true;
	}

	/**
	 * Rewrites the whole table on a new thread: ids are set to list indexes, so id 0 is the newest
	 * entry.
	 */
	public void updateHistoryDB() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DBService.getInstance().deleteAllProductSearchHistory();
				if (historyList != null && historyList.size() > 0) {
					DBService.getInstance().deleteAllProductSearchHistory();
					for (int i = 0; i < historyList.size(); i++) {
						historyList.get(i).setId((long) i);
					}
					DBService.getInstance().insertProductSearchHistoryDB(historyList);
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same position-to-index match as the delete icon; the listener must be set
		// before a row is tapped.
		onHistoryDialogItemListener.historyDialogItemListener(historyList.get(position).getHistory());
	}

	public void setOnHistoryDialogItemListener(OnHistoryDialogItemListener onHistoryDialogItemListener) {
		this.onHistoryDialogItemListener = onHistoryDialogItemListener;
	}

	public interface OnHistoryDialogItemListener {
		public void historyDialogItemListener(String history);
	}
}
