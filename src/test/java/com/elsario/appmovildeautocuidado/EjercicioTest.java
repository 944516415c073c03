/*
 * Tests the exercise screens. The first test fills in a missing classification, then follows the
 * advice screen, which moves to the next moment once a tip is rated. The second test checks how
 * hours sitting and active days map to the class label and background colour. The class shown is
 * reread from the database whenever Ejercicio is resumed.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EjercicioTest extends AppTest {

    @Test
    public void clasificacionEjercicioDaLaClaseYUnConsejoSeCalifica() {
        sesion("ana@correo.com");
        ActivityController<Ejercicio> e = Robolectric.buildActivity(Ejercicio.class).setup();
        // idle lets Ejercicio start the classification screen before siguiente takes it.
        idle();
        // no class stored yet: Ejercicio asks for it
        Activity c = siguiente(e.get());
        ((NumberPicker) c.findViewById(R.id.npSedentario)).setValue(6);
        ((NumberPicker) c.findViewById(R.id.npActivo)).setValue(3);
        // Guardar can be brought on screen at the default size before it is pressed
        View guardar = c.findViewById(R.id.btnGuardar);
        // Asking to bring the button on screen and then checking its visible rectangle proves the
        // form fits or scrolls at the default screen size.
        guardar.requestRectangleOnScreen(new Rect(0, 0, guardar.getWidth(), guardar.getHeight()), true);
        idle();
        Rect visible = new Rect();
        assertTrue(guardar.getGlobalVisibleRect(visible) && !visible.isEmpty());
        guardar.performClick();
        assertTrue(c.isFinishing());
        // Pausing and resuming makes Ejercicio read the newly stored classification, 6 hours
        // sitting and 3 active days, which gives ACTIVO.
        e.pause().resume();
        assertEquals("ACTIVO", texto(e.get(), R.id.clasificacion));

        e.get().findViewById(R.id.rlseguimiento).performClick();
        final Activity r = siguiente(e.get());
        // The advice loads asynchronously, so the test waits for the first moment's heading before
        // reading its tip.
        esperar(() -> texto(r, R.id.tiempo).equals("Antes de realizar actividad física"));
        assertEquals("Calienta de 5 a 10 minutos caminando a paso suave.", texto(r, R.id.recomendacion));

        ((RatingBar) r.findViewById(R.id.ratingBar)).setRating(4);
        // Rating a tip moves the screen on to the next moment, and the rating is sent as a
        // calificacion request.
        esperar(() -> texto(r, R.id.tiempo).equals("Mientras realiza actividad física"));
        assertEquals("Gracias por tu aporte!", ShadowToast.getTextOfLatestToast());
        assertEquals("Mantén un ritmo en el que puedas hablar sin quedarte sin aire.", texto(r, R.id.recomendacion));
        assertTrue(servidor.getPeticiones().contains("calificacion"));
    }

    @Test
    public void claseDeEjercicioSegunHorasSentadoYDiasActivos() {
        sesion("ana@correo.com");
        ActivityController<Ejercicio> e = Robolectric.buildActivity(Ejercicio.class).setup();
        // {sedentario, activo, clase, colour}
        Object[][] casos = {
                {9, 7, "SEDENTARIO", R.color.sedentario},
                {8, 5, "MUY ACTIVO", R.color.activo},
                {8, 4, "ACTIVO", R.color.activo},
                {0, 3, "ACTIVO", R.color.activo},
                {0, 2, "POCO ACTIVO", R.color.activo},
                {0, 1, "SEDENTARIO", R.color.sedentario},
        };
        // The cases show sitting taking precedence: 9 hours is SEDENTARIO even with 7 active days,
        // while with 0 hours only 1 day is SEDENTARIO and 2 days is POCO ACTIVO.
        for (Object[] caso : casos) {
            // Each case stores a new classification for the same user, and the resume below must
            // show the latest one.
            db.insertarClasificacionEjercicio(midb, "ana@correo.com", (Integer) caso[0], (Integer) caso[1]);
            e.pause().resume();
            assertEquals(caso[2], texto(e.get(), R.id.clasificacion));
            // The background colour follows the class: R.color.sedentario for SEDENTARIO,
            // R.color.activo for every other class.
            assertEquals(e.get().getColor((Integer) caso[3]),
                    ((ColorDrawable) e.get().findViewById(R.id.bgEjercicio).getBackground()).getColor());
        }
    }
}
