/*
 * Shows a selectable list of foods, filtered by the "tipo" and "clasificacion" extras of the
 * starting intent, read from the local database. A non-zero "menu" extra switches to the query
 * overload that also takes the session user. When the user leaves through the home button or the
 * save item, the selected items are counted. For the harina, proteina and vegetal classifications,
 * two or more selections show a warning dialog whose button closes the screen. Fewer than two
 * selections close it at once. The database opened in onCreate is closed in onDestroy.
 */
package com.elsario.appmovildeautocuidado;

import adapters.comidaAdapter;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import database.db_ama;

import java.util.ArrayList;

import modelo.Comida;

public class ComidaLista extends AppCompatActivity {
    ArrayList<Comida> comidas;
    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    comidaAdapter cAdapter;
    db_ama db;
    SQLiteDatabase midb;
    String tipo="";
    String clasificacion;
    String usuario;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comidas);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // The built-in title is blanked. The toolbar_title view is used instead, and tapping it
        // closes the screen.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new db_ama(getApplicationContext());
        midb = db.getWritableDatabase();
        usuario=db.getSesion(midb).getUsuario();

        // If the extra is absent, tipo becomes null, replacing its empty-string default.
        tipo = getIntent().getStringExtra("tipo");
        clasificacion = getIntent().getStringExtra("clasificacion");
        int menu = getIntent().getIntExtra("menu", 0);
        // An absent "menu" extra defaults to 0, which picks the query without the user.
        if (menu != 0) {
            comidas = db.getComidasLista(midb, tipo, clasificacion,usuario);
        } else {
            comidas = db.getComidasLista(midb, tipo, clasificacion);
        }
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv = (RecyclerView) findViewById(R.id.rvComidas);
        rv.setLayoutManager(mLayoutManager);
        // The adapter shares the comidas list, so the selection flags counted below are read from
        // the same objects it displays.
        cAdapter = new comidaAdapter(comidas, getApplicationContext(), db, midb,usuario);
        rv.setAdapter(cAdapter);
        findViewById(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            int seleccionados = 0;
            for(int i=0;i<comidas.size();i++){
                if(comidas.get(i).isSelected()){
                    seleccionados++;
                    Log.e("Comida seleccionada",comidas.get(i).getNombre());
                }
            }
            // clasificacion must be present whenever two or more items are selected, because
            // equals is called on it here.
            if (seleccionados > 1 && clasificacion.equals("bebida")) {
            }
            if (seleccionados > 1 && clasificacion.equals("harina")) {
                alertar("Recuerda solo comer un carbohidrato por comida");
            }
            if (seleccionados > 1 && clasificacion.equals("proteina")) {
                alertar("Recuerda solo comer una proteína por comida");
            }
            if (seleccionados > 1 && clasificacion.equals("vegetal")) {
                alertar("Recuerda comer porciones moderadas de fruta");
            }
            // Zero or one selection closes immediately. Otherwise, for the warned classifications,
            // the dialog's button does the closing.
            if (seleccionados < 2)
                finish();
        } else {
            if (item.getItemId() == R.id.action_save) {
                int seleccionados = 0;
                for(int i=0;i<comidas.size();i++){
                    if(comidas.get(i).isSelected()){
                        seleccionados++;
                        Log.e("Comida seleccionada",comidas.get(i).getNombre());
                    }
                }
                if (seleccionados > 1 && clasificacion.equals("bebida")) {
                }
                if (seleccionados > 1 && clasificacion.equals("harina")) {
                    alertar("Recuerda solo comer un carbohidrato por comida");
                }
                if (seleccionados > 1 && clasificacion.equals("proteina")) {
                    alertar("Recuerda solo comer una proteína por comida");
                }
                if (seleccionados > 1 && clasificacion.equals("vegetal")) {
                    alertar("Recuerda comer porciones moderadas de fruta");
                }
                if (seleccionados < 2)
                    finish();
            }
            // Other items go to the superclass, and save also returns the superclass result.
            return super.onOptionsItemSelected(item);
        }
        // The home press is reported as handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    /**
     * The dialog is themed through myDialog. Pressing "Aceptar" finishes the activity, but
     * dismissing the dialog another way leaves the list open.
     */
    void alertar(String mensaje) {
        new AlertDialog.Builder(new ContextThemeWrapper(ComidaLista.this, R.style.myDialog))
                .setTitle("Cuidado")
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Stop the activity
                        finish();
                    }
                }).show();
    }
}
