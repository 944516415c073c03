/*
 * Adds a medicine to the session user's list: the user picks a medicine from the local database,
 * its presentation, an amount and unit, days of the week, up to three daily times, a colour and an
 * optional photo. On the save action, onOptionsItemSelected packs these choices into the shared
 * meal JSONObject, schedules a daily repeating alarm for each checked time, and starts SvTask.
 * SvTask sends meal's fields as a GET query string on a background thread. When the reply carries
 * a Resultado id, SvTask stores a UsuarioMedicamento locally and the screen closes; otherwise a
 * toast shows the reason. The photo Uri (foto) comes from onActivityResult after openImageIntent's
 * chooser returns, and colorfinal comes from the colour picker, so both must be set before saving
 * to be included.
 */
package com.elsario.appmovildeautocuidado;

import adapters.MultiSelectionSpinner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fourmob.colorpicker.ColorPickerDialog;
import com.fourmob.colorpicker.ColorPickerSwatch;

import database.db_ama;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import modelo.Sesion;
import modelo.UsuarioMedicamento;

import org.json.JSONException;
import org.json.JSONObject;

import sync.AlarmReceiverMedicamento;

/**
 * Implements the spinner listener so that day selections made in multiSelectionSpinner reach
 * selectedStrings, which keeps dias current for the next save.
 */
public class addMedicamento extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener{
    CheckBox dia, medio, noche;
    Button horaDay, horaMid, horaNoon;
    Spinner medicamentos;
    RelativeLayout rlHora,rlSemana;
    EditText cantidad;
    db_ama db;
    SQLiteDatabase midb;
    Sesion s;
    /**
     * colorfinal stays "primary" unless a swatch is picked; the picker listener only ever writes
     * one of the letters "a" to "f".
     */
    String usuario,colorfinal = "primary";
    Spinner presentacion;
    Uri foto;
    /**
     * Parallel to the medicine spinner's list: the item at spinner position i has its database id
     * at medsId.get(i), so both lists must keep the same order and length.
     */
    ArrayList<Integer> medsId;
    // Start at the times the hour buttons show until a picker changes them
    int horaday = 6,minutoday;
    int horamid = 12,minutomid = 30;
    int horanoon = 18,minutonoon;
    List<String> dias;
    /**
     * Rebuilt on every save, then read by SvTask on its background thread, so it must be complete
     * before the task is executed.
     */
    JSONObject meal;
    MultiSelectionSpinner multiSelectionSpinner;
    Spinner dosis;
    /**
     * Hold the alarm intents last built for the morning, midday and night slots respectively.
     */
    Intent intent1, intent2, intent3;

    /**
     * Tooltips close when touched inside, and the touch is consumed instead of passed to the view
     * underneath.
     */
    private Tooltip.ClosePolicy mClosePolicy = Tooltip.ClosePolicy.TOUCH_INSIDE_CONSUME;
    FloatingActionButton fabPhoto;
    ImageView imageView;
    View color;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmedicamento);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Atras");

        CollapsingToolbarLayout collapsingToolbar =(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Nuevo medicamento");

        fabPhoto = (FloatingActionButton)findViewById(R.id.fabPhoto);
        fabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });

        imageView = (ImageView) findViewById(R.id.backdrop);

        dia = (CheckBox) findViewById(R.id.day);
        medio = (CheckBox) findViewById(R.id.mid);
        noche = (CheckBox) findViewById(R.id.noon);
        horaDay = (Button) findViewById(R.id.horaDay);
        horaMid = (Button) findViewById(R.id.horaMid);
        horaNoon = (Button) findViewById(R.id.horaNoon);
        rlHora = (RelativeLayout) findViewById(R.id.layoutHora);
        rlSemana = (RelativeLayout) findViewById(R.id.layoutSemana);
        cantidad = (EditText) findViewById(R.id.cantidad);

        db = new db_ama(this);
        // The same writable handle serves the session lookup and both medicine queries below.
        midb = db.getWritableDatabase();
        s = db.getSesion(midb);
        // usuario is copied once here; SvTask later stores it on the saved record.
        usuario = s.getUsuario();

        medicamentos = (Spinner) findViewById(R.id.spinMedicamentos);
        ArrayList<String> meds =db.getMeds(midb);
        // Names and ids come from two separate queries, and the spinner position later indexes
        // medsId, so they only line up if both queries return rows in the same order.
        medsId = db.getMedsId(midb);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, meds);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        medicamentos.setAdapter(spinnerArrayAdapter);

        presentacion = (Spinner) findViewById(R.id.spinPresentacion);
        ArrayList<String> presentaciones= new ArrayList<>();
        presentaciones.add("Tableta");
        presentaciones.add("Cápsula");
        presentaciones.add("Inyección");
        presentaciones.add("Jarabe");
        presentaciones.add("Gotas");
        presentaciones.add("Crema");

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, presentaciones);
        presentacion.setAdapter(spinnerArrayAdapter1);

        ArrayList<String> tipos= new ArrayList<>();
        tipos.add("Lunes");
        tipos.add("Martes");
        tipos.add("Miercoles");
        tipos.add("Jueves");
        tipos.add("Viernes");
        tipos.add("Sabado");
        tipos.add("Domingo");

        multiSelectionSpinner =  (MultiSelectionSpinner) findViewById(R.id.spinIntensidad);
        multiSelectionSpinner.setItems(tipos);
        // Indexes 0 to 6 select all seven days, so by default the medicine is scheduled for every
        // day of the week.
        multiSelectionSpinner.setSelection(new int[]{0,1,2,3,4,5,6});
        multiSelectionSpinner.setListener(this);
        // Seeds dias from the initial all-days selection; selectedStrings replaces it whenever the
        // user changes the choice.
        dias = multiSelectionSpinner.getSelectedStrings();

        // Dosis
        dosis = (Spinner) findViewById(R.id.spinDosis);
        ArrayList<String> dosisd= new ArrayList<>();
        dosisd.add("mg");
        dosisd.add("µg");
        dosisd.add("ml");
        dosisd.add("g");
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, dosisd);
        dosis.setAdapter(spinnerArrayAdapter2);


        int colorA = ContextCompat.getColor(this, R.color.a);
        int colorB = ContextCompat.getColor(this, R.color.b);
        int colorC = ContextCompat.getColor(this, R.color.c);
        int colorD = ContextCompat.getColor(this, R.color.d);
        int colorE = ContextCompat.getColor(this, R.color.e);
        int colorF = ContextCompat.getColor(this, R.color.f);

        // The order of this array fixes the letter stored for each colour: index 0 maps to "a" and
        // index 5 maps to "f".
        final int[] ac = new int[]{colorA, colorB,colorC,colorD,colorE,colorF};


        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        // Dark grey is the dialog's preselected colour, and it is not one of the six swatches.
        colorPickerDialog.initialize(R.string.select_color, ac, Color.DKGRAY, 3, 2);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colors) {
                color.setBackgroundColor(colors);
                // The chosen int is matched by value against ac; for example, picking the third
                // swatch (ac[2]) stores "c", and any colour not in the array falls back to "a".
                if(colors == ac[0])
                    colorfinal = "a";
                else if (colors == ac[1])
                    colorfinal = "b";
                else if (colors == ac[2])
                    colorfinal = "c";
                else if (colors == ac[3])
                    colorfinal = "d";
                else if (colors == ac[4])
                    colorfinal = "e";
                else if (colors == ac[5])
                    colorfinal = "f";
                else
                    colorfinal = "a";
            }
        });
        // Assigned after the listener above is created; this is enough because that listener can
        // only run after this view has been clicked to open the dialog.
        color = findViewById(R.id.color);

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerDialog.show(getSupportFragmentManager(), "color_picker");
            }
        });

        dia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // INVISIBLE keeps the button's space in the layout. Hiding it does not clear
                // horaday, and saving decides by isChecked alone, not by visibility.
                if(!b){
                    horaDay.setVisibility(View.INVISIBLE);
                }else{
                    horaDay.setVisibility(View.VISIBLE);
                }
            }
        });

        medio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    horaMid.setVisibility(View.INVISIBLE);
                }else{
                    horaMid.setVisibility(View.VISIBLE);
                }
            }
        });

        noche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    horaNoon.setVisibility(View.INVISIBLE);
                }else{
                    horaNoon.setVisibility(View.VISIBLE);
                }
            }
        });


        horaDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every time it opens, the picker starts at 6:00 rather than at the last chosen
                // time; the final false asks for a 12-hour clock.
                TimePickerDialog mTimePicker = new TimePickerDialog(addMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (selectedMinute==60){
                            selectedHour= selectedHour+1;
                            selectedMinute= 0;
                        }

                        // The 24-hour values kept here are what the alarm uses; the button text is
                        // only for display and for the horario string sent to the server.
                        horaday = selectedHour;
                        minutoday = selectedMinute;

                        // Converts to 12-hour text with a padded minute: hour 13 and minute 7 give
                        // "1:07pm", hour 12 gives "12:..pm", and hour 0 gives "12:..am".
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaDay.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + "0"+selectedMinute +"pm");
                            }else {
                                horaDay.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + selectedMinute +"pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaDay.setText((selectedHour>0 ? selectedHour : 12) + ":" + "0" + selectedMinute +"am");
                            }else {
                                horaDay.setText((selectedHour>0 ? selectedHour : 12) + ":" + selectedMinute +"am");
                            }
                        }
                    }
                }, 6, 0, false);
                mTimePicker.setTitle("¿A qué hora en la mañana?");
                mTimePicker.show();

            }
        });

        horaMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the morning button, but the picker opens at 12:30 and writes
                // horamid/minutomid and the midday button text.
                TimePickerDialog mTimePicker = new TimePickerDialog(addMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (selectedMinute==60){
                            selectedHour= selectedHour+1;
                            selectedMinute= 0;
                        }


                        // These feed the midday alarm built in onOptionsItemSelected.
                        horamid = selectedHour;
                        minutomid = selectedMinute;

                        // Same 12-hour formatting as the morning time, for example hour 12 and
                        // minute 30 give "12:30pm".
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaMid.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + "0"+selectedMinute +"pm");
                            }else {
                                horaMid.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + selectedMinute +"pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaMid.setText((selectedHour>0 ? selectedHour : 12) + ":" + "0" + selectedMinute +"am");
                            }else {
                                horaMid.setText((selectedHour>0 ? selectedHour : 12) + ":" + selectedMinute +"am");
                            }
                        }
                    }
                }, 12, 30, false);
                mTimePicker.setTitle("¿A qué hora a medio día?");

                mTimePicker.show();

            }
        });

        horaNoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Night picker, opening at 18:00; it writes horanoon/minutonoon and the night
                // button text.
                TimePickerDialog mTimePicker = new TimePickerDialog(addMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (selectedMinute==60){
                            selectedHour= selectedHour+1;
                            selectedMinute= 0;
                        }

                        // These feed the night alarm built in onOptionsItemSelected.
                        horanoon = selectedHour;
                        minutonoon = selectedMinute;

                        // Same 12-hour formatting, for example hour 18 and minute 0 give "6:00pm".
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaNoon.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + "0"+selectedMinute + "pm");
                            }else {
                                horaNoon.setText((selectedHour>12 ? selectedHour-12 : 12) + ":" + selectedMinute + "pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaNoon.setText((selectedHour>0 ? selectedHour : 12) + ":" + "0" + selectedMinute + "am");
                            }else {
                                horaNoon.setText((selectedHour>0 ? selectedHour : 12) + ":" + selectedMinute + "am");
                            }
                        }
                    }
                }, 18, 0, false);
                mTimePicker.setTitle("¿A qué hora en la noche?");

                mTimePicker.show();

            }
        });

        // Shown on every creation of the screen, anchored to the midday time button.
        addToolT(R.id.horaMid , "Puedes elegir el momento del día" , R.style.ToolTipLayoutEjercicio);
    }

    // Tooltip
    public void addToolT(int view, String t, int estilo){
        // The builder id is 101. The tooltip appears above the anchor, closes by mClosePolicy or
        // after 10000 ms, and draws an arrow and an overlay in the given style.
        final Tooltip tooltip = Tooltip.make(this,
                new Tooltip.Builder(101)
                        .anchor(findViewById(view), Tooltip.Gravity.TOP)
                        .closePolicy(mClosePolicy, 10000)
                        .activateDelay(400)
                        .showDelay(100)
                        .text(t)
                        .maxWidth(600)
                        .withArrow(true)
                        .withOverlay(true)
                        .withStyleId(estilo)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        );
        tooltip.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the save menu item triggers the upload; the up arrow just closes the screen.
        if (id == R.id.action_save) {
            // Without a connected network nothing is built, scheduled or sent.
            if(isNetworkAvailable()) {

                // A fresh object on each save, so no values carry over from an earlier attempt.
                meal = new JSONObject();
                try {
                    meal.put("medicamento", medicamentos.getSelectedItem().toString());
                    meal.put("usuario", s.getUsuario());
                    // An empty amount field defaults to 1, so with unit "mg" the dosis becomes
                    // "1-mg"; otherwise it is the typed text, for example "500-mg".
                    if(cantidad.getText().length()==0){
                        meal.put("dosis", 1 + "-" +dosis.getSelectedItem().toString());
                    }else{
                        meal.put("dosis", cantidad.getText().toString() +"-"+dosis.getSelectedItem().toString());
                    }

                    meal.put("presentacion", presentacion.getSelectedItem().toString());
                    // Each checked slot wraps its button text in a marker word; morning at
                    // "6:00am" plus night at "6:00pm" gives "manana6:00ammananaanoche6:00pmnoche",
                    // and the result is empty if no slot is checked.
                    String horario = "";
                    if(dia.isChecked()) {
                        horario += "manana" + horaDay.getText().toString() + "manana";
                        // Keeps today's date and the current seconds, sets the chosen hour and
                        // minute, and moves to tomorrow if that moment has passed; at 14:00 with a
                        // 6:00 morning time, the first alarm is tomorrow at 6:00.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horaday);
                        calendar.set(Calendar.MINUTE, minutoday);
                        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent1 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent1.putExtra("med", medsId.get(medicamentos.getSelectedItemPosition()));
                        intent1.putExtra("nombre", medicamentos.getSelectedItem().toString());
                        // The request code is medicine id × 10 + slot (1 morning, 2 midday, 3
                        // night); for id 7 that gives 71, 72 and 73. Because of this, each slot of
                        // each medicine gets its own PendingIntent, and FLAG_UPDATE_CURRENT
                        // refreshes the extras when the same one is reused.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), medsId.get(medicamentos.getSelectedItemPosition())*10+1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        // Repeats every 24 hours from the first trigger. The alarm is registered
                        // here, before the server's reply is known, and registering the same
                        // PendingIntent again replaces the earlier alarm.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY  , pendingIntent);
                    }
                    if(medio.isChecked()){
                        horario += "dia" + horaMid.getText().toString() + "dia";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horamid);
                        calendar.set(Calendar.MINUTE, minutomid);
                        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent2 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent2.putExtra("med", medsId.get(medicamentos.getSelectedItemPosition()));
                        intent2.putExtra("nombre", medicamentos.getSelectedItem().toString());
                        // Request code for the midday slot: id × 10 + 2.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), medsId.get(medicamentos.getSelectedItemPosition())*10+2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY , pendingIntent);
                    }
                    if(noche.isChecked()) {
                        horario += "noche" + horaNoon.getText().toString() + "noche";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horanoon);
                        calendar.set(Calendar.MINUTE, minutonoon);
                        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent3 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent3.putExtra("med", medsId.get(medicamentos.getSelectedItemPosition()));
                        intent3.putExtra("nombre", medicamentos.getSelectedItem().toString());
                        // Request code for the night slot: id × 10 + 3.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), medsId.get(medicamentos.getSelectedItemPosition())*10+3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY, pendingIntent);
                    }

                    meal.put("horas", horario);

                    // Day names are joined with no separator in the spinner's order; Lunes and
                    // Martes give "LunesMartes", and no days give an empty string.
                    String dd = "";
                    for(int i=0;i<dias.size();i++)
                    {
                        dd += dias.get(i);
                    }
                    meal.put("dias", dd);

                } catch (JSONException e) {
                    // A failure while filling meal is only logged, and the task below still runs
                    // with whatever fields were added.
                    e.printStackTrace();
                }

                // The base URL ends in "?" so that doInBackground can append the encoded meal
                // fields directly.
                new addMedicamento.SvTask().execute("http://203.0.113.10/ama/app/usuariomedicamento.php?");
                return true;
            }else{
                Toast.makeText(this, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
                // The screen stays open after the no-connection toast so the user can retry.
                return false;
            }
        }
        else if(id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the upload and the local insert off the UI thread. It reads the activity's meal,
     * usuario, colorfinal and foto, and reports its outcome only through mensaje.
     */
    private class SvTask extends AsyncTask<String, Void, String>
    {
        HttpURLConnection conn;

        /**
         * An empty mensaje means the save worked; every failure path sets it before the task
         * returns.
         */
        String mensaje="";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                String result_url = arg0[0];
                // Builds "name=value&name=value" from meal in the order that names() returns them.
                // Both names and values are URL-encoded as UTF-8, so a value such as "500-mg" goes
                // through as is, while a space becomes "+".
                for(int i = 0; i<meal.names().length(); i++){
                    String name = meal.names().getString(i);
                    String value = URLEncoder.encode(String.valueOf(meal.get(name)), "UTF-8");
                    if(i==0){
                        result_url += URLEncoder.encode(name, "UTF-8")+"="+value;
                    }else{
                        result_url += "&"+URLEncoder.encode(name, "UTF-8")+"="+value;
                    }
                }

                Log.i("Result url: ", arg0[0]);

                URL url = new URL(result_url);
                conn = (HttpURLConnection) url.openConnection();
                // Waits at most 15 s to connect and 10 s between reads; a timeout raises an
                // exception and ends in the generic error message.
                conn.setReadTimeout(10000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();
                conn.getResponseMessage();
                // Response codes of 400 and above make getInputStream throw, which sends the task
                // to the generic error message.
                InputStream is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                //StringBuilder is used to read the response sent by the server
                StringBuilder sb = new StringBuilder();
                String line;
                // Joins all lines of the reply, each followed by "\n", before parsing it as one
                // JSON object.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line+"\n");
                }


                // An empty reply is treated as a failure and nothing is stored locally.
                if (sb.length() > 0)
                {
                    JSONObject uJSON = new JSONObject(sb.toString());
                    // Error keys are checked before reading Resultado, so a reply that holds both
                    // is reported as a failure.
                    if(uJSON.has("Resultadomal")){
                        //no se encontro a un usuario con ese nombre
                        mensaje = "No existe el usuario";
                        return null;
                    }
                    else if (uJSON.has("Resultadoerror")){
                        mensaje = "Ha ocurrido un error";
                        return null;
                    }else{
                        // Opens its own helper on the base context rather than reusing the
                        // activity's handle, and closes it after the insert.
                        db_ama db = new db_ama(getBaseContext());
                        SQLiteDatabase midb = db.getWritableDatabase();
                        UsuarioMedicamento um = new UsuarioMedicamento();
                        // The id assigned by the server becomes the local record's id.
                        um.setId(uJSON.getInt("Resultado"));
                        um.setDias(meal.getString("dias"));
                        um.setDosis(meal.getString("dosis"));
                        um.setHoras(meal.getString("horas"));
                        um.setPresentacion(meal.getString("presentacion"));
                        um.setUsuario(usuario);
                        um.setColor(colorfinal);
                        // The photo variant of the insert is used only when a picture was chosen
                        // before saving.
                        if(foto != null)
                        {
                            // Any "%20" in the medicine name is turned back into spaces before the
                            // name is passed to the insert.
                            db.insertarUsuarioMedicamentoFoto(midb,um,meal.getString("medicamento").replace("%20", " "),foto);
                        }
                        else
                        {
                            db.insertarUsuarioMedicamento(midb,um,meal.getString("medicamento").replace("%20", " "));
                        }
                        db.close();

                    }

                } else
                {
                    mensaje = "No se devolvio nada";
                    return null;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
            }
            finally
            {
                // The connection is closed on every path, including the early returns above.
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            // The task always yields null, so onPostExecute decides success only from mensaje.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // A failure leaves the screen open, keeping the user's entries, and shows the reason.
            if(!mensaje.equals("")){
                Toast.makeText(addMedicamento.this, mensaje, Toast.LENGTH_LONG).show();
                return;
            }
            // On success it confirms and closes the screen.
            Toast.makeText(addMedicamento.this, "Guardando... ", Toast.LENGTH_LONG).show();
            addMedicamento.this.finish();

        }

    }

    @Override
    public void selectedIndices(List<Integer> indices) {
    }

    @Override
    public void selectedStrings(List<String> strings) {
        // Replaces dias with the spinner's current selection, which the next save joins into the
        // "dias" field.
        dias = strings;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that contains the action_save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_guardar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, and that counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Opens a chooser to pick an image from the gallery,
     * offering the available camera apps as extra options.
     */
    private void openImageIntent() {

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "ama" + File.separator);
        // The folder is created before the camera writes into it; if it already exists, nothing
        // changes.
        root.mkdirs();
        // The current time in milliseconds makes a new file name on every call.
        final String fname = System.currentTimeMillis() +".jpg";
        final File sdImageMainDirectory = new File(root, fname );
        outputFileUri2 = Uri.parse(sdImageMainDirectory.getPath());
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        // One explicit intent is built for each activity that can capture an image, and each one
        // is told to write to outputFileUri.
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }



        // Filesystem.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(pickIntent, "Selecciona una acción");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The result arrives in onActivityResult; that method does not check this code.
        startActivityForResult(chooserIntent, 115);
    }

    /**
     * Set on every call to openImageIntent, so only the most recent camera target is remembered.
     */
    private Uri outputFileUri;
    private Uri outputFileUri2;


    /**
     * Receive activity results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves foto and the backdrop as they were.
        if (resultCode == Activity.RESULT_OK) {
            boolean isCamera = true;
            // The camera usually returns no data when EXTRA_OUTPUT was given, so a null intent is
            // read as a camera result.
            if (data == null) {
                isCamera = true;
            } else {
                final String action = data.getAction();
                // A reply with no action is taken as a gallery pick; otherwise the reply counts as
                // a camera result only if its action is ACTION_IMAGE_CAPTURE.
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (isCamera) {
                // Loads the image from the path fixed in openImageIntent rather than from the
                // returned intent.
                File file = new File(outputFileUri2.getPath());
                Uri fileuri = Uri.fromFile(file);

                Glide.with(addMedicamento.this).load(fileuri).fitCenter().into(imageView);
                foto = fileuri;
            } else {
                // On this path data is known to be non-null, and its data Uri points at the chosen
                // gallery image.
                final Uri selectedImageUri = data.getData();
                Glide.with(addMedicamento.this).load(selectedImageUri).fitCenter().into(imageView);
                foto = selectedImageUri;
            }

        }
    }
}
