/*
 * Loads a diet recommendation for the logged-in user from a web service and lets the user rate it
 * with a star bar. onCreate reads the user name from the stored session and starts SvTask to fetch
 * a recommendation. It then wires the rating bar, the "see another" button and the menu button.
 * SvTask stores the recommendation id in the activity field id, and the rating listener only sends
 * a rating through SvTask2 once that id is non-zero. SvTask2 posts the rating and shows the
 * recommendation text the server returns with it. Both tasks share the progress bar and reset the
 * stars to zero when they finish.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class RecomendacionDieta extends AppCompatActivity{

    TextView tiempo, recomendacion;
    private ProgressBar bar;
    RatingBar rate;
    db_ama db;
    SQLiteDatabase midb;
    String usuario;
    /**
     * Id of the recommendation on screen, copied from the server's "id" field by either task. It
     * stays 0 until a load succeeds, and 0 keeps ratings from being sent.
     */
    int id;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_recomendacion_dieta);

         /*Instance DataBase */
         db = new db_ama(this);
         midb = db.getWritableDatabase();
         // User name from the current session, encoded into every request URL below.
         usuario = db.getSesion(midb).getUsuario();

         bar = findViewById(R.id.progressBar);
         tiempo = findViewById(R.id.tiempo);
         recomendacion = findViewById(R.id.recomendacion);
         rate = findViewById(R.id.ratingBar);

         LayerDrawable stars = (LayerDrawable) rate.getProgressDrawable();
         // Tints layer index 2 of the rating bar's layered drawable white.
         stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

         // The first fetch runs only with an active connection; otherwise a snackbar is shown and
         // the layout's default text stays.
         if(isNetworkAvailable())
            new SvTask().execute(new String[]{"http://203.0.113.10/ama/app/recomendaciondieta.php?usuario=" + Uri.encode(usuario)});
         else {
             Snackbar.make(findViewById(R.id.progressBar), "Necesitas conexión a internet", Snackbar.LENGTH_LONG).show();
         }

         rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
             @Override
             public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Both tasks' onPostExecute and the "see another" button call setRating(0), which
                // fires this listener again. This check keeps those resets from posting a rating.
                if(rate.getRating() != 0)
                    if(isNetworkAvailable()){
                        // id is 0 until a recommendation has loaded, so a rating given before then
                        // is dropped. The rating goes out as a float, e.g. 4.0, with tipo=d.
                        if (id != 0)
                            new SvTask2().execute(new String[]{"http://203.0.113.10/ama/app/calificacion.php?usuario=" + Uri.encode(usuario) + "&calificacion=" + rating + "&recomendacion=" + id + "&tipo=d"});
                    }else {
                        Snackbar.make(ratingBar, "Necesitas conexión a internet", Snackbar.LENGTH_SHORT).show();
                    }
             }
         });

         findViewById(R.id.verOtra).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(isNetworkAvailable())
                 {
                     // Clearing the stars first keeps the old rating from carrying over to the new
                     // recommendation; the zero guard in the listener stops this from being sent.
                     rate.setRating(0);
                     new SvTask().execute(new String[]{"http://203.0.113.10/ama/app/recomendaciondieta.php?usuario=" + Uri.encode(usuario)});
                 }else {
                     Snackbar.make(view, "Necesitas conexión a internet", Snackbar.LENGTH_SHORT).show();
                 }
             }
         });

         findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view)
             {
                 // Returns to the dashboard with the extra "no sabe"="back", and finish() removes
                 // this screen so Back does not come back to it.
                 startActivity(new Intent(getApplicationContext(), Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("no sabe","back"));
                 finish();
             }
         });

         /*
         * Layout Principal
         * */
         Toolbar myToolbar = findViewById(R.id.my_toolbar);
         setSupportActionBar(myToolbar);
         getSupportActionBar().setTitle("Recomendación");
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow also goes to the dashboard, but without the extra that
                // the menu button adds.
                startActivity(new Intent(getApplicationContext(), Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches one recommendation and parses the JSON reply. mensaje is the outcome flag that
     * onPostExecute reads, and only "Ok" counts as success.
     */
    private class SvTask extends AsyncTask<String, Void, String> {

        String mensaje = "", tiempotxt = "", recomendaciontxt = "";
        HttpURLConnection conn;
        InputStream is;

        @Override
        protected String doInBackground(String... params) {
            try {
                String urls = params[0];
                URL url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                // The status code is read and thrown away. For an HTTP error status,
                // getInputStream throws, so that case ends in the catch below.
                conn.getResponseCode();
                is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Every line is joined with a newline, so the whole body must form a single JSON
                // object.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                    System.out.println(line);
                }

                // An empty body sets mensaje to a non-"Ok" text. onPostExecute checks mensaje, not
                // the returned string, so this still shows the retry toast.
                if (sb.length() > 0) {
                    JSONObject res = new JSONObject(sb.toString());
                    // The server's error keys are checked before the success fields. The returned
                    // string is never shown; only mensaje decides the outcome.
                    if (res.has("Resultadomal")) {
                        mensaje = "Ups, algo sucedio mal";
                        return res.get("Resultadomal").toString();
                    } else if (res.has("Resultadoerror")) {
                        mensaje = "Ups, algo sucedio mal";
                        return "Ha ocurrido un error, intentalo más tarde";
                    } else {
                        recomendaciontxt = res.getString("mensaje").toString();
                        // This runs on the background thread and sets the id the rating listener
                        // checks. If "mensaje" or "id" is missing, a JSONException jumps to the
                        // catch.
                        id = res.getInt("id");
                        mensaje = "Ok";
                        return "Ok";
                    }
                }else{
                    mensaje = "Ha ocurrido un error";
                    return "Ok";
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Reached only after an exception. mensaje is still "", so onPostExecute shows the
            // failure toast.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (!mensaje.equals("Ok"))
                Toast.makeText(getApplicationContext(), "Intenta más tarde", Toast.LENGTH_SHORT).show();
            else
                recomendacion.setText(recomendaciontxt);
            // The stars are reset whether the fetch succeeded or failed.
            rate.setRating(0);
            bar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a rating with the same request and parsing as SvTask. The reply must also carry
     * "mensaje" and "id", which replace the recommendation on screen.
     */
    private class SvTask2 extends AsyncTask<String, Void, String> {

        String mensaje = "", recomendaciontxt = "";
        HttpURLConnection conn;
        InputStream is;

        @Override
        protected String doInBackground(String... params) {
            try {
                String urls = params[0];
                URL url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                conn.getResponseCode();
                is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                    System.out.println(line);
                }

                if (sb.length() > 0) {
                    JSONObject res = new JSONObject(sb.toString());
                    if (res.has("Resultadomal")) {
                        mensaje = "Ups, algo sucedio mal";
                        return res.get("Resultadomal").toString();
                    } else if (res.has("Resultadoerror")) {
                        mensaje = "Ups, algo sucedio mal";
                        return "Ha ocurrido un error, intentalo más tarde";
                    } else {
                        recomendaciontxt = res.getString("mensaje").toString();
                        // The id from the rating reply becomes the target of the next rating.
                        id = res.getInt("id");
                        mensaje = "Ok";
                        return "Ok";
                    }
                }else{
                    mensaje = "Ha ocurrido un error";
                return "Ok";
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (!mensaje.equals("Ok"))
                Toast.makeText(getApplicationContext(), "Intenta más tarde", Toast.LENGTH_SHORT).show();
            else {
                // On success the thanks toast comes first, then the recommendation text from the
                // rating reply.
                Toast.makeText(getApplicationContext(), "Gracias por tu aporte", Toast.LENGTH_LONG).show();
                recomendacion.setText(recomendaciontxt);
            }
            rate.setRating(0);
            bar.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }
    }
}
