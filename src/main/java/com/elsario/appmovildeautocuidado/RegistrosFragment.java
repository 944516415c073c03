package com.elsario.appmovildeautocuidado;

import adapters.FragmentReporte;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import database.db_ama;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A report tab listing the patient's downloaded records of the chosen range, one line each.
 */
public abstract class RegistrosFragment extends FragmentReporte {
    ListView lista;
    // Días del rango: últimas = 3 (como la sincronización), semana = 7, mes = 30
    int dias = 3;

    /**
     * The lines of the patient's records newer than fecha ("yyyy-MM-dd HH:mm:ss").
     */
    abstract ArrayList<String> filas(db_ama db, SQLiteDatabase midb, String paciente, String fecha);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lista = new ListView(getActivity());
        cargar();
        return lista;
    }

    @Override
    public void setRangoUltimas() {
        dias = 3;
        cargar();
    }

    @Override
    public void setRangoSemana() {
        dias = 7;
        cargar();
    }

    @Override
    public void setRangoMes() {
        dias = 30;
        cargar();
    }

    /**
     * Fills the list with the records newer than now minus the range; before the view exists only
     * the range is kept.
     */
    private void cargar() {
        // setRango* may be called before onCreateView; the new dias is then kept and used by the
        // first load.
        if (lista == null) {
            return;
        }
        db_ama db = new db_ama(getActivity());
        SQLiteDatabase midb = db.getWritableDatabase();
        // The patient comes from the hosting activity's usuarioreporte extra, not from the
        // session.
        String paciente = getActivity().getIntent().getStringExtra("usuarioreporte");
        Calendar cal = Calendar.getInstance();
        // The cutoff keeps the time of day. With dias = 7 it is exactly seven days before now, to
        // the second.
        cal.add(Calendar.DATE, -dias);
        // This must be the format stated in the filas contract, since each tab compares record
        // dates against it.
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
        lista.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, filas(db, midb, paciente, fecha)));
    }
}
