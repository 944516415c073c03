/*
 * Collects a cardiovascular-risk questionnaire (age, one range each for cholesterol, HDL and
 * systolic pressure, and smoker status), sends it to a remote service and stores the returned risk
 * level locally. Range buttons write their value into shared string fields through one click
 * handler, and the accept button runs validation, builds a JSON object and starts a background
 * task. The task turns that JSON into a GET query string, parses the reply, and saves a record
 * combining the server's risk value with the submitted answers. When the task finishes, the
 * activity always moves on to the result screen, after a one-second delay on success and at once
 * on error.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import modelo.Sesion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every range button shares the onClick below, while the accept button has its own listener. The
 * selected values live in plain fields that the inner task reads later on a worker thread.
 */
public class Clasificacion extends Activity implements View.OnClickListener {
    private static String TAG = "ActivityClasificacion";

    EditText editEdad;
    Button aceptar, colesterol1, colesterol2, colesterol3, colesterol4, colesterol5, colesterolnose;
    Button hdl1, hdl2, hdl3, hdl4, hdlnose;
    Button presion1, presion2, presion3, presion4, presion5, presionnose;

    /**
     * sexo comes from the "session" preferences and usuario from the local session table. Both are
     * sent with the request and copied into the stored record.
     */
    String sexo, usuario,tipo;

    /**
     * Built fresh by Clasi for each attempt and read by SvTask twice: once to build the query and
     * once to fill the saved record. It must therefore be set before the task is executed.
     */
    JSONObject clasi;

    Sesion s;

    private ProgressBar bar;
    db_ama db;
    SQLiteDatabase midb;

    /**
     * An empty string means the user has not chosen yet, "0" means the "don't know" button, and
     * any other value is the number sent for the chosen range.
     */
    String colesterol = "";
    String hdl = "";
    String presion = "";

    CheckBox cbFumador;

    /**
     * Set in the task's onPreExecute and cleared in onPostExecute, so Clasi ignores further taps
     * while a request is in flight.
     */
    boolean pressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion);

        editEdad = (EditText) findViewById(R.id.editEdad);

        colesterol1 = (Button) findViewById(R.id.btnCol1);
        colesterol2 = (Button) findViewById(R.id.btnCol2);
        colesterol3 = (Button) findViewById(R.id.btnCol3);
        colesterol4 = (Button) findViewById(R.id.btnCol4);
        colesterol5 = (Button) findViewById(R.id.btnCol5);
        colesterolnose = (Button) findViewById(R.id.btnColnose);

        // Removing the transformation shows the label exactly as written, instead of transformed
        // by the theme (for example into capitals); the same is done for the other "don't know"
        // buttons and the accept button.
        colesterolnose.setTransformationMethod(null);

        colesterol1.setOnClickListener(this);
        colesterol2.setOnClickListener(this);
        colesterol3.setOnClickListener(this);
        colesterol4.setOnClickListener(this);
        colesterol5.setOnClickListener(this);
        colesterolnose.setOnClickListener(this);

        hdl1 = (Button) findViewById(R.id.btnHdl1);
        hdl2 = (Button) findViewById(R.id.btnHdl2);
        hdl3 = (Button) findViewById(R.id.btnHdl3);
        hdl4 = (Button) findViewById(R.id.btnHdl4);
        hdlnose = (Button) findViewById(R.id.btnHdlnose);

        hdlnose.setTransformationMethod(null);

        hdl1.setOnClickListener(this);
        hdl2.setOnClickListener(this);
        hdl3.setOnClickListener(this);
        hdl4.setOnClickListener(this);
        hdlnose.setOnClickListener(this);

        presion1 = (Button) findViewById(R.id.btnPresion1);
        presion2 = (Button) findViewById(R.id.btnPresion2);
        presion3 = (Button) findViewById(R.id.btnPresion3);
        presion4 = (Button) findViewById(R.id.btnPresion4);
        presion5 = (Button) findViewById(R.id.btnPresion5);
        presionnose = (Button) findViewById(R.id.btnPresionNose);

        presionnose.setTransformationMethod(null);

        presion1.setOnClickListener(this);
        presion2.setOnClickListener(this);
        presion3.setOnClickListener(this);
        presion4.setOnClickListener(this);
        presion5.setOnClickListener(this);
        presionnose.setOnClickListener(this);

        cbFumador = (CheckBox) findViewById(R.id.cbFumador);

        // The stored sex selects the header image ("M" shows the male picture, any other value the
        // female one) and is also sent in the request.
        final SharedPreferences settings = getSharedPreferences("session", MODE_PRIVATE);
        sexo = settings.getString("sexo", sexo);

        if (sexo.equals("M")) {
            ((ImageView) findViewById(R.id.sexo)).setImageResource(R.drawable.hombre);
        } else {
            ((ImageView) findViewById(R.id.sexo)).setImageResource(R.drawable.mujer);
        }

        bar = (ProgressBar) findViewById(R.id.progressBar);

        // The database is opened only to read the current session and is closed right away; SvTask
        // opens its own instance later to insert the result.
        db = new db_ama(this);
        midb = db.getWritableDatabase();

        s = db.getSesion(midb);
        usuario = s.getUsuario();
        tipo = s.getTipo();
        db.close();

        aceptar = (Button) findViewById(R.id.btnAceptar);
        aceptar.setTransformationMethod(null);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clasi();
            }
        });
    }

    /**
     * Runs only when no request is pending, a network is reported as connected and the form passes
     * datosCorrectos. Without a connection a toast is shown; a validation failure has already
     * shown its own toast.
     */
    public void Clasi() {
        if (!pressed) {
            if (isNetworkAvailable()) {
                if (datosCorrectos()) {
                    bar.setVisibility(View.VISIBLE);
                    // The values are copied from the fields at this moment, so a button tapped
                    // after submission does not change the request or the saved record.
                    clasi = new JSONObject();

                    try {
                        clasi.put("usuario", usuario);
                        clasi.put("edad", editEdad.getText().toString());
                        clasi.put("colesterol",colesterol);
                        clasi.put("hdl",hdl);
                        // The key is "presions". The task reads it back under the same key when
                        // building the record, so both places must change together.
                        clasi.put("presions", presion);
                        clasi.put("sexo", sexo);
                        // The checkbox is sent as the string "1" when checked and "0" otherwise.
                        if(cbFumador.isChecked()){
                            clasi.put("fumador", "1");
                        }else{
                            clasi.put("fumador", "0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The base URL ends with "?" because doInBackground appends the name=value
                    // pairs directly after it.
                    new SvTask().execute("http://203.0.113.10/ama/app/clasificacion.php?");
                }
            } else {
                MensajeError("Necesitas conexión a internet para esta opción");
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first missing answer (age, then cholesterol, HDL,
     * pressure) stops with its own toast. After that, "don't know" answers are counted. Example:
     * cholesterol "0", HDL "45" and pressure "0" count 2 and are rejected, while a single "0"
     * passes.
     */
    boolean datosCorrectos() {
        int contadorError = 0;

        if (editEdad.getText().length() == 0) {
            Toast.makeText(this, "Indica tu edad", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (colesterol.length() == 0) {
            Toast.makeText(this, "Indica el rango de colesterol", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (hdl.length() == 0) {
            Toast.makeText(this, "Selecciona el rango de HDL", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (presion.length() == 0) {
            Toast.makeText(this, "Selecciona el rango de presión arterial", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (colesterol.equals("0")) {
            contadorError++;
        }

        if (hdl.equals("0")) {
            contadorError++;
        }

        if (presion.equals("0")) {
            contadorError++;
        }

        if (contadorError >= 2) {
            Toast.makeText(this, "Imposible clasificar, pocos datos", Toast.LENGTH_LONG).show();
            // With too few known values the user is sent to the dashboard with the extra "no sabe"
            // = "true", and this screen closes. Returning false keeps Clasi from sending anything.
            startActivity(new Intent(getApplicationContext(), Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("no sabe","true"));
            finish();
            return false;
        }

        return true;
    }

    /**
     * The base context is used, so the toast does not depend on this activity still being shown;
     * onPostExecute calls this just before finish().
     */
    public void MensajeError(String msj) {
        Toast.makeText(getBaseContext(), msj, Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, and that case is
        // treated as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each branch follows the same pattern: highlight the tapped button with the accent colour,
     * grey out the other buttons of its group including "don't know", and store that group's
     * value. Groups are independent, so one choice per group stays highlighted.
     */
    @Override
    public void onClick(View v) {
        if (R.id.btnCol1 == v.getId()) {
            colesterol1.setBackgroundResource(R.color.colorAccent);

            colesterol2.setBackgroundResource(R.color.graybtn);
            colesterol3.setBackgroundResource(R.color.graybtn);
            colesterol4.setBackgroundResource(R.color.graybtn);
            colesterol5.setBackgroundResource(R.color.graybtn);

            // The stored string is sent as "colesterol" and later parsed with Float.parseFloat for
            // the local record. For example, tapping the third button sends "220".
            colesterol = "150";
            colesterolnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnCol2 == v.getId()) {
            colesterol2.setBackgroundResource(R.color.colorAccent);

            colesterol1.setBackgroundResource(R.color.graybtn);
            colesterol3.setBackgroundResource(R.color.graybtn);
            colesterol4.setBackgroundResource(R.color.graybtn);
            colesterol5.setBackgroundResource(R.color.graybtn);

            colesterol = "180";
            colesterolnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnCol3 == v.getId()) {
            colesterol3.setBackgroundResource(R.color.colorAccent);

            colesterol2.setBackgroundResource(R.color.graybtn);
            colesterol1.setBackgroundResource(R.color.graybtn);
            colesterol4.setBackgroundResource(R.color.graybtn);
            colesterol5.setBackgroundResource(R.color.graybtn);

            colesterol = "220";
            colesterolnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnCol4 == v.getId()) {
            colesterol4.setBackgroundResource(R.color.colorAccent);

            colesterol2.setBackgroundResource(R.color.graybtn);
            colesterol3.setBackgroundResource(R.color.graybtn);
            colesterol1.setBackgroundResource(R.color.graybtn);
            colesterol5.setBackgroundResource(R.color.graybtn);

            colesterol = "260";
            colesterolnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnCol5 == v.getId()) {
            colesterol5.setBackgroundResource(R.color.colorAccent);

            colesterol2.setBackgroundResource(R.color.graybtn);
            colesterol3.setBackgroundResource(R.color.graybtn);
            colesterol4.setBackgroundResource(R.color.graybtn);
            colesterol1.setBackgroundResource(R.color.graybtn);

            colesterol = "290";
            colesterolnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnColnose == v.getId()) {
            colesterol5.setBackgroundResource(R.color.graybtn);

            colesterol2.setBackgroundResource(R.color.graybtn);
            colesterol3.setBackgroundResource(R.color.graybtn);
            colesterol4.setBackgroundResource(R.color.graybtn);
            colesterol1.setBackgroundResource(R.color.graybtn);

            // "0" marks an unknown value. datosCorrectos counts these, and the record stores them
            // as 0.
            colesterol = "0";
            colesterolnose.setBackgroundResource(R.color.colorAccent);
        }

        // The HDL group has four ranges plus "don't know". Its values are parsed with
        // Integer.parseInt when saved, so they must stay whole numbers.
        if (R.id.btnHdl1 == v.getId()) {
            hdl1.setBackgroundResource(R.color.colorAccent);

            hdl2.setBackgroundResource(R.color.graybtn);
            hdl3.setBackgroundResource(R.color.graybtn);
            hdl4.setBackgroundResource(R.color.graybtn);

            hdl = "35";
            hdlnose.setBackgroundResource(R.color.graybtn);
        }


        if (R.id.btnHdl2 == v.getId()) {
            hdl2.setBackgroundResource(R.color.colorAccent);

            hdl1.setBackgroundResource(R.color.graybtn);
            hdl3.setBackgroundResource(R.color.graybtn);
            hdl4.setBackgroundResource(R.color.graybtn);

            hdl = "45";
            hdlnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnHdl3 == v.getId()) {
            hdl3.setBackgroundResource(R.color.colorAccent);

            hdl2.setBackgroundResource(R.color.graybtn);
            hdl1.setBackgroundResource(R.color.graybtn);
            hdl4.setBackgroundResource(R.color.graybtn);

            hdl = "55";
            hdlnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnHdl4 == v.getId()) {
            hdl4.setBackgroundResource(R.color.colorAccent);

            hdl2.setBackgroundResource(R.color.graybtn);
            hdl3.setBackgroundResource(R.color.graybtn);
            hdl1.setBackgroundResource(R.color.graybtn);

            hdl = "65";
            hdlnose.setBackgroundResource(R.color.graybtn);
        }

        if (R.id.btnHdlnose == v.getId()) {
            hdlnose.setBackgroundResource(R.color.colorAccent);

            hdl4.setBackgroundResource(R.color.graybtn);
            hdl2.setBackgroundResource(R.color.graybtn);
            hdl3.setBackgroundResource(R.color.graybtn);
            hdl1.setBackgroundResource(R.color.graybtn);

            hdl = "0";
        }

        // Pressure values are also saved with Integer.parseInt under the key "presions".
        if (R.id.btnPresion1 == v.getId()) {
            presion1.setBackgroundResource(R.color.colorAccent);

            presion2.setBackgroundResource(R.color.graybtn);
            presion3.setBackgroundResource(R.color.graybtn);
            presion4.setBackgroundResource(R.color.graybtn);
            presion5.setBackgroundResource(R.color.graybtn);
            presionnose.setBackgroundResource(R.color.graybtn);

            presion = "110";
        }

        if (R.id.btnPresion2 == v.getId()) {
            presion2.setBackgroundResource(R.color.colorAccent);

            presion1.setBackgroundResource(R.color.graybtn);
            presion3.setBackgroundResource(R.color.graybtn);
            presion4.setBackgroundResource(R.color.graybtn);
            presion5.setBackgroundResource(R.color.graybtn);
            presionnose.setBackgroundResource(R.color.graybtn);

            presion = "125";
        }

        if (R.id.btnPresion3 == v.getId()) {
            presion3.setBackgroundResource(R.color.colorAccent);

            presion2.setBackgroundResource(R.color.graybtn);
            presion1.setBackgroundResource(R.color.graybtn);
            presion4.setBackgroundResource(R.color.graybtn);
            presion5.setBackgroundResource(R.color.graybtn);
            presionnose.setBackgroundResource(R.color.graybtn);

            presion = "135";
        }

        if (R.id.btnPresion4 == v.getId()) {
            presion4.setBackgroundResource(R.color.colorAccent);

            presion2.setBackgroundResource(R.color.graybtn);
            presion3.setBackgroundResource(R.color.graybtn);
            presion1.setBackgroundResource(R.color.graybtn);
            presion5.setBackgroundResource(R.color.graybtn);
            presionnose.setBackgroundResource(R.color.graybtn);

            presion = "150";
        }

        if (R.id.btnPresion5 == v.getId()) {
            presion5.setBackgroundResource(R.color.colorAccent);

            presion2.setBackgroundResource(R.color.graybtn);
            presion3.setBackgroundResource(R.color.graybtn);
            presion4.setBackgroundResource(R.color.graybtn);
            presion1.setBackgroundResource(R.color.graybtn);
            presionnose.setBackgroundResource(R.color.graybtn);

            presion = "165";
        }

        if (R.id.btnPresionNose == v.getId()) {
            presion5.setBackgroundResource(R.color.graybtn);

            presion2.setBackgroundResource(R.color.graybtn);
            presion3.setBackgroundResource(R.color.graybtn);
            presion4.setBackgroundResource(R.color.graybtn);
            presion1.setBackgroundResource(R.color.graybtn);
            presion = "0";
            presionnose.setBackgroundResource(R.color.colorAccent);
        }
    }

    /**
     * The network call, response parsing and database insert run off the UI thread. Results are
     * passed back only through the mensaje field, and the returned String is always null.
     */
    private class SvTask extends AsyncTask<String, Void, String> {
        HttpURLConnection conn;
        /**
         * Left as "" on success. onPostExecute compares it with the exact error texts set below,
         * so changing a text here requires changing the matching check there.
         */
        String mensaje = "";

        @Override
        protected String doInBackground(String... params) {
            try {

                String urls = params[0];

                // Query values are encoded so user input cannot add or alter parameters
                for (int i = 0; i < clasi.names().length(); i++) {
                    // Each JSON key becomes a query pair with its value URL-encoded as UTF-8. The
                    // first pair is appended straight after "?" and each later one is prefixed
                    // with "&". For example, edad 40 and hdl 45 become "edad=40&hdl=45".
                    if (i == 0) {
                        urls += clasi.names().getString(i) + "=" + URLEncoder.encode(String.valueOf(clasi.get(clasi.names().getString(i))), "UTF-8");
                    } else {
                        urls += "&" + clasi.names().getString(i) + "=" + URLEncoder.encode(String.valueOf(clasi.get(clasi.names().getString(i))), "UTF-8");
                    }
                }
                // Only the base address is logged, not the full query with the user's answers.
                Log.i(TAG, params[0]);
                URL url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();

                // Times out after 10 seconds of waiting for data or 15 seconds of waiting to
                // connect. Either timeout throws into the general catch, which sets the generic
                // error text.
                conn.setReadTimeout(10000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                conn.connect();

                // The status code and message are requested but not checked. An error status makes
                // getInputStream throw, and that exception ends up in the catch below.
                conn.getResponseCode();

                conn.getResponseMessage();

                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // The whole body is gathered line by line, with a newline added after each line,
                // before being parsed as one JSON object.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                // An empty body skips parsing and sets the "No se devolvio nada" message.
                if (sb.length() > 0) {
                    JSONObject uJSON = new JSONObject(sb.toString());

                    // The two error keys are checked before "Resultado" is read, so an error reply
                    // never reaches the insert.
                    if (uJSON.has("Resultadomal")) {
                        mensaje = "No existe el usuario";
                        return null;
                    }

                    if (uJSON.has("Resultadoerror")) {
                        mensaje = "Ha ocurrido un error";
                        return null;
                    }

                    db_ama db = new db_ama(getBaseContext());
                    SQLiteDatabase midb = db.getWritableDatabase();
                    
                    // "Resultado" must hold an integer. A missing key or non-numeric value throws,
                    // and the catch turns it into the generic error with nothing saved.
                    int riesgo = Integer.parseInt(uJSON.get("Resultado").toString());
                    modelo.Clasificacion clasificacionFull = new modelo.Clasificacion();

                    clasificacionFull.setRiesgo(riesgo);
                    clasificacionFull.setUsuario(usuario);
                    clasificacionFull.setSexo(clasi.get("sexo").toString());
                    // Age is parsed from the submitted text, so non-numeric input fails here,
                    // after the server has already answered, and the record is not inserted.
                    clasificacionFull.setEdad(Integer.parseInt(clasi.get("edad").toString()));
                    clasificacionFull.setColesterol(Float.parseFloat(clasi.get("colesterol").toString()));
                    clasificacionFull.setHdl(Integer.parseInt(clasi.get("hdl").toString()));
                    clasificacionFull.setPresionsistolica(Integer.parseInt(clasi.get("presions").toString()));
                    // The timestamp is formatted in the device's default time zone at the moment
                    // the reply is processed.
                    clasificacionFull.setFecha(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                    // The insert uses the helper opened just above, which is closed right after.
                    db.insertarClasificacion(midb, clasificacionFull);
                    db.close();
                } else {
                    mensaje = "No se devolvio nada";
                }
            } catch (MalformedURLException e) {
                mensaje = "Ha ocurrido un error";
                e.printStackTrace();
            } catch (Exception e) {
                // Every other failure (I/O, JSON, number parsing, database) ends with the same
                // generic message; the details only go to the stack trace.
                mensaje = "Ha ocurrido un error";
                e.printStackTrace();
            } finally {
                // The connection is released whether the request succeeded, failed or returned
                // early from an error key.
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is cleared before leaving, although every path below also finishes the
            // activity.
            pressed = false;

            // On any known error the toast is shown and the user still goes to the result screen.
            // The message is also recorded in the crash-reporting log.
            if (mensaje.equals("No existe el usuario") || mensaje.equals("Ha ocurrido un error") || mensaje.equals("No se devolvio nada")) {
                MensajeError(mensaje);
                Intent dashboard = new Intent(getBaseContext(), ClasificacionResultado.class);
                startActivity(dashboard);
                finish();

                FirebaseCrash.log("Error clasificación " + mensaje);
            } else {
                // On success the result screen opens after 1000 ms, which keeps the progress bar
                // visible for that second before this activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent dashboard = new Intent(getBaseContext(), ClasificacionResultado.class);
                        startActivity(dashboard);
                        finish();
                    }
                }, 1000);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute(), before Clasi returns, so a second tap is
            // already blocked.
            pressed = true;
        }
    }
}
