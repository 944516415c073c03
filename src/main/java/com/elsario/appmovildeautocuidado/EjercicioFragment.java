/*
 * Report tab showing one patient's exercise records for a chosen time range, as a list and as a
 * line chart of records marked done per day. The patient comes from the host activity's intent
 * rather than from the session. FragmentReporte's range hooks pick 3, 7 or 30 days and call
 * mostrar. mostrar queries records since that cutoff, refreshes the adapter and passes them to
 * setData to bucket by day. The first range is drawn while the view is built, and the database
 * helper opened in onCreateView is closed in onDestroyView.
 */
package com.elsario.appmovildeautocuidado;

import adapters.FragmentReporte;
import adapters.ejercicioRegistroAdapter;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import database.db_ama;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import modelo.RegistroEjercicio;
import modelo.Sesion;

public class EjercicioFragment extends FragmentReporte {
    db_ama db;
    SQLiteDatabase midb;
    /**
     * paciente may differ from the session user; every query in mostrar uses paciente.
     */
    String usuario,paciente;
    ArrayList<RegistroEjercicio> ejercicios;
    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    Sesion s;
    ejercicioRegistroAdapter cAdapter;
    private LineChart mChart;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        db = new db_ama(getActivity());
        midb = db.getWritableDatabase();
        s= db.getSesion(midb);
        usuario=s.getUsuario();
        // Patient whose report Reporte shows, handed to it as an intent extra.
        paciente = getActivity().getIntent().getStringExtra("usuarioreporte");
        ejercicios = new ArrayList<>();
        if(ejercicios.size()>=0) {
            v = inflater.inflate(R.layout.fragment_ejercicio, container, false);
            mLayoutManager = new LinearLayoutManager(getContext());
            rv=(RecyclerView)v.findViewById(R.id.rvEjercicio);
            rv.setLayoutManager(mLayoutManager);
            cAdapter = new ejercicioRegistroAdapter(ejercicios, getActivity().getApplicationContext());
            rv.setAdapter(cAdapter);

            mChart = (LineChart) v.findViewById(R.id.chart1);
            // Zero viewport offsets let the plot fill the whole view, with the left axis labels
            // drawn inside it.
            mChart.setViewPortOffsets(0, 0, 0, 0);
            mChart.setBackgroundColor(Color.rgb(255, 255, 255));

            // no description text
            mChart.setDescription("");
            mChart.setTouchEnabled(true);

            // enable scaling and dragging
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);

            // if disabled, scaling can be done on x- and y-axis separately
            mChart.setPinchZoom(false);

            mChart.setDrawGridBackground(false);
            mChart.setMaxHighlightDistance(300);

            // Days are plotted as index positions 0 to count - 1 rather than dates, so the x axis
            // is hidden.
            XAxis x = mChart.getXAxis();
            x.setEnabled(false);

            YAxis y = mChart.getAxisLeft();
            y.setLabelCount(6, false);
            y.setTextColor(Color.BLACK);
            y.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            y.setDrawGridLines(false);
            y.setAxisLineColor(Color.BLACK);

            mChart.getAxisRight().setEnabled(false);

            // This call must come after cAdapter and mChart are set, because mostrar does nothing
            // while cAdapter is null and setData writes to mChart.
            setRangoUltimas();
            mChart.getLegend().setEnabled(false);
            mChart.animateXY(1000, 1000);
            mChart.invalidate();

        }
        else{
            v= inflater.inflate(R.layout.fragment_sin_datos, container, false);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView opens a new helper each time
        db.close();
    }

    @Override
    public void  setRangoUltimas(){
        Log.i("Change","ultimas");
        mostrar(3);
    }
    @Override
    public void  setRangoSemana(){
        Log.i("Change","semana");
        mostrar(7);
    }
    @Override
    public void  setRangoMes(){
        Log.i("Change","mes");
        mostrar(30);
    }

    /**
     * Shows the patient's records of the last dias days in the list and in the chart. "Últimas"
     * are the last 3 days, the span the daily sync uploads.
     */
    private void mostrar(int dias) {
        // Range hooks that arrive before onCreateView has built the adapter are ignored.
        if(cAdapter!=null) {
            Calendar cal = GregorianCalendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cutoff is now minus dias days, written in the same pattern setData uses to parse
            // each record's registro.
            cal.add(Calendar.DATE, -dias);
            ejercicios = db.getRegistroEjerciciosUltimo(midb, paciente, dateFormat.format(cal.getTime()));
            cAdapter.setEjercicios(ejercicios);

            cAdapter.notifyDataSetChanged();
            // dias is passed as the bucket count so the chart gets one point per day of the range.
            setData(dias, ejercicios);
        }
    }

    /**
     * Counts records whose realizado is "si" per whole day from the start of the window and draws
     * the counts, one entry per day from oldest to newest, with empty days drawn at 0.
     */
    private void setData(int count, ArrayList<RegistroEjercicio> range) {

        Date currentDate = new Date();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(currentDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The window starts count days before now, and each record's bucket is its distance from
        // this start in whole days.
        cal.add(Calendar.DATE, -count);
        int diffDays;
        int[] vals = new int[count];
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for(int i = 0 ; i< range.size();i++){
            if(range.get(i).getRealizado().equals("si")) {
                try {
                    currentDate = dateFormat.parse(range.get(i).getRegistro());
                    long startTime = cal.getTime().getTime();
                    long endTime = currentDate.getTime();
                    long diffTime = endTime - startTime;
                    // Integer division truncates toward zero: with count 7, a record 2.5 days
                    // after the start lands in bucket 2, and one less than a day before the start
                    // also lands in bucket 0.
                    diffDays = (int) (diffTime / (1000 * 60 * 60 * 24));
                    // A record one to two days before the start gives -1 and stops the loop, so
                    // later records in the list are not counted; results of count or more, such as
                    // records dated after now, are skipped.
                    if (diffDays == -1) {
                        break;
                    } else if (diffDays < count)
                        vals[diffDays]++;
                } catch (ParseException e) {
                    // A registro that fails to parse is skipped after its stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < count; i++) {
            yVals.add(new Entry(i, vals[i]));
        }

        // On later range changes the existing dataset's values are replaced and both the data and
        // the chart are notified, so bounds are recomputed without building a new dataset.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setDrawCircles(false);
            set1.setLineWidth(1.9f);
            set1.setCircleRadius(4f);
            set1.setCircleColor(Color.BLACK);
            mChart.setBackgroundColor(Color.rgb(255, 255, 255));
            set1.setColor(Color.BLACK);
            set1.setFillColor(Color.BLACK);
            set1.setFillAlpha(100);
            set1.setDrawHorizontalHighlightIndicator(false);
            // The fill formatter puts the fill's baseline at -10 on the y axis.
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });

            // create a data object with the datasets
            LineData data = new LineData(set1);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            // set data
            mChart.setData(data);
        }
    }
}
