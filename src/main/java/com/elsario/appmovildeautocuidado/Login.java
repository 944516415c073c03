/*
 * Checks the entered correo and password against the usuario row found by that correo. On a match
 * it stores a session row and opens Dashboard; otherwise it shows a toast. Account creation is
 * handed to Registro.
 */
package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import database.db_ama;

import modelo.Sesion;
import modelo.Usuario;

/**
 * Login of a user without a session, against the local usuario row stored at sign-up; links to
 * Registro.
 */
public class Login extends Activity {
    EditText correo,contraseña;
    Button btnEntrar,btnCrearCuenta;
    db_ama db;
    SQLiteDatabase midb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        db = new db_ama(this);
        midb = db.getWritableDatabase();

        correo = (EditText) findViewById(R.id.correo);
        contraseña = (EditText) findViewById(R.id.contraseña);

        btnEntrar = (Button) findViewById(R.id.btnEntrar);
        // With no transformation method, the button text shows as written and not in the theme's
        // all caps.
        btnEntrar.setTransformationMethod(null);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Entrar();
            }
        });

        btnCrearCuenta = (Button) findViewById(R.id.btnCrearCuenta);
        btnCrearCuenta.setTransformationMethod(null);
        btnCrearCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), Registro.class));
            }
        });
    }

    // Registro opens Dashboard itself and leaves this screen below it: with a session, back closes it.
    @Override
    public void onResume() {
        super.onResume();
        if (db.getSesion(midb) != null) {
            finish();
        }
    }

    public void Entrar() {
        String c = correo.getText().toString();
        String p = contraseña.getText().toString();
        // If either field is empty, the method stops here with a toast, before any database read.
        if (c.length() == 0 || p.length() == 0) {
            Toast.makeText(getApplicationContext(), "Debes completar los campos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registro stores the correo as the usuario
        Usuario u = db.getUsuario(midb, c);
        // A missing user and a wrong password get the same toast; a match needs the exact stored
        // string, case included.
        if (u != null && p.equals(u.getContraseña())) {
            // The session is stored before Dashboard starts, because Dashboard reads the usuario
            // from it on create; finish then removes Login from the back stack.
            db.insertarSesion(midb, new Sesion(u.getUsuario(), "p"));
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Correo o contraseña incorrectos", Toast.LENGTH_SHORT).show();
        }
    }
}
