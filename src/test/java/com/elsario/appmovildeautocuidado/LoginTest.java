/*
 * Tests the login screen. Correct credentials store the session, close Login and open the
 * dashboard, and signing out there clears the session and returns to Login. A wrong password or an
 * empty field only shows a toast, with no session and no new screen.
 */
package com.elsario.appmovildeautocuidado;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Fills in both fields and presses Entrar; the caller reads the outcome from the session, the
     * toast or the started screen.
     */
    private void entrar(Login l, String correo, String contraseña) {
        ((EditText) l.findViewById(R.id.correo)).setText(correo);
        ((EditText) l.findViewById(R.id.contraseña)).setText(contraseña);
        l.findViewById(R.id.btnEntrar).performClick();
    }

    @Test
    public void entrarAbreDashboardYCerrarSesionVuelveALogin() {
        sesion("ana@correo.com");
        // Closing the session right away means Login opens with no one signed in.
        db.cerrarSesion(midb);
        Login l = abrir(Login.class);
        l.findViewById(R.id.btnCrearCuenta).performClick();
        // Creating an account must start Registro; getNextStartedActivity also consumes that
        // intent, so it does not get in the way of the dashboard started later.
        assertEquals(Registro.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

        entrar(l, "ana@correo.com", "clave1");
        assertEquals("ana@correo.com", db.getSesion(midb).getUsuario());
        assertTrue(l.isFinishing());
        // siguiente takes the screen that Login started, which must be the Dashboard.
        Dashboard d = (Dashboard) siguiente(l);

        d.findViewById(R.id.btnCerrarSesion).performClick();
        assertNull(db.getSesion(midb));
        assertTrue(d.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entrarRechazaContraseñaIncorrectaYCamposVacios() {
        sesion("ana@correo.com");
        db.cerrarSesion(midb);
        Login l = abrir(Login.class);
        String[][] casos = {
                {"ana@correo.com", "otra", "Correo o contraseña incorrectos"},
                {"ana@correo.com", "", "Debes completar los campos"},
                {"", "clave1", "Debes completar los campos"},
        };
        // Each case shows its toast, and none may store a session or start a screen, as checked
        // after the loop.
        for (String[] c : casos) {
            entrar(l, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(db.getSesion(midb));
        assertNull(shadowOf(l).getNextStartedActivity());
    }
}
