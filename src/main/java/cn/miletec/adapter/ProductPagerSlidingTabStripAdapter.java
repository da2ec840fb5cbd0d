package cn.miletec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.miletec.fragment.ProductBaseFragment;

import java.util.List;

/**
 * @describe 产品Fragment的Adapter
 */
public class ProductPagerSlidingTabStripAdapter extends FragmentStatePagerAdapter {
	private List<ProductBaseFragment> list;
	private String[] titles;

	public ProductPagerSlidingTabStripAdapter(FragmentManager fm, List<ProductBaseFragment> mlist, String[] mtitles) {
		super(fm);
		list = mlist;
		titles = mtitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Generate title based on item position
		return titles != null && titles.length > 0 ? titles[position] : "";
	}

	@Override
	public int getCount() {
		// The page count follows titles, not the fragment list. titles must be non-null, and list
		// needs at least titles.length fragments.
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
	 * A null or empty list keeps the current fragments but still notifies, for example after
	 * setTitles; so does the list the adapter already holds, which the caller has edited itself.
	 */
	public void notifyData(List<ProductBaseFragment> mlist) {
		if (mlist != null && mlist.size() > 0 && mlist != list) {
			if (list != null)
				list.clear();
			list.addAll(0, mlist);
		}
		notifyDataSetChanged();
	}

}
