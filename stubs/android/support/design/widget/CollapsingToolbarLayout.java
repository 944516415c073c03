package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small stand-in for the design-library CollapsingToolbarLayout, written over the framework
 * FrameLayout: it does not collapse; the title is shown large at its bottom start.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    private TextView title;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence text) {
        if (title == null) {
            // The library draws the title itself; this stub adds a child TextView.
            title = new TextView(getContext());
            title.setTextSize(28);
            title.setTextColor(Color.WHITE);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START));
        }
        title.setText(text);
    }
}
