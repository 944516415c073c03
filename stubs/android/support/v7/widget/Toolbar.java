package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small stand-in for the support-library Toolbar, written over the framework android.widget.Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
