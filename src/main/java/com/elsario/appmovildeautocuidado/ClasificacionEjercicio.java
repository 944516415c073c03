package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import database.db_ama;

/**
 * Physical activity questions: hours seated a day (sedentario) and days a week with at least 30
 * minutes of activity (activo). Ejercicio grades the stored values when it resumes.
 */
public class ClasificacionEjercicio extends Activity {
    NumberPicker sedentario, activo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion_ejercicio);

        sedentario = (NumberPicker) findViewById(R.id.npSedentario);
        // Hours seated range from 0 to 24 a day, and active days from 0 to 7 a week.
        sedentario.setMinValue(0);
        sedentario.setMaxValue(24);
        activo = (NumberPicker) findViewById(R.id.npActivo);
        activo.setMinValue(0);
        activo.setMaxValue(7);

        findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db_ama db = new db_ama(getBaseContext());
                SQLiteDatabase midb = db.getWritableDatabase();
                // Needs a session: the user comes from getSesion.
                db.insertarClasificacionEjercicio(midb, db.getSesion(midb).getUsuario(),
                        sedentario.getValue(), activo.getValue());
                // Returns to the opening screen. Ejercicio grades the values when it resumes.
                finish();
            }
        });
    }
}
