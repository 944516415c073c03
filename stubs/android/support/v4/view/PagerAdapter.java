package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Small stand-in for the support-library PagerAdapter: the pages a ViewPager shows.
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager pager;

    public abstract int getCount();

    /** Shows page {@code position} inside {@code container} and returns its item. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
