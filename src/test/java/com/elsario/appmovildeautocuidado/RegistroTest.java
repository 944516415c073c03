/*
 * Exercises the Registro sign-up screen: llenar fills the terms checkbox and three text fields and
 * presses the register button, and each test then checks the toast, the server's request log, the
 * local database and started activities. The first test replaces the FirebaseInstanceId singleton
 * by reflection so no push token exists when sign-up begins, then inspects the shadow AlarmManager
 * for the two daily exercise alarms. The second walks a table of invalid inputs that must be
 * refused before any request, then a correo already taken on the server.
 */
package com.elsario.appmovildeautocuidado;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Calendar;

import sync.AlarmReceiverEjercicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistroTest extends AppTest {

    private void llenar(Registro r, boolean terminos, String usuario, String correo, String contraseña) {
        ((CheckBox) r.findViewById(R.id.cbterminosycondiciones)).setChecked(terminos);
        ((EditText) r.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) r.findViewById(R.id.correo)).setText(correo);
        ((EditText) r.findViewById(R.id.contraseña)).setText(contraseña);
        // Each call clicks the button, so every case in the invalid-input test produces its own
        // toast.
        r.findViewById(R.id.btnRegistro).performClick();
    }

    @Test
    public void registroGuardaUsuarioYSesionProgramaEjercicioYAbreDashboard() throws Exception {
        // a fresh install: the push token is not made yet
        Field instancia = FirebaseInstanceId.class.getDeclaredField("instance");
        // The field is private and static, so setAccessible is needed and set takes null as the
        // target.
        instancia.setAccessible(true);
        instancia.set(null, new FirebaseInstanceId() {
            @Override
            public String getToken() {
                return null;
            }
        });
        final Registro r = abrir(Registro.class);
        r.findViewById(R.id.terminosycondiciones).performClick();
        // getNextStartedActivity also consumes this start, so the later peek only sees what
        // registration itself starts.
        assertEquals(Politicas.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        // The apostrophe in the password checks that it is stored and read back unchanged.
        llenar(r, true, "ana", "ana@correo.com", "se'creta");
        // The stub is removed only after the click, so it is in place while registration begins.
        instancia.set(null, null);
        // Each poll advances time through pasar(100); peek leaves the started activity for
        // siguiente below.
        esperar(() -> {
            pasar(100);
            return shadowOf(r).peekNextStartedActivity() != null;
        });
        assertTrue(servidor.getPeticiones().contains("registro"));
        assertEquals("ana@correo.com", db.getSesion(midb).getUsuario());
        assertEquals("se'creta", db.getUsuario(midb, "ana@correo.com").getContraseña());

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Each pair is a request code and the expected hour: one alarm at 8 and one at 19.
        int[][] esperadas = {{764, 8}, {1277, 19}};
        for (int[] e : esperadas) {
            ScheduledAlarm alarma = null;
            // The last alarm with the matching request code is kept; if none matches, alarma stays
            // null and the next line throws.
            for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                if (shadowOf(a.operation).getRequestCode() == e[0]) alarma = a;
            }
            Intent i = shadowOf(alarma.operation).getSavedIntent();
            assertEquals(AlarmReceiverEjercicio.class.getName(), i.getComponent().getClassName());
            // Request code 764 carries the mañana extra, the other the noche extra, both with
            // value af.
            assertEquals("af", i.getStringExtra(e[0] == 764 ? "mañana" : "noche"));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarma.triggerAtTime);
            assertEquals(e[1], c.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, c.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarma.interval);
        }

        assertTrue(r.isFinishing());
        assertTrue(textos(siguiente(r)).contains("Cerrar sesión"));
    }

    @Test
    public void registroRechazaDatosInvalidosYCorreoEnUso() throws Exception {
        Registro r = abrir(Registro.class);
        // Each case is the terms flag (empty means unchecked), usuario, correo, contraseña and the
        // expected toast; every case overwrites the previous inputs.
        String[][] casos = {
                {"", "ana", "ana@correo.com", "secreta", "Debes aceptar los términos y condiciones"},
                {"si", "ana", "", "secreta", "Debes completar los campos del registro"},
                {"si", "ana", "ana@correo.com", "", "Debes completar los campos del registro"},
                {"si", "ana maria", "ana@correo.com", "secreta", "El usuario no debe contener espacios"},
                {"si", "ana", "ana@correo", "secreta", "El correo no es correcto"},
                {"si", "ana", "ana.correo.com", "secreta", "El correo no es correcto"},
        };
        for (String[] c : casos) {
            llenar(r, !c[0].isEmpty(), c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(servidor.getPeticiones().isEmpty());

        // the correo was registered from another device
        new URL("http://203.0.113.10/ama/app/registro.php?usuario=ana@correo.com&correo=ana@correo.com").openStream().close();
        llenar(r, true, "ana", "ana@correo.com", "secreta");
        esperar(() -> "Correo en uso".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave no session, no local user and no started activity.
        assertNull(db.getSesion(midb));
        assertNull(db.getUsuario(midb, "ana@correo.com"));
        assertNull(shadowOf(r).getNextStartedActivity());
    }
}
