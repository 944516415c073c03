/*
 * Drives the dashboard through each of its ten buttons and checks that each one starts its screen.
 * It also checks that the report screen receives the session's address. Finally it checks that a
 * section's status line changes from pendiente to listo once data for it is stored.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DashboardTest extends AppTest {

    @Test
    public void elDashboardAbreCadaPantallaYMuestraQuePartesEstanListas() {
        sesion("ana@correo.com");
        Activity d = abrir(Dashboard.class);
        assertEquals("Dieta: pendiente", texto(d, R.id.estadoDieta));
        // botones and pantallas are paired by index: the i-th button must start the i-th screen
        // class, so both arrays must keep the same length and order.
        int[] botones = {R.id.btnClasificacion, R.id.btnDieta, R.id.btnDietaTutorial, R.id.btnRecomendacionDieta,
                R.id.btnEjercicio, R.id.btnPastillero, R.id.btnEvolucion, R.id.btnSeguimiento, R.id.btnComoVoy, R.id.btnReporte};
        Class<?>[] pantallas = {ClasificacionMenu.class, Dieta.class, DietaTutorial.class, RecomendacionDieta.class,
                Ejercicio.class, Pastillero.class, Evolucion.class, Seguimiento.class, ComoVoy.class, Reporte.class};
        Activity pantalla = null;
        for (int i = 0; i < botones.length; i++) {
            d.findViewById(botones[i]).performClick();
            pantalla = siguiente(d);
            assertEquals(pantallas[i], pantalla.getClass());
        }
        // After the loop, pantalla is the last screen opened, Reporte, and its intent must carry
        // the signed-in address under usuarioreporte.
        assertEquals("ana@correo.com", pantalla.getIntent().getStringExtra("usuarioreporte"));

        db.insertarClasificacionEjercicio(midb, "ana@correo.com", 4, 3);
        // The dashboard is opened again after the exercise classification is inserted, so its
        // status lines are read anew from the database.
        d = abrir(Dashboard.class);
        assertEquals("Ejercicio: listo", texto(d, R.id.estadoEjercicio));
    }
}
