/*
 * Lists one meal type's menus with their foods and total kcal. Tapping a row opens DietaMenu for
 * that type, and a delete button removes the menu from the database and from this list. A Menu
 * with id 0 serves as the new-menu entry: its foods, kcal and delete button are hidden, and
 * opening it clears the stored food choice first. getMenus hands out the same list the rows read.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsario.appmovildeautocuidado.DietaMenu;
import com.elsario.appmovildeautocuidado.R;

import database.db_ama;

import java.util.ArrayList;

import modelo.Comida;
import modelo.Menu;

/**
 * Menus of one tipo; the last entry (id 0) starts a new menu, the others open it for editing or
 * delete it.
 */
public class menuAdapter extends RecyclerView.Adapter<menuAdapter.ViewHolder> {
    ArrayList<Menu> menus;
    Activity activity;
    db_ama db;
    SQLiteDatabase midb;
    String usuario;

    public menuAdapter(ArrayList<Menu> menus, Activity activity, db_ama db, SQLiteDatabase midb, String usuario) {
        this.menus = menus;
        this.activity = activity;
        this.db = db;
        this.midb = midb;
        this.usuario = usuario;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Menu m = menus.get(position);
        holder.nombre.setText(m.getNombre());
        String comidas = "";
        int cals = 0;
        for (Comida c : m.getComidas()) {
            // Builds e.g. "Arroz (2), Pollo (1)"; the separator is added only once text exists, so
            // there is no leading comma.
            comidas += (comidas.length() > 0 ? ", " : "") + c.getNombre() + " (" + c.getCantidad() + ")";
            // kcal are per exchange, so with 70 and 150 kcal foods as above the total is 70*2 +
            // 150*1 = 290.
            cals += c.getCalorias() * c.getCantidad();
        }
        holder.comidas.setText(comidas);
        holder.calorias.setText(cals + " kcal");
        int visible = m.getId() == 0 ? View.GONE : View.VISIBLE;
        holder.comidas.setVisibility(visible);
        holder.calorias.setVisibility(visible);
        holder.eliminar.setVisibility(visible);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, DietaMenu.class).putExtra("comida", m.getTipo());
                if (m.getId() == 0) {
                    // DietaMenu keeps whatever foods are stored, so a new menu starts from none
                    activity.getSharedPreferences("session", Context.MODE_PRIVATE).edit().remove("comidas").commit();
                } else {
                    // Only an existing menu passes its id as "edit"; DietaMenu gets "comida", the
                    // type, in both cases.
                    i.putExtra("edit", m.getId());
                }
                activity.startActivity(i);
            }
        });
        holder.eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the database row first, then drops the same object from the list and
                // redraws every row so the positions stay in step.
                db.deleteMenu(midb, m.getId());
                menus.remove(m);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre, comidas, calorias;
        View eliminar;

        ViewHolder(View v) {
            super(v);
            nombre = (TextView) v.findViewById(R.id.txtNombre);
            comidas = (TextView) v.findViewById(R.id.txtComidas);
            calorias = (TextView) v.findViewById(R.id.txtCalorias);
            eliminar = v.findViewById(R.id.btnEliminar);
        }
    }
}
