/*
 * Checks the ComoVoy log screen end to end: it opens with one row, the floating button adds a
 * second row, and text typed into that row's field reaches the adapter's second record as its
 * nombre.
 */
package com.elsario.appmovildeautocuidado;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ComoVoyTest extends AppTest {

    @Test
    public void comoVoyAgregaUnRegistroYGuardaLoEscrito() {
        sesion("ana@correo.com");
        ComoVoy c = abrir(ComoVoy.class);
        // rvRegistro's first child holds the rows, so its child count is the number of rows on
        // screen; the same view is reused after the click, so the later count sees the added row.
        ViewGroup filas = (ViewGroup) ((ViewGroup) c.findViewById(R.id.rvRegistro)).getChildAt(0);
        assertEquals(1, filas.getChildCount());

        c.findViewById(R.id.fabMed).performClick();
        assertEquals(2, filas.getChildCount());
        ((EditText) filas.getChildAt(1).findViewById(R.id.edtRegistro)).setText("Hoy me siento con energía");
        // The text is read back from the adapter right after setText, with no save step, so the
        // typed text must reach the record while it is being edited.
        assertEquals(2, c.cAdapter.getRegistros().size());
        assertEquals("Hoy me siento con energía", c.cAdapter.getRegistros().get(1).nombre);
    }
}
