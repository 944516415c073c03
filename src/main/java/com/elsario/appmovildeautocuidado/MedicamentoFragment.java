package com.elsario.appmovildeautocuidado;

import android.database.sqlite.SQLiteDatabase;

import database.db_ama;

import java.util.ArrayList;

import modelo.RegistroMedicamento;

/**
 * Medication report tab: the patient's downloaded medication records (date, medication, si/no) of
 * the chosen range.
 */
public class MedicamentoFragment extends RegistrosFragment {

    @Override
    ArrayList<String> filas(db_ama db, SQLiteDatabase midb, String paciente, String fecha) {
        ArrayList<String> filas = new ArrayList<>();
        // One line per record, in the order getRegistroMedicamentosUltimo returns them; fecha is
        // the range start that RegistrosFragment.cargar builds.
        for (RegistroMedicamento r : db.getRegistroMedicamentosUltimo(midb, paciente, fecha)) {
            filas.add(r.getRegistro() + "   " + r.getMedicamento() + "   " + r.getRealizado());
        }
        return filas;
    }
}
