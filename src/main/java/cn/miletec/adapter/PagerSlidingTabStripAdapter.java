package cn.miletec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:Fragment标题适配器<br />
 */

public class PagerSlidingTabStripAdapter extends FragmentStatePagerAdapter {
	
	private String[] titles;
	private List<Fragment> list;
	
	public PagerSlidingTabStripAdapter(FragmentManager fm,List<Fragment> mlist,String[] mtitles) {
		super(fm);
		this.list = mlist;
		this.titles = mtitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
	    return titles != null && titles.length > 0 ? titles[position] : "";
	}
	
	@Override
	public int getCount() {
		// The page count follows titles, not the fragment list, so both must have the same length.
		// Null titles throw here.
		return titles.length;
	}
	
	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}
	
	public void setTitles(String[] titles) {
		this.titles = titles;
	}
	
	/**
	 * A null or empty list keeps the current fragments, and so does the list the adapter already
	 * holds (the one passed to the constructor), which the caller has edited itself. Otherwise the
	 * contents are replaced inside that list object.
	 */
	public void notifyData(List<Fragment> mlist) {
		if (mlist != null && mlist.size()>0 && mlist != list) {
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<Fragment>();
			}
			list.addAll(0, mlist);
		}
		notifyDataSetChanged();
	}
}
