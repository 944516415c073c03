/*
 * Home screen for the logged-in user; it needs a session row, because it reads the usuario from
 * that row on create. On create it logs a screen view, loads the food and medication catalogues
 * when the database has no foods, sets up the notification alarm and wires each button to its
 * screen. On every resume it rewrites the four status labels from the database. Closing the
 * session deletes it and returns to Login.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import database.db_ama;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import modelo.Comida;
import modelo.Medicamento;

import sync.NotificationEventReceiver;

/**
 * Home screen of a user with a session: opens each part of the app, shows which parts are ready
 * and closes the session. On first use it loads the food and medication catalogues.
 */
public class Dashboard extends Activity {
    db_ama db;
    SQLiteDatabase midb;
    String usuario;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        db = new db_ama(this);
        midb = db.getWritableDatabase();
        usuario = db.getSesion(midb).getUsuario();

        AmaAppClass application = (AmaAppClass) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Image~"+"Dashboard");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Only the food table is checked, so the catalogues load on a create that finds no foods
        // stored.
        if (!db.tieneComidas(midb)) {
            cargarCatalogos();
        }
        NotificationEventReceiver.setupAlarm(this);

        // botones and pantallas are parallel arrays: button i opens screen i, so both must keep
        // the same length and order.
        int[] botones = {R.id.btnClasificacion, R.id.btnDieta, R.id.btnDietaTutorial, R.id.btnRecomendacionDieta,
                R.id.btnEjercicio, R.id.btnPastillero, R.id.btnEvolucion, R.id.btnSeguimiento, R.id.btnComoVoy};
        final Class[] pantallas = {ClasificacionMenu.class, Dieta.class, DietaTutorial.class, RecomendacionDieta.class,
                Ejercicio.class, Pastillero.class, Evolucion.class, Seguimiento.class, ComoVoy.class};
        for (int i = 0; i < botones.length; i++) {
            // Copied into a final local on each pass so that each listener keeps its own screen
            // class.
            final Class pantalla = pantallas[i];
            findViewById(botones[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), pantalla));
                }
            });
        }
        findViewById(R.id.btnReporte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Reporte.class).putExtra("usuarioreporte", usuario));
            }
        });
        findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session row is removed before Login starts, since Login finishes at once on
                // resume if a session still exists.
                db.cerrarSesion(midb);
                startActivity(new Intent(getBaseContext(), Login.class));
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a part completed in another screen shows as ready on return,
        // e.g. "Dieta: listo".
        estado(R.id.estadoDieta, "Dieta");
        estado(R.id.estadoEjercicio, "Ejercicio");
        estado(R.id.estadoPastillero, "Pastillero");
        estado(R.id.estadoGeneral, "Estado");
    }

    private void estado(int id, String item) {
        ((TextView) findViewById(id)).setText(item + (db.stateReady(midb, item, usuario) ? ": listo" : ": pendiente"));
    }

    // One item a line, fields separated by ';' (res/raw/comidas.txt, res/raw/medicamentos.txt)
    private void cargarCatalogos() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.comidas), "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                String[] c = line.split(";");
                // Each food line has six ';' fields, with the first, fifth and sixth parsed as
                // int; medication lines use only the first two fields.
                db.insertarComida(midb, new Comida(Integer.parseInt(c[0]), c[1], c[2], c[3], Integer.parseInt(c[4]), Integer.parseInt(c[5])));
            }
            r = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.medicamentos), "UTF-8"));
            while ((line = r.readLine()) != null) {
                String[] c = line.split(";");
                Medicamento m = new Medicamento();
                m.setId(Integer.parseInt(c[0]));
                m.setNombre(c[1]);
                db.insertarMedicamento(midb, m);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
