/*
 * Shows the signed-in user's physical activity classification from the local database as a label,
 * an image and a color scheme. On creation it opens a writable database handle, reads the user
 * from the session and sends an Analytics screen view. It then sets up the toolbar and two
 * tappable panels, and opens ClasificacionEjercicio at once if no sedentary value is stored.
 * onResume reads the classification again and picks the label and colors, so values saved on
 * another screen appear on return. The helper is closed in onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import database.db_ama;

public class Ejercicio extends AppCompatActivity {
    Tracker mTracker;
    db_ama db;
    /**
     * User name of the current session, read once in onCreate and used for every classification
     * query, including those in onResume.
     */
    String usuario;
    TextView tvClasificacion,txtRecomendacion,txtNuevaClasificacion;
    LinearLayout lEjercicio;
    ImageView imgActividad;
    RelativeLayout rlClasificacion;
    modelo.Clasificacion clasificacion;
    SQLiteDatabase midb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicio);
        db = new db_ama(this);
        // One writable database handle is kept for the whole activity, is used again in
        // onResume and is closed in onDestroy.
        midb = db.getWritableDatabase();
        usuario = db.getSesion(midb).getUsuario();
        // Obtain the shared Tracker instance.
        AmaAppClass application = (AmaAppClass) getApplication();
        mTracker = application.getDefaultTracker();
        // The Tracker keeps this screen name for the hits it sends afterwards, so it is set before
        // the screen-view hit on the next line.
        mTracker.setScreenName("Image~"+"Ejercicio");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns the toolbar only because it was set as the action bar on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Actividad física");
        tvClasificacion = (TextView) findViewById(R.id.clasificacion);
        lEjercicio = (LinearLayout) findViewById(R.id.bgEjercicio);
        imgActividad = (ImageView) findViewById(R.id.imgActividad);
        txtRecomendacion = (TextView) findViewById(R.id.seguimiento);
        txtNuevaClasificacion = (TextView) findViewById(R.id.nuevaClasificacion);
        rlClasificacion = (RelativeLayout) findViewById(R.id.rlclasificacion);
        clasificacion = db.getUsuarioClasificacionEjercicio(midb,usuario);
        // A missing or empty sedentario means no classification is saved yet, so the
        // classification screen opens right away; onResume refreshes this screen when the user
        // comes back.
        if(clasificacion.getSedentario()==null || clasificacion.getSedentario().length()==0){
            startActivity(new Intent(getApplicationContext(),ClasificacionEjercicio.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        rlClasificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ClasificacionEjercicio.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // The follow-up panel opens the same RecomendacionEjercicio screen as the toolbar's
        // action_rat item.
        findViewById(R.id.rlseguimiento).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),RecomendacionEjercicio.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so a classification just saved on ClasificacionEjercicio
        // shows without recreating the activity.
        clasificacion = db.getUsuarioClasificacionEjercicio(midb,usuario);
        if(clasificacion.getSedentario()!=null && clasificacion.getSedentario().length()!=0){
            rlClasificacion.setVisibility(View.VISIBLE);
            // sedentario is checked before activo, so a value above 8 gives SEDENTARIO whatever
            // activo holds; otherwise activo picks the level, e.g. sedentario 6 with activo 3.5
            // fails 5, passes 3 and gives ACTIVO. Both strings must parse as floats, or
            // Float.parseFloat throws NumberFormatException.
            if (Float.parseFloat(clasificacion.getSedentario())>8f) {
                tvClasificacion.setText("SEDENTARIO");
                imgActividad.setImageResource(R.drawable.sedentario);
                lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sedentario));
                txtRecomendacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sedentarioDark));
                txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sedentarioDark));
            } else if (Float.parseFloat(clasificacion.getActivo())>=5f) {
                tvClasificacion.setText("MUY ACTIVO");
                lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activo));
                imgActividad.setImageResource(R.drawable.activo);
                txtRecomendacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
                txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
            } else if (Float.parseFloat(clasificacion.getActivo())>=3f) {
                tvClasificacion.setText("ACTIVO");
                lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activo));
                imgActividad.setImageResource(R.drawable.activo);
                txtRecomendacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
                txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
            }else if (Float.parseFloat(clasificacion.getActivo())>=2f) {
                tvClasificacion.setText("POCO ACTIVO");
                lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activo));
                imgActividad.setImageResource(R.drawable.activo);
                txtRecomendacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
                txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
            }
            else {
                tvClasificacion.setText("SEDENTARIO");
                imgActividad.setImageResource(R.drawable.sedentario);
                lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sedentario));
                txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sedentario));
            }
        }else{
            // With no classification the active colors serve as the default, and INVISIBLE hides
            // the panel while keeping its space in the layout.
            lEjercicio.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activo));
            imgActividad.setImageResource(R.drawable.activo);
            txtRecomendacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
            txtNuevaClasificacion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.activoDark));
            rlClasificacion.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both ids are checked independently, and the event is always passed on to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        if (item.getItemId() == R.id.action_rat) {
            startActivity(new Intent(getApplicationContext(),RecomendacionEjercicio.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes midb, the handle opened in onCreate, so nothing may use
        // the database after this.
        super.onDestroy();
        db.close();
    }

}
