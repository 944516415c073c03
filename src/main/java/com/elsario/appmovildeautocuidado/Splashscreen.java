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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(login);
                finish();
            }
        },1000);
    }
}
