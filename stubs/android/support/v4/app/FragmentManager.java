package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Small stand-in for the support-library FragmentManager, written over the framework
 * android.app.FragmentManager it wraps.
 */
public class FragmentManager {

    private final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        // Gives the framework FragmentTransaction, not the support-library class.
        return fm.beginTransaction();
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }
}
