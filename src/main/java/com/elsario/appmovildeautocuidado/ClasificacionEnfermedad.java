/*
 * Ticks the diseases already stored for the session user and lets the user change the ticks. On
 * Siguiente it stores each newly ticked disease and then moves on to Clasificacion. Matching is by
 * checkbox text, so each text must equal a stored disease name exactly.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import database.db_ama;

import java.util.LinkedList;

/**
 * Second step of the risk classification: the user ticks the diseases they have. The checkboxes'
 * texts are the names seeded in table enfermedad; newly ticked ones are stored before Clasificacion.
 */
public class ClasificacionEnfermedad extends Activity {
    db_ama db;
    SQLiteDatabase midb;
    String usuario;
    LinearLayout enfermedades;
    LinkedList<String> nombres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion_enfermedad);

        db = new db_ama(this);
        midb = db.getWritableDatabase();
        usuario = db.getSesion(midb).getUsuario();

        //Marcar las enfermedades ya guardadas
        nombres = db.getEnfermedadesNombre(midb, usuario);
        enfermedades = (LinearLayout) findViewById(R.id.llEnfermedades);
        // Every child of llEnfermedades is cast to CheckBox, so the layout must hold only check
        // boxes there.
        for (int i = 0; i < enfermedades.getChildCount(); i++) {
            CheckBox cb = (CheckBox) enfermedades.getChildAt(i);
            cb.setChecked(nombres.contains(cb.getText().toString()));
        }

        findViewById(R.id.btnSiguiente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < enfermedades.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) enfermedades.getChildAt(i);
                    // Names already in nombres are skipped, so pressing Siguiente on a second
                    // visit adds no duplicate rows.
                    if (cb.isChecked() && !nombres.contains(cb.getText().toString())) {
                        db.insertarEnfermedadUsuario(midb, cb.getText().toString(), usuario);
                    }
                }
                startActivity(new Intent(getBaseContext(), Clasificacion.class));
                // finish takes this step off the back stack, so going back from Clasificacion does
                // not return here.
                finish();
            }
        });
    }
}
