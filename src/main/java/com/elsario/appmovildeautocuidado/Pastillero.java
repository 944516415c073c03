/*
 * Lists the signed-in user's medications in a list, each row tinted by its colour letter, and
 * opens the edit or add screen. onCreate opens the database, reads the user from the stored
 * session, and wires the row and button clicks. onResume reloads medicamentos and builds a new
 * adapter. Because of this, a return from editing or adding shows the change. The row click reads
 * medicamentos by position, so it depends on onResume having filled that field before any row can
 * be tapped.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import database.db_ama;

import java.util.ArrayList;

import modelo.Medicamento;

/**
 * Pill box: the user's medications (name, dose, hours, in their colour). A row opens
 * editMedicamento, the button opens addMedicamento; the list is reloaded on every resume.
 */
public class Pastillero extends AppCompatActivity {
    /**
     * Opened once in onCreate and reused by onResume on every return; every db_ama query gets
     * midb.
     */
    db_ama db;
    SQLiteDatabase midb;
    /**
     * Username taken from the session; it scopes getMisMedicamentos.
     */
    String usuario;
    ListView lista;
    /**
     * Replaced on each resume; list position i is element i here, which the row click relies on.
     */
    ArrayList<Medicamento> medicamentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastillero);

        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pastillero");

        db = new db_ama(this);
        midb = db.getWritableDatabase();
        // A session row must already exist here, since its user is read directly.
        usuario = db.getSesion(midb).getUsuario();

        lista = (ListView) findViewById(R.id.lvMedicamentos);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the prescription row's id travels, under the extra "usuariomedicamento".
                startActivity(new Intent(getBaseContext(), editMedicamento.class)
                        .putExtra("usuariomedicamento", medicamentos.get(position).getUsuarioMedicamento()));
            }
        });
        findViewById(R.id.fabAgregar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), addMedicamento.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, so the list always reflects the database.
        medicamentos = db.getMisMedicamentos(midb, usuario);
        lista.setAdapter(new ArrayAdapter<Medicamento>(this, android.R.layout.simple_list_item_1, medicamentos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base view already holds toString's text; it is overwritten just below.
                TextView t = (TextView) super.getView(position, convertView, parent);
                Medicamento m = getItem(position);
                // dosis "5-mg"; horas "manana6:00ammananadia12:30pmdia..." -> "6:00am 12:30pm"
                t.setText(m.getNombre() + "\n" + m.getDosis().replace("-", " ") + "  "
                        + m.getHoras().replaceAll("(manana|dia|noche)+", " ").trim());
                int[] colores = {R.color.a, R.color.b, R.color.c, R.color.d, R.color.e, R.color.f};
                // A letter a to f gives index 0 to 5 in colores; for example "c" gives 2, which is
                // R.color.c. A value not found gives -1, and the primary colour is used.
                int i = "abcdef".indexOf(m.getColor());
                t.setTextColor(ContextCompat.getColor(getContext(), i >= 0 ? colores[i] : R.color.colorPrimary));
                return t;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaves through finish rather than a parent screen, so whichever screen started this
            // one reappears.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
