/*
 * Shows the signed-in user's self-care progress as a line chart with up to three series (physical
 * activity, diet, pill box), plus a text summary for each area. onCreate reads the session user
 * from db_ama, computes three completion percentages and draws the week view. The day, week and
 * month buttons reload the percentages from a date cutoff, reset the range flags, and call setDat
 * and cambiarTexto in that order. The three series buttons only flip a visibility flag and redraw
 * through setDat(), so the summaries stay as they were. Tapping a chart point scrolls the page to
 * that area's summary title.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import database.db_ama;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import modelo.Menu;
import modelo.Sesion;
import modelo.Usuario;

/**
 * Acts as the click listener for all six buttons and as the chart's value-selection listener. Both
 * roles read and write the same range flags, series flags and percentage fields.
 */
public class Evolucion extends AppCompatActivity implements View.OnClickListener,
        OnChartValueSelectedListener {

    private LineChart mChart;
    /**
     * The first three buttons turn series on and off. The last three pick the time range.
     */
    AppCompatButton dieta, actfisica, pastillero, dia, semana, mes;
    ScrollView scrollView;
    /**
     * Each pair is a title TextView and a body TextView. cambiarTexto fills them, and
     * onValueSelected uses the title views as scroll targets.
     */
    TextView dietaResumenT, dietaResumen, AfResumenT, AfResumen, MedResumenT, MedResumen;

    Sesion s;
    String usuario, tipo;
    Usuario u;
    db_ama db;
    /**
     * The readable database is opened once in onCreate and reused by every query. onDestroy closes
     * the helper that owns it.
     */
    SQLiteDatabase midb;
    /**
     * Each list is read only at index 0 and index 1. The percentage is get(1) divided by get(0)
     * times 100, so both indexes must be present.
     */
    ArrayList<Integer> registroComidas;
    ArrayList<Integer> registroEjercicios;
    ArrayList<Integer> registroMedicamentos;
    /**
     * Percentages from 0 upward, derived from the three lists above. cambiarTexto compares them
     * against the thresholds 0, 40 and 70.
     */
    float dietaP, ejercicioP, medicamentoP;
    ArrayList<Menu> menus;
    XAxis xAxis;
    /**
     * Empty until onCreate fills it with seven labels. The week formatter indexes it modulo its
     * length, so it must not be used before onCreate runs.
     */
    protected String[] days = new String[]{};

    /**
     * Labels for the four points of the month view. The month formatter indexes this array modulo
     * 4.
     */
    protected String[] weeks = new String[]{
            "Sem 1", "Sem 2", "Sem 3", "Sem 4"
    };

    /**
     * Exactly one of diaA, semanaA and mesA is set by the range buttons, and setDat() reads only
     * diaA and mesA, so week is the fallback. The other three flags decide which series setDat
     * adds. The start state, week range with all series shown, matches the setDat(7) call in
     * onCreate.
     */
    boolean diaA = false, semanaA = true, mesA = false, dietaA = true, AfA = true, pastilleroA = true;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evolucion);

        // Obtain the shared Tracker instance.
        AmaAppClass application = (AmaAppClass) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is set before the screen-view hit is sent, so the hit carries this name.
        mTracker.setScreenName("Image~Evolución");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is only non-null after setSupportActionBar, so the order of these
        // two calls matters. The Up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Evolución");

        Date date = new Date();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        // Each case starts the label list on the day after today, so the seventh label, the
        // rightmost point of the week chart, is always today. For example, on a Sunday the list
        // runs Lun through Dom.
        int diaL = cal.get(Calendar.DAY_OF_WEEK);
        switch (diaL)
        {
            case Calendar.SUNDAY: days = new String[]{"Lun", "Mar", "Mie", "Jue", "Vie", "Sab", "Dom"};
                break;
            case Calendar.MONDAY: days = new String[]{"Mar", "Mie", "Jue", "Vie", "Sab", "Dom", "Lun"};
                break;
            case Calendar.TUESDAY: days = new String[]{"Mie", "Jue", "Vie", "Sab", "Dom", "Lun", "Mar"};
                break;
            case Calendar.WEDNESDAY: days = new String[]{"Jue", "Vie", "Sab", "Dom", "Lun", "Mar", "Mie"};
                break;
            case Calendar.THURSDAY: days = new String[]{"Vie", "Sab", "Dom", "Lun", "Mar", "Mie", "Jue"};
                break;
            case Calendar.FRIDAY: days = new String[]{"Sab", "Dom", "Lun", "Mar", "Mie", "Jue", "Vie"};
                break;
            case Calendar.SATURDAY: days = new String[]{"Dom", "Lun", "Mar", "Mie", "Jue", "Vie", "Sab"};
                break;
            default:
                days = new String[]{"Lun", "Mar", "Mie", "Jue", "Vie", "Sab", "Dom"};
                break;
        }


        dia = (AppCompatButton) findViewById(R.id.btnDia);
        mes = (AppCompatButton) findViewById(R.id.btnMes);
        semana = (AppCompatButton) findViewById(R.id.btnSemana);
        dia.setOnClickListener(this);
        mes.setOnClickListener(this);
        semana.setOnClickListener(this);

        dieta = (AppCompatButton) findViewById(R.id.btnDieta);
        actfisica = (AppCompatButton) findViewById(R.id.btnAF);
        pastillero = (AppCompatButton) findViewById(R.id.btnPastillero);
        dieta.setOnClickListener(this);
        actfisica.setOnClickListener(this);
        pastillero.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        db = new db_ama(this);
        // A missing session or user is not checked here. The getUsuario and getTipo calls below
        // assume getSesion returned an object.
        midb = db.getReadableDatabase();
        s = db.getSesion(midb);
        usuario = s.getUsuario();
        tipo = s.getTipo();
        u = db.getUsuario(midb, usuario);

        // These first loads use the overloads without a timestamp. The range buttons later reload
        // the same fields through the overloads that take a date cutoff.
        registroComidas = db.getRegistroComidasEstadoMenu(midb, usuario);
        registroEjercicios = db.getRegistroEjerciciosEstado(midb, usuario);
        registroMedicamentos = db.getRegistroMedicamentosEstado(midb, usuario);
        menus = db.getMenus(midb, usuario);

        // A zero total leaves the percentage at 0 instead of dividing by zero, which would give
        // NaN or Infinity for a float. For example, totals of 10 and 7 give 7 / 10f * 100 = 70.
        if (registroComidas.get(0) == 0)
            dietaP = 0;
        else
            dietaP = (registroComidas.get(1) / (float) registroComidas.get(0)) * 100;

        if (registroEjercicios.get(0) == 0)
            ejercicioP = 0;
        else
            ejercicioP = (registroEjercicios.get(1) / (float) registroEjercicios.get(0)) * 100;

        if (registroMedicamentos.get(0) == 0)
            medicamentoP = 0;
        else
            medicamentoP = (registroMedicamentos.get(1) / (float) registroMedicamentos.get(0)) * 100;


        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(false);
        // no description text
        mChart.setDescription("");
        // The left axis is disabled, so only the right axis is drawn, and that axis has its grid
        // lines turned off. The x axis is set up again through the xAxis field just below.
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawGridLines(false);

        xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // Dragging stays enabled while scaling and pinch zoom are off. The user can pan the chart
        // but not zoom it.
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        // Point taps are routed to onValueSelected, which scrolls to the summary of the tapped
        // series.
        mChart.setOnChartValueSelectedListener(this);


        Legend l = mChart.getLegend();


        // With the legend hidden, nothing on the chart itself names the three series.
        l.setEnabled(false);

        dietaResumenT = (TextView) findViewById(R.id.titleDietaRight);
        dietaResumen = (TextView) findViewById(R.id.textDietaResumen);

        AfResumenT = (TextView) findViewById(R.id.titleAFRight);
        AfResumen = (TextView) findViewById(R.id.textAfResumen);

        MedResumenT = (TextView) findViewById(R.id.titleMedRight);
        MedResumen = (TextView) findViewById(R.id.textMedicamentoResumen);


        // The chart is built before the texts are set. Both read the percentages and lists loaded
        // just above.
        setDat(7);
        cambiarTexto();

    }

    /**
     * Redraws the chart for the current range without reloading the percentages. diaA maps to 2
     * points, mesA to 4 and anything else to 7. The series toggle buttons use this overload.
     */
    void setDat()
    {
        int cant;
        if (diaA)
            cant = 2;
        else if (mesA)
            cant = 4;
        else
            cant = 7;

        setDat(cant);
    }

    /**
     * Rebuilds all chart data for cant points. The handled values are 7 (week, one point per day),
     * 4 (month, weekly averages) and 2 (day). Only the series whose flags are set are queried and
     * added, so with all three flags off the chart gets an empty LineData.
     */
    void setDat(int cant) {

       int colordieta = ContextCompat.getColor(getApplicationContext(), R.color.green_dieta);
       int coloraf = ContextCompat.getColor(getApplicationContext(), R.color.holo_orange);
       int colormed = ContextCompat.getColor(getApplicationContext(), R.color.holo_blue);

        // The index into this array is fixed per series: 0 for physical activity, 1 for diet, 2
        // for pill box. The order here must match the lookups further down.
        int[] mColors = new int[] {
                coloraf,
                colordieta,
                colormed,
        };


        // Clears the chart's touch tracking before new data replaces the old entries.
        mChart.resetTracking();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (cant == 7) {
            // Entries sit at x = 0..6. The formatter casts x to an int and picks from days, so x =
            // 6 shows today's label.
            xAxis.setLabelCount(6);
            xAxis.setValueFormatter(new AxisValueFormatter() {
                @Override
                public int getDecimalDigits() {  return 0; }
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return days[(int)value % days.length];
                }
            });
        }
        else if (cant == 4) {
            // Entries sit at x = 0..3, and the formatter maps them to weeks 1 to 4.
            xAxis.setLabelCount(3);
            xAxis.setValueFormatter(new AxisValueFormatter() {
                @Override
                public int getDecimalDigits() {  return 0; }
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return weeks[(int)value % weeks.length];
                }
            });
        }
        else
        {
            // Day mode has no custom labels. The formatter is cleared and the label count is set
            // to 0.
            xAxis.setLabelCount(0);
            xAxis.setValueFormatter(null);
        }


        if (AfA) {
            // The query gets the same cant as the chart. The padding below assumes the list is
            // ordered oldest first, so its last element lands on the rightmost point.
            ArrayList<Integer> resultados = db.getRegistroEjercicioFinal(midb, usuario, cant);
            ArrayList<Entry> values = new ArrayList<>();


            // resta is how many leading points have no result and are filled with 0. For example,
            // cant 7 with 5 results gives resta 2: points 0 and 1 are 0, and point 2 takes
            // resultados[0].
            int resta = cant - resultados.size();
            if (cant == 4) {
                float valoresfinal[] = new float[4];
                // Month mode always works on 28 slots, which is 4 x 7 days, whatever the result
                // count is. If there are n results, slots 0..27-n stay 0. Slot i gets
                // resultados[i - (28 - n)], so, as in week mode, the newest result ends up in
                // slot 27, the last day of week 4.
                float valores[] = new float[28];
                for (int i = 0; i < valores.length; i++) {
                    if (resultados.size() < valores.length - i) {
                        valores[i] = 0;
                    } else {
                        valores[i] = resultados.get(i - valores.length + resultados.size());
                        Log.e("Resultado Med", "Pos i: " + i + ", " + resultados.get(i - valores.length + resultados.size()));

                    }
                }
                // Each week is divided by 7 whether or not its slots were filled. With 10 results,
                // slots 18..27 hold them, so week 3 is (r0 + r1 + r2) / 7 and week 4 is (r3 + ...
                // + r9) / 7.
                valoresfinal[0] = (valores[0] + valores[1] + valores[2] + valores[3] + valores[4] + valores[5] + valores[6])/7f;
                valoresfinal[1] = (valores[7] + valores[8] + valores[9] + valores[10] + valores[11] + valores[12] + valores[13])/7f;
                valoresfinal[2] = (valores[14] + valores[15] + valores[16] + valores[17] + valores[18] + valores[19] + valores[20])/7f;
                valoresfinal[3] = (valores[21] + valores[22] + valores[23] + valores[24] + valores[25] + valores[26] + valores[27])/7f;

                for (int i = 0; i < cant; i++) {
                    values.add(new Entry(i, valoresfinal[i]));
                }
            } else {

                for (int i = 0; i < cant; i++) {
                    if (i < resta) {
                        values.add(new Entry(i, 0));
                    } else {
                        values.add(new Entry(i, resultados.get(i - resta)));
                        Log.e("Resultado Med", "Pos i: " + i + ", " + resultados.get(i - resta));
                    }
                }
            }


            // This label is also the key that onValueSelected matches to pick a scroll target, so
            // the two strings must stay identical.
            LineDataSet d = new LineDataSet(values, "Actividad Física");
            d.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            d.setLineWidth(2.5f);
            d.setCircleRadius(5f);
            d.setDrawValues(false);

            // Circles are drawn only in month mode. There the four averaged points are the data,
            // while the denser day and week lines are drawn plain.
            if (cant == 4)
                d.setDrawCircles(true);
            else
                d.setDrawCircles(false);

            int color = mColors[0];
            d.setColor(color);
            d.setCircleColor(color);
            dataSets.add(d);
        }

        if (dietaA) {
            // Diet repeats the same steps as physical activity: pad with zeros on the left, or
            // average 28 slots into 4 weeks in month mode. Only the query and the color index
            // differ.
            ArrayList<Integer> resultados = db.getRegistroComidasFinal(midb, usuario, cant);
            ArrayList<Entry> values = new ArrayList<>();
            int resta = cant - resultados.size();
            if (cant == 4) {
                float valoresfinal[] = new float[4];
                float valores[] = new float[28];
                for (int i = 0; i < valores.length; i++) {
                    if (resultados.size() < valores.length - i) {
                        valores[i] = 0;
                    } else {
                        valores[i] = resultados.get(i - valores.length + resultados.size());
                    }
                }
                valoresfinal[0] = (valores[0] + valores[1] + valores[2] + valores[3] + valores[4] + valores[5] + valores[6])/7f;
                valoresfinal[1] = (valores[7] + valores[8] + valores[9] + valores[10] + valores[11] + valores[12] + valores[13])/7f;
                valoresfinal[2] = (valores[14] + valores[15] + valores[16] + valores[17] + valores[18] + valores[19] + valores[20])/7f;
                valoresfinal[3] = (valores[21] + valores[22] + valores[23] + valores[24] + valores[25] + valores[26] + valores[27])/7f;

                for (int i = 0; i < cant; i++) {
                    values.add(new Entry(i, valoresfinal[i]));
                }
            } else {
                for (int i = 0; i < cant; i++) {
                    if (i < resta) {
                        values.add(new Entry(i, 0));
                    } else {
                        values.add(new Entry(i, resultados.get(i - resta)));
                    }
                }
            }

            // This label must match the "Dieta" check in onValueSelected.
            LineDataSet d = new LineDataSet(values, "Dieta");
            d.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            d.setLineWidth(2.5f);
            d.setCircleRadius(5f);
            d.setDrawValues(false);
            if (cant == 4)
                d.setDrawCircles(true);
            else
                d.setDrawCircles(false);
            int color = mColors[1];
            d.setColor(color);
            d.setCircleColor(color);

            dataSets.add(d);
        }

        if (pastilleroA) {
            // The pill box series follows the same padding and averaging rules as the two series
            // above.
            ArrayList<Integer> resultados = db.getRegistroMedicamentoFinal(midb, usuario, cant);

            int resta = cant - resultados.size();
            ArrayList<Entry> values = new ArrayList<>();
            if (cant == 4) {
                float valoresfinal[] = new float[4];
                float valores[] = new float[28];
                for (int i = 0; i < valores.length; i++) {
                    if (resultados.size() < valores.length - i) {
                        valores[i] = 0;
                    } else {
                        valores[i] = resultados.get(i - valores.length + resultados.size());
                    }
                }
                valoresfinal[0] = (valores[0] + valores[1] + valores[2] + valores[3] + valores[4] + valores[5] + valores[6])/7f;
                valoresfinal[1] = (valores[7] + valores[8] + valores[9] + valores[10] + valores[11] + valores[12] + valores[13])/7f;
                valoresfinal[2] = (valores[14] + valores[15] + valores[16] + valores[17] + valores[18] + valores[19] + valores[20])/7f;
                valoresfinal[3] = (valores[21] + valores[22] + valores[23] + valores[24] + valores[25] + valores[26] + valores[27])/7f;

                for (int i = 0; i < cant; i++) {
                    values.add(new Entry(i, valoresfinal[i]));
                }
            } else {
                for (int i = 0; i < cant; i++) {
                    if (i < resta) {
                        values.add(new Entry(i, 0));
                    } else {
                        values.add(new Entry(i, resultados.get(i - resta)));
                    }
                }
            }


            // This label must match the "Pastillero" check in onValueSelected.
            LineDataSet d = new LineDataSet(values, "Pastillero");
            d.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            d.setLineWidth(2.5f);
            d.setCircleRadius(5f);
            d.setDrawValues(false);
            if (cant == 4)
                d.setDrawCircles(true);
            else
                d.setDrawCircles(false);
            int color = mColors[2];
            d.setColor(color);
            d.setCircleColor(color);

            dataSets.add(d);
        }


        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        mChart.setData(data);

        // Each redraw from setDat animates both axes over one second.
        mChart.animateXY(1000, 1000);
    }

    /**
     * Picks the color lookup by API level: ContextCompat from API 23 (M) on, and the older
     * Resources.getColor below that. The buttons use it for their selected color.
     */
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper that owns midb. The click handlers query midb, so nothing should call
        // them after this point.
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finish() closes this screen. The event is then still passed on to the
                // superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the three summary pairs from the current menus, ejercicioP, medicamentoP and
     * registroMedicamentos. It must run after these fields are refreshed, as onCreate and the
     * range buttons do.
     */
    public void cambiarTexto() {
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);

		/*
		 * Funcion que verifica que acciones tomar en la dieta
		 */
        for (int j = 0; j < menus.size(); j++) {
            Menu item = menus.get(j);
            // Menus whose id is 0 are skipped and never affect the diet text.
            if (item.getId() != 0) {
                // For each menu, counts the foods and adds up the quantities per class. Only the
                // exact strings "harina", "proteina" and "vegetal" are counted.
                int carb = 0, carbcant = 0, vegetal = 0, vegetalcant = 0, prot = 0, protcant = 0;
                for (int i = 0; i < item.getComidas().size(); i++) {
                    if (item.getComidas().get(i).getClasificacion().equals("harina")) {
                        carb += 1;
                        carbcant += item.getComidas().get(i).getCantidad();
                    }
                    if (item.getComidas().get(i).getClasificacion().equals("proteina")) {
                        prot = prot + 1;
                        protcant += item.getComidas().get(i).getCantidad();
                    }
                    if (item.getComidas().get(i).getClasificacion().equals("vegetal")) {
                        vegetal = vegetal + 1;
                        vegetalcant += item.getComidas().get(i).getCantidad();
                    }
                }
                // The first warning fires in three cases: more than one starch and more than one
                // protein with starch quantity above 1; at least one starch with no protein and no
                // vegetable; or more than one starch and more than one protein with no vegetable.
                // For example, one starch with nothing else matches the second case. The loop then
                // stops, so no later menu can overwrite this text.
                if ((carb > 1 && prot > 1 && carbcant > 1) || (carb >= 1 && prot == 0 && vegetal == 0) || (carb > 1 && prot > 1 && vegetal == 0)) {
                    dietaResumenT.setText("¡Ten cuidado!");
                    dietaResumen.setText("Estas llevando una dieta poco saludable y con esto has aumentas tu riesgo de sufrir enfermedad " +
                            "cardiovascular o un evento cardiovascular. Consulta el módulo de dieta para agregar un menú ideal.");
                    break;
                } else if (carb >= 1 && carbcant > 1) {
                    dietaResumenT.setText("¡Ten cuidado!");
                    dietaResumen.setText("Recuerda que es importante no consumir más de una porcion de harinas con cada una de las comidas " +
                            "ni más de 3 porciones de harinas al día, ya que un alto contenido de harinas en la dieta se asocia a mayor riesgo de " +
                            "obesidad, diabetes y sufrir una enfermedad cardiovascular.");
                    break;
                } else if (prot >= 1 && protcant > 1) {
                    dietaResumenT.setText("¡Ten cuidado!");
                    dietaResumen.setText("Recuerda que es importante no consumir mas de dos porciones de carnes en un menú (pollo, res o cerdo) ya que un alto contenido de carne en la dieta se asocia a mayor riesgo de sufrir enfermedad cardiovascular.");
                } else {
                    dietaResumenT.setText("¡Felicitaciones!");
                    dietaResumen.setText("Estas llevando una dieta saludable y con esto puedes reducir tu riesgo de sufrir enfermedad " +
                            "cardiovascular o un evento cardiovascular en 13%.");
                }

            }
        }
		/*
		 * Actividad Fisica
		 */
        if (ejercicioP == 0) {
            AfResumenT.setText("Tip de salud");
            AfResumen.setText("Recuerde que realizar 150 minutos de actividad física a la semana es una medida poco costosa que le ayudará a " +
                    "reducir el riesgo de sufrir enfermedades a futuro o complicaciones derivadas de aquellas que usted ya puede estar sufriendo. " +
                    "Una adecuada rutina reduce en 25% la probabilidad de sufrir un evento cardiovascular a 10 años. Puedes revisar en el módulo de " +
                    "actividad física para mas recomendaciones.");

        } else if (ejercicioP > 0 && ejercicioP <= 40) {
            AfResumenT.setText("Tip de salud");
            AfResumen.setText("Recuerde que realizar 150 minutos de actividad física a la semana es una medida poco costosa que le ayudará a " +
                    "reducir el riesgo de sufrir enfermedades a futuro o complicaciones derivadas de aquellas que usted ya puede estar sufriendo. " +
                    "Una adecuada rutina reduce en 25% la probabilidad de sufrir un evento cardiovascular a 10 años. Puedes revisar en el módulo de " +
                    "actividad física para mas recomendaciones.");

        } else if (ejercicioP > 40 && ejercicioP <= 70) {
            AfResumenT.setText("¡Felicitaciones!");
            AfResumen.setText("Estas logrando ponerte en forma. Recuerda que una rutina de actividad física es una medida poco costosa que le ayudará a " +
                    "reducir el riesgo de sufrir enfermedades a futuro o complicaciones derivadas de aquellas que usted ya puede estar sufriendo. " +
                    "Una adecuada rutina reduce en 25% la probabilidad de sufrir un evento cardiovascular a 10 años. Revisa en el ícono de " +
                    "actividad física las recomendaciones necesarias para lograr la meta.");

        } else {
            AfResumenT.setText("¡Excelente trabajo!");
            AfResumen.setText("Has logrado cumplir tu objetivo de actividad física. Recuerda que mantener una rutina de " +
                    "actividad física apropiada reduce en 25% la probabilidad de sufrir un evento cardiovascular a 10 años.");
        }
		/*
		 * Medicamentos
		 */


        if (medicamentoP == 0) {
            // A zero percentage with a non-zero total means records exist but none counted in
            // index 1, and that shows the alert. With no records at all, only the plain title is
            // shown.
            if (registroMedicamentos.get(0) > 0) {
                MedResumenT.setText("¡Alerta!");
                MedResumen.setText("Eres una persona poco comprometida con tu salud. Recuerda que el tomar inadecuadamente los medicamentos que tu medico prescribe está " +
                        "exponiéndote a un riesgo innecesario de sufrir un evento cardiovascular. Tomar adecuadamente los medicamentos formulados por tu medico es una" +
                        " de las tantas intervenciones necesarias para ayudar a reducir hasta en 80% la probabilidad de sufrir un evento cardiovascular en los próximos" +
                        " 10 años.");
            } else {
                MedResumenT.setText("Pastillero");
                MedResumen.setText("");
            }
        } else if (medicamentoP > 0 && medicamentoP <= 40) {
            MedResumenT.setText("Ten cuidado");
            MedResumen.setText("Eres una persona comprometida con tu salud. Sin embargo, recuerda que el tomar adecuadamente los medicamentos que tu medico prescribe es una de " +
                    "las tantas intervenciones necesarias para ayudar a reducir hasta en 80% la probabilidad de sufrir un evento cardiovascular en los próximos 10 años." +
                    " Es necesario revisar los horarios de tus medicamentos, cuales no estas cumpliendo totalmente a cabalidad y discutir con tu medico las razones que te " +
                    "impiden cumplir a cabalidad sus recomendaciones.");

        } else if (medicamentoP > 40 && medicamentoP <= 70) {
            MedResumenT.setText("¡Felicitaciones!");
            MedResumen.setText("Eres una persona comprometida con tu salud. Sin embargo, recuerda que el tomar adecuadamente los medicamentos que tu medico prescribe es una de " +
                    "las tantas intervenciones necesarias para ayudar a reducir hasta en 80% la probabilidad de sufrir un evento cardiovascular en los próximos 10 años.");

        } else {
            MedResumenT.setText("¡Felicitaciones!");
            MedResumen.setText("Eres una persona altamente comprometida con tu salud. Recuerda que el tomar adecuadamente los medicamentos que tu medico prescribe es una de " +
                    "las tantas intervenciones necesarias para ayudar a reducir hasta en 80% la probabilidad de sufrir un evento cardiovascular en los próximos 10 años. ¡Continúa " +
                    "por el buen camino!");

        }
    }

    @Override
    public void onClick(View v) {
        // cal starts at the current time. Each range case moves it back by its own number of days
        // before formatting the cutoff.
        Date date = new Date();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        switch (v.getId()) {
            case R.id.btnDia:
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("EstadoFiltroDia")
                        .build());

                // The cutoff is passed as a "yyyy-MM-dd HH:mm:ss" string. Day mode uses exactly 24
                // hours before now.
                SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                cal.add(Calendar.DATE, -1);
                String ts = objSDF.format(cal.getTime());

                registroComidas = db.getRegistroComidasEstadoMenu(midb, usuario, ts);
                registroEjercicios = db.getRegistroEjerciciosEstado(midb, usuario, ts);
                registroMedicamentos = db.getRegistroMedicamentosEstado(midb, usuario, ts);

                // These are the same zero-guarded percentage steps as in onCreate, this time over
                // the reloaded records from the cutoff.
                if (registroComidas.get(0) == 0)
                    dietaP = 0;
                else
                    dietaP = (registroComidas.get(1) / (float) registroComidas.get(0)) * 100;

                if (registroEjercicios.get(0) == 0)
                    ejercicioP = 0;
                else
                    ejercicioP = (registroEjercicios.get(1) / (float) registroEjercicios.get(0)) * 100;

                if (registroMedicamentos.get(0) == 0)
                    medicamentoP = 0;
                else
                    medicamentoP = (registroMedicamentos.get(1) / (float) registroMedicamentos.get(0)) * 100;

                // The selected range button gets the primary color with white text, and the other
                // two are reset to transparent with black text.
                semana.setBackgroundColor(Color.TRANSPARENT);
                semana.setTextColor(Color.BLACK);

                mes.setBackgroundColor(Color.TRANSPARENT);
                mes.setTextColor(Color.BLACK);

                dia.setBackgroundColor(getColor(getApplicationContext(), R.color.colorPrimary));
                dia.setTextColor(Color.WHITE);

                // The flags must be set before setDat or cambiarTexto runs, because later setDat()
                // calls from the series toggles read them to choose the point count.
                diaA = true;
                mesA = false;
                semanaA = false;
                setDat(2);
                cambiarTexto();
                break;
            case R.id.btnSemana:

                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("EstadoFiltroSemana")
                        .build());

                objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Week mode sets the summary cutoff to 7 days back. The chart is drawn with 7
                // daily points.
                cal.add(Calendar.DATE, -7);
                ts = objSDF.format(cal.getTime());


                registroComidas = db.getRegistroComidasEstadoMenu(midb, usuario, ts);
                registroEjercicios = db.getRegistroEjerciciosEstado(midb, usuario, ts);
                registroMedicamentos = db.getRegistroMedicamentosEstado(midb, usuario, ts);

                if (registroComidas.get(0) == 0)
                    dietaP = 0;
                else
                    dietaP = (registroComidas.get(1) / (float) registroComidas.get(0)) * 100;

                if (registroEjercicios.get(0) == 0)
                    ejercicioP = 0;
                else
                    ejercicioP = (registroEjercicios.get(1) / (float) registroEjercicios.get(0)) * 100;

                if (registroMedicamentos.get(0) == 0)
                    medicamentoP = 0;
                else
                    medicamentoP = (registroMedicamentos.get(1) / (float) registroMedicamentos.get(0)) * 100;

                mes.setBackgroundColor(Color.TRANSPARENT);
                mes.setTextColor(Color.BLACK);

                dia.setBackgroundColor(Color.TRANSPARENT);
                dia.setTextColor(Color.BLACK);

                semana.setBackgroundColor(getColor(getApplicationContext(), R.color.colorPrimary));
                semana.setTextColor(Color.WHITE);

                diaA = false;
                mesA = false;
                semanaA = true;
                setDat(7);
                cambiarTexto();
                break;
            case R.id.btnMes:

                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("EstadoFiltroMes")
                        .build());

                objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The summary texts use a 30-day cutoff, while the chart's month view averages 28
                // daily slots.
                cal.add(Calendar.DATE, -30);
                ts = objSDF.format(cal.getTime());

                registroComidas = db.getRegistroComidasEstadoMenu(midb, usuario, ts);
                registroEjercicios = db.getRegistroEjerciciosEstado(midb, usuario, ts);
                registroMedicamentos = db.getRegistroMedicamentosEstado(midb, usuario, ts);


                if (registroComidas.get(0) == 0)
                    dietaP = 0;
                else
                    dietaP = (registroComidas.get(1) / (float) registroComidas.get(0)) * 100;

                if (registroEjercicios.get(0) == 0)
                    ejercicioP = 0;
                else
                    ejercicioP = (registroEjercicios.get(1) / (float) registroEjercicios.get(0)) * 100;

                if (registroMedicamentos.get(0) == 0)
                    medicamentoP = 0;
                else
                    medicamentoP = (registroMedicamentos.get(1) / (float) registroMedicamentos.get(0)) * 100;

                semana.setBackgroundColor(Color.TRANSPARENT);
                semana.setTextColor(Color.BLACK);

                dia.setBackgroundColor(Color.TRANSPARENT);
                dia.setTextColor(Color.BLACK);

                mes.setBackgroundColor(getColor(getApplicationContext(), R.color.colorPrimary));
                mes.setTextColor(Color.WHITE);


                diaA = false;
                mesA = true;
                semanaA = false;
                setDat(4);
                cambiarTexto();
                // The toast tells the user that the month points are weekly averages.
                Toast.makeText(getApplicationContext(), "Ponderado semanal", Toast.LENGTH_LONG).show();

                break;
            case R.id.btnAF:
                // The button color toggles with the flag, so a filled button means the series is
                // shown. setDat() then redraws with the current range and leaves the summaries
                // unchanged.
                if (AfA) {
                    actfisica.setBackgroundColor(Color.TRANSPARENT);
                    AfA = false;
                } else {
                    actfisica.setBackgroundColor(getColor(getApplicationContext(), R.color.holo_orange));
                    AfA = true;
                }

                setDat();

                break;
            case R.id.btnDieta:
                if (dietaA) {
                    dieta.setBackgroundColor(Color.TRANSPARENT);
                    dietaA = false;
                } else {
                    dieta.setBackgroundColor(getColor(getApplicationContext(), R.color.holo_green));
                    dietaA = true;
                }
                setDat();
                break;
            case R.id.btnPastillero:
                if (pastilleroA) {
                    pastillero.setBackgroundColor(Color.TRANSPARENT);
                    pastilleroA = false;
                } else {
                    pastillero.setBackgroundColor(getColor(getApplicationContext(), R.color.holo_blue));
                    pastilleroA = true;
                }
                setDat();
                break;

        }

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        Log.i("Entry selected", e.toString());
        Log.i("Highlight selected", h.toString());
        Log.e("ImPORTANTEEEEE", mChart.getData().getDataSetForEntry(e).getLabel());
        if (mChart.getData().getDataSetForEntry(e).getLabel().equals("Dieta")) {
            scrollToView(scrollView, dietaResumenT);
        } else if (mChart.getData().getDataSetForEntry(e).getLabel().equals("Pastillero")) {
            scrollToView(scrollView, MedResumenT);
        } else if (mChart.getData().getDataSetForEntry(e).getLabel().equals("Actividad Física")) {
            scrollToView(scrollView, AfResumenT);
        }
    }


    @Override
    public void onNothingSelected() {

    }

    /**
     * Scrolls scrollViewParent vertically so that the top of view lines up with the scroll view's
     * top. The x offset is computed but not used.
     */
    private void scrollToView(final ScrollView scrollViewParent, final View view) {
        // Get deep child offset.
        // Origin is scrollViewParent's top-left corner.
        final Point childOffset = new Point();
        // The walk starts at view's own parent. getDeepChildOffset then climbs one level per call
        // until it reaches scrollViewParent.
        getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);

        scrollViewParent.smoothScrollTo(0, childOffset.y);
    }

    /**
     * Gets deep child offset. <br>
     * <br>
     * Assumes that this parent view is the <b>ancestor</b> of the specified
     * child view. Obtains the <b>accumulated</b> child offset coordinates
     * relative to the <b>ancestor</b>.
     *
     * @param mainParent
     *            Main parent view (<b>ancestor</b> of the supplied child).
     * @param parent
     *            Direct parent of the supplied child.
     * @param child
     *            Supplied child view.
     * @param accumulatedOffset
     *            Object used to accumulate the offset coordinates relative to the
     *            <b>ancestor</b> (this parent view).
     */
    private void getDeepChildOffset(final ViewGroup mainParent,
                                    final ViewParent parent,
                                    final View child,
                                    final Point accumulatedOffset) {
        // Each call adds child's left and top within its parent, then moves one level up. The cast
        // assumes every parent on the way is a ViewGroup, which holds while mainParent is an
        // ancestor of child.
        final ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        // Stops once the parent is the scroll view. At that point the point holds the total offset
        // from the scroll view's top-left corner.
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }
}
