/*
 * Lists the foods of one group as rows with a check box, their kcal and grams per exchange, and a
 * count of exchanges with minus and plus buttons. Each Comida object carries its row's state. The
 * constructor loads that state from the "comidas" string set in the "session" preferences, and
 * every tick or count change writes it straight back through guardar. Entries are matched by the
 * text before the first '_', so a food keeps at most one entry in the set.
 */
package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elsario.appmovildeautocuidado.R;

import database.db_ama;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import modelo.Comida;

/**
 * Foods of one group with a check box and a number of exchanges; the choice goes to the "comidas"
 * preference that DietaMenu reads as id_nombre_calorias_clasificacion_cantidad.
 */
public class comidaAdapter extends RecyclerView.Adapter<comidaAdapter.ViewHolder> {
    ArrayList<Comida> comidas;
    Context context;
    db_ama db;
    SQLiteDatabase midb;
    String usuario;

    public comidaAdapter(ArrayList<Comida> comidas, Context context, db_ama db, SQLiteDatabase midb, String usuario) {
        this.comidas = comidas;
        this.context = context;
        this.db = db;
        this.midb = midb;
        this.usuario = usuario;
        // Every food starts unticked with at least one exchange; a stored entry with the same id
        // then ticks it and sets its count from the fifth field, e.g. "12_Arroz_70_Cereal_3" gives
        // food 12 three exchanges.
        Set<String> items = context.getSharedPreferences("session", Context.MODE_PRIVATE).getStringSet("comidas", new HashSet<String>());
        for (Comida c : comidas) {
            c.setSelected(false);
            if (c.getCantidad() < 1)
                c.setCantidad(1);
            for (String s : items) {
                if (s.split("_")[0].equals(c.getId() + "")) {
                    c.setSelected(true);
                    c.setCantidad(Integer.parseInt(s.split("_")[4]));
                }
            }
        }
    }

    /**
     * Replaces the food's entry in "comidas", or drops it when the food is not selected.
     */
    void guardar(Comida c) {
        SharedPreferences settings = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // Works on a copy, since the set that getStringSet returns must not be changed in place;
        // commit writes synchronously, so the next read already sees the change.
        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
        Iterator<String> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().split("_")[0].equals(c.getId() + ""))
                it.remove();
        }
        if (c.isSelected())
            items.add(c.getId() + "_" + c.getNombre() + "_" + c.getCalorias() + "_" + c.getClasificacion() + "_" + c.getCantidad());
        settings.edit().putStringSet("comidas", items).commit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comida, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Comida c = comidas.get(position);
        // Detached before setChecked so that binding a recycled row does not fire the listener
        // left over from the food it showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(c.getNombre());
        holder.check.setChecked(c.isSelected());
        holder.detalle.setText(c.getCalorias() + " kcal, " + c.getGramos() + " g por intercambio");
        holder.cantidad.setText(c.getCantidad() + "");
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                c.setSelected(checked);
                guardar(c);
            }
        });
        holder.menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never goes below 1; pressing minus at 1 does nothing.
                if (c.getCantidad() > 1) {
                    c.setCantidad(c.getCantidad() - 1);
                    holder.cantidad.setText(c.getCantidad() + "");
                    guardar(c);
                }
            }
        });
        holder.mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is saved even when the food is unticked, in which case guardar only
                // keeps its entry out of the set; the number stays on the Comida and is stored
                // once the food is ticked.
                c.setCantidad(c.getCantidad() + 1);
                holder.cantidad.setText(c.getCantidad() + "");
                guardar(c);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comidas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView detalle, cantidad;
        View menos, mas;

        ViewHolder(View v) {
            super(v);
            check = (CheckBox) v.findViewById(R.id.chkComida);
            detalle = (TextView) v.findViewById(R.id.txtDetalle);
            cantidad = (TextView) v.findViewById(R.id.txtCantidad);
            menos = v.findViewById(R.id.btnMenos);
            mas = v.findViewById(R.id.btnMas);
        }
    }
}
