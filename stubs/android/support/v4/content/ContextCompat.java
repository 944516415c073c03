package android.support.v4.content;

import android.content.Context;

/**
 * Small stand-in for the support-library ContextCompat, written over the framework Context.
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Context.getColor needs API 23; the library falls back on older releases.
        return context.getColor(id);
    }
}
