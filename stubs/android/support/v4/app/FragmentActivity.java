package android.support.v4.app;

import android.app.Activity;

/**
 * Small stand-in for the support-library FragmentActivity, written over the framework Activity.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Gives a new wrapper on each call; the library keeps one manager per activity.
        return new FragmentManager(getFragmentManager());
    }
}
