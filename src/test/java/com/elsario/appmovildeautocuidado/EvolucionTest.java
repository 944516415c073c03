package com.elsario.appmovildeautocuidado;

import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;

import modelo.UsuarioMedicamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class EvolucionTest extends AppTest {
    static final String U = "ana@correo.com";

    @Test
    public void evolucionGraficaLosRegistrosPorRangoYSerie() {
        sesion(U);
        // Offsets are hours from now, so the records are always in the past.
        String hora = fecha(-1);
        // Activity done an hour ago and not done 5 and 20 days ago; two menus eaten, three medications taken
        db.insertarRegistroEjercicio(midb, U, hora, "si");
        db.insertarRegistroEjercicio(midb, U, fecha(-5 * 24), "no");
        db.insertarRegistroEjercicio(midb, U, fecha(-20 * 24), "no");
        db.insertarRegistroMenu(midb, U, hora, "si", "Almuerzo");
        db.insertarRegistroMenu(midb, U, hora, "si", "Comida");
        for (int id = 1; id <= 3; id++) {
            UsuarioMedicamento um = new UsuarioMedicamento();
            um.setId(id);
            um.setUsuario(U);
            um.setMedicamento(id);
            db.insertarUsuarioMedicamento(midb, um);
            db.insertarRegistroMedicamento(midb, hora, "si", id);
        }

        Evolucion ev = abrir(Evolucion.class);
        LineChart chart = (LineChart) ev.findViewById(R.id.chart1);
        // Week: seven points a series, today's count of done records the last one
        assertEquals(1f, serie(chart, "Actividad Física").getEntryForIndex(6).getY(), 0);
        assertEquals(2f, serie(chart, "Dieta").getEntryForIndex(6).getY(), 0);
        assertEquals(3f, serie(chart, "Pastillero").getEntryForIndex(6).getY(), 0);

        // Each range charts its points and sums up the activity done in it: 1 of 1 in a day, 1 of 3 in a month, 1 of 2 in a week
        int[] botones = {R.id.btnDia, R.id.btnMes, R.id.btnSemana};
        // Points per range: 2 for a day, 4 for a month, 7 for a week. Semana is clicked last,
        // which restores the week view for the checks below.
        int[] puntos = {2, 4, 7};
        String[] resumen = {"¡Excelente trabajo!", "Tip de salud", "¡Felicitaciones!"};
        for (int i = 0; i < botones.length; i++) {
            ev.findViewById(botones[i]).performClick();
            assertEquals(puntos[i], serie(chart, "Dieta").getEntryCount());
            assertEquals(resumen[i], ((TextView) ev.findViewById(R.id.titleAFRight)).getText().toString());
        }

        // btnAF hides only the activity series; the other series stay on the chart.
        ev.findViewById(R.id.btnAF).performClick();
        assertNull(serie(chart, "Actividad Física"));
        assertNotNull(serie(chart, "Pastillero"));

        // A tap on a point scrolls to the summary of its series: a third of the way down the right edge is
        // today's diet point, the top right corner today's medication point (the last summary, at the bottom)
        ScrollView sv = (ScrollView) ev.findViewById(R.id.scrollView);
        assertEquals(ev.findViewById(R.id.titleDietaRight).getTop(), tocar(chart, sv, chart.getHeight() / 3));
        // A scroll cannot pass the content height minus the view height, so the bottom summary's
        // top is clamped to it.
        int fondo = sv.getChildAt(0).getHeight() - sv.getHeight();
        assertEquals(Math.min(ev.findViewById(R.id.titleMedRight).getTop(), fondo), tocar(chart, sv, 0));
    }

    @Test
    public void evolucionPoneLasSemanasDelMesEnElOrdenDeLosDias() {
        sesion(U);
        // Activity done today and not done on each of the seven days before
        for (int d = 0; d < 8; d++) {
            // One extra hour back keeps each record strictly in the past.
            db.insertarRegistroEjercicio(midb, U, fecha(-d * 24 - 1), d == 0 ? "si" : "no");
        }
        Evolucion ev = abrir(Evolucion.class);
        LineChart chart = (LineChart) ev.findViewById(R.id.chart1);
        // Like the week's last day, the month's last week holds today's record
        assertEquals(1f, serie(chart, "Actividad Física").getEntryForIndex(6).getY(), 0);
        ev.findViewById(R.id.btnMes).performClick();
        // In the month view, index 3 is the week with today: 1 done of 7 records gives 1/7. Index
        // 2 holds only the eighth, undone record and gives 0.
        assertEquals(0f, serie(chart, "Actividad Física").getEntryForIndex(2).getY(), 0);
        assertEquals(1 / 7f, serie(chart, "Actividad Física").getEntryForIndex(3).getY(), 0);
    }

    private int tocar(LineChart chart, ScrollView sv, int y) {
        // Time passes before the tap and after it, so the tap is handled and the smooth scroll has
        // time to run.
        pasar(100);
        for (int accion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The last pixel column picks the rightmost point, which is today's.
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, chart.getWidth() - 1, y, 0));
        }
        pasar(1000);
        sv.computeScroll(); // the frame that moves a smooth scroll: Robolectric draws none
        return sv.getScrollY();
    }

    /**
     * Null when no series has that label, as when it is hidden.
     */
    private static ILineDataSet serie(LineChart chart, String nombre) {
        for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
            if (chart.getData().getDataSetByIndex(i).getLabel().equals(nombre)) return chart.getData().getDataSetByIndex(i);
        }
        return null;
    }
}
