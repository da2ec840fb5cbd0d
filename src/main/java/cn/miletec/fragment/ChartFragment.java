/*
 * Gives the chart screen an empty FrameLayout that fills its parent; nothing is added to it here.
 */
package cn.miletec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.miletec.activity.BaseFragment;

/**
 * 图表Fragment
 *
 */
public class ChartFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built from getActivity(), so the fragment must be attached when onCreateView runs.
		FrameLayout frameLayout = new FrameLayout(getActivity());
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(param);
		return frameLayout;
	}

}
