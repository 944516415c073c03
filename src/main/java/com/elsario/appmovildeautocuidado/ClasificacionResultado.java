package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import database.db_ama;

/**
 * Last step of the risk classification: shows the stored 10-year cardiovascular risk, or that
 * there is none yet (no row, or riesgo 0), and goes on to Dashboard.
 */
public class ClasificacionResultado extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion_resultado);

        db_ama db = new db_ama(this);
        SQLiteDatabase midb = db.getWritableDatabase();
        // A riesgo of 0 also stands for no result yet.
        int riesgo = db.getRiesgo(midb, db.getSesion(midb).getUsuario());

        TextView texto = (TextView) findViewById(R.id.txtRiesgo);
        if (riesgo > 0) {
            // riesgo is a whole percent, e.g. 12 shows "12%".
            texto.setText("Tu riesgo cardiovascular a 10 años es de " + riesgo + "%");
        } else {
            texto.setText("Aún no tienes un resultado de riesgo cardiovascular");
        }

        findViewById(R.id.btnContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP vuelve al Dashboard que ya está abierto (o abre uno nuevo)
                startActivity(new Intent(getBaseContext(), Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // finish keeps back from returning to the result.
                finish();
            }
        });
    }
}
