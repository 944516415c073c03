package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Small stand-in for the support-library AppCompatActivity, written over the framework Activity
 * (not FragmentActivity, so Glide takes its android.app path): the support action bar is the
 * framework one, set from the toolbar.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        // Gives a new wrapper per call, unlike the library's single manager.
        return new FragmentManager(getFragmentManager());
    }
}
