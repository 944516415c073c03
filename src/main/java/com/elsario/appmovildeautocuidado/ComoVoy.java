/*
 * Shows a "¿Cómo me siento?" screen holding a list of blank Registro entries. onCreate reads the
 * current session's user and type and loads that user's record from the local database. It then
 * starts the list with one empty entry. The floating button appends another empty entry to the
 * adapter's list. The home button closes the screen, and onDestroy closes the database.
 */
package com.elsario.appmovildeautocuidado;

import adapters.registroAdapter;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import database.db_ama;

import java.util.ArrayList;

import modelo.Sesion;
import modelo.Usuario;

public class ComoVoy extends AppCompatActivity {
    registroAdapter cAdapter;
    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<modelo.Registro> registros;
    db_ama db;
    SQLiteDatabase midb;
    Usuario u;
    Sesion s;
    String usuario, tipo;
    FloatingActionButton fabAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_como_voy);
        db = new db_ama(this);
        midb = db.getWritableDatabase();
        s = db.getSesion(midb);
        usuario = s.getUsuario();
        tipo = s.getTipo();
        u = db.getUsuario(midb, usuario);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("¿Cómo me siento?");
        registros = new ArrayList<>();
        registros.add(new modelo.Registro());
        mLayoutManager = new LinearLayoutManager(ComoVoy.this);
        rv = (RecyclerView) findViewById(R.id.rvRegistro);
        rv.setLayoutManager(mLayoutManager);
        // The adapter shares this list, so entries added through getRegistros appear in it.
        cAdapter = new registroAdapter(registros, getApplicationContext());
        rv.setAdapter(cAdapter);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabMed);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cAdapter.getRegistros().add(new modelo.Registro());
                // Redraws the whole list so the new blank entry becomes visible.
                cAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the superclass teardown runs.
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }
}
