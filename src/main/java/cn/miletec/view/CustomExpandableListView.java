/*
 * Delegates the pull-to-refresh, load-more and status views to an XListView.PullParts bound to
 * this list. init installs parts as the actual scroll listener, so a listener set by a caller is
 * stored in parts.scrollListener instead of replacing it. Each touch event reaches parts before
 * the list handles it. All the public setters forward to parts.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the pull-to-refresh header, load-more footer, empty text and network
 * error view of XListView. The header is its first row.
 */
public class CustomExpandableListView extends ExpandableListView {
	private XListView.PullParts parts;

	public CustomExpandableListView(Context context) {
		super(context);
		init();
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		parts = new XListView.PullParts(this);
		// Uses super so the override below does not store parts as its own scrollListener.
		super.setOnScrollListener(parts);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// parts is still null if this runs during the superclass constructor; the listener then
		// goes directly to the list.
		if (parts == null) {
			super.setOnScrollListener(l);
		} else {
			parts.scrollListener = l;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// parts sees each event first; the list's own scrolling and clicks then proceed, and the
		// list's return value is used.
		parts.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		parts.listener = l;
	}

	public void setNetWordErrorListenter(INetWordErrorListenter l) {
		parts.errorListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		parts.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		parts.setPullLoadEnable(enable);
	}

	/** Ends a load-more and a pull refresh alike. */
	public void stopLoadMore() {
		parts.stopLoadMore();
	}

	public void setEmptyText(String text) {
		parts.setEmptyText(text);
	}

	public void hintEmptyText() {
		parts.hideStatus();
	}

	/** Shows the network error view; a tap on it hides it and calls onNetWorkError. */
	public void setNetWorkErrorView() {
		parts.setNetWorkErrorView();
	}

	/**
	 * Nested aliases so callers can use types named on this class; they add nothing to the
	 * XListView interfaces.
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public interface INetWordErrorListenter extends XListView.INetWordErrorListenter {
	}
}
