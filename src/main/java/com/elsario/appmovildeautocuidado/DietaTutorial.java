/*
 * Runs a four-step tutorial by placing a pulsing hand icon on a colored target in the guide image
 * and moving it on when the hand is tapped. Two animations restart each other from their end
 * callbacks, so the hand keeps moving. A runnable posted to the main thread scans the guide bitmap
 * for a pixel close to a color resource. It adds the hand at that spot, scaled to the view size,
 * and raises conteo. The hand's click handler reads conteo to choose the next color and
 * instruction, and once all four targets are placed the next tap closes the activity.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DietaTutorial extends Activity {

    /**
     * imageView is the hand icon; it is built in code rather than taken from the layout, and it
     * joins rlImage only when a target pixel is found.
     */
    ImageView plato,guide,imageView;
    Animation up,down;
    RelativeLayout rlImage;
    TextView tvtexto;
    /**
     * Number of targets the hand has been placed on so far; it stays 0 until the first scan
     * matches, and the click handler maps 1 to 3 to the next color and 4 to finishing.
     */
    int conteo=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dieta_tutorial);

        plato = (ImageView) findViewById(R.id.plate);
        guide= (ImageView)findViewById(R.id.guide);
        rlImage = (RelativeLayout) findViewById(R.id.rlImage);
        imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_touch);
        tvtexto = (TextView) findViewById(R.id.tvtexto);
        tvtexto.setText("La distribución de calorías está basada en una dieta de 2000 calorías. Debes construir tus menús dando click en la porción de proteínas.");


        up = AnimationUtils.loadAnimation(this, R.anim.animation_tutorial_hand);
        down = AnimationUtils.loadAnimation(this, R.anim.animation_tutorial_hand2);
        imageView.startAnimation(up);
        // Ending up starts down and ending down starts up, so the two animations chain into an
        // endless loop.
        up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(down);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                imageView.startAnimation(up);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
       // The Handler is created here on the main thread, so the worker thread only posts the scan
       // back to it; the pixel loop and addView run on the main thread after onCreate returns.
       final Handler handler3 = new Handler();
        new Thread(new Runnable(){
            public void run() {
                handler3.post(new Runnable() {
                    @Override
                    public void run() {
                        // place the hand over the first pixel of the guide image matching the color
                        Bitmap bitmap =  ((BitmapDrawable) guide.getDrawable()).getBitmap();
                        // The view size is used to scale bitmap pixels to layout pixels.
                        int viewWidth = guide.getWidth();
                        int viewHeight= guide.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        if (bitmap!=null) {
                            // Columns are scanned left to right and each column top to bottom, so
                            // the match used is the topmost pixel of the leftmost matching column.
                            for (int x = 0; x < bitmapWidth; x++) {
                                for (int y = 0; y < bitmapHeight; y++) {
                                    int c = bitmap.getPixel(x, y);
                                    if ( closeMatch(c,ContextCompat.getColor(getApplicationContext(),R.color.red_tuto),10) ) {
                                        // The hand is a fixed 200 by 200 pixel box with its
                                        // top-left corner on the match; a match at x = 120 in a
                                        // 500-pixel-wide bitmap shown 1000 pixels wide gives
                                        // leftMargin 120 * 1000 / 500 = 240, multiplying first so
                                        // integer division keeps precision.
                                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(200,200);
                                        rl.leftMargin=x*viewWidth/bitmapWidth;
                                        rl.topMargin=y*viewHeight/bitmapHeight;
                                        rlImage.addView(imageView,rl);
                                        // conteo only grows on a match; if no pixel matches, the
                                        // hand is not added and the tutorial cannot advance.
                                        conteo++;
                                        // Both paths return, ending the scan at the first match so
                                        // the hand is added only once.
                                        try {
                                            finalize();
                                            return;

                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                            return;
                                        }

                                    }

                                }
                            }
                        }

                    }
                });
            }
        }).start();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each step fires once because siguiente raises conteo when it places the hand
                // again; with conteo at 1 the hand moves to the blue target.
                if(conteo==1){
                    siguiente(R.color.blue_tuto);
                    tvtexto.setText("Agregue una porción de carbohidratos.");
                }else if(conteo==2){
                    siguiente(R.color.yellow_tuto);
                    tvtexto.setText("Agregue una bebida.");
                }else if(conteo==3){
                    siguiente(R.color.green_tuto);
                    tvtexto.setText("Agregue una porción de verdura o fruta.");
                }else if(conteo==4){
                    finish();
                }

            }
        });


    }

    /**
     * Moves the hand to the first pixel of the guide close to the given color resource, using the
     * same scan order, scaling and counting as the first placement in onCreate.
     */
    void siguiente(final int color){
        final Handler handler = new Handler();
        new Thread(new Runnable(){
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The hand is detached before the addView below, since a view that already
                        // has a parent cannot be added again.
                        rlImage.removeView(imageView);
                        Bitmap bitmap =  ((BitmapDrawable) guide.getDrawable()).getBitmap();
                        int viewWidth = guide.getWidth();
                        int viewHeight= guide.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        if (bitmap!=null) {
                            for (int x = 0; x < bitmapWidth; x++) {
                                for (int y = 0; y < bitmapHeight; y++) {
                                    int c = bitmap.getPixel(x, y);
                                    if ( closeMatch(c,ContextCompat.getColor(getApplicationContext(),color),10) ) {
                                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(200,200);
                                        rl.leftMargin=x*viewWidth/bitmapWidth;
                                        rl.topMargin=y*viewHeight/bitmapHeight;
                                        rlImage.addView(imageView,rl);
                                        conteo++;
                                        try {
                                            finalize();
                                            return;

                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                            return;
                                        }

                                    }

                                }
                            }
                        }

                    }
                });
            }
        }).start();
    }
    /**
     * True when the red, green and blue channels each differ by at most tolerance, inclusive;
     * alpha is not compared, and with tolerance 10 channels 200 and 210 match but 200 and 211 do
     * not.
     */
    public boolean closeMatch(int c1, int c2,int tolerance)
    {
        if ((Math.abs(Color.red(c1)-Color.red(c2))<=tolerance)&&
                ( Math.abs(Color.green(c1)-Color.green(c2))<=tolerance)&&
                ( Math.abs(Color.blue(c1)-Color.blue(c2))<=tolerance)) {
            return true;
        } else return false;
    }
}
