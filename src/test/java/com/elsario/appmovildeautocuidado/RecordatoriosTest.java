/*
 * Drives the app's broadcast receivers directly with hand-built intents and checks the
 * notifications they post, what answering a notification writes to the local database, and that
 * the answered notification is then gone. Each reminder test sets a session with sesion, calls a
 * receiver's onReceive, reads the posted notification from the shadow NotificationManager by id,
 * flattens it with resumen, and replays one action's saved intent into a new receiver through
 * responder. Rows are read back with filas as text, columns joined by '|' and rows by ';'. One
 * test checks the server over HTTP through medicosDe, and another rebuilds the database at schema
 * version 6 to check the upgrade.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import database.db_ama;
import modelo.Medicamento;
import modelo.UsuarioMedicamento;
import sync.AlarmReceiver;
import sync.AlarmReceiverComida;
import sync.AlarmReceiverEjercicio;
import sync.AlarmReceiverMedicamento;
import sync.AlarmRecomendacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordatoriosTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * shadowOf(nm) exposes what the receivers posted, which is how every test reads a notification
     * back by its id.
     */
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void laComidaSeRecuerdaYElSiQuedaRegistrado() {
        sesion("ana@correo.com");
        new AlarmReceiverComida().onReceive(ctx, new Intent(ctx, AlarmReceiverComida.class).putExtra("dieta", "Comida")
                .putExtra("titulo", "Comida").putExtra("mensaje", "¿Has comido uno de tus menús?"));
        // A receiver that posted under another id would leave this null, and resumen would then
        // throw a NullPointerException.
        Notification n = shadowOf(nm).getNotification(123451);
        // The expected string also fixes the action order, Si at index 0 and No at index 1, which
        // responder relies on.
        assertEquals("Comida|¿Has comido uno de tus menús?|Si|No", resumen(n));
        responder(new AlarmReceiverComida(), n, 0);
        // The answer is stored as lowercase si together with the session's user, not anything
        // taken from the intent.
        assertEquals("Comida|si|ana@correo.com", filas("SELECT menuTipo, realizado, usuario FROM registroComida"));
        // Answering cancels the notification, so the same id now returns null.
        assertNull(shadowOf(nm).getNotification(123451));
    }

    @Test
    public void elEjercicioSeRecuerdaEnLaMananaYSePreguntaEnLaNoche() {
        sesion("ana@correo.com");
        // The mañana extra selects the morning reminder, which has no actions and posts under a
        // different id than the evening question.
        new AlarmReceiverEjercicio().onReceive(ctx, new Intent(ctx, AlarmReceiverEjercicio.class).putExtra("mañana", "af"));
        assertEquals("Actividad física|Recuerda hoy realizar una actividad física", resumen(shadowOf(nm).getNotification(123451)));
        new AlarmReceiverEjercicio().onReceive(ctx, new Intent(ctx, AlarmReceiverEjercicio.class).putExtra("noche", "af"));
        Notification n = shadowOf(nm).getNotification(123452);
        assertEquals("Actividad física|¿Realizaste una actividad física hoy?|Si|No", resumen(n));
        // Index 1 is No, so the row must record no.
        responder(new AlarmReceiverEjercicio(), n, 1);
        assertEquals("no|ana@correo.com", filas("SELECT realizado, usuario FROM registroEjercicio"));
        assertNull(shadowOf(nm).getNotification(123452));
    }

    @Test
    public void elMedicamentoDeHoySePreguntaYLaRespuestaQuedaRegistrada() {
        sesion("ana@correo.com");
        // The medication id 2 matches the med extra sent below.
        Medicamento m = new Medicamento();
        m.setId(2);
        m.setNombre("Atorvastatina");
        db.insertarMedicamento(midb, m);
        UsuarioMedicamento um = new UsuarioMedicamento();
        um.setId(7);
        um.setUsuario("ana@correo.com");
        // All seven day names are listed so that today is included whichever day the test runs.
        um.setDias("LunesMartesMiercolesJuevesViernesSabadoDomingo");
        db.insertarUsuarioMedicamento(midb, um, "Atorvastatina");
        new AlarmReceiverMedicamento().onReceive(ctx, new Intent(ctx, AlarmReceiverMedicamento.class)
                .putExtra("med", 2).putExtra("nombre", "Atorvastatina"));
        Notification n = shadowOf(nm).getNotification(123453);
        assertEquals("Hora de medicamento|¿Has tomado Atorvastatina?|Si|No", resumen(n));
        responder(new AlarmReceiverMedicamento(), n, 0);
        // The row carries the link id 7, not the medication id 2.
        assertEquals("7|si", filas("SELECT usuarioMedicamento, realizado FROM registroMedicamento"));
        assertNull(shadowOf(nm).getNotification(123453));
    }

    @Test
    public void elPermisoAlMedicoLlegaAlServidorYLoGuarda() {
        sesion("ana@correo.com");
        // The doctor is on the server for another patient only; the apostrophe in the name is
        // checked to survive into the local row.
        servidor.agregarMedico("otro@correo.com", "dr@correo.com", "dr@correo.com", "Dr. O'Neil", null);
        // Both answers reuse this base intent; new Intent(si) copies it so each call adds only its
        // own yes or no extra.
        Intent si = new Intent(ctx, AlarmReceiver.class).putExtra("paciente", "ana@correo.com")
                .putExtra("medico", "dr@correo.com").putExtra("nombre", "Dr. O'Neil");
        new AlarmReceiver().onReceive(ctx, new Intent(si).putExtra("yes", "yes"));
        // The yes answer reaches the server later than onReceive returns, so the condition reads
        // the server's list for this patient until the doctor appears.
        esperar(() -> medicosDe("ana@correo.com").contains("dr@correo.com"));
        assertEquals("Dr. O'Neil|si", filas("SELECT u.nombre, m.permitido FROM usuario u, usuarioMedico m WHERE u.usuario = m.medico"
                + " AND m.usuario = ?", "ana@correo.com"));
        // A no afterwards must take the doctor off the server's list again.
        new AlarmReceiver().onReceive(ctx, new Intent(si).putExtra("no", "no"));
        esperar(() -> !medicosDe("ana@correo.com").contains("dr@correo.com"));
    }

    @Test
    public void laComidaDeDosUsuariosALaMismaHoraQuedaParaAmbos() {
        String hora = fecha(-1), ambos = "ana@correo.com|si;luis@correo.com|no";
        // Two users of one phone, or two patients' reports on a doctor's phone
        db.insertarRegistroMenu(midb, "ana@correo.com", hora, "si", "Almuerzo");
        // Same menu type and same time for a second user: a key of only (menuTipo, registro) would
        // clash here.
        db.insertarRegistroMenu(midb, "luis@correo.com", hora, "no", "Almuerzo");
        assertEquals(ambos, filas("SELECT usuario, realizado FROM registroComida ORDER BY usuario"));

        // An install of the version before keeps its rows and takes the new key
        db.close();
        // The file is deleted and recreated by hand with the version 6 table, whose primary key
        // lacks usuario.
        ctx.deleteDatabase("db_ama");
        SQLiteDatabase v6 = ctx.openOrCreateDatabase("db_ama", 0, null);
        v6.execSQL("CREATE TABLE registroComida (menuTipo text, registro date, realizado text, usuario text, primary key (menuTipo, registro))");
        v6.execSQL("INSERT INTO registroComida VALUES ('Almuerzo', ?, 'si', 'ana@correo.com')", new Object[]{hora});
        // Version 6 makes the next open through db_ama an upgrade from 6 rather than a fresh
        // creation.
        v6.setVersion(6);
        v6.close();
        // db and midb are replaced so the rest of the test and filas use the upgraded file.
        db = new db_ama(ctx);
        midb = db.getWritableDatabase();
        // The second user's row must be accepted beside the first user's preserved row at the same
        // time and menu type.
        db.insertarRegistroMenu(midb, "luis@correo.com", hora, "no", "Almuerzo");
        assertEquals(ambos, filas("SELECT usuario, realizado FROM registroComida ORDER BY usuario"));
    }

    /**
     * With no sesion call, all three receivers fire without a session; none may post, and an
     * exception from any would fail the test.
     */
    @Test
    public void sinSesionLasAlarmasNoRecuerdanNiFallan() {
        // After "Cerrar sesión" the alarms set for the user still fire
        new AlarmReceiverComida().onReceive(ctx, new Intent(ctx, AlarmReceiverComida.class).putExtra("dieta", "Comida"));
        new AlarmReceiverEjercicio().onReceive(ctx, new Intent(ctx, AlarmReceiverEjercicio.class).putExtra("mañana", "af"));
        new AlarmReceiverMedicamento().onReceive(ctx, new Intent(ctx, AlarmReceiverMedicamento.class).putExtra("med", 2));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void laRecomendacionRespondidaQuitaSuNotificacion() {
        // The receiver must cancel whichever id its id extra names, so the notification is posted
        // directly under that id.
        nm.notify(123454, new Notification.Builder(ctx).setSmallIcon(R.drawable.amaicon).setContentTitle("Recomendación").build());
        new AlarmRecomendacion().onReceive(ctx, new Intent(ctx, AlarmRecomendacion.class).putExtra("yes", "yes").putExtra("id", 123454));
        assertNull(shadowOf(nm).getNotification(123454));
    }

    /**
     * Gives title|text followed by each action title; a notification without actions yields only
     * the first two parts.
     */
    private static String resumen(Notification n) {
        StringBuilder sb = new StringBuilder(n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
        for (int i = 0; n.actions != null && i < n.actions.length; i++) sb.append("|").append(n.actions[i].title);
        return sb.toString();
    }

    /** Taps action i of the notification: its broadcast reaches the receiver. */
    private void responder(BroadcastReceiver r, Notification n, int i) {
        // getSavedIntent returns the intent wrapped by the action's PendingIntent; an index past
        // the action count throws.
        r.onReceive(ctx, shadowOf(n.actions[i].actionIntent).getSavedIntent());
    }

    /** The doctors the server lists for the patient (usuariomedicos.php, as Seguimiento asks). */
    private static String medicosDe(String paciente) {
        // The patient is appended unencoded, and the \A delimiter makes next return the whole
        // body; an empty body makes next throw NoSuchElementException, and an IO failure becomes a
        // test failure.
        try (Scanner s = new Scanner(new URL("http://203.0.113.10/ama/app/usuariomedicos.php?paciente=" + paciente).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
