/*
 * Shows exercise records, one row per record, with its registro date and its realizado value. The
 * list is held by reference and read again on each bind and each item count.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsario.appmovildeautocuidado.R;

import java.util.ArrayList;

import modelo.RegistroEjercicio;

/**
 * Exercise records, one row per date with whether the exercise was done.
 */
public class ejercicioRegistroAdapter extends RecyclerView.Adapter<ejercicioRegistroAdapter.ViewHolder> {
    ArrayList<RegistroEjercicio> ejercicios;
    Context context;

    public ejercicioRegistroAdapter(ArrayList<RegistroEjercicio> ejercicios, Context context) {
        this.ejercicios = ejercicios;
        this.context = context;
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to show the
     * new records.
     */
    public void setEjercicios(ArrayList<RegistroEjercicio> ejercicios) {
        this.ejercicios = ejercicios;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ejercicio_registro, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RegistroEjercicio r = ejercicios.get(position);
        holder.fecha.setText(r.getRegistro());
        // String concatenation turns whatever getRealizado returns into text, so the row shows the
        // stored value as it is.
        holder.realizado.setText("Realizado: " + r.getRealizado());
    }

    @Override
    public int getItemCount() {
        return ejercicios.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView fecha, realizado;

        ViewHolder(View v) {
            super(v);
            fecha = (TextView) v.findViewById(R.id.txtFecha);
            realizado = (TextView) v.findViewById(R.id.txtRealizado);
        }
    }
}
