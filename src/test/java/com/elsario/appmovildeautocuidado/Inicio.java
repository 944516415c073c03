package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import dalvik.system.CloseGuard;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the manifest's launcher activity in Robolectric, with the server replacement
 * up; follows each screen that the last one starts, prints its class and texts and writes its
 * screenshot under target/pantallas/.
 */
public class Inicio extends AppTest {

    /**
     * Follows the screens until one starts no other; n numbers the screenshots so the files sort
     * in the order shown.
     */
    @Test
    public void arrancar() throws IOException {
        // The app never closes its cursors; keep their leak reports out of what the start prints
        CloseGuard.setEnabled(false);
        File carpeta = new File("target/pantallas");
        carpeta.mkdirs();
        Activity a = abrir(Splashscreen.class);
        for (int n = 1; a != null; n++) {
            View v = a.getWindow().getDecorView();
            System.out.println("== " + a.getClass().getSimpleName() + "\n" + textos(a));
            // The bitmap takes the decor view's laid-out size.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(new File(carpeta, n + "_" + a.getClass().getSimpleName() + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Let delayed starts run before looking for the next screen.
            pasar(1000);
            Intent i = shadowOf(a).peekNextStartedActivity();
            a = i == null ? null : siguiente(a);
        }
    }
}
