package com.elsario.appmovildeautocuidado;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashscreenTest extends AppTest {

    @Test
    public void sinSesionVaALoginYConSesionAlDashboard() {
        Splashscreen splash = abrir(Splashscreen.class);
        pasar(1000);
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        sesion("ana@correo.com");
        splash = abrir(Splashscreen.class);
        pasar(1000);
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
