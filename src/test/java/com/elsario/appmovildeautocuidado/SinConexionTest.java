/*
 * Cuts the network by setting the shadow ConnectivityManager's active network to null, then opens
 * each screen that talks to the server and checks that it warns instead. Dashboard is opened with
 * a session before the cut. At the end the server's request log must be empty, so none of the
 * screens may send anything while offline.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SinConexionTest extends AppTest {

    @Test
    public void lasPantallasQueUsanElServidorAvisanSinConexionYNoEnvianNada() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Registro r = abrir(Registro.class);
        r.findViewById(R.id.btnRegistro).performClick();
        assertEquals("No tienes conexión a internet", ShadowToast.getTextOfLatestToast());

        assertTrue(textos(abrir(RecomendacionEjercicio.class)).contains("Necesitas conexión a internet"));

        DietaMenu m = abrir(DietaMenu.class, new Intent(c, DietaMenu.class).putExtra("comida", "Almuerzo"));
        shadowOf(m).clickMenuItem(R.id.action_save);
        assertEquals("Revisa tu conexión a internet", ShadowToast.getTextOfLatestToast());

        addMedicamento a = abrir(addMedicamento.class);
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals("No tienes conexión a internet", ShadowToast.getTextOfLatestToast());
        // The medication must not be stored locally either.
        assertEquals(0, db.getMisMedicamentos(midb, "ana@correo.com").size());

        // Resetting toasts ensures the one checked next comes from Reporte, not the identical
        // message left by addMedicamento.
        ShadowToast.reset();
        abrir(Reporte.class, new Intent(c, Reporte.class).putExtra("usuarioreporte", "ana@correo.com"));
        assertEquals("No tienes conexión a internet", ShadowToast.getTextOfLatestToast());

        assertTrue(servidor.getPeticiones().isEmpty());
    }
}
