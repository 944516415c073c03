/*
 * Tests the pill box. The first test adds a medication with its time, colour and gallery photo,
 * then edits its amount and days, and finally deletes it, checking the stored row, the list text
 * and the scheduled reminders. Another test checks that one daily reminder is set for each
 * medication and time, and that an edit resets them. A third test checks that a save with the
 * server stopped only shows an error and keeps the screen. Reminders are read from the alarm
 * manager's shadow through alarmas, which keeps only those aimed at AlarmReceiverMedicamento.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.colorpicker.ColorPickerSwatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sync.AlarmReceiverMedicamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PastilleroTest extends AppTest {

    @Test
    public void agregaEditaYBorraUnMedicamentoDelPastillero() {
        sesion("ana@correo.com");
        // Reaches the pill box through the dashboard button, the way a user would.
        Activity pastillero = siguiente(clic(abrir(Dashboard.class), R.id.btnPastillero));
        addMedicamento add = (addMedicamento) siguiente(clic(pastillero, R.id.fabAgregar));
        elegirMedicamento(add, "Atorvastatina");
        ((EditText) add.findViewById(R.id.cantidad)).setText("5");
        // Ticks the morning time and sets it to 7:15 in its time picker.
        elegirHora(clic(add, R.id.day), R.id.horaDay, 7, 15);
        clic(add, R.id.color);
        // Presses the third colour swatch found in the picker dialog, which is stored as c, as the
        // row and text colour below show.
        swatches(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<View>()).get(2).performClick();
        // the photo chosen in the gallery is shown through Glide and kept with the medication
        Uri foto = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers a small PNG under the photo's content URI, so loading the picked image reads
        // real bytes.
        shadowOf(add.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(png.toByteArray()));
        clic(add, R.id.fabPhoto);
        ShadowActivity.IntentForResult pedido = shadowOf(add).getNextStartedActivityForResult();
        // Answers the gallery request with the photo URI, as the picker would.
        shadowOf(add).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(foto));
        final ImageView backdrop = (ImageView) add.findViewById(R.id.backdrop);
        // The image loads asynchronously, so the test waits until the backdrop has a drawable.
        esperar(() -> backdrop.getDrawable() != null);
        guardar(add);

        assertTrue(servidor.getPeticiones().contains("usuariomedicamento"));
        // The row holds id 1, medication 2 (Atorvastatina), dose "5-mg", the morning time between
        // its manana markers, colour c and the photo's URI.
        assertEquals("1|2|5-mg|manana7:15ammanana|c|" + foto,
                filas("SELECT id, medicamento, dosis, horas, color, foto FROM usuarioMedicamento"));
        // One daily reminder for medication 2 at 7:15.
        assertEquals("[2@07:15]", alarmas().toString());

        Pastillero p = abrir(Pastillero.class);
        assertTrue(textos(p).contains("Atorvastatina\n5 mg  7:15am"));
        ListView lista = (ListView) p.findViewById(R.id.lvMedicamentos);
        // The list row is drawn in the medication's chosen colour.
        assertEquals(add.getColor(R.color.c), ((TextView) lista.getChildAt(0)).getCurrentTextColor());
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        editMedicamento edit = (editMedicamento) siguiente(p);
        // Tapping a row opens editMedicamento with that row's id under usuariomedicamento.
        assertEquals(1, edit.getIntent().getIntExtra("usuariomedicamento", 0));
        ((EditText) edit.findViewById(R.id.cantidad)).setText("10");
        // the day picker: Sabado and Domingo unticked
        clic(edit, R.id.spinIntensidad);
        ShadowAlertDialog dias = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dias.clickOnItem(5);
        dias.clickOnItem(6);
        guardar(edit);
        // the edit did not touch the colour: it stays
        assertTrue(servidor.getPeticiones().contains("usuariomedicamentoedit"));
        // After the edit, the dose is 10 mg, the time and colour are unchanged, and dias lists
        // only the five weekdays left ticked.
        assertEquals("10-mg|manana7:15ammanana|c|LunesMartesMiercolesJuevesViernes",
                filas("SELECT dosis, horas, color, dias FROM usuarioMedicamento"));
        // Saving the edit re-sets the reminder at the same stored time, so the list is the same as
        // before.
        assertEquals("[2@07:15]", alarmas().toString());

        p = abrir(Pastillero.class);
        lista = (ListView) p.findViewById(R.id.lvMedicamentos);
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        // clic returns the same screen it pressed on, so edit refers to the screen that shows the
        // delete confirmation.
        edit = (editMedicamento) clic(siguiente(p), R.id.eliminar);
        // Confirming the dialog deletes the row and closes the screen; idle runs that work before
        // the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // The table is empty, so the joined rows give "".
        assertEquals("", filas("SELECT id FROM usuarioMedicamento"));
        assertFalse(textos(abrir(Pastillero.class)).contains("Atorvastatina"));
        // the medication's data, sent on the edit and read back on opening it, stays out of the log
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("10-mg"));
    }

    @Test
    public void recordatoriosALaHoraMostradaYUnoPorMedicamentoYHorario() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        // Atorvastatina (2) at the three times shown; Rosuvastatina (3) with midnight picked for the morning
        // (already gone today: it starts tomorrow) and 12:30 for the night
        for (String nombre : new String[]{"Atorvastatina", "Rosuvastatina"}) {
            addMedicamento add = abrir(addMedicamento.class);
            elegirMedicamento(add, nombre);
            // clic returns its screen, so the three presses chain; they tick the three times,
            // which start at the defaults unless changed below.
            clic(clic(clic(add, R.id.day), R.id.mid), R.id.noon);
            if (nombre.equals("Rosuvastatina")) {
                // Midnight has already passed today, so its first reminder must fall tomorrow;
                // alarmas checks that it is still within one day.
                elegirHora(add, R.id.horaDay, 0, 0);
                elegirHora(add, R.id.horaNoon, 12, 30);
            }
            guardar(add);
        }
        // Rows are sorted by medication. Atorvastatina keeps the defaults of 6:00am, 12:30pm and
        // 6:00pm, while Rosuvastatina has 12:00am, 12:30pm and 12:30pm, each time between its
        // period's markers.
        assertEquals("manana6:00ammananadia12:30pmdianoche6:00pmnoche;manana12:00ammananadia12:30pmdianoche12:30pmnoche",
                filas("SELECT horas FROM usuarioMedicamento ORDER BY medicamento"));
        // Six reminders: three per medication, one per time, with Rosuvastatina's two 12:30
        // reminders kept apart.
        String seis = "[2@06:00, 2@12:30, 2@18:00, 3@00:00, 3@12:30, 3@12:30]";
        assertEquals(seis, alarmas().toString());

        // an edit sets the reminders again at the stored times; a time unticked in an edit no longer rings
        Intent rosuvastatina = new Intent(RuntimeEnvironment.getApplication(), editMedicamento.class)
                .putExtra("usuariomedicamento", Integer.parseInt(filas("SELECT id FROM usuarioMedicamento WHERE medicamento = 3")));
        // Saving an edit with no changes must leave the same six reminders, not add duplicates.
        guardar(abrir(editMedicamento.class, rosuvastatina));
        assertEquals(seis, alarmas().toString());
        // Pressing noon in the edit unticks Rosuvastatina's night time, so one of its 12:30
        // reminders goes and five remain.
        guardar(clic(abrir(editMedicamento.class, rosuvastatina), R.id.noon));
        assertEquals("[2@06:00, 2@12:30, 2@18:00, 3@00:00, 3@12:30]", alarmas().toString());
    }

    @Test
    public void sinRespuestaDelServidorLoDiceYNoCierraLaPantalla() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        addMedicamento add = abrir(addMedicamento.class);
        elegirMedicamento(add, "Atorvastatina");
        guardar(add);
        editMedicamento edit = abrir(editMedicamento.class, new Intent(RuntimeEnvironment.getApplication(), editMedicamento.class)
                .putExtra("usuariomedicamento", 1));
        ((EditText) edit.findViewById(R.id.cantidad)).setText("10");
        servidor.detener();
        // Both a new add screen and the open edit must fail the same way once the server is
        // stopped.
        for (Activity a : new Activity[]{abrir(addMedicamento.class), edit}) {
            // Clearing the toasts first makes the wait see only this save's toast.
            ShadowToast.reset();
            shadowOf(a).clickMenuItem(R.id.action_save);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Ha ocurrido un error", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // Only the first save, made while the server was running, is stored; its default amount
        // gives 1-mg, and the failed edit to 10 left it as it was.
        assertEquals("1-mg", filas("SELECT dosis FROM usuarioMedicamento"));
    }

    /**
     * Presses the view, runs pending work, and returns the same screen so calls can be chained.
     */
    private <T extends Activity> T clic(T a, int id) {
        a.findViewById(id).performClick();
        idle();
        return a;
    }

    private static void elegirMedicamento(Activity add, String nombre) {
        Spinner s = (Spinner) add.findViewById(R.id.spinMedicamentos);
        // Selects the spinner position of the medication's name in its adapter.
        s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(nombre));
    }

    private void elegirHora(Activity a, int boton, int hora, int minuto) {
        clic(a, boton);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time on the newest dialog, the picker the button just opened, and confirms it.
        d.updateTime(hora, minuto);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The screen closes only after a successful save, so waiting on isFinishing also waits for the
     * server's reply.
     */
    private void guardar(final Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_save);
        esperar(a::isFinishing);
    }

    /**
     * Walks the view tree depth first and collects every ColorPickerSwatch in that order, so an
     * index means the n-th swatch found.
     */
    private static List<View> swatches(View v, List<View> l) {
        if (v instanceof ColorPickerSwatch) l.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) swatches(((ViewGroup) v).getChildAt(i), l);
        }
        return l;
    }

    /** The medication reminders scheduled, as "med@HH:mm", sorted. */
    private static List<String> alarmas() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<String> l = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped.
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (i != null && AlarmReceiverMedicamento.class.getName().equals(i.getComponent().getClassName())) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(a.triggerAtTime);
                // Each medication reminder repeats daily.
                assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
                // the first ring is within the next day, never in the past
                long ahora = Calendar.getInstance().getTimeInMillis();
                // The first trigger must be after now and at most one day ahead; a time already
                // past today must move to tomorrow.
                assertTrue(a.triggerAtTime > ahora && a.triggerAtTime <= ahora + AlarmManager.INTERVAL_DAY);
                // Each entry reads like "2@07:15": the med extra and the trigger's hour and minute
                // in local time.
                l.add(String.format("%s@%02d:%02d", i.getExtras().get("med"), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            }
        }
        // Sorting makes the result independent of the order in which the alarms were scheduled.
        Collections.sort(l);
        return l;
    }
}
