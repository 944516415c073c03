/*
 * Checks where the splash screen leads once its delay passes. With no session it goes to Login,
 * and once a session is set it goes to Dashboard. If back is pressed and the activity is destroyed
 * during the delay, nothing starts. If the splash is stopped without finishing, nothing starts
 * while it is stopped, and Dashboard starts after it is restarted and resumed.
 */
package com.elsario.appmovildeautocuidado;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

        // back during the delay: the app stays closed
        ActivityController<Splashscreen> c = Robolectric.buildActivity(Splashscreen.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        pasar(1000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // left without finishing (home, or back on Android 12+), then opened again: it goes on
        c = Robolectric.buildActivity(Splashscreen.class).setup().pause().stop();
        pasar(1000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Resuming lets the pending move go on, and one more wait of the same length is enough for
        // Dashboard to start.
        c.restart().resume();
        pasar(1000);
        assertEquals(Dashboard.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
