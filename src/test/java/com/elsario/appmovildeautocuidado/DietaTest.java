/*
 * Exercises the diet screens. The lunch menu is built by tapping plate portions that open food
 * lists, then saved, edited and deleted, with the server's requests and the three database tables
 * checked after each step. Other tests cover the meal reminders, the rated advice and its failure
 * toast, the four-step tutorial hand, and the warning for a second food of the same group. They
 * also cover the menu total against the suggested calories, failed saves that keep the screen and
 * the chosen foods, and the mapping of plate regions to food groups. Ticked foods are carried
 * between screens in the "comidas" string set of the "session" preferences, which several cases
 * clear between runs.
 */
package com.elsario.appmovildeautocuidado;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import modelo.ComidaMenu;
import modelo.UsuarioMenu;
import sync.AlarmReceiverComida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DietaTest extends AppTest {

    @Test
    public void componerEditarYBorrarUnMenuDeAlmuerzo() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        ActivityController<Dieta> dieta = Robolectric.buildActivity(Dieta.class).setup();
        // Row 0 of the empty lunch list is the "Agregar menú" entry, which starts DietaMenu.
        fila(dieta.get(), R.id.rvAlmuerzo, 0).performClick(); // "Agregar menú"
        // The DietaMenu started by Dieta is built through a controller so the test can pause and
        // resume it later.
        ActivityController<DietaMenu> menu = plato(dieta.get());
        // (150, 50) is the protein portion of the plate, row 1 of that list is ticked and raised
        // once, so it is stored with 2 exchanges.
        marcar((ComidaLista) tocar(menu.get(), 150, 50), 1, 1); // proteína: Pechuga de pollo x2
        // Pausing and resuming DietaMenu makes it read the foods just ticked in the list before
        // its spinner and total are checked.
        menu.pause().resume();
        assertEquals("[Menú actual, Pechuga de pollo (2)]", items(menu.get()));
        // 220 kcal for 2 exchanges of the protein, i.e. 110 kcal each.
        assertEquals("220", texto(menu.get(), R.id.txtCaloriasN));
        ((TextView) menu.get().findViewById(R.id.nombre)).setText("Almuerzo d'Ana");
        guardar(menu.get());
        // A new menu is sent as a single menuadd request.
        assertEquals("[menuadd]", servidor.getPeticiones().toString());
        // The expected string joins columns with | and rows with ;, in the order menu /
        // usuarioMenu / comidaMenu: menu 1 named as typed with 220 kcal, owned by the session
        // user, holding food 13 with 2 exchanges.
        assertEquals("1|Almuerzo d'Ana|220 / 1|ana@correo.com / 1|13|2", filas());
        dieta.pause().resume();
        // After resuming, Dieta's lunch row shows the name, each food with its exchanges and the
        // total in kcal, one per line.
        assertEquals("Almuerzo d'Ana\nPechuga de pollo (2)\n220 kcal\n", textos(fila(dieta.get(), R.id.rvAlmuerzo, 0)));

        fila(dieta.get(), R.id.rvAlmuerzo, 0).performClick();
        menu = plato(dieta.get());
        assertEquals("Almuerzo d'Ana", texto(menu.get(), R.id.nombre));
        // (150, 150) is the starch portion, and its row 0 is ticked with no extra exchanges, which
        // adds food 16 with 1 exchange. The total rises from 220 to 300, so that food counts 80
        // kcal.
        marcar((ComidaLista) tocar(menu.get(), 150, 150), 0, 0); // harina: Arroz integral
        menu.pause().resume();
        assertEquals("300", texto(menu.get(), R.id.txtCaloriasN));
        ((TextView) menu.get().findViewById(R.id.nombre)).setText("Ligero d'Ana");
        guardar(menu.get());
        // Editing an existing menu sends menuedit2 after the earlier menuadd, and the log keeps
        // both in order.
        assertEquals("[menuadd, menuedit2]", servidor.getPeticiones().toString());
        // The menu row is updated in place (same id 1), and comidaMenu now has both foods, sorted
        // by food id.
        assertEquals("1|Ligero d'Ana|300 / 1|ana@correo.com / 1|13|2;1|16|1", filas());
        dieta.pause().resume();
        assertTrue(textos(fila(dieta.get(), R.id.rvAlmuerzo, 0)).contains("300 kcal"));

        fila(dieta.get(), R.id.rvAlmuerzo, 0).findViewById(R.id.btnEliminar).performClick();
        // Deleting clears the menu from all three tables, which leaves every part of the joined
        // string empty.
        assertEquals(" /  / ", filas());
        // With the menu gone, the lunch list shows only the "Agregar menú" entry again.
        assertEquals("Agregar menú\n", textos(dieta.get().findViewById(R.id.rvAlmuerzo)));
    }

    @Test
    public void recordatoriosYConsejoDeDietaCalificado() {
        sesion("ana@correo.com");
        abrir(Dieta.class);
        List<Integer> codigos = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only alarms whose saved intent targets AlarmReceiverComida are counted; the request
            // codes of other alarms are ignored.
            if (AlarmReceiverComida.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                codigos.add(shadowOf(a.operation).getRequestCode());
        }
        // Opening Dieta must schedule meal alarms with at least these two request codes.
        assertTrue(codigos.contains(1232) && codigos.contains(1233));

        RecomendacionDieta r = abrir(RecomendacionDieta.class);
        // The advice comes from the server asynchronously, so the test waits until some text
        // appears before recording it.
        esperar(() -> texto(r, R.id.recomendacion).length() > 0);
        String consejo = texto(r, R.id.recomendacion);
        ((RatingBar) r.findViewById(R.id.ratingBar)).setRating(4);
        // Setting a rating sends a calificacion request, which is thanked with a toast and
        // followed by a new piece of advice.
        esperar(() -> "Gracias por tu aporte".equals(ShadowToast.getTextOfLatestToast()));
        esperar(() -> !consejo.equals(texto(r, R.id.recomendacion)));
        // The request log order shows that the advice was fetched before the rating was sent.
        assertEquals("[recomendaciondieta, calificacion]", servidor.getPeticiones().toString());

        String otro = texto(r, R.id.recomendacion);
        // With the server stopped, asking for another piece of advice must only show the retry
        // toast and leave the current advice on screen.
        servidor.detener();
        r.findViewById(R.id.verOtra).performClick();
        esperar(() -> "Intenta más tarde".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(otro, texto(r, R.id.recomendacion));
    }

    @Test
    public void tutorialLlevaLaManoPorSusCuatroPasos() {
        DietaTutorial t = abrir(DietaTutorial.class);
        RelativeLayout rl = t.findViewById(R.id.rlImage);
        // Each tap on the hand advances the tutorial text to the next step's keyword; a null step
        // means the tap must close the screen.
        String[] pasos = {"carbohidratos", "bebida", "verdura", null}; // the 4th tap finishes
        String antes = "";
        for (String paso : pasos) {
            // previo is a fresh final copy of antes, because the lambda below cannot capture a
            // variable that changes in the loop.
            String previo = antes;
            // The hand is the third child of rlImage; the wait ends once it exists and its margins
            // differ from where the last tap found it, so each tap lands after the hand has moved.
            esperar(() -> rl.getChildCount() == 3 && !previo.equals(posicion(rl.getChildAt(2))));
            antes = posicion(rl.getChildAt(2));
            rl.getChildAt(2).performClick();
            assertTrue(paso == null ? t.isFinishing() : texto(t, R.id.tvtexto).contains(paso));
        }
    }

    @Test
    public void comidaListaAdvierteConMasDeUnCarbohidratoProteinaOFruta() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        String[][] casos = {{"harina", "Recuerda solo comer un carbohidrato por comida"},
                {"proteina", "Recuerda solo comer una proteína por comida"},
                {"vegetal", "Recuerda comer porciones moderadas de fruta"}};
        // Each case names a food group and the warning text expected when a second food of that
        // group is ticked for one meal.
        for (String[] caso : casos) {
            ComidaLista l = lista(caso[0]);
            // One food alone passes: the list closes with no dialog.
            marcar(l, 0, 0);
            assertTrue(l.isFinishing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            l = lista(caso[0]);  // the first food stays ticked
            // A second food in the same group keeps the list open behind a "Cuidado" dialog with
            // the group's message.
            marcar(l, 1, 0);
            assertFalse(l.isFinishing());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Cuidado", shadowOf(d).getTitle().toString());
            assertEquals(caso[1], shadowOf(d).getMessage().toString());
            // Accepting the warning lets the list close anyway; idle runs the pending work before
            // isFinishing is checked.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(l.isFinishing());
            // The dialog record and the stored foods are reset, so the next group starts with no
            // dialog and nothing ticked.
            ShadowAlertDialog.reset();
            RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().remove("comidas").commit();
        }
    }

    @Test
    public void totalDelMenuFrenteALasCaloriasSugeridas() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        // tipo, first protein's extra exchanges, total, remainder, colour
        Object[][] casos = {{"Desayuno", 1, "150", "450", false},   // Huevo 75 x2 of 600
                {"Almuerzo", 9, "1100", "0", false},                // Lentejas 110 x10 of 1100
                {"Comida", 4, "375", "-75", true}};                 // Atún 75 x5 of 300
        // For example, Almuerzo ticks Lentejas with 9 extra exchanges, 10 in all, for 1100 kcal,
        // which leaves 0 of the suggested 1100 and is not red. Comida reaches -75 and is the only
        // case drawn in red.
        for (Object[] caso : casos) {
            // Clearing "comidas" first makes each meal's total count only the protein ticked in
            // this pass.
            RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().remove("comidas").commit();
            ComidaLista l = abrir(ComidaLista.class, new Intent(RuntimeEnvironment.getApplication(), ComidaLista.class)
                    .putExtra("tipo", (String) caso[0]).putExtra("clasificacion", "proteina"));
            // Ticking gives one exchange and each extra press adds one, so caso[1] extra presses
            // give caso[1] + 1 exchanges.
            marcar(l, 0, (Integer) caso[1]);
            DietaMenu m = abrir(DietaMenu.class, new Intent(RuntimeEnvironment.getApplication(), DietaMenu.class)
                    .putExtra("comida", (String) caso[0]));
            assertEquals(caso[2], texto(m, R.id.txtCaloriasN));
            assertEquals(caso[3], texto(m, R.id.recomendadaN));
            int color = ((TextView) m.findViewById(R.id.recomendadaN)).getCurrentTextColor();
            // Red is expected only for the negative remainder; a remainder of exactly 0 stays in
            // the normal colour.
            assertEquals(caso[0] + " en rojo", caso[4], color == Color.RED);
        }
    }

    @Test
    public void unMenuQueNoSeGuardaSigueEnPantallaConElError() {
        sesion("ana@correo.com");
        abrir(Dashboard.class);
        // Menu 7 exists only locally, with one food, food 13 with one exchange, so editing it
        // loads one stored food.
        db.insertarMenu(midb, "Mi almuerzo", 7, 110); // a menu the server does not know
        db.insertarUsuarioMenu(midb, new UsuarioMenu(7, "ana@correo.com"));
        db.insertarComidaMenu(midb, new ComidaMenu(7, 13, 1));
        DietaMenu m = abrir(DietaMenu.class, new Intent(RuntimeEnvironment.getApplication(), DietaMenu.class)
                .putExtra("comida", "Almuerzo").putExtra("edit", 7));
        // Saving the unknown menu must show the server's rejection message and keep the screen.
        noSeGuarda(m, "No existe el menú");
        servidor.detener();
        // With the server stopped, the same save fails with the generic error toast instead.
        noSeGuarda(m, "Ha ocurrido un error");
        // Clearing the stored foods and ticking one protein sets up a new menu with exactly one
        // food, as noSeGuarda expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().remove("comidas").commit();
        marcar(lista("proteina"), 0, 0);
        noSeGuarda(abrir(DietaMenu.class, new Intent(RuntimeEnvironment.getApplication(), DietaMenu.class)
                .putExtra("comida", "Almuerzo")), "Ha ocurrido un error");
        // None of the failed saves touched the database: menu 7 and its rows are unchanged and no
        // new menu was added.
        assertEquals("7|Mi almuerzo|110 / 7|ana@correo.com / 7|13|1", filas());
    }

    /** Saves the menu: the error shows, the screen stays and its foods stay stored. */
    private void noSeGuarda(DietaMenu m, String error) {
        // The save goes through the options menu item, as a user press would.
        shadowOf(m).clickMenuItem(R.id.action_save);
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        // The chosen foods stay in the "comidas" set after a failure, so the user can retry
        // without picking them again.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("session", 0)
                .getStringSet("comidas", new HashSet<String>()).size());
    }

    /** The row at position i of a RecyclerView. */
    private static View fila(android.app.Activity a, int rv, int i) {
        // The id found is a container whose first child holds the rows, as in ComoVoyTest, so row
        // i is that child's child i.
        return ((ViewGroup) ((ViewGroup) a.findViewById(rv)).getChildAt(0)).getChildAt(i);
    }

    /**
     * The hand's place is its left and top margins, as text, so two places can be compared with
     * equals.
     */
    private static String posicion(View v) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
        return p.leftMargin + "," + p.topMargin;
    }

    private ActivityController<DietaMenu> plato(Dieta dieta) {
        // Dieta starts DietaMenu with an intent that is taken from the shadow and built into a
        // controller, so the test can later pause and resume the menu with the intent's extras
        // intact.
        Intent i = shadowOf(dieta).getNextStartedActivity();
        ActivityController<DietaMenu> c = Robolectric.buildActivity(DietaMenu.class, i).setup();
        // idle lets work posted during setup run before the caller reads the menu.
        idle();
        return c;
    }

    @Test
    public void cadaPorcionDelPlatoAbreSuGrupoEnLasTresComidas() {
        sesion("ana@correo.com");
        // toques and grupos are paired by index: each coordinate pair must open the list of the
        // group at the same index, for all three meals.
        float[][] toques = {{150, 50}, {150, 150}, {60, 100}, {252, 110}};
        String[] grupos = {"proteina", "harina", "vegetal", "bebida"};
        for (String tipo : new String[]{"Desayuno", "Almuerzo", "Comida"}) {
            DietaMenu m = abrir(DietaMenu.class, new Intent(RuntimeEnvironment.getApplication(), DietaMenu.class)
                    .putExtra("comida", tipo));
            for (int i = 0; i < grupos.length; i++) {
                Intent lista = tocar(m, toques[i][0], toques[i][1]).getIntent();
                // The started list must carry the meal as tipo and the group as clasificacion.
                assertEquals(tipo + " " + grupos[i], lista.getStringExtra("tipo") + " " + lista.getStringExtra("clasificacion"));
            }
            View plato = m.findViewById(R.id.plate);
            // A tap at (5, 5) misses every portion, and a press that starts on the protein portion
            // but ends off the plate is not a tap; neither may start a screen.
            plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
            plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, -20, 0)); // released off the plate
            assertNull(shadowOf(m).getNextStartedActivity());
        }
    }

    /** Taps the plate at (x, y) and opens the food list it starts. */
    private android.app.Activity tocar(DietaMenu m, float x, float y) {
        // A DOWN and an UP at the same point form one tap on the plate view; siguiente then
        // returns the screen the tap started.
        View plato = m.findViewById(R.id.plate);
        plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        plato.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return siguiente(m);
    }

    /**
     * Every list opened this way is for Almuerzo; only the food group varies.
     */
    private ComidaLista lista(String clasificacion) {
        return abrir(ComidaLista.class, new Intent(RuntimeEnvironment.getApplication(), ComidaLista.class)
                .putExtra("tipo", "Almuerzo").putExtra("clasificacion", clasificacion));
    }

    /** Ticks the food in row i, raises its exchanges and goes back. */
    private void marcar(ComidaLista l, int i, int mas) {
        View f = fila(l, R.id.rvComidas, i);
        // Ticking the checkbox gives the food its first exchange.
        f.findViewById(R.id.chkComida).performClick();
        // Each press of btnMas adds one exchange to that row.
        for (int k = 0; k < mas; k++) f.findViewById(R.id.btnMas).performClick();
        // The home item returns to the caller, which is how the ticked foods are handed on; idle
        // runs the work that follows.
        l.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
    }

    private void guardar(DietaMenu m) {
        shadowOf(m).clickMenuItem(R.id.action_save);
        // The menu closes only after a successful save, so waiting for isFinishing also waits for
        // the server's reply; a failed save would leave this waiting.
        esperar(m::isFinishing);
    }

    /**
     * Lists every item of the spinner's adapter in order, e.g. "[Menú actual, Pechuga de pollo
     * (2)]".
     */
    private static String items(DietaMenu m) {
        Spinner s = m.findViewById(R.id.spinDieta);
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) l.add(s.getAdapter().getItem(i));
        return l.toString();
    }

    /** Rows of menu / usuarioMenu / comidaMenu. */
    private String filas() {
        // The three tables are joined with " / ", and comidaMenu is sorted by food id so a menu
        // with several foods gives the same string each run; empty tables give " /  / ".
        return filas("SELECT id, nombre, calorias FROM menu") + " / " + filas("SELECT menu, usuario FROM usuarioMenu")
                + " / " + filas("SELECT menu, comida, intercambios FROM comidaMenu ORDER BY comida");
    }
}
