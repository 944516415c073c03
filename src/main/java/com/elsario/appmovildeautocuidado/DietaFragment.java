package com.elsario.appmovildeautocuidado;

import android.database.sqlite.SQLiteDatabase;

import database.db_ama;

import java.util.ArrayList;

import modelo.RegistroComida;

/**
 * Diet report tab: the patient's downloaded menu records (date, menu, si/no) of the chosen range.
 */
public class DietaFragment extends RegistrosFragment {

    @Override
    ArrayList<String> filas(db_ama db, SQLiteDatabase midb, String paciente, String fecha) {
        ArrayList<String> filas = new ArrayList<>();
        // One row per record, with the fields separated by three spaces, e.g. "fecha   tipo   si".
        for (RegistroComida r : db.getRegistroComidasUltimo(midb, paciente, fecha)) {
            filas.add(r.getRegistro() + "   " + r.getMenuTipo() + "   " + r.getRealizado());
        }
        return filas;
    }
}
