/*
 * Lists the user's saved "Comida" menus and manages a daily meal reminder. onCreateView opens the
 * local database, builds the list and reads the reminder time stored under "comida" in the
 * "session" preferences. If no time is stored, it schedules a default 19:00 alarm. The clock
 * button opens a time picker. The chosen time is rounded, shown, saved and used to reschedule the
 * alarm under the same request code, which replaces the earlier alarm. onResume reloads the menus
 * into the adapter's own list, and onDestroyView closes the database that onCreateView opened.
 */
package com.elsario.appmovildeautocuidado;

import adapters.menuAdapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;

import database.db_ama;

import java.util.ArrayList;
import java.util.Calendar;

import modelo.Menu;

import sync.AlarmReceiverComida;

public class ComidaFragment extends Fragment {

    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<Menu> menus;
    menuAdapter cAdapter;
    db_ama db;
    SQLiteDatabase midb;
    String usuario;
    Tracker mTracker;
    TextView hora;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_comida, container, false);
        AmaAppClass application = (AmaAppClass) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        db = new db_ama(getActivity());
        midb = db.getWritableDatabase();
        usuario = db.getSesion(midb).getUsuario();
        menus = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getContext());
        rv = (RecyclerView) v.findViewById(R.id.rvComida);
        rv.setLayoutManager(mLayoutManager);
        // The adapter receives the list object held at this moment. Later reloads must therefore
        // change the adapter's list, not the field.
        cAdapter = new menuAdapter(menus, getActivity(), db, midb, usuario);
        rv.setAdapter(cAdapter);
        hora = (TextView) v.findViewById(R.id.horaComida);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "session", Context.MODE_PRIVATE);
        String horaP=sharedPref.getString("comida","");
        SharedPreferences.Editor editor = sharedPref.edit();
        // The empty-string default means no time has ever been saved, which only happens on the
        // first view.
        if(horaP.length()==0){
            // No reminder stored yet: schedule the default one at 7pm
            final Calendar c = Calendar.getInstance();
            // If 7pm has already passed today, the first alarm is tomorrow's.
            c.set(Calendar.HOUR_OF_DAY, 19);
            c.set(Calendar.MINUTE, 00);
            c.set(Calendar.SECOND, 00);
            if (c.getTimeInMillis() < System.currentTimeMillis()) {
                c.add(Calendar.DATE, 1);
            }
            Intent i=new Intent(getContext(), AlarmReceiverComida.class);
            i.putExtra("dieta","Comida");
            i.putExtra("titulo","Comida");
            i.putExtra("mensaje","¿Has comido uno de tus menús?");
            // Request code 1233 with this receiver is reused when rescheduling, so both places
            // refer to the same pending alarm. FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(),1233,i,PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
            // INTERVAL_HOUR*24 repeats the alarm once a day from the first trigger time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_HOUR*24, pi);
            // The default label uses the same text format the picker produces, so the saved value
            // can be shown as is.
            hora.setText("07:00pm");
            editor.putString("comida", "07:00pm");
            editor.commit();
        }else{
            hora.setText(horaP);
        }
        v.findViewById(R.id.horas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                // The dialog opens at 19:00 in 12-hour mode, because of the final false argument.
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (timePicker.isShown()) {
                            // Round to the nearest ten minutes
                            selectedMinute=(int)(Math.round(selectedMinute/10.0)*10);
                            // A minute of 60 carries into the hour, so 18:57 becomes 19:00.
                            if(selectedMinute==60){
                                selectedHour=selectedHour+1;
                                selectedMinute=0;
                            }
                            // Only afternoon hours are written to the label, as hour minus 12 with
                            // a "pm" suffix, e.g. 18:05 shows "6:05pm"; 23:55 and later round up to
                            // midnight, "12:00am". The zero padding covers minutes 0 to 9.
                            if(selectedHour>16&&selectedHour>12)
                            if (selectedMinute < 10) {
                                hora.setText(selectedHour - 12 + ":0" + selectedMinute + (selectedHour < 24 ? "pm" : "am"));
                            } else {
                                hora.setText(selectedHour - 12 + ":" + selectedMinute + "pm");
                            }
                            // From 20:00 on, a snackbar suggests eating earlier. It stays until
                            // its "Ok" action is tapped, and that tap is sent as an analytics
                            // event.
                            if(selectedHour>19) {
                                Snackbar s = Snackbar.make(view, "Intenta cenar a horas tempranas", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.WHITE).setAction("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Action")
                                                .setAction("OkComida")
                                                .build());
                                    }
                                });
                                View sv = s.getView();
                                sv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                s.show();
                            }
                        } else {
                            return; // the repeated call as the dialog closes: the shown one set it all
                        }
                        // Only 17:00 or later reschedules the alarm and saves the label. Earlier
                        // times show a toast and leave the old alarm and saved text unchanged.
                        if(selectedHour>16) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY, selectedHour);
                            c.set(Calendar.MINUTE, selectedMinute);
                            c.set(Calendar.SECOND, 00);
                            // A time that has already passed today moves to tomorrow, so the alarm
                            // does not fire immediately.
                            if (c.getTimeInMillis() < System.currentTimeMillis()) {
                                c.add(Calendar.DATE, 1);
                            }
                            Intent i=new Intent(getContext(), AlarmReceiverComida.class);
                            i.putExtra("dieta","Comida");
                            i.putExtra("titulo","Comida");
                            i.putExtra("mensaje","¿Has comido uno de tus menús?");
                            PendingIntent pi = PendingIntent.getBroadcast(getContext(),1233,i,PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
                            try{
                                // Cancelling the matching PendingIntent drops the previous
                                // schedule before the new one is set. A failure is only logged to
                                // crash reporting.
                                alarmManager.cancel(pi);
                            }catch (Exception e){
                                FirebaseCrash.log("Alarm not cancelled - Comida");
                            }
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_HOUR*24, pi);
                            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                                    "session", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // The shown label text is what gets saved, and onCreateView displays
                            // it directly next time.
                            editor.putString("comida", hora.getText().toString());
                            editor.commit();
                        }else{
                            Toast.makeText(getContext(),"Selecciona una hora adecuada", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 19, 00, false);
                mTimePicker.setTitle("");
                mTimePicker.show();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up menus added on other screens.
        menus=db.getMenus(midb, "Comida",usuario);
        // A placeholder with id 0 is always appended last as the "Agregar menú" entry.
        menus.add(new Menu(0, "Agregar menú", "Comida"));
        // The adapter's own list is cleared and refilled, because the field now points to a new
        // list the adapter does not hold.
        cAdapter.getMenus().clear();
        cAdapter.getMenus().addAll(menus);
        cAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in onCreateView, so each recreated view opens a fresh one.
        db.close();
    }
}
