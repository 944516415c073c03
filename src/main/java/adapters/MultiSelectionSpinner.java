/*
 * Shows a list of strings as a spinner whose single row is the ticked items joined by ", ", and
 * opens a multi-choice dialog in place of the usual drop-down. The items and seleccion arrays run
 * in parallel by index. setItems replaces both arrays, and the setSelection overloads and dialog
 * ticks change seleccion. Every change ends in mostrar, which rebuilds the one adapter row.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner whose dialog lets the user tick several items; it shows the ticked ones as its text.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);
        void selectedStrings(List<String> strings);
    }

    String[] items = new String[0];
    boolean[] seleccion = new boolean[0];
    ArrayAdapter<String> adapter;
    OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // The dialog gets seleccion as its checked state, so it opens showing the current ticks;
        // Aceptar only closes it, because each tick is already applied in onClick.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, seleccion, this)
                .setPositiveButton("Aceptar", null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        seleccion[which] = isChecked;
        mostrar();
        if (listener != null) {
            List<Integer> indices = new ArrayList<>();
            for (int i = 0; i < items.length; i++)
                if (seleccion[i])
                    indices.add(i);
            // Called on every single tick, with the whole current selection in both forms rather
            // than just the item that changed.
            listener.selectedIndices(indices);
            listener.selectedStrings(getSelectedStrings());
        }
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        seleccion = new boolean[this.items.length];
        mostrar();
    }

    public void setSelection(int[] indices) {
        // Clears every tick before setting the given ones; each index must lie in
        // 0..items.length-1 or the array access throws.
        seleccion = new boolean[items.length];
        for (int i : indices)
            seleccion[i] = true;
        mostrar();
    }

    public void setSelection(List<String> selection) {
        for (int i = 0; i < items.length; i++)
            seleccion[i] = selection.contains(items[i]);
        mostrar();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public List<String> getSelectedStrings() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < items.length; i++)
            if (seleccion[i])
                lista.add(items[i]);
        return lista;
    }

    void mostrar() {
        adapter.clear();
        adapter.add(TextUtils.join(", ", getSelectedStrings()));
        // Resolves to Spinner.setSelection(int); the adapter holds exactly one row, so position 0
        // keeps the joined text shown.
        setSelection(0);
    }
}
