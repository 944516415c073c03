/*
 * Runs the app's periodic background job on an IntentService worker thread. It reads the stored
 * session, then uploads the last three days of meal, exercise and medication records as one JSON
 * POST, at most once per weekday name. Next it checks whether the user's classification is more
 * than one calendar month old and, if so, posts a reminder. The start intent is released through
 * WakefulBroadcastReceiver after handling. The parent field carries the JSON body from
 * processUpdateAlles into SvTask, which runs synchronously. The other show methods build
 * notifications whose yes/no actions go to the alarm receivers.
 */
package sync;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.elsario.appmovildeautocuidado.ClasificacionMenu;
import com.elsario.appmovildeautocuidado.Dashboard;
import com.elsario.appmovildeautocuidado.R;
import com.elsario.appmovildeautocuidado.RecomendacionEjercicio;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import modelo.Clasificacion;
import modelo.RegistroComida;
import modelo.RegistroEjercicio;
import modelo.RegistroMedicamento;
import modelo.Sesion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIntentService extends IntentService {
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    /**
     * Opened in processUpdateAlles for each handled start intent and closed at its end, even when
     * no session exists.
     */
    db_ama db;
    SQLiteDatabase midb;
    Context context;
    /**
     * Shared JSON body: processUpdateAlles fills it and SvTask.doInBackground writes it to the
     * request, so it must be set before the upload runs.
     */
    JSONObject parent;
    Sesion s;
    String tipo="";
    String usuario="";

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    /**
     * Builds the only action that makes onHandleIntent do work.
     */
    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    /**
     * onHandleIntent does nothing for this action except release the wake lock.
     */
    public static Intent createIntentDeleteNotification(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(getClass().getSimpleName(), "onHandleIntent, started handling a notification event");
        try {
            String action = intent.getAction();
            if (ACTION_START.equals(action)) {
                // Must be set before processUpdateAlles, which reads shared preferences through
                // this field.
                context=getApplicationContext();
                processUpdateAlles();
            }
        } finally {
            // Runs even if processing throws, so the wake lock from the starting receiver is
            // always released.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void processUpdateAlles(){
        db=new db_ama(this);
        midb=db.getWritableDatabase();
        // With no stored session nothing is synced or notified, but the database is still closed
        // below.
        s=db.getSesion(midb);
        if (s!=null) {
            usuario=s.getUsuario();
           tipo=s.getTipo();
            Date date=new Date();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so Wednesday (4) maps to
            // "Miercoles". The name is what lastupdate stores.
            int dw=calendar.get(Calendar.DAY_OF_WEEK);
            String ddia="";
            switch (dw){
                case 1: ddia="Domingo";break;
                case 2: ddia="Lunes";break;
                case 3: ddia="Martes";break;
                case 4: ddia="Miercoles";break;
                case 5: ddia="Jueves";break;
                case 6: ddia="Viernes";break;
                case 7: ddia="Sabado";break;
                default: ddia="Lunes";break;
            }
            // Builds a 12-hour label used only for the log line. At 15:05, HOUR is 3 and the
            // minute is padded, giving "3:05", and HOUR_OF_DAY 15 adds "pm".
            int min=calendar.get(Calendar.MINUTE);
            int hour=calendar.get(Calendar.HOUR);
            String h="";
            if(min<10){
                h=hour+":0"+min;
            } else {
                h=hour+":"+min;
            }
            String H="";
            if (calendar.get(Calendar.HOUR_OF_DAY)>=12){
                H=h+"pm";
            } else {
                H=h+"am";
            }
            Log.e("SYNC HORA ", H);
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
            db.dummy(midb);
            // Holds the weekday name of the last upload the server accepted. It is empty before
            // the first one, so the first run always proceeds.
            String lastupdate=preferences.getString("lastupdate","");
            // Sync at most once per weekday
            if(!lastupdate.equals(ddia)){
                // Without a network, the upload is skipped and lastupdate is left unchanged. The
                // classification check below still runs, so it repeats on each handled intent
                // until an upload is recorded.
                if (isNetworkConnected()){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // This runs after the weekday name was taken, so moving the calendar back
                    // three days changes only the cutoff timestamp passed to the three db_ama
                    // queries.
                    calendar.add(Calendar.DATE, -3);
                    String ts=dateFormat.format(calendar.getTime());
                    parent = new JSONObject();
                    ArrayList<RegistroComida> comidasR = db.getRegistroComidasUltimo(midb,usuario,ts);
                    ArrayList<RegistroEjercicio> ejerciciosR = db.getRegistroEjerciciosUltimo(midb,usuario,ts);
                    ArrayList<RegistroMedicamento> medicamentosR = db.getRegistroMedicamentosUltimo(midb,usuario,ts);
                    JSONArray comidasJ=new JSONArray();
                    JSONArray ejerciciosJ=new JSONArray();
                    JSONArray medicamentoJ=new JSONArray();
                    String subido = null;
                    try {
                        // Builds the payload
                        // {"comidas":[...],"ejercicios":[...],"medicamentos":[...]}. An empty list
                        // gives an empty array, and the POST is still sent.
                        for (int i=0;i<comidasR.size();i++){
                            JSONObject comida = new JSONObject();
                            comida.put("menuTipo", comidasR.get(i).getMenuTipo());
                            comida.put("registro", comidasR.get(i).getRegistro());
                            comida.put("realizado", comidasR.get(i).getRealizado());
                            comida.put("usuario", comidasR.get(i).getUsuario());
                            comidasJ.put(i,comida);
                        }
                        for (int i=0;i<ejerciciosR.size();i++){
                            JSONObject ejercicio = new JSONObject();
                            ejercicio.put("usuario", ejerciciosR.get(i).getUsuario());
                            ejercicio.put("registro", ejerciciosR.get(i).getRegistro());
                            ejercicio.put("realizado", ejerciciosR.get(i).getRealizado());
                            ejerciciosJ.put(i,ejercicio);
                        }
                        for (int i=0;i<medicamentosR.size();i++){
                            JSONObject medicamento = new JSONObject();
                            medicamento.put("usuarioMedicamento", medicamentosR.get(i).getUsuarioMedicamento());
                            medicamento.put("registro", medicamentosR.get(i).getRegistro());
                            medicamento.put("realizado", medicamentosR.get(i).getRealizado());
                            medicamentoJ.put(i,medicamento);
                        }
                        parent.put("comidas",comidasJ);
                        parent.put("ejercicios",ejerciciosJ);
                        parent.put("medicamentos",medicamentoJ);
                        SvTask asyncTask = new SvTask();
                        // Run on the service's thread, so the upload ends before the wake lock is released
                        subido = asyncTask.doInBackground("http://203.0.113.10/ama/app/usuarioinfo.php?",parent.toString());
                        // A reply that reports the server's error leaves the day's upload to be done
                        if (subido != null && new JSONObject(subido).has("Resultadoerror")) subido = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FirebaseCrash.log(e.getMessage());
                    }
                    // subido is null when SvTask failed or the server reported an error, and in
                    // both cases a later intent on the same day tries again.
                    if (subido != null) {
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString("lastupdate",ddia);
                        editor.apply();
                    }
                }
                // Only a non-empty stored date in the same pattern as the cutoff is checked, and
                // an unparsable one is logged and skipped.
                Clasificacion cl=db.getUsuarioClasificacion(midb,usuario);
                if(cl!=null && cl.getFecha()!=null && !cl.getFecha().equals("")){
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1;
                    try {
                        date1 = df.parse(cl.getFecha());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date1);
                        Calendar hoy = Calendar.getInstance();
                        // Counts calendar months, not elapsed days. A date stored in November and
                        // checked in January of the next year gives 12 + 0 − 10 = 2, which is
                        // above 1 and so notifies. The last day of one month against day one two
                        // months later also gives 2.
                        final int monthDiff = (hoy.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * 12
                                + hoy.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
                        if(monthDiff>1){
                            showNotiDatosClasificacion("","");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        db.close();
    }
    /**
     * Opens RecomendacionEjercicio on tap. It shares notification id 123451 with the
     * classification and diet notifications, so each replaces whichever of them is shown.
     */
    public void showNotiGeneral(String titulo,String message){
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.amaicon)
                .setContentTitle(titulo)
                .setContentText(message);
        Intent notificationIntent1 = new Intent(this, RecomendacionEjercicio.class);
        notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Request code 0 is shared by every content intent in this class. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing match, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        nm.notify(123451, mBuilder.build());
    }
    /**
     * Title and text are fixed strings. Tapping opens ClasificacionMenu, and auto-cancel removes
     * the notification afterwards.
     */
    public void showNotiDatosClasificacion(String titulo,String message){
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.amaicon)
                .setContentTitle("Renueva tus datos")
                .setContentText("Verifica tu riesgo con tus datos actuales");
        Intent notificationIntent1 = new Intent(this, ClasificacionMenu.class);
        notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        nm.notify(123451, mBuilder.build());
    }
    /**
     * Diet notification whose "Si" and "No" buttons broadcast to AlarmReceiverComida with the id
     * and texts, and whose body opens Dashboard, with sound and vibration.
     */
    public void showNotiDieta(String titulo,String mensaje){
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yesReceive = new Intent(this, AlarmReceiverComida.class);
        yesReceive.setAction("YES");
        yesReceive.putExtra("id",123451);
        yesReceive.putExtra("yes","yes");
        yesReceive.putExtra("dieta",titulo);
        yesReceive.putExtra("titulo",titulo);
        yesReceive.putExtra("mensaje",mensaje);
        // The yes and no intents use the same request code but different actions. Intent matching
        // compares actions, so they remain two separate PendingIntents.
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, 123451, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent noReceive = new Intent(this, AlarmReceiverComida.class);
        noReceive.setAction("NO");
        noReceive.putExtra("id",123451);
        noReceive.putExtra("no","no");
        noReceive.putExtra("dieta",titulo);
        noReceive.putExtra("titulo",titulo);
        noReceive.putExtra("mensaje",mensaje);
        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this, 123451, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.amaicon)
                .setContentTitle(titulo).setContentText(mensaje)
                .addAction (R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
                .addAction (R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        // Vibration pattern alternates off and on: no delay, 500 ms of vibration, then a 1000 ms
        // pause.
        mBuilder.setVibrate(new long[] { 0, 500, 1000});
        Intent notificationIntent1 = new Intent(this, Dashboard.class);
        notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        nm.notify(123451, mBuilder.build());
    }
    /**
     * Exercise notification under its own id 123452, so it coexists with the 123451 ones. Its
     * buttons broadcast to AlarmReceiverEjercicio with only the id and a yes/no marker.
     */
    public void showNoti22(String titulo,String message){
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yesReceive = new Intent(this, AlarmReceiverEjercicio.class);
        yesReceive.setAction("YES");
        yesReceive.putExtra("id",123452);
        yesReceive.putExtra("yes","yes");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, 123452, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent noReceive = new Intent(this, AlarmReceiverEjercicio.class);
        noReceive.setAction("NO");
        noReceive.putExtra("id",123452);
        noReceive.putExtra("no","no");
        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this, 123452, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.amaicon)
                .setContentTitle(titulo).setContentText(message)
                .addAction (R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
                .addAction (R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);
        Intent notificationIntent1 = new Intent(this, Dashboard.class);
        notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        nm.notify(123452, mBuilder.build());
    }
    /**
     * Medication notification keyed by idmed. idmed 7 gives id and request code 123460, so each
     * medication keeps its own notification and button intents. hora and idmed travel in the
     * extras to AlarmReceiverMedicamento.
     */
    public void showNoti3(String titulo, String message,String hora,int idmed){
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yesReceive = new Intent(this, AlarmReceiverMedicamento.class);
        yesReceive.setAction("YES");
        yesReceive.putExtra("id",123453+idmed);
        yesReceive.putExtra("hora",hora);
        yesReceive.putExtra("med",idmed);
        yesReceive.putExtra("yes","yes");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, 123453+idmed, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent noReceive = new Intent(this, AlarmReceiverMedicamento.class);
        noReceive.setAction("NO");
        noReceive.putExtra("id",123453+idmed);
        noReceive.putExtra("hora",hora);
        noReceive.putExtra("med",idmed);
        noReceive.putExtra("no","no");
        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this, 123453+idmed, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.amaicon)
                .setContentTitle(titulo).setContentText(message)
                .addAction (R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
                .addAction (R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        mBuilder.setVibrate(new long[] { 0, 500, 1000});
        Intent notificationIntent1 = new Intent(this, Dashboard.class);
        notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        nm.notify(123453+idmed, mBuilder.build());
    }
    /**
     * Called directly rather than through execute, so doInBackground runs on the service thread,
     * and the pre, progress and post callbacks are never invoked.
     */
    private class SvTask extends AsyncTask<String, Void, String> {

        InputStream is;
        URL url;
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Limits the call to 15 s to connect and 10 s per read, so a stalled server ends
                // in a caught exception and a null result.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(parent.toString().getBytes("UTF-8"));
                os.close();
                conn.connect();
                // Forces the request to complete before reading. For an HTTP error status,
                // getInputStream throws, and the catch below yields null.
                conn.getResponseCode();
                conn.getResponseMessage();

                String line = "";
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    sb.append(line+"\n");
                    Log.e("RESULT: ", line);
                }
                return sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after the return above as well, so the connection is released on success
                // and failure alike.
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

        }
    }
    /**
     * Returns true whenever the system reports an active network. null means there is no default
     * network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }
}
