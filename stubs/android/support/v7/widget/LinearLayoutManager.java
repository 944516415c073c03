package android.support.v7.widget;

import android.content.Context;

/**
 * Small stand-in for the support-library LinearLayoutManager: RecyclerView always lays its rows
 * out vertically, so this only names that layout.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
