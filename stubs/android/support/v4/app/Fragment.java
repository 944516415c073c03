package android.support.v4.app;

/**
 * Small stand-in for the support-library Fragment, written over the framework android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
