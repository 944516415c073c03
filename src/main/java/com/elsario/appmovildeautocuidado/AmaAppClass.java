package com.elsario.appmovildeautocuidado;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps the one analytics Tracker that the screens share.
 */
public class AmaAppClass extends Application {
    private Tracker mTracker;

    /**
     * synchronized, so two first calls at the same time still create only one Tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
