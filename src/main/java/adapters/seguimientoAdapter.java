/*
 * Lists the doctors linked to the patient in usuario, by name, each with a button that ends the
 * link. Removing a doctor first passes the patient and doctor to AlarmReceiver as a "no" answer.
 * It then deletes the local usuario-medico row and drops the doctor from the shown list.
 * getMedicos returns that same list.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsario.appmovildeautocuidado.R;

import database.db_ama;

import java.util.ArrayList;

import modelo.UsuarioMedico;
import sync.AlarmReceiver;

/**
 * Doctors who follow the patient; a row can take the doctor away.
 */
public class seguimientoAdapter extends RecyclerView.Adapter<seguimientoAdapter.ViewHolder> {
    ArrayList<UsuarioMedico> medicos;
    Activity activity;
    db_ama db;
    SQLiteDatabase midb;
    String usuario;

    public seguimientoAdapter(ArrayList<UsuarioMedico> medicos, Activity activity, db_ama db, SQLiteDatabase midb, String usuario) {
        this.medicos = medicos;
        this.activity = activity;
        this.db = db;
        this.midb = midb;
        this.usuario = usuario;
    }

    public ArrayList<UsuarioMedico> getMedicos() {
        return medicos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguimiento, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the listener; each bind sets a new listener, so a recycled row acts on the
        // doctor it currently shows.
        final UsuarioMedico m = medicos.get(position);
        holder.nombre.setText(m.getNombre());
        holder.eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the server stops listing the doctor too, as the permission's "no" answer does
                new AlarmReceiver().onReceive(activity, new Intent().putExtra("no", "no")
                        .putExtra("paciente", usuario).putExtra("medico", m.getMedico()));
                // The local row is keyed by the patient and the doctor's medico value, not by the
                // name shown.
                db.deleteUsuarioMedico(midb, usuario, m.getMedico());
                // Removes by object, then redraws all rows, since the positions after the removed
                // doctor shift.
                medicos.remove(m);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        View eliminar;

        ViewHolder(View v) {
            super(v);
            nombre = (TextView) v.findViewById(R.id.txtMedico);
            eliminar = v.findViewById(R.id.btnQuitar);
        }
    }
}
