/*
 * Drives the cardiovascular risk classification through the app's own screens: dashboard, menu,
 * sex picker, disease list and data form. The first test follows the full path. It checks that the
 * server received a clasificacion request, that the entered values stay out of the log, that the
 * 25% result is shown, and that a dated row is stored. The second test checks the hit areas of the
 * sex image, the no-network message, and each missing-field message in order. It also checks that
 * too many unknown answers send the user to the dashboard with "no sabe" set and no request made.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClasificacionTest extends AppTest {

    /**
     * Clicks each view synchronously in the given order, so click listeners run before the next
     * line.
     */
    private static void tocar(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void clasificacionDesdeElSexoMuestraElRiesgoCalculado() throws Exception {
        sesion("ana@correo.com");
        // Registers the same user on the server side through a direct request before the app's
        // flow starts.
        new URL("http://203.0.113.10/ama/app/registro.php?usuario=ana@correo.com&correo=ana@correo.com").openStream().close();
        Activity d = abrir(Dashboard.class);
        tocar(d, R.id.btnClasificacion);
        Activity menu = siguiente(d);
        tocar(menu, R.id.btnRiesgo);
        Activity sexo = siguiente(menu);

        // genero_copia is blue (man) at image pixels 160-280 x 15-235
        View genero = sexo.findViewById(R.id.genero);
        // Both press and release fall inside the blue figure's area, which counts as a pick.
        genero.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 220, 120, 0));
        genero.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 220, 120, 0));
        assertEquals("M", sexo.getSharedPreferences("session", 0).getString("sexo", null));
        // Picking finishes this screen and starts the next one, which siguiente opens.
        assertTrue(sexo.isFinishing());

        Activity enfermedad = siguiente(sexo);
        LinearLayout ll = (LinearLayout) enfermedad.findViewById(R.id.llEnfermedades);
        ((CheckBox) ll.getChildAt(0)).setChecked(true);
        ((CheckBox) ll.getChildAt(2)).setChecked(true);
        // Boxes 0 and 2 are checked and box 1 is skipped, so only those two names are saved, in
        // layout order.
        tocar(enfermedad, R.id.btnSiguiente);
        assertEquals(Arrays.asList("Diabetes", "Hipertensión"), db.getEnfermedadesNombre(midb, "ana@correo.com"));

        final Activity c = siguiente(enfermedad);
        ((EditText) c.findViewById(R.id.editEdad)).setText("52");
        // Picks the fourth cholesterol range, the first HDL range, the fourth pressure range and
        // smoker, then submits with age 52.
        tocar(c, R.id.btnCol4, R.id.btnHdl1, R.id.btnPresion4, R.id.cbFumador, R.id.btnAceptar);
        // The request runs on a real thread; each pass advances the looper 100 ms until the result
        // screen has been started.
        esperar(() -> {
            pasar(100);
            return shadowOf(c).peekNextStartedActivity() != null;
        });
        assertTrue(servidor.getPeticiones().contains("clasificacion"));
        // the health values sent stay out of the log
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ActivityClasificacion")) assertFalse(l.msg.contains("edad=52"));
        // Framingham, men (Wilson 1998): age 50-54 3, cholesterol 240-279 2, HDL 35-44 1,
        // systolic 140-159 2, smoker 2 = 10 points = 25 %
        assertTrue(textos(siguiente(c)).contains("Tu riesgo cardiovascular a 10 años es de 25%"));
        // The cells come back in query order, so splitting on '|' gives riesgo, sexo, edad and
        // fecha.
        String[] fila = filas("SELECT riesgo, sexo, edad, fecha FROM clasificacion WHERE usuario = ?",
                "ana@correo.com").split("\\|");
        assertEquals("25|M|52", fila[0] + "|" + fila[1] + "|" + fila[2]);
        long fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fila[3]).getTime();
        // The stored date must lie within a minute of now and parse in the app's record format.
        assertTrue(Math.abs(System.currentTimeMillis() - fecha) < 60000);
    }

    @Test
    public void clasificacionPideLosDatosYLaConexionYNoClasificaConPocosDatos() {
        sesion("ana@correo.com");
        // the woman (image pixels 20-140) picks F; the white around the two picks nothing, nor
        // does a press on her that slides off the image before the release
        ClasificacionSexo sexo = abrir(ClasificacionSexo.class);
        View genero = sexo.findViewById(R.id.genero);
        // Each pair is the x of the press and the x of the release, at y 120. At 150 both land in
        // the white gap; 80 then -20 slides off the image; 80 twice lands on the woman. Only the
        // last pair sets F, and the first two leave the preference unset.
        for (int[] x : new int[][]{{150, 150}, {80, -20}, {80, 80}}) {
            genero.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x[0], 120, 0));
            genero.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x[1], 120, 0));
            assertEquals(x[1] == 80 ? "F" : null, sexo.getSharedPreferences("session", 0).getString("sexo", null));
        }
        Clasificacion c = abrir(Clasificacion.class);

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // With no active network, submitting stops at the connection check before any field is
        // examined.
        shadowOf(cm).setActiveNetworkInfo(null);
        tocar(c, R.id.btnAceptar);
        assertEquals("Necesitas conexión a internet para esta opción", ShadowToast.getTextOfLatestToast());
        // Restores the network so that the field checks can be reached.
        shadowOf(cm).setActiveNetworkInfo(red);

        tocar(c, R.id.btnAceptar);
        assertEquals("Indica tu edad", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.editEdad)).setText("60");
        // the ranges one by one; then two "no sé" answers, HDL's among them
        int[] elegir = {R.id.btnColnose, R.id.btnHdlnose, R.id.btnPresion2};
        String[] mensajes = {"Indica el rango de colesterol", "Selecciona el rango de HDL",
                "Selecciona el rango de presión arterial", "Imposible clasificar, pocos datos"};
        // Each submit shows the next missing item's message, and the loop then supplies that item.
        // After the third choice, both cholesterol and HDL are "no sé", so the fourth submit gives
        // up.
        for (int i = 0; i < mensajes.length; i++) {
            tocar(c, R.id.btnAceptar);
            assertEquals(mensajes[i], ShadowToast.getTextOfLatestToast());
            if (i < elegir.length) tocar(c, elegir[i]);
        }
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), i.getComponent().getClassName());
        // The flag travels as the string "true", not as a boolean extra.
        assertEquals("true", i.getStringExtra("no sabe"));
        assertTrue(c.isFinishing());
        idle();
        // idle runs anything still queued first, so an empty request list means nothing was sent.
        assertTrue(servidor.getPeticiones().isEmpty());
    }
}
