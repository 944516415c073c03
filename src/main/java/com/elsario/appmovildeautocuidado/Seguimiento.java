/*
 * Shows the doctors who follow the logged-in patient. onCreate reads the session user from the
 * local database, opens one database handle and shares it with the list adapter and the download
 * task. It attaches an adapter over an empty list, then, if online, downloads the patient's
 * doctors and stores each one both as a user and as a patient–doctor link. onResume reloads the
 * list from the database and toggles an empty-state image and text. The task calls onResume when
 * it ends, so the downloaded rows appear without leaving the screen.
 */
package com.elsario.appmovildeautocuidado;

import adapters.seguimientoAdapter;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import modelo.Sesion;
import modelo.Usuario;
import modelo.UsuarioMedico;

import org.json.JSONArray;
import org.json.JSONObject;

public class Seguimiento extends AppCompatActivity {

    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<UsuarioMedico> medicos;
    seguimientoAdapter cAdapter;
    Toolbar myToolbar;
    String usuario;
    db_ama db;
    /**
     * Opened once here and shared with the adapter and SvTask for the activity's lifetime.
     */
    SQLiteDatabase midb;
    ImageView image;
    TextView texto;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguimiento);

        image = (ImageView) findViewById(R.id.imageVacio);
        texto = (TextView) findViewById(R.id.txtVacio);

        //Toolbar
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Seguimiento");

        db = new db_ama(this.getApplicationContext());
        midb = db.getWritableDatabase();

        // Expects a stored session; if getSesion returned null, the next line would throw.
        Sesion s = db.getSesion(midb);
        usuario = s.getUsuario();

        medicos = new ArrayList<>();

        //Recyclerview
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv = (RecyclerView) findViewById(R.id.rvDesayuno);
        rv.setLayoutManager(mLayoutManager);
        //adapter inicializado con la lista de médicos
        cAdapter = new seguimientoAdapter(medicos,this, db,midb,usuario);
        rv.setAdapter(cAdapter);

        //Descargar los médicos del paciente si hay conexión
        if(isNetworkAvailable()){
            // Uri.encode percent-escapes the user name, for example "a b" becomes "a%20b".
            new SvTask().execute("http://203.0.113.10/ama/app/usuariomedicos.php?paciente="+Uri.encode(usuario));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        medicos = db.getMedicos(midb,usuario);
        // Refills the adapter's own list in place; `medicos` now points to a fresh list from the
        // database, so the adapter's list must be updated separately.
        cAdapter.getMedicos().clear();
        cAdapter.getMedicos().addAll(medicos);
        cAdapter.notifyDataSetChanged();
        // With no doctors, the image and text placeholders are shown instead of an empty list.
        if(medicos.size()>0){
            image.setVisibility(View.INVISIBLE);
            texto.setVisibility(View.INVISIBLE);
        }else{
            image.setVisibility(View.VISIBLE);
            texto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //Revisar si tiene conexion a internet
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class SvTask extends AsyncTask<String, Void, String> {

        HttpURLConnection conn;
        String mensaje = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                String urls = args[0];

                URL url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();
                // Shorter than in the report download: 5 s to read and 10 s to connect.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Start connect
                conn.connect();
                // Get response code

                conn.getResponseCode();
                conn.getResponseMessage();

                InputStream is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line + "\n");
                    System.out.println(line);
                }
                // Empty replies and the "Resultadomal" and "Resultadoerror" flags skip storing;
                // `mensaje` is set but nothing displays it.
                if (total.length() > 0) {
                    JSONObject uJSON = new JSONObject(total.toString());
                    if (uJSON.has("Resultadomal")) {
                        mensaje = "No existe el usuario";
                        return null;
                    } else if (uJSON.has("Resultadoerror")) {
                        mensaje = "Ha ocurrido un error";
                    } else {
                        // Doctors are expected under "Resultado"[0]."Medicos"; any other shape
                        // throws and is only logged.
                        JSONArray uJSON2 = uJSON.getJSONArray("Resultado").getJSONObject(0).getJSONArray("Medicos");

                        for (int i = 0; i < uJSON2.length(); i++) {
                            // Each doctor is stored as a user built from the reply's usuario,
                            // correo, nombre and foto, plus the fixed values "" and "m", then
                            // linked to the patient named in the same element.
                            db.insertarUsuario(midb,new Usuario(
                                    uJSON2.getJSONObject(i).getString("usuario"),
                                    uJSON2.getJSONObject(i).getString("correo"),
                                    uJSON2.getJSONObject(i).getString("nombre"),
                                    "",
                                    "m",
                                    uJSON2.getJSONObject(i).getString("foto")
                            ));
                            db.insertarUsuarioMedico(midb,new UsuarioMedico(
                                    uJSON2.getJSONObject(i).getString("paciente"),
                                    uJSON2.getJSONObject(i).getString("usuario")
                            ));
                        }
                    }
                } else {
                    mensaje = "No se devolvio nada";
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and reloads from the database whether or not the download
            // worked, so stored doctors still show after a failure.
            onResume();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
