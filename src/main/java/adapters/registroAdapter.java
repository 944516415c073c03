/*
 * Shows a list of Registro entries as editable text fields and writes what the user types straight
 * into each entry's nombre. getRegistros returns that same list, so whoever saves reads the edited
 * texts from it.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elsario.appmovildeautocuidado.R;

import java.util.ArrayList;

import modelo.Registro;

/**
 * "¿Cómo me siento?" entries, each one a text the user writes into its nombre.
 */
public class registroAdapter extends RecyclerView.Adapter<registroAdapter.ViewHolder> {
    ArrayList<Registro> registros;
    Context context;

    public registroAdapter(ArrayList<Registro> registros, Context context) {
        this.registros = registros;
        this.context = context;
    }

    /**
     * Returns the live list that the rows edit, not a snapshot.
     */
    public ArrayList<Registro> getRegistros() {
        return registros;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registro, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.registro must be set before setText, because setText fires the watcher; this
        // order makes the watcher write the shown text into the newly bound entry and not into the
        // one the row held before.
        holder.registro = registros.get(position);
        holder.nombre.setText(holder.registro.nombre);
    }

    @Override
    public int getItemCount() {
        return registros.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText nombre;
        Registro registro;

        ViewHolder(View v) {
            super(v);
            nombre = (EditText) v.findViewById(R.id.edtRegistro);
            // One watcher per row view; it writes into whichever entry the row shows now
            nombre.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every change, so the entry holds the full current text without any
                    // separate save step.
                    registro.nombre = s.toString();
                }
            });
        }
    }
}
