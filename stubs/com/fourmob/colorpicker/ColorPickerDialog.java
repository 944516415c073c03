package com.fourmob.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.GridLayout;

/**
 * Stand-in for the fourmob colour picker's ColorPickerDialog: a dialog with one swatch per colour
 * in a grid; a tap hands that colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * size 2 means small swatches (48dp), any other value large ones (64dp), as in the library.
     * selectedColor is only kept: the library marks that swatch, and the app passes a colour that
     * is not in the palette.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        this.titleResId = titleResId;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        this.size = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is a framework DialogFragment; the library's extends the support-library one.
     */
    public void show(FragmentManager manager, String tag) {
        super.show(manager.beginTransaction(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns);
        float density = getResources().getDisplayMetrics().density;
        int lado = (int) ((size == 2 ? 48 : 64) * density), margen = (int) (8 * density);
        grid.setPadding(margen, margen, margen, margen);
        for (int color : colors) {
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color,
                    new ColorPickerSwatch.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            if (listener != null)
                                listener.onColorSelected(color);
                            dismiss();
                        }
                    });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = lado;
            params.height = lado;
            params.setMargins(margen, margen, margen, margen);
            grid.addView(swatch, params);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(titleResId).setView(grid).create();
    }
}
