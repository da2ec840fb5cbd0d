package cn.miletec.viewpagerolling;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

    void setViewPager(ViewPager view);

    /**
     * Same as setViewPager(view), but the pager starts at initialPosition.
     */
    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

}
