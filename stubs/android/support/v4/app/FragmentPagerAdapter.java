package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Small stand-in for the support-library FragmentPagerAdapter, written over framework fragment
 * transactions: the page shown is attached in the pager, the page left is detached (kept alive).
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fm;
    private Fragment actual;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs for every page shown; the library calls it only for pages not yet added.
        Fragment f = getItem(position);
        FragmentTransaction t = fm.beginTransaction();
        if (actual != null) {
            t.detach(actual);
        }
        if (f.isAdded() || f.isDetached()) {
            t.attach(f);
        } else {
            t.add(container.getId(), f);
        }
        actual = f;
        t.commit();
        fm.executePendingTransactions();
        return f;
    }
}
