package android.support.v7.view;

import android.content.Context;

/**
 * Small stand-in for the support-library ContextThemeWrapper, written over the framework
 * android.view.ContextThemeWrapper.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
