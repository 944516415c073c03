/*
 * Lets the user edit one saved medication entry, and renew or cancel its daily reminder alarms.
 * onCreate loads the entry from the local SQLite helper, using the id in the "usuariomedicamento"
 * extra, into um and fills the form from it. The time pickers and the color picker change the hour
 * fields and um while the screen is open. Saving first reschedules the three alarm slots, then
 * writes the form into both um and the JSONObject meal, then sends meal to the server through
 * SvTask, which writes um to the local database only when the reply is not an error. Photos and
 * deletion skip the server: each writes the local database as soon as the user confirms.
 */
package com.elsario.appmovildeautocuidado;

import adapters.MultiSelectionSpinner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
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
import com.google.firebase.crash.FirebaseCrash;

import database.db_ama;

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
 * Also serves as the click listener for the delete button and as the listener for weekday
 * selections from the multi-selection spinner.
 */
public class editMedicamento extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, View.OnClickListener {

    Spinner presentacion;
    Spinner dosis;
    MultiSelectionSpinner multiSelectionSpinner;
    CheckBox dia;
    CheckBox medio;
    CheckBox noche;
    EditText medicamento;
    EditText cantidad;
    Button horaDay;
    Button horaMid;
    Button horaNoon;
    /**
     * Request parameters built by a save and read by SvTask on its background thread; a new object
     * replaces it on each save.
     */
    JSONObject meal;
    Sesion s;
    /**
     * Entry being edited; saving and the color picker change it in memory before any database
     * write.
     */
    UsuarioMedicamento um;
    /**
     * Weekday names currently selected, in Monday-to-Sunday order; the save step joins them into
     * one string.
     */
    List<String> dias;
    RelativeLayout rlHora;
    RelativeLayout rlSemana;
    Intent intent1;
    Intent intent2;
    Intent intent3;
    // Start at the times the hour buttons show until a stored time or a picker changes them
    int horaday = 6;
    int minutoday;
    int horamid = 12;
    int minutomid = 30;
    int horanoon = 18;
    int minutonoon;
    /**
     * Helper and open database shared by loading, deleting and saving a photo; SvTask opens its
     * own helper instead.
     */
    db_ama db;
    SQLiteDatabase midb;
    String usuario;
    Uri foto;
    FloatingActionButton fabPhoto;
    Button eliminar;
    View color;
    /**
     * Holds the letter picked in the color dialog; only the dialog callback writes it, so the
     * starting value is never saved.
     */
    String colorfinal = "primary";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmedicamento);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Atras");
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Editar medicamento");
        fabPhoto = (FloatingActionButton) findViewById(R.id.fabPhoto);
        fabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageIntent();
            }
        });
        imageView = (ImageView) findViewById(R.id.backdrop);
        db = new db_ama(editMedicamento.this);
        midb = db.getWritableDatabase();
        s = db.getSesion(midb);
        usuario = s.getUsuario();
        eliminar = (Button) findViewById(R.id.eliminar);
        eliminar.setOnClickListener(this);
        dia = (CheckBox) findViewById(R.id.day);
        medio = (CheckBox) findViewById(R.id.mid);
        noche = (CheckBox) findViewById(R.id.noon);
        horaDay = (Button) findViewById(R.id.horaDay);
        horaMid = (Button) findViewById(R.id.horaMid);
        horaNoon = (Button) findViewById(R.id.horaNoon);
        rlHora = (RelativeLayout) findViewById(R.id.layoutHora);
        rlSemana = (RelativeLayout) findViewById(R.id.layoutSemana);
        cantidad = (EditText) findViewById(R.id.cantidad);
        // An intent without the extra asks for id 0.
        um = db.getMedicamento(midb, getIntent().getIntExtra("usuariomedicamento", 0));
        Log.i("TAG EDIT","medicamento del usuario");
        medicamento = (EditText) findViewById(R.id.spinMedicamentos);
        medicamento.setText(um.getNombre());
        medicamento.setEnabled(false);
        // A stored dose of "2-mg" shows "2" here; without a dash the whole dose string is shown.
        cantidad.setText(um.getDosis().split("-")[0]);

        presentacion = (Spinner) findViewById(R.id.spinPresentacion);
        ArrayList<String> presentaciones = new ArrayList<String>();
        presentaciones.add("Tableta");presentaciones.add("Cápsula");presentaciones.add("Inyección");presentaciones.add("Jarabe");presentaciones.add("Gotas");presentaciones.add("Crema");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, presentaciones);
        presentacion.setAdapter(spinnerArrayAdapter);
        // indexOf gives -1 when the stored presentation is not one of these six strings.
        int pindex = presentaciones.indexOf(um.getPresentacion());
        presentacion.setSelection(pindex);

        dosis = (Spinner) findViewById(R.id.spinDosis);
        ArrayList<String> dosisd = new ArrayList<String>();
        dosisd.add("mg");dosisd.add("µg");dosisd.add("ml");dosisd.add("g");
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dosisd);
        dosis.setAdapter(spinnerArrayAdapter2);
        // the stored dose has the form "cantidad-unidad"
        String[] dosisPartes = um.getDosis().split("-");
        // For "2-mg" the unit searched is "mg"; with no dash the whole dose string is searched, so
        // a stored "2" gives -1.
        int dindex = dosisd.indexOf(dosisPartes.length > 1 ? dosisPartes[1] : um.getDosis());
        dosis.setSelection(dindex);

        final ArrayList<String> tipos = new ArrayList<String>();
        tipos.add("Lunes");tipos.add("Martes");tipos.add("Miercoles");tipos.add("Jueves");tipos.add("Viernes");tipos.add("Sabado");tipos.add("Domingo");
        multiSelectionSpinner = (MultiSelectionSpinner) findViewById(R.id.spinIntensidad);
        multiSelectionSpinner.setItems(tipos);
        multiSelectionSpinner.setListener(this);
        // The stored days are added to this list below, so a save with no new weekday choice sends
        // the stored days back.
        dias = multiSelectionSpinner.getSelectedStrings();

        ArrayList<String> diass = new ArrayList<String>();
        // contains is a plain substring test on the stored days, which saving writes with no
        // separator, for example "LunesJueves", so each name is found wherever it sits.
        if(um.getDias().contains("Lunes")){diass.add("Lunes");dias.add("Lunes");};
        if(um.getDias().contains("Martes")){diass.add("Martes");dias.add("Martes");};
        if(um.getDias().contains("Miercoles")){diass.add("Miercoles");dias.add("Miercoles");};
        if(um.getDias().contains("Jueves")){diass.add("Jueves");dias.add("Jueves");};
        if(um.getDias().contains("Viernes")){diass.add("Viernes");dias.add("Viernes");};
        if(um.getDias().contains("Sabado")){diass.add("Sabado");dias.add("Sabado");};
        if(um.getDias().contains("Domingo")){diass.add("Domingo");dias.add("Domingo");};
        multiSelectionSpinner.setSelection(diass);
        
        // The stored times string marks each slot by wrapping its time in "manana", "dia" or
        // "noche"; a checkbox is ticked only when its marker is present.
        if(um.getHoras().contains("manana")){
            dia.setChecked(true);
        }else{
            dia.setChecked(false);
        }
        if(um.getHoras().contains("dia")){
            medio.setChecked(true);
        }else{
            medio.setChecked(false);
        }
        if(um.getHoras().contains("noche")){
            noche.setChecked(true);
        }else{
            noche.setChecked(false);
        }

        int colorA = ContextCompat.getColor(editMedicamento.this, R.color.a);
        int colorB = ContextCompat.getColor(editMedicamento.this, R.color.b);
        int colorC = ContextCompat.getColor(editMedicamento.this, R.color.c);
        int colorD = ContextCompat.getColor(editMedicamento.this, R.color.d);
        int colorE = ContextCompat.getColor(editMedicamento.this, R.color.e);
        int colorF = ContextCompat.getColor(editMedicamento.this, R.color.f);
        // The six swatches offered; the callback maps a picked color back to its position here.
        final int [] ac = {colorA, colorB,colorC,colorD,colorE,colorF};
        final ColorPickerDialog colorPickerDialog= new ColorPickerDialog();
        colorPickerDialog.initialize(R.string.select_color, ac, Color.DKGRAY, 3, 2);
        // Turns the picked color into one of the letters "a" to "f" by comparing it with the six
        // swatches, using "a" when nothing matches. The letter goes into um only: it is not added
        // to the request, and reaches the database only when SvTask stores um after a successful
        // save.
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colors) {
                color.setBackgroundColor(colors);
                if(colors == ac[0]){
                    colorfinal = "a";
                }else if(colors == ac[1]){
                    colorfinal = "b";
                }else if(colors == ac[2]){
                    colorfinal = "c";
                }else if(colors == ac[3]){
                    colorfinal = "d";
                }else if(colors == ac[4]){
                    colorfinal = "e";
                }else if(colors == ac[5]){
                    colorfinal = "f";
                }else{
                    colorfinal = "a";
                }
                um.setColor(colorfinal);
            }
        });
        // Set after the listener is created; that is fine because the callback reads the field
        // only when a color is picked.
        color = findViewById(R.id.color);
        // Letters "a" to "f" select their swatch color; any other letter shows the primary color.
        switch(um.getColor()){
            case "a": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.a));break;
            case "b": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.b));break;
            case "c": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.c));break;
            case "d": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.d));break;
            case "e": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.e));break;
            case "f": color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.f));break;
            default: color.setBackgroundColor(ContextCompat.getColor(editMedicamento.this, R.color.colorPrimary));break;
        }
        color.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                colorPickerDialog.show(getSupportFragmentManager(), "color_picker");
            }
        });

        // For a stored string such as "manana6:00ammananadia12:30pmdia", splitting on "manana"
        // gives "", "6:00am" and the rest, so element 1 is the morning time. Parsing it into the
        // hour fields lets a save that does not touch the picker reschedule the same time.
        if(!um.getHoras().contains("manana")){horaDay.setVisibility(View.INVISIBLE);
        }else{horaDay.setText(um.getHoras().split("manana")[1]);
            int[] hm = leerHora(horaDay.getText().toString()); horaday = hm[0]; minutoday = hm[1];}
        // INVISIBLE hides the time button but keeps its space, so the layout does not shift; the
        // hour fields are kept while it is hidden.
        dia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    horaDay.setVisibility(View.INVISIBLE);
                }else{
                    horaDay.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same split as the morning slot, on the "dia" marker, for the midday time.
        if(!um.getHoras().contains("dia")){horaMid.setVisibility(View.INVISIBLE);
        }else{horaMid.setText(um.getHoras().split("dia")[1]);
            int[] hm = leerHora(horaMid.getText().toString()); horamid = hm[0]; minutomid = hm[1];}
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
        // Same split as the morning slot, on the "noche" marker, for the evening time.
        if(!um.getHoras().contains("noche")){horaNoon.setVisibility(View.INVISIBLE);
        }else{horaNoon.setText(um.getHoras().split("noche")[1]);
            int[] hm = leerHora(horaNoon.getText().toString()); horanoon = hm[0]; minutonoon = hm[1];}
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

        horaDay.setOnClickListener(new Button.OnClickListener() {
            //hora seleccionada
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                // The picker always opens at 6:00 in 12-hour mode, whatever time is stored; the
                // last constructor argument turns off the 24-hour view.
                mTimePicker = new TimePickerDialog(editMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if(selectedMinute==60){
                            selectedHour=selectedHour+1;
                            selectedMinute=0;
                        }
                        // Keeps the 24-hour values for the alarm calendar, while the button shows
                        // a 12-hour string that leerHora can read back.
                        horaday=selectedHour;
                        minutoday=selectedMinute;
                        // Hour 0 shows as 12am, 12 as 12pm and 13 to 23 as 1 to 11pm; minutes
                        // under 10 get a leading zero, so 18:05 becomes "6:05pm".
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaDay.setText((selectedHour>12 ? selectedHour-12 : 12)+":0"+selectedMinute+"pm");
                            }else{
                                horaDay.setText((selectedHour>12 ? selectedHour-12 : 12)+":"+selectedMinute+"pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaDay.setText((selectedHour>0 ? selectedHour : 12)+":0"+selectedMinute+"am");
                            }else{
                                horaDay.setText((selectedHour>0 ? selectedHour : 12)+":"+selectedMinute+"am");
                            }
                        }
                    }
                }, 6, 0, false);
                mTimePicker.setTitle("¿A qué hora en la mañana?");
                mTimePicker.show();

            }
        });
        // Midday slot: same flow as the morning picker, opening at 12:30 and writing horamid and
        // minutomid.
        horaMid.setOnClickListener(new Button.OnClickListener() {
            //hora seleccionada
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(editMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if(selectedMinute==60){
                            selectedHour=selectedHour+1;
                            selectedMinute=0;
                        }
                        horamid=selectedHour;
                        minutomid=selectedMinute;
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaMid.setText((selectedHour>12 ? selectedHour-12 : 12)+":0"+selectedMinute+"pm");
                            }else{
                                horaMid.setText((selectedHour>12 ? selectedHour-12 : 12)+":"+selectedMinute+"pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaMid.setText((selectedHour>0 ? selectedHour : 12)+":0"+selectedMinute+"am");
                            }else{
                                horaMid.setText((selectedHour>0 ? selectedHour : 12)+":"+selectedMinute+"am");
                            }
                        }
                    }
                }, 12, 30, false);
                mTimePicker.setTitle("¿A qué hora a medio día?");
                mTimePicker.show();

            }
        });
        // Evening slot: same flow as the morning picker, opening at 18:00 and writing horanoon and
        // minutonoon.
        horaNoon.setOnClickListener(new Button.OnClickListener() {
            //hora seleccionada
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(editMedicamento.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if(selectedMinute==60){
                            selectedHour=selectedHour+1;
                            selectedMinute=0;
                        }
                        horanoon=selectedHour;
                        minutonoon=selectedMinute;
                        if(selectedHour>=12){
                            if(selectedMinute<10){
                                horaNoon.setText((selectedHour>12 ? selectedHour-12 : 12)+":0"+selectedMinute+"pm");
                            }else{
                                horaNoon.setText((selectedHour>12 ? selectedHour-12 : 12)+":"+selectedMinute+"pm");
                            }
                        }else{
                            if(selectedMinute<10){
                                horaNoon.setText((selectedHour>0 ? selectedHour : 12)+":0"+selectedMinute+"am");
                            }else{
                                horaNoon.setText((selectedHour>0 ? selectedHour : 12)+":"+selectedMinute+"am");
                            }
                        }
                    }
                }, 18, 0, false);
                mTimePicker.setTitle("¿A qué hora en la noche?");
                mTimePicker.show();

            }
        });
        loadBackdrop();
    }

    /**
     * Shows the stored photo in the header image, and leaves the layout's default image when the
     * entry has no photo path.
     */
    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        if(um.getFoto() != null && !um.getFoto().equals("")){
            Glide.with(this).load(um.getFoto())
                    .fitCenter().into(imageView);
        }
    }

    // Hour of the day and minute of a time shown as "h:mmam" or "h:mmpm"
    private int[] leerHora(String hora) {
        // For "12:30pm", removing the last two characters leaves "12:30"; 12 % 12 is 0, plus 12
        // for pm gives hour 12 and minute 30. "12:05am" gives hour 0, and "6:00pm" gives hour 18.
        String[] partes = hora.substring(0, hora.length() - 2).split(":");
        return new int[]{Integer.parseInt(partes[0]) % 12 + (hora.endsWith("pm") ? 12 : 0), Integer.parseInt(partes[1])};
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if(item.getItemId() == R.id.action_save){
            // With no active network nothing is saved and no alarm changes; only a toast is shown.
            if (isNetworkAvailable()) {
                meal = new JSONObject();
                try{
                    meal.put("usuariomedicamento",um.getId());
                    // An empty quantity is saved as 1, so the dose always has the form
                    // "quantity-unit", for example "1-mg".
                    if(cantidad.getText().length()==0){
                        meal.put("dosis","1-"+dosis.getSelectedItem().toString());
                        um.setDosis("1-"+dosis.getSelectedItem().toString());
                    }else{
                        meal.put("dosis",cantidad.getText().toString()+"-"+dosis.getSelectedItem().toString());
                        um.setDosis(cantidad.getText()+"-"+dosis.getSelectedItem().toString());
                    }
                    meal.put("presentacion",presentacion.getSelectedItem().toString());
                    um.setPresentacion(presentacion.getSelectedItem().toString());
                    // Built as marker, time, marker for each ticked slot in morning, midday,
                    // evening order, which is the format onCreate splits on.
                    String horario ="";
                    // When a slot is ticked, its alarm is set to fire every day at that slot's
                    // time. When it is unticked, the else branch cancels it with a plain intent
                    // for the same receiver and request code. Extras are ignored when pending
                    // intents are matched, so that plain intent still finds the alarm set with
                    // extras.
                    if(dia.isChecked() ){
                        horario = horario+"manana"+horaDay.getText().toString()+"manana";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horaday);
                        calendar.set(Calendar.MINUTE, minutoday);
                        calendar.set(Calendar.SECOND, 0);
                        // Moves a time already past today to tomorrow. At 20:00, a 6:00 slot first
                        // fires at 6:00 the next day.
                        if(calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent1 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent1.putExtra("med",um.getMedicamento());
                        intent1.putExtra("nombre",um.getNombre());
                        // The request code is the medication id times ten plus the slot number, so
                        // medication 7 uses 71, 72 and 73. Each slot gets its own alarm, and a
                        // second save replaces the first rather than adding another.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        try{
                            // Removes any alarm already set for this slot before a new one is set;
                            // a failure here is only logged.
                            am.cancel(pendingIntent);
                        }catch(Exception e){
                            FirebaseCrash.log("Failed to cancel alarm med");
                        }
                        // The alarms change here, before the server replies, so they stay changed
                        // even when the request later fails.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }else{
                        ((AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+1, new Intent(getApplicationContext(), AlarmReceiverMedicamento.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                    // Midday slot, request code offset 2, read from horamid and minutomid.
                    if(medio.isChecked()){
                        horario = horario+"dia"+horaMid.getText().toString()+"dia";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horamid);
                        calendar.set(Calendar.MINUTE, minutomid);
                        calendar.set(Calendar.SECOND, 0);
                        if(calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent2 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent2.putExtra("med",um.getMedicamento());
                        intent2.putExtra("nombre",um.getNombre());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        try{
                            am.cancel(pendingIntent);
                        }catch(Exception e){
                            FirebaseCrash.log("Failed to cancel alarm med");
                        }
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }else{
                        ((AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+2, new Intent(getApplicationContext(), AlarmReceiverMedicamento.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                    // Evening slot, request code offset 3, read from horanoon and minutonoon.
                    if(noche.isChecked()){
                        horario = horario+"noche"+horaNoon.getText().toString()+"noche";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, horanoon);
                        calendar.set(Calendar.MINUTE, minutonoon);
                        calendar.set(Calendar.SECOND, 0);
                        if(calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        intent3 = new Intent(getApplicationContext(), AlarmReceiverMedicamento.class);
                        intent3.putExtra("med",um.getMedicamento());
                        intent3.putExtra("nombre",um.getNombre());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        try{
                            am.cancel(pendingIntent);
                        }catch(Exception e){
                            FirebaseCrash.log("Failed to cancel alarm med");
                        }
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }else{
                        ((AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), um.getMedicamento()*10+3, new Intent(getApplicationContext(), AlarmReceiverMedicamento.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                    // um gets the new times and days at once; it reaches the database only if
                    // SvTask gets a reply that is not an error.
                    meal.put("horas",horario);
                    um.setHoras(horario);
                    String dd = "";
                    // Joins the names with no separator, for example "Lunes" and "Jueves" become
                    // "LunesJueves"; an empty selection gives an empty string.
                    for(int i = 0;i<dias.size();i++){
                        dd=dd+dias.get(i);
                    }
                    Log.e("dias",dd);
                    meal.put("dias",dd);
                    um.setDias(dd);
                }catch(JSONException e){
                    // The request is still sent after a JSON error, carrying the fields put into
                    // meal before it.
                    e.printStackTrace();
                }
                // The base address ends in "?" because SvTask appends the parameters straight
                // after it.
                new SvTask().execute("http://203.0.113.10/ama/app/usuariomedicamentoedit.php?");
                // The click counts as handled as soon as the request starts; the screen closes
                // later, in onPostExecute, and only after a reply that is not an error.
                ret = true;
            } else {
                Toast.makeText(editMedicamento.this, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
            }
        } else if(item.getItemId() == android.R.id.home){
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Indices are ignored; the selection is tracked by name through selectedStrings.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    @Override
    public void selectedStrings(List<String> strings) {
        // Replaces the list read by the save step, so only the last selection made counts.
        dias = strings;
    }

    @Override
    public void onClick(View view) {
        // A "Si" answer removes the entry from the local database and closes the screen; no server
        // request is made.
        if (view.getId() == R.id.eliminar) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                    .setTitle("Eliminar")
                    .setMessage("¿Estás seguro que deseas borrar este medicamento de tu lista?")
                    .setPositiveButton("Si",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    db.eliminarUsuarioMedicamento(midb,um);
                                    finish();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .show();
        }
    }

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guardar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends meal as a GET query to the server and, on a reply that is not an error, writes um to
     * the local database. mensaje stays empty on success and holds a message for the user
     * otherwise.
     */
    private class SvTask extends AsyncTask<String, Void, String> {
        HttpURLConnection conn = null;
        String mensaje = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String urls = params[0];
                // Each key becomes key=value with the value URL-encoded as UTF-8, joined by "&",
                // for example "usuariomedicamento=12&dosis=2-mg"; the key order is whatever
                // JSONObject.names() returns.
                for (int i = 0; i < meal.names().length(); i++) {
                    if (i == 0) {
                        urls = urls + meal.names().getString(i) + "=" + URLEncoder.encode(String.valueOf(meal.get(meal.names().getString(i))), "UTF-8");
                    } else {
                        urls = urls + "&" + meal.names().getString(i) + "=" + URLEncoder.encode(String.valueOf(meal.get(meal.names().getString(i))), "UTF-8");
                    }
                }

                // Logs only the base address, not the parameters.
                Log.i("Result url: ", params[0]);
                URL url = new URL(urls);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);//milliseconds
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();
                conn.getResponseMessage();
                // HttpURLConnection throws here for error status codes, and the generic catch
                // turns that into "Ha ocurrido un error".
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
                // An empty reply is a failure. A reply that is not JSON throws and reports a
                // generic error. An object holding the key "Resultadomal" or "Resultadoerror"
                // reports its message. Any other object counts as success.
                if (sb.length() > 0) {
                    JSONObject uJSON = new JSONObject(sb.toString());
                    if (uJSON.has("Resultadomal")) {
                        mensaje = "No existe el usuario";
                        return null;
                    } else if (uJSON.has("Resultadoerror")) {
                        mensaje = "Ha ocurrido un error";
                        return null;
                    } else {
                        // Opens a separate helper for the background update and closes it right
                        // after.
                        db_ama db = new db_ama(editMedicamento.this.getBaseContext());
                        SQLiteDatabase midb = db.getWritableDatabase();
                        db.updateUsuarioMedicamento(midb,um);
                        db.close();
                    }
                } else {
                    mensaje = "No se devolvio nada";
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
            } catch (final Exception e) {
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
            } finally {
                // Disconnects on every path, including early returns and exceptions.
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the screen stays open with the form as edited, so the user can try again.
            if(!mensaje.equals("")){
                Toast.makeText(editMedicamento.this, mensaje, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(editMedicamento.this, "Guardando... ", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Checks whether there is an active, connected network
     * */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


          /* Seccion de foto */

    ImageView imageView;
    /**
     * file: Uri of the new photo file, passed to camera apps as the place to write the picture.
     */
    private Uri outputFileUri;
    /**
     * Same file kept as a plain path; onActivityResult reads the camera photo back from it.
     */
    private Uri outputFileUri2;

    /**
     * Offers a chooser with a gallery pick, plus one capture intent for each app that handles
     * image capture. Each capture intent is told to write into a new file in an "ama" folder on
     * external storage, named with the current time in milliseconds and ending in ".jpg".
     */
    private void openImageIntent() {



// Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "ama" + File.separator);
        root.mkdirs();
        final String fname = System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        outputFileUri2 = Uri.parse(sdImageMainDirectory.getPath());
        outputFileUri = Uri.fromFile(sdImageMainDirectory);
        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();

        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One intent per camera app, each bound to its component and given the output Uri, so each
        // shows up as its own choice.
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Selecciona una acción");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // Request code 115; onActivityResult does not check it and handles any RESULT_OK result.
        startActivityForResult(chooserIntent, 115);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK)  {
            final String action = data==null ? null : data.getAction();
            // A null data intent counts as a camera result, because a camera given an output Uri
            // may return no data. Data with no action counts as a gallery pick, and data whose
            // action is the image-capture action counts as a camera result.
            final boolean isCamera = data==null ? true : action==null ? false : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);

            if(isCamera) {

                // Reads the file named before the chooser opened, since the camera wrote its
                // picture there rather than into the returned intent.
                final File file = new File(outputFileUri2.getPath());
                final Uri uri = Uri.fromFile(file);
                Glide.with(this).load(uri)
                        .fitCenter().into(imageView);
                foto = uri;
                // The photo Uri goes to the local database at once, separate from the save button
                // and the server request.
                db.updateUsuarioMedicamento(midb,um,foto);

            }
            else {
                // A gallery pick stores the returned content Uri as it is, not a copy of the
                // image.
                final Uri selectedImage = data.getData();
                Glide.with(this).load(selectedImage)
                        .fitCenter().into(imageView);
                foto = selectedImage;
                db.updateUsuarioMedicamento(midb,um,foto);
            }
        }
    }

}
