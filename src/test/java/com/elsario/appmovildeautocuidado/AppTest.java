package com.elsario.appmovildeautocuidado;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import database.db_ama;
import modelo.Sesion;
import modelo.Usuario;
import servidor.ServidorAma;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server replacement runs behind the proxy setting, and helpers drive
 * the app's own screens as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ServidorAma servidor;
    protected db_ama db;
    protected SQLiteDatabase midb;

    @Before
    public void iniciar() {
        // Each test gets a fresh server replacement, and detener stops it afterwards, so one
        // test's requests never show up in the next.
        servidor = ServidorAma.iniciar();
        // Same application context as the activities, so rows written here are the ones the
        // screens read.
        db = new db_ama(RuntimeEnvironment.getApplication());
        midb = db.getWritableDatabase();
    }

    @After
    public void detener() {
        servidor.detener();
    }

    /** A local user with a session, as sign-up leaves it. */
    protected void sesion(String correo) {
        // The user and the session share the same name and tipo "p", matching the state sign-up
        // leaves.
        db.insertarUsuario(midb, new Usuario(correo, correo, "", "clave1", "p"));
        db.insertarSesion(midb, new Sesion(correo, "p"));
    }

    protected <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
    }

    protected <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // setup() runs create, start, resume and visible; idle then runs work those posted to the
        // main thread.
        T a = Robolectric.buildActivity(clase, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the activity that the given one started last, as Android would. */
    protected Activity siguiente(Activity desde) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent i = shadowOf(desde).getNextStartedActivity();
        if (i == null) fail("no activity started by " + desde.getClass().getSimpleName());
        try {
            return abrir(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows a query gives: fields joined by '|', rows by ';'. */
    protected String filas(String sql, String... args) {
        Cursor c = midb.rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // '|' goes before every field of a row but its first, and ';' before the first field
            // of every row but the first. Two rows (a, b) and (c, d) give "a|b;c|d"; a null column
            // is written as "null".
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : sb.length() > 0 ? ";" : "").append(c.getString(i));
        }
        c.close();
        return sb.toString();
    }

    /** Now plus the given hours, written as the app writes its records' dates. */
    protected static String fecha(int horas) {
        // The L keeps the product in long arithmetic. A negative horas gives a past date:
        // fecha(-48) is two days before now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + horas * 3600000L));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void pasar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
    protected void esperar(BooleanSupplier condicion) {
        // A 15-second bound makes the test fail instead of hanging.
        long fin = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fin) {
            idle();
            if (condicion.getAsBoolean()) return;
            try {
                // The short sleep lets the AsyncTask threads progress between runs of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The text of the activity's TextView with that id. */
    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text of a view tree, one after another. */
    protected static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view, whether INVISIBLE or GONE, contributes nothing, and neither do its
        // children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field contributes its hint, so placeholder texts can be asserted as well.
            sb.append(t.getText().length() == 0 && t.getHint() != null ? t.getHint() : t.getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textos(g.getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String textos(Activity a) {
        return textos(a.getWindow().getDecorView());
    }
}
