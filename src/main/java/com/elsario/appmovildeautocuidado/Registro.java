/*
 * Registers a new account, either from the email and password form or from a Google sign-in
 * result. Both paths fill the shared JSONObject `registro` and then start a background task. That
 * task URL-encodes every key of `registro` into a GET query and sends it to a registration
 * endpoint. On success it stores a Usuario and a Sesion through db_ama, and the email path also
 * schedules two daily exercise alarms. Each task's onPostExecute then either shows a toast or
 * opens Dashboard after a short delay. The progress dialog is shown in Registrar and dismissed in
 * every branch of both onPostExecute methods.
 */
package com.elsario.appmovildeautocuidado;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import modelo.Sesion;
import modelo.Usuario;

import org.json.JSONException;
import org.json.JSONObject;

import sync.AlarmReceiverEjercicio;

public class Registro extends FragmentActivity {

Button btnregistro;
CheckBox cbterminosycondiciones;
EditText correo,contraseña,usuario,edad;
Spinner sexo;
ImageView info;
/**
 * Payload shared between the sign-up paths and the background tasks. Each task turns every key
 * present here into a query parameter, so `registro` must be fully built before execute is called.
 */
JSONObject registro;
LoginButton loginButton;
TextView terminosycondiciones;
/**
 * Messaging token sent with each request. It starts empty, is first read in onCreate, and is read
 * again in Registrar if it is still null or empty, since getToken can return null before a token
 * exists.
 */
private String token= "";
Tracker mTracker;
/**
 * Built once in onCreate with setCancelable(false), so the user cannot close it while a request
 * runs; only the tasks' onPostExecute close it.
 */
private ProgressDialog progressBar;
LinearLayout linlaHeaderProgress;
String usuarios="",correos="",nombres="",contraseñas="",tipos="";
    private static final String TAG = "SignInActivity";
    private static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        AmaAppClass application = (AmaAppClass) getApplication();

        mTracker = application.getDefaultTracker();


        terminosycondiciones=(TextView)findViewById(R.id.terminosycondiciones);

        terminosycondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                mTracker.setScreenName("Image~" + "TerminosyCondiciones");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                Intent i = new Intent(getApplicationContext(),Politicas.class);
                startActivity(i);
            }
        });
        
        cbterminosycondiciones=(CheckBox)findViewById(R.id.cbterminosycondiciones);
        
        info=(ImageView) findViewById(R.id.infoterminos);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mTracker.setScreenName("Image~" + "TerminosyCondiciones");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                Intent i = new Intent(getApplicationContext(),Politicas.class);
                startActivity(i);
            }
        });

        linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        // Subscribes to the "ama" topic on every creation. The token read on the next line may
        // still be null at this point.
        FirebaseMessaging.getInstance().subscribeToTopic("ama");
        token = FirebaseInstanceId.getInstance().getToken();

        btnregistro=(Button)findViewById(R.id.btnRegistro);
        // Clearing the transformation method shows the button label as written instead of the
        // theme's default all-caps text.
        btnregistro.setTransformationMethod(null);
        btnregistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Registrar(v);
            }
        });
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Iniciando sesión");
        progressBar.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    }
    
    /**
     * The Up/home arrow simply finishes this activity; any other item goes to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    
 /**
  * Checks run in a fixed order, and the first failure shows its message and stops: network, terms
  * checkbox, non-empty email and password, no space in the username field, then email format. For
  * example, with the box ticked and email "ana@mail", the format check fails and "El correo no es
  * correcto" is shown.
  */
 public void Registrar(View v){
        if(isNetworkAvailable()){
            if(cbterminosycondiciones.isChecked()){

                // Views are looked up again on each call, so these fields are only non-null after
                // the first call reaches this point.
                usuario=(EditText)findViewById(R.id.usuario);
                correo=(EditText)findViewById(R.id.correo);
                contraseña=(EditText)findViewById(R.id.contraseña);

                if(correo.getText().toString().length()==0 || contraseña.getText().toString().length()==0){
                    MensajeError(v,"Debes completar los campos del registro");
                }else{
                    // Only spaces are rejected here; an empty username passes.
                    if(!usuario.getText().toString().contains(" ")){
                            if(correo.getText().toString().contains("@") && correo.getText().toString().contains(".")){
                                    progressBar.show();
                                    registro = new JSONObject();
                                    // Retries the token in case it was not yet available when
                                    // onCreate ran.
                                    if(token == null || token.equals("")){
                                        token = FirebaseInstanceId.getInstance().getToken();

                                    }

                                    try {
                                        // The "usuario" key takes the email text, not the username
                                        // field, so the stored user name equals the email. If the
                                        // token is still null, put removes the "token" key and the
                                        // query is sent without it.
                                        registro.put("usuario", correo.getText().toString());
                                        registro.put("correo", correo.getText().toString());
                                        registro.put("nombre", "");
                                        registro.put("contrasena", contraseña.getText().toString());
                                        registro.put("tipo", "p");
                                        registro.put("registro", "android");
                                        registro.put("token", token);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    // The endpoint string ends in '?', and SvTask appends the
                                    // parameters straight after it.
                                    new SvTask().execute("http://203.0.113.10/ama/app/registro.php?");

                            }else{
                                MensajeError(v,"El correo no es correcto");
                            }

                    }else{
                        MensajeError(v,"El usuario no debe contener espacios");
                    }
                }
            }else{
                MensajeError(v,"Debes aceptar los términos y condiciones");
            }
        }else{
            MensajeError(v,"No tienes conexión a internet");
        }

 }

 /**
  * Shows the message as a short toast and writes it to the log under "LOG REGISTRO".
  */
 public void MensajeError(View v,String msj){

        Toast.makeText(getApplicationContext(), msj, Toast.LENGTH_SHORT).show();
     Log.i("LOG REGISTRO",msj);
 }

    /**
     * True only when there is an active network that reports itself connected.
     * getActiveNetworkInfo returns null when no network is active. This says nothing about whether
     * the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
    /**
     * On a successful Google sign-in, builds the same payload shape as Registrar, using the
     * account email as both user and email, the display name, an empty password and origin "G+".
     * It then sends this to the social login endpoint through SvTask2. A failed result is only
     * logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String tipo = "p";

            registro = new JSONObject();
            try {
                registro.put("usuario", acct.getEmail().toString());
                registro.put("correo", acct.getEmail().toString());
                registro.put("nombre", acct.getDisplayName());
                registro.put("contrasena", "");
                registro.put("tipo", tipo);
                registro.put("registro", "G+");
                registro.put("token", token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new SvTask2().execute("http://203.0.113.10/ama/app/loginsocial.php?");
        }
    }
/**
 * Email registration request. The field `mensaje` starts as the generic failure text and is
 * overwritten only on the paths below. onPostExecute decides what to do from `mensaje`, not from
 * the returned string.
 */
private class SvTask extends AsyncTask<String,Void, String> {
    InputStream is ;
    HttpURLConnection conn;
    String mensaje="En el momento no se puede registrar";

    protected void onPreExecute(){

    }
    @Override
    protected String doInBackground(String... params) {

        try{
            // Query string built from the registration fields
            String urls=params[0];
            for(int i=0;i<registro.names().length();i++){
                if(i==0){
                    urls +=registro.names().getString(i)+"="+URLEncoder.encode(String.valueOf(registro.get(registro.names().getString(i))), "UTF-8");
                }else{
                    urls +="&"+registro.names().getString(i)+"="+URLEncoder.encode(String.valueOf(registro.get(registro.names().getString(i))), "UTF-8");
                }


            }
            URL url = new URL(urls);
            conn = (HttpURLConnection)url.openConnection();
            // Read timeout is 10 s and connect timeout is 15 s. A timeout throws, falls to the
            // generic catch and returns null. That leaves `mensaje` at its default, so a toast is
            // shown.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // For an error status, getInputStream throws an IOException, which lands in the
            // generic catch with `mensaje` unchanged.
            conn.getResponseCode();
            is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader( is ));
            StringBuilder sb = new StringBuilder();
            String line = null ;
            while ((line = reader.readLine()) != null ) {
                sb.append(line + "\n");
                System.out.println( line );
            }
            // The whole body is parsed as one JSON object. A non-JSON reply throws JSONException
            // and ends the same way as a network failure.
            if(sb.length()>0) {
                JSONObject res = new JSONObject(sb.toString());
                // A "Resultadomal" key means the email is taken, a "Resultadoerror" key means a
                // server error, and any other JSON object counts as success.
                if (res.has("Resultadomal")) {
                    mensaje = "Correo en uso";
                    return res.get("Resultadomal").toString();
                } else if (res.has("Resultadoerror")) {
                    mensaje="Ha ocurrido un error";
                    return "Ha ocurrido un error, intentalo más tarde";
                }else{
                    // On success, the user row is written before the session row, both in the same
                    // writable database, and the helper is then closed.
                    db_ama db = new db_ama(getBaseContext());
                    SQLiteDatabase midb = db.getWritableDatabase();
                    Usuario user = new Usuario(registro.getString("usuario"),registro.getString("correo"),registro.getString("nombre"),registro.getString("contrasena"),registro.getString("tipo"));
                    db.insertarUsuario(midb,user);
                    Sesion sesion = new Sesion(registro.getString("usuario"),registro.getString("tipo"));
                    db.insertarSesion(midb,sesion);
                    db.close();
                    //ANTES DE CREAR LA ALARMA SE CANCELA
                    Calendar calendar2 = Calendar.getInstance();
                    // Trigger time is 08:00:00 today. If that time has already passed,
                    // AlarmManager fires a repeating alarm with a past start right away and then
                    // every INTERVAL_DAY.
                    calendar2.set(Calendar.HOUR_OF_DAY, 8);
                    calendar2.set(Calendar.MINUTE, 0);
                    calendar2.set(Calendar.SECOND, 0);
                    Intent intent11 = new Intent(getApplicationContext(), AlarmReceiverEjercicio.class);
                    intent11.putExtra("mañana", "af");
                    // Both alarms target the same receiver, and PendingIntent matching ignores
                    // extras. The distinct request codes, 764 here and 1277 for the evening, keep
                    // them as two separate alarms. FLAG_UPDATE_CURRENT refreshes the extra on an
                    // existing match.
                    PendingIntent pendingIntent11 = PendingIntent.getBroadcast(getApplicationContext(), 764, intent11, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager am11 = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                    try {
                        // Cancelling the matching PendingIntent first removes any alarm left from
                        // an earlier registration. A failure here is only logged, and scheduling
                        // still goes ahead.
                        am11.cancel(pendingIntent11);
                    }catch(Exception e){
                        FirebaseCrash.log("Alarm not cancelled - AF1");
                    }
                    am11.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent11);
                    //ANTES DE CREAR LA ALARMA SE CANCELA
                    Calendar calendar3 = Calendar.getInstance();
                    // Same steps for 19:00:00, with the "noche" extra and request code 1277.
                    calendar3.set(Calendar.HOUR_OF_DAY, 19);
                    calendar3.set(Calendar.MINUTE, 0);
                    calendar3.set(Calendar.SECOND, 0);
                    Intent intent12 = new Intent(getApplicationContext(), AlarmReceiverEjercicio.class);
                    intent12.putExtra("noche", "af");
                    PendingIntent pendingIntent12 = PendingIntent.getBroadcast(getApplicationContext(), 1277, intent12, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am12 = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                    try {
                        am12.cancel(pendingIntent12);
                    }catch(Exception e){
                        FirebaseCrash.log("Alarm not cancelled - AF1");
                    }
                    am12.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent12);

                    mensaje="Ok";
                    return "Ok";
                }
            }else{
                // An empty body sets the error text, so onPostExecute shows a toast even though
                // "Ok" is returned.
                mensaje="Ha ocurrido un error";
                return "Ok";
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }finally{
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if(conn != null){
                conn.disconnect();
            }
        }


    }

    protected void onPostExecute(String result) {
        // Any of the listed failure texts shows a toast and keeps the user on this screen. Any
        // other value, which in practice is "Ok", waits 1000 ms and then opens Dashboard and
        // finishes. The Handler is created here on the main thread, so the delayed Runnable runs
        // there too.
        if(mensaje.equals("No existe el usuario") || mensaje.equals("Ha ocurrido un error") || mensaje.equals("Correo en uso") || mensaje.equals("En el momento no se puede registrar")){
            progressBar.dismiss();
            Toast.makeText(getBaseContext(),mensaje,Toast.LENGTH_SHORT).show();
        }else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    progressBar.dismiss();
                    // This method will be executed once the timer is over
                    // Start your app main activity
                    Intent dashboard = new Intent(getBaseContext(), Dashboard.class);
                    startActivity(dashboard);


                    // close this activity
                    finish();
                }
            }, 1000);
        }
    }

    protected void onProgressUpdate(Void... values) {
    }

}
/**
 * Social login request. It builds the query the same way as SvTask, but the reply is only read and
 * logged, never parsed. Any request that completes without an exception stores the user and
 * session and sets "Ok". Any exception leaves `mensaje` at "Ha ocurrido un error". The task's
 * return value is null on every path, so onPostExecute relies only on `mensaje`.
 */
private class SvTask2 extends AsyncTask<String,Void, String> {
    HttpURLConnection conn=null;
    String mensaje="Ha ocurrido un error";

    protected void onPreExecute(){

    }
    @Override
    protected String doInBackground(String... params) {
        try{
            // Query string built from the registration fields
            String urls=params[0];
            for(int i=0;i<registro.names().length();i++){
                if(i==0){
                    urls +=registro.names().getString(i)+"="+URLEncoder.encode(String.valueOf(registro.get(registro.names().getString(i))), "UTF-8");
                }else{
                    urls +="&"+registro.names().getString(i)+"="+URLEncoder.encode(String.valueOf(registro.get(registro.names().getString(i))), "UTF-8");
                }

            }
            URL url = new URL(urls);
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            conn.getResponseCode();
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader( is ));
            StringBuilder sb = new StringBuilder();
            String line = null ;
            while ((line = reader.readLine()) != null ) {

                sb.append(line + "\n");
                Log.e("SignInActivity", line);
            }


                // Stores the Google account with an empty password and the display name, using the
                // same user-then-session order as SvTask.
                db_ama db = new db_ama(getBaseContext());
                SQLiteDatabase midb = db.getWritableDatabase();
                Usuario u = new Usuario(registro.getString("usuario"), registro.getString("correo"), registro.getString("nombre"), registro.getString("contrasena"), registro.getString("tipo"));
                db.insertarUsuario(midb, u);

                Sesion sesion = new Sesion(registro.getString("usuario"),registro.getString("tipo"));
                db.insertarSesion(midb,sesion);
                db.close();

            mensaje ="Ok";

        } catch (MalformedURLException e) {
            Log.e("SignInActivity", e.toString());
        } catch (Exception e) {
            Log.e("SignInActivity", e.toString());
        }finally{
            if( conn != null ){
                conn.disconnect();
            }
            return null;
        }


    }

    protected void onPostExecute(String result) {

            // On "Ok", waits 500 ms and then opens Dashboard and closes this screen. Otherwise it
            // closes the dialog and shows the error text.
            if(mensaje.equals("Ok")){

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.dismiss();
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent dashboard = new Intent(getBaseContext(), Dashboard.class);
                        startActivity(dashboard);


                        // close this activity
                        finish();
                    }
                }, 500);


            }else{
                progressBar.dismiss();
                Toast.makeText(getBaseContext(),mensaje,Toast.LENGTH_SHORT).show();
            }

    }

    protected void onProgressUpdate(Void... values) {
    }

}
}
