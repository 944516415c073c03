package com.elsario.appmovildeautocuidado;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Scanner;

import sync.NotificationEventReceiver;
import sync.NotificationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the daily sync alarm through NotificationEventReceiver and NotificationIntentService, and
 * checks both the upload and the renew-your-data reminder.
 */
public class SincronizacionTest extends AppTest {
    static final String U = "ana@correo.com";
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void sincronizacionDiariaSubeLosUltimosRegistrosYPideRenovarLaClasificacion() {
        sesion(U);
        // hora falls inside the three-day window checked below, and antes falls outside it.
        final String hora = fecha(-1), antes = fecha(-5 * 24);
        db.insertarRegistroEjercicio(midb, U, hora, "si");
        db.insertarRegistroEjercicio(midb, U, antes, "si");
        clasificacion(2);

        abrir(Dashboard.class);
        ShadowAlarmManager.ScheduledAlarm alarma = null;
        // Keeps the alarm whose intent targets NotificationEventReceiver and skips any other alarm
        // the Dashboard sets.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(NotificationEventReceiver.class.getName())) alarma = a;
        }
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.interval);
        // Work left to a background task is lost if the device sleeps once the service lets its wake lock go
        ShadowPausedAsyncTask.overrideExecutor(tarea -> { });
        // Uses the intent saved in the alarm's PendingIntent, so the receiver gets what the alarm
        // would broadcast.
        sincronizar(shadowOf(alarma.operation).getSavedIntent());

        // The records of the last three days reach the server before the service ends, older ones do not
        assertTrue(reporte().contains(hora));
        assertFalse(reporte().contains(antes));
        Notification n = shadowOf(nm).getNotification(123451);
        assertEquals("Renueva tus datos", shadowOf(n).getContentTitle());
        assertEquals(ClasificacionMenu.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void renovacionSegunLosMesesEnterosYUnaVezAlDia() {
        sesion(U);
        // Months since the classification, whether the reminder is raised; 12 months ago is always last year
        int[] meses = {1, 2, 12};
        boolean[] recuerda = {false, true, true};
        for (int i = 0; i < meses.length; i++) {
            // Each round starts with no notification and no lastupdate, so the once-a-day check
            // cannot hide the reminder.
            nm.cancelAll();
            app.getSharedPreferences("session", 0).edit().remove("lastupdate").commit();
            clasificacion(meses[i]);
            sincronizar(new Intent(app, NotificationEventReceiver.class));
            assertEquals(recuerda[i], shadowOf(nm).getNotification(123451) != null);
        }
        // A second run the same weekday skips the upload and the reminder
        nm.cancelAll();
        sincronizar(new Intent(app, NotificationEventReceiver.class));
        assertNull(shadowOf(nm).getNotification(123451));
        // Only the three rounds above asked for usuarioinfo; the skipped run made no such request.
        esperar(() -> Collections.frequency(servidor.getPeticiones(), "usuarioinfo") == meses.length);
    }

    /** The alarm's broadcast reaches the receiver, and the service it starts runs. */
    private void sincronizar(Intent alarma) {
        new NotificationEventReceiver().onReceive(app, alarma);
        // handleIntent runs onHandleIntent on the test thread, so the work is done by the time
        // sincronizar returns.
        Robolectric.buildIntentService(NotificationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    /**
     * Stores a classification dated meses months back. Calendar clamps the day, so one month
     * before March 31 is the last day of February.
     */
    private void clasificacion(int meses) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -meses);
        modelo.Clasificacion cl = new modelo.Clasificacion(U, "F", 50);
        cl.setFecha(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
        db.insertarClasificacion(midb, cl);
    }

    /** What the server keeps of the user's records, as reporte.php gives it. */
    private static String reporte() {
        try (Scanner s = new Scanner(new URL("http://203.0.113.10/ama/app/reporte.php?paciente=" + U).openStream(), "UTF-8")) {
            // \\A matches only at the start of input, so next() returns the whole body; an empty
            // body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
