/*
 * Opens Dashboard when the local database holds a session and Login otherwise, one second after
 * the splash appears. It then finishes, so Back does not return to the splash. onStop cancels the
 * pending start and onRestart posts it again, which restarts the countdown when the user comes
 * back.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import database.db_ama;

import modelo.Sesion;

public class Splashscreen extends Activity {
    Intent login;
    Sesion s;
    Handler handler = new Handler();
    Runnable siguiente;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        db_ama midb = new db_ama(this);
        SQLiteDatabase db = midb.getReadableDatabase();

        s = midb.getSesion(db);
        if(s!=null){
            midb.dummy(db);
            login = new Intent(getBaseContext(),Dashboard.class);
        }else{
            login = new Intent(getBaseContext(),Login.class);
        }

        handler.postDelayed(siguiente = new Runnable() {
            @Override
            public void run() {
                startActivity(login);
                finish();
            }
        },1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The user left during the delay (back or home): the next screen does not open by itself
        handler.removeCallbacks(siguiente);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the same Runnable again with a full one-second delay, not just the time that was
        // left.
        handler.postDelayed(siguiente,1000);
    }
}
