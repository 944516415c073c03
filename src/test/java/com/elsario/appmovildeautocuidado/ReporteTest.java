package com.elsario.appmovildeautocuidado;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import database.db_ama;
import modelo.Medicamento;
import modelo.RegistroEjercicio;
import sync.NotificationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report tests: a doctor's phone downloads a patient's records and shows them by tab and by range.
 */
public class ReporteTest extends AppTest {
    static final String PAC = "pac@correo.com";

    @Test
    public void reporteDescargaLosRegistrosDelPacienteYLosMuestraPorRango() {
        Application app = RuntimeEnvironment.getApplication();
        // The patient's phone: a medication in the pill box, answers of an hour ago, the daily sync
        sesion(PAC);
        abrir(Dashboard.class);
        addMedicamento add = abrir(addMedicamento.class);
        shadowOf(add).clickMenuItem(R.id.action_save);
        // The save goes through the server, so the test waits for the local row.
        esperar(() -> db.getMisMedicamentos(midb, PAC).size() == 1);
        Medicamento med = db.getMisMedicamentos(midb, PAC).get(0);
        String hora = fecha(-1);
        db.insertarRegistroMenu(midb, PAC, hora, "si", "Almuerzo");
        db.insertarRegistroEjercicio(midb, PAC, hora, "si");
        db.insertarRegistroMedicamento2(midb, hora, "si", med.getId());
        // Runs the sync service once, in this thread, to upload the patient's records.
        Robolectric.buildIntentService(NotificationIntentService.class,
                NotificationIntentService.createIntentStartNotificationService(app)).create().handleIntent();

        // The doctor's phone (a new database) keeps an exercise record of five days ago from an earlier report
        db.close();
        // A new database holds none of the patient's rows, so the report can only show them after
        // downloading.
        app.deleteDatabase("db_ama");
        db = new db_ama(app);
        midb = db.getWritableDatabase();
        sesion("doc@correo.com");
        // Five days ago: outside the default range, inside the week and month ones.
        String antes = fecha(-5 * 24);
        RegistroEjercicio viejo = new RegistroEjercicio();
        viejo.setUsuario(PAC);
        viejo.setRegistro(antes);
        viejo.setRealizado("si");
        db.insertarRegistroEjercicio(midb, viejo);

        final Reporte r = abrir(Reporte.class, new Intent(app, Reporte.class).putExtra("usuarioreporte", PAC));
        // Rows read "date   type   answer" with three spaces between fields.
        esperar(() -> textos(r).contains(hora + "   Almuerzo   si"));
        ViewGroup tabs = (ViewGroup) r.findViewById(R.id.sliding_tabs);
        tabs.getChildAt(2).performClick();
        idle(); // the list lays out its rows
        assertTrue(textos(r).contains(hora + "   " + med.getNombre() + "   si"));

        // Ejercicio lists and charts (one point a day, records done) the records of the range
        tabs.getChildAt(1).performClick();
        assertTrue(textos(r).contains(hora));
        assertFalse(textos(r).contains(antes));
        // Default range: three daily points summing to 1, the record of an hour ago.
        assertEquals("3 1.0", puntos(r));
        shadowOf(r).clickMenuItem(R.id.week);
        assertTrue(textos(r).contains(antes));
        // The week has 7 points and now counts the five-day-old record too, so 2.
        assertEquals("7 2.0", puntos(r));
        shadowOf(r).clickMenuItem(R.id.month);
        assertTrue(textos(r).contains(antes));
        assertEquals("30 2.0", puntos(r));
        shadowOf(r).clickMenuItem(R.id.last);
        // Back to the last range, the old record drops out again.
        assertFalse(textos(r).contains(antes));
    }

    @Test
    public void reporteAvisaCuandoElServidorNoResponde() {
        sesion(PAC);
        // The phone is online but the server does not answer: the report says so
        servidor.detener();
        abrir(Reporte.class, new Intent(RuntimeEnvironment.getApplication(), Reporte.class).putExtra("usuarioreporte", PAC));
        esperar(() -> "Ha ocurrido un error".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Points of the exercise chart and the sum of their values. */
    private static String puntos(Reporte r) {
        ILineDataSet set = ((LineChart) r.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
        float suma = 0;
        for (int i = 0; i < set.getEntryCount(); i++) suma += set.getEntryForIndex(i).getY();
        return set.getEntryCount() + " " + suma;
    }
}
