/*
 * Lets the user restart one of two classification flows: the cardiovascular-risk one from
 * ClasificacionSexo, or the physical-activity questions in ClasificacionEjercicio.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Entry to redo the classifications: cardiovascular risk (from the sex picture on) or physical
 * activity.
 */
public class ClasificacionMenu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion_menu);

        findViewById(R.id.btnRiesgo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so going back from the first screen of either flow
                // returns here and the other flow can be chosen.
                startActivity(new Intent(getBaseContext(), ClasificacionSexo.class));
            }
        });
        findViewById(R.id.btnActividad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ClasificacionEjercicio.class));
            }
        });
    }
}
