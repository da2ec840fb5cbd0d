/*
 * A MyListView subclass that adds no behavior of its own; it only provides the code and XML
 * constructors under this name.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Address list of the bespeak form: a ListView at the full height of its rows inside the form's
 * ScrollView.
 */
public class BespeakListView extends MyListView {

	public BespeakListView(Context context) {
		super(context);
	}

	public BespeakListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
