/*
 * Lets the user pick their sex by touching a picture, then moves on to the disease classification
 * screen. On release, the touch point is looked up in a hidden copy of the picture, where each
 * option is painted in its own colour. The colour found is compared with the woman and man
 * colours. A match stores "F" or "M" under "sexo" in the "session" preferences, starts
 * ClasificacionEnfermedad and closes this screen. The progress bar doubles as a guard: once it is
 * visible, further releases are ignored until onResume hides it again.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ClasificacionSexo extends Activity {
    ImageView genero;
    ImageView generocopia;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clasificacion_sexo);

        genero = (ImageView) findViewById(R.id.genero);
        generocopia = (ImageView) findViewById(R.id.genero_copia);
        bar=(ProgressBar)findViewById(R.id.progressBar);
        bar.setVisibility(View.INVISIBLE);
        // The touch is read on the visible image, but the same X and Y are used on genero_copia. A
        // colour only lines up if both views share size and position.
        genero.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getX();
                final int Y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Consume the press so the release is delivered too
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hidden copy image encodes each option as a solid colour
                    int click = getHotspotColor(R.id.genero_copia, X, Y);
                    if (bar.getVisibility() == View.INVISIBLE) {
                        // Each RGB channel may differ by up to 10. Alpha is ignored.
                        if (closeMatch(click, ContextCompat.getColor(getApplicationContext(), R.color.woman), 10)) {
                            // Showing the bar first blocks a second choice while the next screen
                            // is starting.
                            bar.setVisibility(View.VISIBLE);
                            SharedPreferences sharedPref = ClasificacionSexo.this.getSharedPreferences(
                                    "session", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("sexo", "F");
                            // commit writes before returning, so "sexo" is already saved when
                            // ClasificacionEnfermedad starts.
                            editor.commit();
                            Intent clasificar=new Intent(getBaseContext(),ClasificacionEnfermedad.class);
                            startActivity(clasificar);
                            // Finishing removes this screen from the back stack, so going back
                            // skips the choice.
                            finish();
                        }
                        if (closeMatch(click, ContextCompat.getColor(getApplicationContext(), R.color.man), 10)) {
                            bar.setVisibility(View.VISIBLE);
                            SharedPreferences sharedPref = ClasificacionSexo.this.getSharedPreferences(
                                    "session", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("sexo", "M");
                            editor.commit();
                            Intent clasificar=new Intent(getBaseContext(),ClasificacionEnfermedad.class);
                            startActivity(clasificar);
                            finish();
                        }
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only if all three channels are within the tolerance. For example, red 200
     * against 205 differs by 5 and passes at tolerance 10, while 200 against 215 differs by 15 and
     * fails at once.
     */
    public boolean closeMatch(int c1, int c2, int tolerance) {
        if (Math.abs(Color.red(c1) - Color.red(c2)) > tolerance)
            return false;
        if (Math.abs(Color.green(c1) - Color.green(c2)) > tolerance)
            return false;
        if (Math.abs(Color.blue(c1) - Color.blue(c2)) > tolerance)
            return false;
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bar each time the screen returns, which lets the user choose again.
        bar.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a copy of the view's drawing cache before disabling the cache, so the pixel can be
     * read after the cache is dropped. A point outside the bitmap (a release that slid off the
     * image) gives transparent, which matches no option.
     */
    public int getHotspotColor(int hotspotId, int x, int y) {
        ImageView img = (ImageView) findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        if (x < 0 || y < 0 || x >= hotspots.getWidth() || y >= hotspots.getHeight())
            return Color.TRANSPARENT;
        return hotspots.getPixel(x, y);
    }
}
