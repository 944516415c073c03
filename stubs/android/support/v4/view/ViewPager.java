package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Small stand-in for the support-library ViewPager, written over FrameLayout: it shows the
 * adapter's current page inside itself (no swiping; TabLayout or setCurrentItem change the page).
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int current;
    private Object item;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        current = 0;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        // Not clamped, unlike the library; an out-of-range index reaches instantiateItem.
        current = item;
        populate();
    }

    void dataSetChanged() {
        if (item == null || adapter.getItemPosition(item) == PagerAdapter.POSITION_NONE) {
            populate();
        }
    }

    private void populate() {
        item = adapter.getCount() > 0 ? adapter.instantiateItem(this, current) : null;
    }
}
