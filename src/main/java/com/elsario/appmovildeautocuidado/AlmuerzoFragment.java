/*
 * Shows the signed-in user's lunch menus and manages a daily lunch reminder. When the view is
 * built it opens the local database, reads the session user, binds an adapter to an initially
 * empty menu list, and shows the reminder time stored in the "session" preferences, registering a
 * default 12:30 daily alarm the first time. Two time pickers let the user move the reminder: each
 * rounds the choice to ten minutes, accepts only 12:00 to 16:50, updates the label, re-registers
 * the alarm under request code 1232 and stores the label. onResume refills the list from the
 * database, and onDestroyView closes the database that onCreateView opened.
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

public class AlmuerzoFragment extends Fragment {
    /**
     * Reassigned in onResume, so the adapter is updated through getMenus() rather than through
     * this field.
     */
    ArrayList<Menu> menus;

    menuAdapter cAdapter;
    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Helper and writable database are opened in onCreateView and closed in onDestroyView;
     * onResume relies on both being open, which holds because onCreateView runs first.
     */
    db_ama db;
    SQLiteDatabase midb;
    /**
     * User name read from the stored session; every menu query and the adapter are scoped to it.
     */
    String usuario;
    /**
     * Analytics tracker; its only use here is the event sent when a snackbar's Ok is tapped.
     */
    Tracker mTracker;

    /**
     * Reminder time label; its text is the exact string saved under the "almuerzo" preference.
     */
    TextView hora;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_almuerzo, container, false);
        AmaAppClass application = (AmaAppClass)getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        db = new db_ama(getActivity());
        midb = db.getWritableDatabase();
        usuario = db.getSesion(midb).getUsuario();

        menus = new ArrayList<Menu>();

        mLayoutManager = new LinearLayoutManager(getContext());
        rv=(RecyclerView) v.findViewById(R.id.rvAlmuerzo);
        rv.setLayoutManager(mLayoutManager);

        // The adapter gets the same open database handles and user name, so it works on the
        // connection this fragment later closes.
        cAdapter=new menuAdapter(menus,getActivity(),db,midb,usuario);
        rv.setAdapter(cAdapter);

        //hora
        hora = (TextView) v.findViewById(R.id.horaAlmuerzo);
        // The "almuerzo" key holds the display label of the reminder time, not numbers; an empty
        // default stands for "never set".
        SharedPreferences sp = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
        String horaP = sp.getString("almuerzo","");

        SharedPreferences.Editor editor = sp.edit();
        // With nothing saved, the default 12:30 reminder is registered and saved once. When a time
        // is already stored, only the label is set and no alarm is registered here.
        if(horaP.length() == 0){
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 12);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 00);
            if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                cal.add(Calendar.DATE, 1);
            }

            Intent intent = new Intent(getContext(), AlarmReceiverComida.class);
            intent.putExtra("dieta", "Almuerzo");
            intent.putExtra("titulo", "Almuerzo");
            intent.putExtra("mensaje","¿Has comido uno de tus menús?");
            // Request code 1232 identifies the lunch alarm, and both pickers below use the same
            // code. FLAG_UPDATE_CURRENT gives an existing matching PendingIntent these extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1232, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // If 12:30 has already passed today, the first trigger is tomorrow's.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent); //Alarma diaria

            hora.setText("12:30pm");

            // Saving the label marks the default as done, so later view creations take the else
            // branch.
            editor.putString("almuerzo", "12:30pm");
            // commit() writes synchronously, so the value is stored before the view is returned.
            editor.commit();
        }else{
            hora.setText(horaP);
        }
        // Tapping the time row opens a picker; everything the choice changes happens in its
        // onTimeSet.
        v.findViewById(R.id.horaAlmuerzoLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only a call while the picker is shown counts: the repeated call as the
                        // dialog closes (some Android versions) changes nothing.
                        if (timePicker.isShown()){

                            // Rounds to the nearest ten minutes. For example, 34 gives 3.4, which
                            // rounds to 3, so 30; 45 gives 4.5, which rounds to 5, so 50; 55 gives
                            // 60, which the next step handles.
                            selectedMinute = (int) (Math.round((selectedMinute / 10.0)) * 10);

                            // Rounding can yield 60, so it carries into the hour: 11:56 becomes
                            // 12:00 and is accepted, while 16:55 becomes 17:00 and is rejected.
                            if (selectedMinute == 60){
                                selectedHour += 1;
                                selectedMinute = 0;
                            }

                            // Only hours 12 to 16 change the label, in 12-hour form with a
                            // two-digit minute. 12 keeps its number and 13 to 16 subtract 12, so
                            // 15:00 shows "3:00pm".
                            if(selectedHour > 11 && selectedHour < 17) {
                                if (selectedHour == 12){
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour + ":0" +selectedMinute+ "pm");
                                    else
                                        hora.setText(selectedHour + ":" +selectedMinute+ "pm");
                                }else if (selectedHour > 12){
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour-12 + ":0" +selectedMinute+ "pm");
                                    else
                                        hora.setText(selectedHour-12 + ":" +selectedMinute+ "pm");
                                }else {
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour + ":0" +selectedMinute+ "am");
                                    else
                                        hora.setText(selectedHour + ":" +selectedMinute+ "am");

                                }

                            }
                            // Hours 14 to 16 get advice to eat earlier, while 12 and 13 get the
                            // mid-afternoon calorie note. Both Ok actions log the same
                            // "OkAlmuerzo" event.
                            if(selectedHour > 11 && selectedHour < 17){
                                if(selectedHour>13) {
                                    // LENGTH_INDEFINITE keeps the snackbar up until it is
                                    // dismissed. It is anchored to the tapped row, the v passed to
                                    // this onClick.
                                    final Snackbar snackbar = Snackbar.make(v, "Intenta almorzar a horas tempranas", Snackbar.LENGTH_INDEFINITE)
                                            .setActionTextColor(Color.WHITE)
                                            .setAction("Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Action")
                                                            .setAction("OkAlmuerzo")
                                                            .build());
                                                }
                                            });
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                    snackbar.show();
                                }else{
                                    final Snackbar snackbar = Snackbar.make(v, "En caso de consumir media tarde, reste 200 calorías del almuerzo", Snackbar.LENGTH_INDEFINITE)
                                            .setActionTextColor(Color.WHITE)
                                            .setAction("Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Action")
                                                            .setAction("OkAlmuerzo")
                                                            .build());
                                                }
                                            });
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                    snackbar.show();
                                }
                            }
                        } else {
                            return; // the repeated call as the dialog closes: the shown one set it all
                        }

                        // The same 12 to 16 test decides whether to schedule. A rejected pick
                        // leaves the label, the alarm and the preference unchanged and only shows
                        // the toast.
                        if(selectedHour > 11 && selectedHour < 17){
                            // The Calendar starts from now, so only hour, minute and second are
                            // replaced and the date stays today's unless moved below.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                            cal.set(Calendar.MINUTE, selectedMinute);
                            cal.set(Calendar.SECOND, 00);
                            if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                                cal.add(Calendar.DATE, 1);
                            }

                            Intent intent = new Intent(getContext(), AlarmReceiverComida.class);
                            intent.putExtra("dieta", "Almuerzo");
                            intent.putExtra("titulo", "Almuerzo");
                            intent.putExtra("mensaje","¿Has comido uno de tus menús?");
                            // Same receiver class, request code and flag as the default alarm, so
                            // this PendingIntent matches that one and the cancel below reaches it.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1232, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

                            try {
                                // Clears any alarm registered under this PendingIntent before the
                                // new time is set.
                                am.cancel(pendingIntent);
                            }catch (Exception e){
                                // The failure is only logged; the new alarm is still registered
                                // after it.
                                FirebaseCrash.log("Alarm not cancelled - Almuerzo");
                            }
                            // If the chosen time has already passed today, the first trigger is
                            // tomorrow's; it then repeats every 24 h.
                            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent); //Alarma diaria

                            SharedPreferences sp = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Stores the label text, e.g. "3:00pm", which onCreateView later shows
                            // as-is when the fragment is rebuilt.
                            editor.putString("almuerzo", hora.getText().toString());
                            editor.commit();
                        }else{
                            Toast.makeText(getContext(),"Selecciona una hora adecuada", Toast.LENGTH_LONG).show();
                        }

                    }
                }, 12, 30, false);

                // The picker always opens at 12:30 in 12-hour mode, whatever time is saved; the
                // message is the only text shown with it.
                mTimePicker.setTitle("");
                mTimePicker.setMessage("Recuerda no ayunar por más de 4 horas\n");
                mTimePicker.show();
            }
        });

        // The mid-afternoon row opens a picker whose handler repeats the lunch one: same 12 to 16
        // range, same "almuerzo" key and label, same request code 1232 and extras. A choice here
        // therefore replaces the lunch reminder.
        v.findViewById(R.id.rlMediatarde).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (timePicker.isShown()){

                            // Rounded and carried as in the lunch handler; 14:05 gives 0.5, and
                            // Math.round(0.5) is 1, so it becomes 14:10.
                            selectedMinute = (int) (Math.round((selectedMinute / 10.0)) * 10);

                            if (selectedMinute == 60){
                                selectedHour += 1;
                                selectedMinute = 0;
                            }
                            if(selectedHour > 11 && selectedHour < 17) {
                                if (selectedHour == 12){
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour + ":0" +selectedMinute+ "pm");
                                    else
                                        hora.setText(selectedHour + ":" +selectedMinute+ "pm");
                                }else if (selectedHour > 12){
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour-12 + ":0" +selectedMinute+ "pm");
                                    else
                                        hora.setText(selectedHour-12 + ":" +selectedMinute+ "pm");
                                }else {
                                    if (selectedMinute < 10)
                                        hora.setText(selectedHour + ":0" +selectedMinute+ "am");
                                    else
                                        hora.setText(selectedHour + ":" +selectedMinute+ "am");

                                }
                            }
                            if(selectedHour > 11 && selectedHour < 17){
                                if(selectedHour>13) {
                                    final Snackbar snackbar = Snackbar.make(v, "Intenta almorzar a horas tempranas", Snackbar.LENGTH_INDEFINITE)
                                            .setActionTextColor(Color.WHITE)
                                            .setAction("Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Action")
                                                            .setAction("OkAlmuerzo")
                                                            .build());
                                                }
                                            });
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                    snackbar.show();
                                }else{
                                    final Snackbar snackbar = Snackbar.make(v, "En caso de consumir media tarde, reste 200 calorías del almuerzo", Snackbar.LENGTH_INDEFINITE)
                                            .setActionTextColor(Color.WHITE)
                                            .setAction("Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Action")
                                                            .setAction("OkAlmuerzo")
                                                            .build());
                                                }
                                            });
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                    snackbar.show();
                                }
                            }
                        } else {
                            return; // the repeated call as the dialog closes: the shown one set it all
                        }

                        // Accepted picks overwrite the lunch alarm and the "almuerzo" preference,
                        // not a separate entry.
                        if(selectedHour > 11 && selectedHour < 17){
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                            cal.set(Calendar.MINUTE, selectedMinute);
                            cal.set(Calendar.SECOND, 00);
                            if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                                cal.add(Calendar.DATE, 1);
                            }

                            Intent intent = new Intent(getContext(), AlarmReceiverComida.class);
                            intent.putExtra("dieta", "Almuerzo");
                            intent.putExtra("titulo", "Almuerzo");
                            intent.putExtra("mensaje","¿Has comido uno de tus menús?");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1232, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

                            try {
                                am.cancel(pendingIntent);
                            }catch (Exception e){
                                FirebaseCrash.log("Alarm not cancelled - Almuerzo");
                            }
                            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent); //Alarma diaria

                            SharedPreferences sp = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("almuerzo", hora.getText().toString());
                            editor.commit();
                        }else{
                            Toast.makeText(getContext(),"Selecciona una hora adecuada", Toast.LENGTH_LONG).show();
                        }

                    }
                }, 12, 30, false);

                mTimePicker.setTitle("");
                mTimePicker.setMessage("Recuerda no ayunar por más de 4 horas\n");
                mTimePicker.show();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and on every return to the fragment, so the list reflects
        // current database rows for meal "Almuerzo" and the session user.
        menus=db.getMenus(midb,"Almuerzo",usuario);
        // A placeholder with id 0 is always appended last, so the list shows an "Agregar menú" row
        // even when the user has no lunch menus.
        menus.add(new Menu(0,"Agregar menú","Almuerzo"));
        // The adapter's own list is refilled in place rather than replaced, then a full refresh is
        // requested.
        cAdapter.getMenus().clear();
        cAdapter.getMenus().addAll(menus);
        cAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helper opened in onCreateView; the next view creation opens a new one before
        // onResume queries it again.
        db.close();
    }
}
