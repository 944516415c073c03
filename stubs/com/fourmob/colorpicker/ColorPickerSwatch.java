package com.fourmob.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Stand-in for the fourmob colour picker's ColorPickerSwatch: one round swatch of a colour that
 * tells its listener when it is tapped.
 */
public class ColorPickerSwatch extends View {

    /** Told which colour was picked. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * The library's swatch also takes a checked flag and shows a check mark.
     */
    public ColorPickerSwatch(Context context, final int color, final OnColorSelectedListener listener) {
        super(context);
        GradientDrawable circulo = new GradientDrawable();
        circulo.setShape(GradientDrawable.OVAL);
        circulo.setColor(color);
        setBackground(circulo);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColorSelected(color);
            }
        });
    }
}
