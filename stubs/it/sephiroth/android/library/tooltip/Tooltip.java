package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for android-target-tooltip's Tooltip: a text in the given style shown above (or below)
 * its anchor view, added to the activity's window, that goes away after the close-policy time or
 * when it is tapped (TOUCH_INSIDE_CONSUME). Arrow, overlay and floating animation are only kept.
 */
public class Tooltip {

    /** Side of the anchor the text goes to. */
    public enum Gravity {
        /**
         * Only TOP and BOTTOM here; the library also has LEFT, RIGHT and CENTER.
         */
        TOP, BOTTOM
    }

    /** When the tooltip closes; the only policy here is a tap on it (besides the timeout). */
    public static class ClosePolicy {
        public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy();
    }

    /** How the tooltip floats; only kept. */
    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    /** What the tooltip shows and where. */
    public static class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_INSIDE_CONSUME;
        long closeDelay, activateDelay, showDelay;
        CharSequence text;
        int maxWidth, styleId;
        boolean arrow, overlay;
        AnimationBuilder animation;

        public Builder(int id) { this.id = id; }

        public Builder anchor(View view, Gravity gravity) { anchor = view; this.gravity = gravity; return this; }
        public Builder closePolicy(ClosePolicy policy, long milliseconds) { closePolicy = policy; closeDelay = milliseconds; return this; }
        public Builder activateDelay(long ms) { activateDelay = ms; return this; }
        public Builder showDelay(long ms) { showDelay = ms; return this; }
        public Builder text(CharSequence text) { this.text = text; return this; }
        public Builder maxWidth(int maxWidth) { this.maxWidth = maxWidth; return this; }
        public Builder withArrow(boolean show) { arrow = show; return this; }
        public Builder withOverlay(boolean show) { overlay = show; return this; }
        public Builder withStyleId(int styleId) { this.styleId = styleId; return this; }
        public Builder floatingAnimation(AnimationBuilder animation) { this.animation = animation; return this; }
        public Builder build() { return this; }
    }

    private final Builder builder;
    private final TextView texto;
    private final ViewGroup decor;
    private final Handler handler = new Handler();

    /** Keeps the text placed by the anchor on every frame, wherever the anchor has moved. */
    private final ViewTreeObserver.OnPreDrawListener colocar = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int[] a = new int[2];
            builder.anchor.getLocationInWindow(a);
            int w = builder.anchor.getWidth(), h = builder.anchor.getHeight();
            texto.setX(Math.max(0, a[0] + (w - texto.getWidth()) / 2f));
            texto.setY(Math.max(0, builder.gravity == Gravity.BOTTOM ? a[1] + h : a[1] - texto.getHeight()));
            return true;
        }
    };

    private Tooltip(Context context, Builder builder) {
        this.builder = builder;
        decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        texto = new TextView(context, null, 0, builder.styleId);
        texto.setText(builder.text);
        if (builder.maxWidth > 0)
            texto.setMaxWidth(builder.maxWidth);
        int margen = (int) (8 * context.getResources().getDisplayMetrics().density);
        texto.setPadding(margen, margen, margen, margen);
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    /** Adds the text to the window after the show delay, and removes it after the close delay. */
    public void show() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.addView(texto, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                decor.getViewTreeObserver().addOnPreDrawListener(colocar);
                // A tap closes it only once the activate delay has passed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        texto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hide();
                            }
                        });
                    }
                }, builder.activateDelay);
                if (builder.closeDelay > 0)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }, builder.closeDelay);
            }
        }, builder.showDelay);
    }

    private void hide() {
        if (texto.getParent() == null)
            return;
        decor.getViewTreeObserver().removeOnPreDrawListener(colocar);
        decor.removeView(texto);
    }
}
