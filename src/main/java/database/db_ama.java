/*
 * Creates and migrates the app's local SQLite schema and serves as its data-access layer for
 * users, risk classifications, diseases, foods and menus, exercises, medicines, linked doctors and
 * the activity logs behind charts. Each data method takes an already-open SQLiteDatabase from the
 * caller, builds its SQL, and either writes rows or maps cursor rows into model objects. List
 * readers return an empty list when nothing matches, and single-record readers return null, 0 or
 * an empty object. The sesion table holds the logged-in user: the chart queries read it through a
 * subselect, so they see data only between insertarSesion and cerrarSesion. Many writes catch and
 * discard exceptions, and several insert-or-update methods depend on a failing INSERT to fall
 * through to an UPDATE.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import modelo.Clasificacion;
import modelo.Comida;
import modelo.ComidaMenu;
import modelo.Ejercicio;
import modelo.Enfermedad;
import modelo.Medicamento;
import modelo.Menu;
import modelo.RegistroComida;
import modelo.RegistroEjercicio;
import modelo.RegistroMedicamento;
import modelo.Sesion;
import modelo.Usuario;
import modelo.UsuarioEnfermedad;
import modelo.UsuarioMedicamento;
import modelo.UsuarioMedico;
import modelo.UsuarioMenu;

/**
 * Has no per-instance state beyond what SQLiteOpenHelper keeps, so callers may open one helper and
 * pass its database to any mix of these methods; every query result is read straight from the
 * cursor into new model objects.
 */
public class db_ama extends SQLiteOpenHelper {
    /**
     * Log tag used only when getSesion finds a session row.
     */
    private static String LOG = "LOG db - ";
    /**
     * Passed to SQLiteOpenHelper: when the installed file has a lower version, onUpgrade receives
     * it as oldVersion. The upgrade steps are keyed to versions 6 and 7, so raising this number
     * needs a matching new block in onUpgrade.
     */
    private static int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "db_ama";
    /**
     * Tag for the error logs written when disease, disease-link and medicine-link inserts fail.
     */
    private static final String TAG = "Log Database - ";

    /**
     * A null CursorFactory selects the default cursors; the database file is opened or created
     * only when getReadableDatabase or getWritableDatabase is first called.
     */
    public db_ama(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet. The sesion table is declared inline with
        // usuario as primary key, so a second session row for the same user fails to insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS sesion ( usuario text PRIMARY KEY, " +
                " tipo text " +
                ");");
        // Remaining tables come from SQL constants on the model classes, so a schema change is
        // made in the model class, and existing installs then need a matching step in onUpgrade.
        db.execSQL(Clasificacion.create_table);
        db.execSQL(Comida.create_table);
        db.execSQL(Ejercicio.create_table);
        db.execSQL(Enfermedad.create_table);
        db.execSQL(Medicamento.create_table);
        db.execSQL(Menu.create_table);
        db.execSQL(ComidaMenu.create_table);
        db.execSQL(UsuarioMenu.create_table);
        db.execSQL(Usuario.create_table);
        db.execSQL(UsuarioEnfermedad.create_table);
        db.execSQL(UsuarioMedicamento.create_table);
        db.execSQL(UsuarioMedico.create_table);
        db.execSQL(RegistroComida.create_table);
        db.execSQL(RegistroEjercicio.create_table);
        db.execSQL(RegistroMedicamento.create_table);
        // Seed rows are inserted after every table exists. insertarEnfermedadUsuario and the
        // patient filters look diseases up by these stored names, so renaming a seed changes what
        // those lookups match.
        db.execSQL(Enfermedad.insert_diabetes);
        db.execSQL(Enfermedad.insert_colesterol);
        db.execSQL(Enfermedad.insert_hipertesion);
        db.execSQL(Enfermedad.insert_infarto);
        db.execSQL(Enfermedad.insert_angina);
        db.execSQL(Enfermedad.insert_coronaria);
        db.execSQL(Enfermedad.insert_derrametrombosis);
        db.execSQL(Enfermedad.insert_aterosclerosis);
        db.execSQL(Enfermedad.insert_obesidad);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative and checked in ascending order: an install at version 5 runs both
        // blocks, one at version 6 runs only the second, and one already at 7 runs neither.
        if (oldVersion < 6) {
            // Existing rows get NULL in the new hora column; only the six-argument
            // insertarRegistroMedicamento fills it, and contienehora searches on it.
            db.execSQL("ALTER TABLE registroMedicamento add column hora text ");
        }
        if (oldVersion < 7) {
            // usuario joins registroComida's key: its rows move to a table with the new key
            db.execSQL("ALTER TABLE registroComida RENAME TO registroComidaAnterior");
            db.execSQL(RegistroComida.create_table);
            // Only these four columns carry over; any other column of the old table is dropped
            // with it. Each named column must exist in both the old table and the new definition,
            // or the statement throws.
            db.execSQL("INSERT INTO registroComida (menuTipo, registro, realizado, usuario) SELECT menuTipo, registro, realizado, usuario FROM registroComidaAnterior");
            // The drop comes last so the data is copied before the old table goes.
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception here undoes
            // the rename and the copy.
            db.execSQL("DROP TABLE registroComidaAnterior");
        }
    }

    /**
     * Runs any query the caller passes and returns its row count; getCount forces the query to run
     * to completion.
     */
    public int testSQL(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        return c.getCount();
    }


    /**
     * Values are bound as arguments. The exception is not caught, so inserting a session for a
     * user who already has one throws to the caller.
     */
    public void insertarSesion(SQLiteDatabase midb, Sesion sesion) {
        midb.execSQL("INSERT INTO sesion (usuario, tipo) VALUES (?, ?)", new Object[]{sesion.getUsuario(), sesion.getTipo()});
    }

    /**
     * Reads the first row of sesion, or returns null when the table is empty (for example after
     * cerrarSesion).
     */
    public Sesion getSesion(SQLiteDatabase db) {
        Sesion s = null;
        String selectQuery = "SELECT * FROM sesion";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                s = new Sesion();
                s.setUsuario(c.getString(c.getColumnIndex("usuario")));
                s.setTipo(c.getString(c.getColumnIndex("tipo")));
                Log.i(LOG, s.toString());
            }
        }
        return s;
     }

    /**
     * Returns the sexo text from the user's first clasificacion row, or null when the user has no
     * such row.
     */
    public String getSexo(SQLiteDatabase midb, String usuario) {
        String selectQuery = "SELECT sexo FROM clasificacion where usuario = '" + usuario + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex("sexo"));
            }
        }
        return null;
    }

    /**
     * Clears every session row. Afterwards getSesion returns null and the chart queries' "(select
     * usuario from sesion)" yields NULL, so they match no records.
     */
    public void cerrarSesion(SQLiteDatabase midb){
        midb.execSQL("DELETE FROM sesion");
    }

    /**
     * Inserts the full user. If the insert throws for any reason, only nombre and foto are updated
     * for that usuario; correo, contraseña and tipo keep their stored values. An exception from
     * the UPDATE is not caught.
     */
    public void insertarUsuario(SQLiteDatabase midb, Usuario usuario) {
        try {
            midb.execSQL("INSERT INTO usuario (usuario, correo, nombre, contraseña, tipo, foto) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{usuario.getUsuario(), usuario.getCorreo(), usuario.getNombre(), usuario.getContraseña(), usuario.getTipo(), usuario.getFoto()});
        } catch (Exception e) {
            midb.execSQL("UPDATE usuario set  nombre = ?,  foto = ?  where usuario = ? ", new Object[]{usuario.getNombre(), usuario.getFoto(), usuario.getUsuario()});
        }
    }

    /**
     * Creates a row holding only usuario, sexo and edad. Any exception is discarded, so when the
     * insert fails the stored row, if any, stays as it was.
     */
    public void insertarClasificacionParcial(SQLiteDatabase midb, Clasificacion clas) {
        try {
            midb.execSQL("INSERT INTO clasificacion (usuario, sexo, edad) VALUES ('" + clas.getUsuario() + "','" + clas.getSexo() + "', " + clas.getEdad() + ")");
        } catch (Exception e) {

        }
    }



    /**
     * True only when a clasificacion row exists and its riesgo reads as nonzero; a missing row and
     * a row whose riesgo reads as 0 both give false.
     */
    public boolean tieneClasificacion(SQLiteDatabase db, String usuario){
        boolean tiene = false;
        String selectQuery = "SELECT * FROM clasificacion WHERE usuario = '" + usuario + "'";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()){
            Clasificacion cl = new Clasificacion();
            cl.setUsuario(c.getString(c.getColumnIndex("usuario")));
            cl.setRiesgo(c.getInt(c.getColumnIndex("riesgo")));
            if (cl.getRiesgo() != 0) {
                tiene = true;
            }
        }
        return tiene;
    }


    /**
     * Insert-or-update keyed by usuario, whichever branch runs. With no row, all measurements are
     * inserted, and an insert failure falls back to an UPDATE. With a row, the UPDATE is tried and
     * its catch runs the same UPDATE again, so a second failure leaves the method as an exception.
     * Numbers are concatenated as Java prints them, e.g. a talla of 1.75f becomes 1.75 in the SQL.
     */
    public void insertarClasificacion(SQLiteDatabase midb, Clasificacion clas) {
        String selectQuery = "SELECT * FROM clasificacion WHERE usuario = '" + clas.getUsuario() + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.getCount() == 0) {
            try {
                midb.execSQL("INSERT INTO clasificacion " +
                        " (usuario, riesgo, edad, talla, cintura, colesterol, hdl, presionsistolica, presiondiastolica, sexo, peso) " +
                        " VALUES ('" + clas.getUsuario() + "','" + clas.getRiesgo() + "', " + clas.getEdad() + " , " + clas.getTalla() + ", " + clas.getCintura() + ", "
                        + clas.getColesterol() + " , " +
                        clas.getHdl() + ", " + clas.getPresionsistolica() + ", " + clas.getPresiondiastolica() + " , '" + clas.getSexo() + "', "
                        + clas.getPeso() + ")");
            } catch (Exception e) {
                // Writes the same fields as the insert minus usuario, which is used to find the
                // row.
                midb.execSQL("UPDATE clasificacion  " +
                        "SET riesgo = " + clas.getRiesgo() + ", edad = " + clas.getEdad() + ", talla = " + clas.getTalla() + ", cintura = " + clas.getCintura() + ", colesterol = " + clas.getColesterol() + ",    hdl  =  " + clas.getHdl() + ", presionsistolica = " + clas.getPresionsistolica() + ",  presiondiastolica = " + clas.getPresiondiastolica() + ", sexo = '" + clas.getSexo() + "', peso = " + clas.getPeso() + "  " +
                        "WHERE usuario = '" + clas.getUsuario() + "'");
            }
        } else {
            try {
                midb.execSQL("UPDATE clasificacion  " +
                        "SET riesgo = " + clas.getRiesgo() + ", " +
                        "edad = " + clas.getEdad() + ", " +
                        "talla = " + clas.getTalla() + ", " +
                        "cintura = " + clas.getCintura() + ", " +
                        "colesterol = " + clas.getColesterol() + ",    hdl  =  " + clas.getHdl() + ", " +
                        "presionsistolica = " + clas.getPresionsistolica() + ",  presiondiastolica = " + clas.getPresiondiastolica() + ", " +
                        "sexo = '" + clas.getSexo() + "', peso = " + clas.getPeso() + "  " +
                        "WHERE usuario = '" + clas.getUsuario() + "'");

            } catch (Exception e) {
                midb.execSQL("UPDATE clasificacion  " +
                        "SET riesgo = " + clas.getRiesgo() + ", " +
                        "edad = " + clas.getEdad() + ", " +
                        "talla = " + clas.getTalla() + ", " +
                        "cintura = " + clas.getCintura() + ", " +
                        "colesterol = " + clas.getColesterol() + ",    hdl  =  " + clas.getHdl() + ", " +
                        "presionsistolica = " + clas.getPresionsistolica() + ",  presiondiastolica = " + clas.getPresiondiastolica() + ", " +
                        "sexo = '" + clas.getSexo() + "', peso = " + clas.getPeso() + "  " +
                        "WHERE usuario = '" + clas.getUsuario() + "'");
            }
        }
        // Runs after either branch and binds its values, so fecha is set for the usuario whether
        // the row was just inserted or updated; a null fecha stores NULL.
        midb.execSQL("UPDATE clasificacion SET fecha = ? WHERE usuario = ?", new Object[]{clas.getFecha(), clas.getUsuario()});




    }

    /**
     * Inserts a disease with a caller-chosen id. Exceptions are logged under TAG and not rethrown,
     * so the caller cannot tell whether the row was added.
     */
    public void insertarEnfermedad(SQLiteDatabase midb, Enfermedad e) {
        try {
            midb.execSQL("INSERT INTO enfermedad (id, nombre) " +
                    " VALUES ( " + e.getId() + ", '" + e.getNombre() + "' ) ");
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
    }

    /**
     * Links a user to a disease by its numeric id; failures are logged and discarded.
     */
    public void insertarUsuarioEnfermedad(SQLiteDatabase midb, UsuarioEnfermedad ue) {
        try {
            midb.execSQL("INSERT INTO usuarioEnfermedad (enfermedad, usuario) " +
                    " VALUES ( " + ue.getEnfermedad() + ", '" + ue.getUsuario() + "' ) ");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Resolves the disease by name inside an INSERT ... SELECT. A name that matches no enfermedad
     * row inserts nothing and raises no error; a name shared by several rows inserts one link per
     * match.
     */
    public void insertarEnfermedadUsuario(SQLiteDatabase midb, String e, String usuario) {
        try {
            midb.execSQL("INSERT INTO usuarioEnfermedad (enfermedad, usuario) " +
                    " SELECT id, '" + usuario + "' FROM enfermedad e WHERE e.nombre = '" + e + "' ");
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
    }

    /**
     * Returns the riesgo of the first matching row, or 0 when the user has no row, so callers
     * cannot tell "no classification" from a stored riesgo of 0.
     */
    public int getRiesgo(SQLiteDatabase midb, String usuario) {
        String selectQuery = "SELECT * FROM clasificacion WHERE usuario = '" + usuario + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            Clasificacion cl = new Clasificacion();
            cl.setUsuario(c.getString(c.getColumnIndex("usuario")));
            cl.setRiesgo(c.getInt(c.getColumnIndex("riesgo")));
            return cl.getRiesgo();
        }
        return 0;
    }

    /**
     * Maps every column of the user's first clasificacion row, reading hdl and both pressures as
     * ints and talla, cintura, peso and colesterol as floats. Returns null when there is no row.
     */
    public Clasificacion getUsuarioClasificacion(SQLiteDatabase midb, String usuario) {
        Clasificacion cl = null;
        String selectQuery = "SELECT * FROM clasificacion WHERE usuario = '" + usuario + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            cl = new Clasificacion();
            cl.setUsuario(c.getString(c.getColumnIndex("usuario")));
            cl.setRiesgo(c.getInt(c.getColumnIndex("riesgo")));
            cl.setEdad(c.getInt(c.getColumnIndex("edad")));
            cl.setSexo(c.getString(c.getColumnIndex("sexo")));
            cl.setTalla(c.getFloat(c.getColumnIndex("talla")));
            cl.setCintura(c.getFloat(c.getColumnIndex("cintura")));
            cl.setPeso(c.getFloat(c.getColumnIndex("peso")));
            cl.setColesterol(c.getFloat(c.getColumnIndex("colesterol")));
            cl.setHdl(c.getInt(c.getColumnIndex("hdl")));
            cl.setPresionsistolica(c.getInt(c.getColumnIndex("presionsistolica")));
            cl.setPresiondiastolica(c.getInt(c.getColumnIndex("presiondiastolica")));
            cl.setDiscapacidad(c.getString(c.getColumnIndex("discapacidad")));
            cl.setFecha(c.getString(c.getColumnIndex("fecha")));
        }
        return cl;
    }

    /**
     * Maps five columns of the user row; tipo is not read, so the returned Usuario keeps whatever
     * tipo its constructor sets. Returns null when the user is not stored.
     */
    public Usuario getUsuario(SQLiteDatabase midb, String usuario) {
        Usuario cl = null;
        String selectQuery = "SELECT * FROM usuario  WHERE usuario = '" + usuario + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            cl = new Usuario();
            cl.setUsuario(c.getString(c.getColumnIndex("usuario")));
            cl.setNombre(c.getString(c.getColumnIndex("nombre")));
            cl.setCorreo(c.getString(c.getColumnIndex("correo")));
            cl.setContraseña(c.getString(c.getColumnIndex("contraseña")));
            cl.setFoto(c.getString(c.getColumnIndex("foto")));
        }
        return cl;
    }

    /**
     * Rewrites the measurements and sexo but leaves riesgo and fecha as stored. A user without a
     * row is unaffected, and errors are not caught.
     */
    public void updateClasificacion(SQLiteDatabase midb, Clasificacion clas) {
        midb.execSQL("UPDATE clasificacion  " +
                "SET  " +
                "edad = " + clas.getEdad() + ", " +
                "talla = " + clas.getTalla() + ", " +
                "cintura = " + clas.getCintura() + ", " +
                "colesterol = " + clas.getColesterol() + ",    hdl  =  " + clas.getHdl() + ", " +
                "presionsistolica = " + clas.getPresionsistolica() + ",  presiondiastolica = " + clas.getPresiondiastolica() + ", " +
                "sexo = '" + clas.getSexo() + "', peso = " + clas.getPeso() + "  " +
                "WHERE usuario = '" + clas.getUsuario() + "'");
    }

    /**
     * Changes correo, nombre and contraseña only; foto and tipo stay. Any exception is discarded.
     */
    public void updateUsuario(SQLiteDatabase midb, Usuario usuario) {
        try {
            midb.execSQL("UPDATE usuario  " +
                    "SET  " +
                    "correo = '" + usuario.getCorreo() + "', " +
                    "nombre = '" + usuario.getNombre() + "', " +
                    "contraseña = '" + usuario.getContraseña() + "' " +
                    "WHERE usuario = '" + usuario.getUsuario() + "' ");

        } catch (Exception e) {

        }
    }

    /**
     * Stores the Uri's string form in foto; string concatenation turns a null Uri into the text
     * "null".
     */
    public void updateImage(SQLiteDatabase midb, Uri uri, String usuario) {
        String updateQuery = "UPDATE usuario SET foto = '" + uri + "' WHERE usuario = '" + usuario + "'";
        midb.execSQL(updateQuery);
    }

    /**
     * Uses CONFLICT_REPLACE, so a row that collides with an existing one on a unique constraint
     * replaces it instead of failing; reloading the food catalog therefore updates entries in
     * place. Exceptions are discarded.
     */
    public void insertarComida(SQLiteDatabase midb, Comida comida) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", comida.getId());
            values.put("nombre", comida.getNombre());
            values.put("tipo", comida.getTipo());
            values.put("clasificacion", comida.getClasificacion());
            values.put("calorias", comida.getCalorias());
            values.put("gramos", comida.getGramos());
            midb.insertWithOnConflict("comida", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {

        }
    }

    public ArrayList<Comida> getComidas(SQLiteDatabase midb, String tipo) {
        // No user filter is applied: a food is marked selected when any usuarioComida row from any
        // user points at it. DISTINCT spans uc.id too, so a food linked by two usuarioComida rows
        // appears twice in the result.
        String selectQuery = " SELECT DISTINCT c.*, uc.id as usuariocomida " +
                "  FROM comida c " +
                " LEFT JOIN usuarioComida uc " +
                " ON c.id = uc.comida " +
                " WHERE c.tipo = '" + tipo + "'";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Comida> list;
        // Both branches produce a list, so the caller never receives null; the else branch only
        // covers an empty cursor.
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Comida comida = new Comida();
                comida.setId(c.getInt(c.getColumnIndex("id")));
                comida.setNombre(c.getString(c.getColumnIndex("nombre")));
                comida.setTipo(c.getString(c.getColumnIndex("tipo")));
                if (c.getString(c.getColumnIndex("usuariocomida")) != null) {
                    comida.setSelected(true);
                }
                list.add(comida);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Comida> getComidas(SQLiteDatabase midb, String tipo, String usuario) {
        // The WHERE on uc.usuario drops the rows where the left join found no link, so only foods
        // this user has linked are returned, and each of them is marked selected.
        String selectQuery = " SELECT DISTINCT c.*, uc.id as usuariocomida, uc.usuario as user " +
                "  FROM comida c " +
                " LEFT JOIN usuarioComida uc " +
                " ON c.id = uc.comida " +
                " WHERE c.tipo = '" + tipo + "'  AND uc.usuario = '" + usuario + "'";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Comida> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                // Every row already passed the same user filter in SQL, so this check keeps all of
                // them.
                if (c.getString(c.getColumnIndex("user")).equals(usuario)) {
                    Comida comida = new Comida();
                    comida.setId(c.getInt(c.getColumnIndex("id")));
                    comida.setNombre(c.getString(c.getColumnIndex("nombre")));
                    comida.setTipo(c.getString(c.getColumnIndex("tipo")));
                    if (c.getString(c.getColumnIndex("usuariocomida")) != null) {
                        comida.setSelected(true);
                    }
                    list.add(comida);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Comida> getComidasLista(SQLiteDatabase midb, String tipo, String clasificacion, String usuario) {
        // Joins food to menus and menus to their owners, producing one row per food, menu and
        // owner combination, plus one row with NULL menu columns for foods in no menu. Rows are
        // ordered by food name and reduced to one Comida per id.
        String selectQuery = " SELECT DISTINCT c.*, cm.menu, um.usuario as usuariomenu " +
                "  FROM comida c " +
                " LEFT JOIN comidaMenu cm " +
                " ON c.id = cm.comida " +
                " LEFT JOIN menu m " +
                " ON cm.menu = m.id " +
                " LEFT JOIN usuarioMenu um " +
                " ON um.menu = m.id " +
                " WHERE c.tipo = '" + tipo + "'  AND c.clasificacion = '" + clasificacion + "' ORDER BY c.nombre ASC ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Comida> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                // Keeps only the first row seen for each food id. Example: food 5 in menus 1 and 2
                // gives two rows but one Comida. Its selected flag therefore comes from that first
                // row's usuariomenu alone.
                if (!contieneComida(list, c.getInt(c.getColumnIndex("id")))) {
                    Comida comida = new Comida();
                    comida.setId(c.getInt(c.getColumnIndex("id")));
                    comida.setNombre(c.getString(c.getColumnIndex("nombre")));
                    comida.setTipo(c.getString(c.getColumnIndex("tipo")));
                    comida.setCalorias(c.getInt(c.getColumnIndex("calorias")));
                    comida.setClasificacion(c.getString(c.getColumnIndex("clasificacion")));
                    comida.setGramos(c.getInt(c.getColumnIndex("gramos")));
                    if (c.getString(c.getColumnIndex("usuariomenu")) != null) {
                        if (c.getString(c.getColumnIndex("usuariomenu")).equals(usuario)) {
                            comida.setSelected(true);
                        }
                    }
                    list.add(comida);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Comida> getComidasLista(SQLiteDatabase midb, String tipo, String clasificacion) {
        // Plain catalog query with no joins and no selected flags; the id check is a second guard
        // against repeated ids on top of DISTINCT.
        String selectQuery = " SELECT DISTINCT c.* " +
                "  FROM comida c " +
                " WHERE c.tipo = '" + tipo + "'  AND c.clasificacion = '" + clasificacion + "' ORDER BY c.nombre ASC ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Comida> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                if (!contieneComida(list, c.getInt(c.getColumnIndex("id")))) {
                    Comida comida = new Comida();
                    comida.setId(c.getInt(c.getColumnIndex("id")));
                    comida.setNombre(c.getString(c.getColumnIndex("nombre")));
                    comida.setTipo(c.getString(c.getColumnIndex("tipo")));
                    comida.setCalorias(c.getInt(c.getColumnIndex("calorias")));
                    comida.setClasificacion(c.getString(c.getColumnIndex("clasificacion")));
                    comida.setGramos(c.getInt(c.getColumnIndex("gramos")));
                    list.add(comida);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Linear scan by id, so building a list of n foods with it costs about n²/2 comparisons.
     */
    boolean contieneComida(ArrayList<Comida> comidas, int id) {
        for (int i = 0; i < comidas.size(); i++) {
            if (comidas.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Menu> getMenus(SQLiteDatabase midb, String tipo, String usuario) {
        // Inner joins keep only menus assigned to this user through usuarioMenu and only their
        // foods of the requested tipo. A menu with no food of that tipo is absent from the result.
        String selectQuery = " SELECT c.id as comidaid, c.nombre as comidanombre, c.calorias as calorias, c.clasificacion as clasificacion, c.tipo as ctipo, c.gramos, " +
                " m.id as menuid, m.nombre as menunombre, um.usuario, cm.intercambios " +
                "  FROM comida c " +
                "  JOIN comidaMenu cm  " +
                "  ON c.id = cm.comida " +
                "  LEFT JOIN menu m " +
                " ON cm.menu = m.id " +
                " JOIN usuarioMenu um " +
                " ON um.menu = m.id " +
                " WHERE um.usuario = '" + usuario + "'  AND c.tipo = '" + tipo + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Menu> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                // A Menu is built for every row but added only when its id is new; otherwise this
                // object is discarded and only the food is attached to the existing entry.
                Menu menu = new Menu(c.getInt(c.getColumnIndex("menuid")),
                        c.getString(c.getColumnIndex("menunombre")),
                        c.getString(c.getColumnIndex("intercambios")));
                menu.setTipo(tipo);
                Comida comida = new Comida(c.getInt(c.getColumnIndex("comidaid")),
                        c.getString(c.getColumnIndex("comidanombre")),
                        c.getString(c.getColumnIndex("ctipo")),
                        c.getString(c.getColumnIndex("clasificacion")),
                        c.getInt(c.getColumnIndex("calorias")),
                        c.getInt(c.getColumnIndex("gramos")));
                // The same intercambios column is given to the Menu constructor as text and stored
                // here as the food's cantidad as an int, so each food carries its own exchange
                // count from its comidaMenu row.
                comida.setCantidad(c.getInt(c.getColumnIndex("intercambios")));

                // Groups rows by menu id. Example: rows (menu 3, food 10), (menu 3, food 11),
                // (menu 4, food 10) give two Menu objects, menu 3 holding foods 10 and 11, in the
                // order the menus first appear.
                int index = contieneMenu(list, c.getInt(c.getColumnIndex("menuid")));
                if (index != -1) {
                    list.get(index).getComidas().add(comida);
                } else {
                    menu.getComidas().add(comida);
                    list.add(menu);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Menu> getMenus(SQLiteDatabase midb, String usuario) {
        // Same grouping as the per-tipo version but across all food types, so every menu assigned
        // to the user with at least one food is returned.
        String selectQuery = " SELECT c.id as comidaid, c.nombre as comidanombre, c.calorias as calorias, c.clasificacion as clasificacion, c.tipo as ctipo, c.gramos, " +
                " m.id as menuid, m.nombre as menunombre, um.usuario, cm.intercambios " +
                "  FROM comida c " +
                "  JOIN comidaMenu cm  " +
                "  ON c.id = cm.comida " +
                "  LEFT JOIN menu m " +
                " ON cm.menu = m.id " +
                " JOIN usuarioMenu um " +
                " ON um.menu = m.id " +
                " WHERE um.usuario = '" + usuario + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Menu> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Menu menu = new Menu(c.getInt(c.getColumnIndex("menuid")),
                        c.getString(c.getColumnIndex("menunombre")),
                        c.getString(c.getColumnIndex("intercambios")));
                // The menu's tipo is the type of the food in the row that created it, so a menu
                // mixing food types gets the type of whichever food row came first.
                menu.setTipo(c.getString(c.getColumnIndex("ctipo")));
                Comida comida = new Comida(c.getInt(c.getColumnIndex("comidaid")),
                        c.getString(c.getColumnIndex("comidanombre")),
                        c.getString(c.getColumnIndex("ctipo")),
                        c.getString(c.getColumnIndex("clasificacion")),
                        c.getInt(c.getColumnIndex("calorias")),
                        c.getInt(c.getColumnIndex("gramos")));
                comida.setCantidad(c.getInt(c.getColumnIndex("intercambios")));

                int index = contieneMenu(list, c.getInt(c.getColumnIndex("menuid")));
                if (index != -1) {
                    list.get(index).getComidas().add(comida);
                } else {
                    menu.getComidas().add(comida);
                    list.add(menu);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getMenusNotification(SQLiteDatabase midb, String tipo, String usuario) {
        // Counts joined rows, one per food of the given tipo in each of the user's assigned menus,
        // rather than distinct menus. Example: one assigned menu with three foods of that tipo
        // gives 3; zero means nothing to notify.
        String selectQuery = " SELECT c.id as comidaid, " +
                " m.id as menuid, um.usuario " +
                "  FROM comida c " +
                "  JOIN comidaMenu cm  " +
                "  ON c.id = cm.comida " +
                " LEFT JOIN menu m " +
                " ON cm.menu = m.id " +
                " JOIN usuarioMenu um " +
                " ON um.menu = m.id " +
                " WHERE um.usuario = '" + usuario + "'  AND c.tipo = '" + tipo + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        return c.getCount();
    }

    /**
     * Returns the list index of the menu with this id, or -1, so callers can both test for it and
     * append to it.
     */
    private int contieneMenu(ArrayList<Menu> lista, int id) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes this user's link to the food; an exception is discarded.
     */
    public void removeUsuarioComida(SQLiteDatabase midb, String usuario, int id) {
        try {
            midb.execSQL("DELETE FROM usuarioComida " +
                    " WHERE usuario = '" + usuario + "' and comida = " + id + " ");
        } catch (Exception e) {
        }
    }

    public ArrayList<Ejercicio> getEjercicios(SQLiteDatabase midb) {
        // Lists every exercise with all users' links left-joined; DISTINCT spans ue.id and
        // ue.duracion, so an exercise linked twice appears twice. The selected flag is set when a
        // link exists, and the usuarioEjercicio id is read from the same column.
        String selectQuery = " SELECT DISTINCT e.*, ue.id as usuarioejercicio, ue.duracion " +
                "  FROM ejercicio e " +
                " LEFT JOIN usuarioEjercicio ue " +
                " ON e.id = ue.ejercicio " + " ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Ejercicio> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Ejercicio ejercicio = new Ejercicio();
                ejercicio.setId(c.getInt(c.getColumnIndex("id")));
                ejercicio.setUsuarioEjercicio(c.getInt(c.getColumnIndex("usuarioejercicio")));
                ejercicio.setNombre(c.getString(c.getColumnIndex("nombre")));
                ejercicio.setIcono(c.getString(c.getColumnIndex("icono")));
                if (c.getString(c.getColumnIndex("usuarioejercicio")) != null) {
                    ejercicio.setSelected(true);
                }
                list.add(ejercicio);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Inserts a catalog exercise with a caller-chosen id; any exception, such as a repeated
     * insert, is discarded.
     */
    public void insertarEjercicio(SQLiteDatabase midb, Ejercicio ejercicio) {
        try {
            midb.execSQL("INSERT INTO ejercicio (id, nombre, icono)  VALUES (" +
                    ejercicio.getId() + ", '" + ejercicio.getNombre() + "', '" + ejercicio.getIcono() + "') ");
        } catch (Exception e) {
        }
    }

    /**
     * Deletes this user's link to the exercise; exceptions are discarded.
     */
    public void removeUsuarioEjercicio(SQLiteDatabase midb, String usuario, int id) {
        try {
            midb.execSQL("DELETE FROM usuarioEjercicio " +
                    " WHERE usuario = '" + usuario + "' and ejercicio = " + id + " ");
        } catch (Exception e) {
        }
    }

    /**
     * Reports whether a section has data for the user: Dieta needs a usuarioMenu row, Ejercicio a
     * clasificacion row with sedentario set (insertarClasificacionEjercicio writes it), and
     * Pastillero a usuarioMedicamento row.
     */
    public boolean stateReady(SQLiteDatabase midb, String item, String usuario) {
        String sql = "";
        switch (item) {
            case "Dieta":
                sql = "select * from usuarioMenu where usuario = '" + usuario + "'";
                break;
            case "Ejercicio":
                sql = "select * from clasificacion where usuario = '" + usuario + "' and sedentario is not null";
                break;
            case "Pastillero":
                sql = "select * from usuarioMedicamento where usuario = '" + usuario + "'";
                break;
            case "Estado":
                // Estado combines the three sections with short-circuit AND, so it stops at the
                // first section that is not ready and returns without querying further.
                return (stateReady(midb, "Dieta", usuario) && stateReady(midb, "Ejercicio", usuario) && stateReady(midb, "Pastillero", usuario));
        }

        Cursor c = midb.rawQuery(sql, null);
        return c.getCount() > 0;
    }

    /*==============================================================================================*/
    /*---------------------------------------- MEDICAMENTO  ----------------------------------------*/
    /*==============================================================================================*/
    public ArrayList<Medicamento> getMisMedicamentos(SQLiteDatabase midb, String usuario) {
        // The WHERE on um.usuario keeps only medicines this user has linked, so the null check on
        // the link id passes for every row returned.
        String selectQuery = " SELECT DISTINCT m.*,  um.id as usuariomedicamento, um.dosis as dosis," +
                "  um.presentacion as presentacion, um.horas as horas, " +
                " um.dias as dias, um.color as color, um.foto as foto " +
                "  FROM medicamento m " +
                " LEFT JOIN usuarioMedicamento um " +
                " ON m.id = um.medicamento " +
                " WHERE um.usuario = '" + usuario + "'";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                // Skips rows whose medicine id is already in the list. Example: medicine 7 linked
                // twice for the user, with two schedules, yields one Medicamento carrying the
                // first row's dosis, horas and link id.
                if (c.getString(c.getColumnIndex("usuariomedicamento")) != null &&
                        !contiene(list, c.getInt(c.getColumnIndex("id")))) {
                    Medicamento medicamento = new Medicamento();
                    medicamento.setId(c.getInt(c.getColumnIndex("id")));
                    medicamento.setNombre(c.getString(c.getColumnIndex("nombre")));
                    medicamento.setDias(c.getString(c.getColumnIndex("dias")));
                    medicamento.setDosis(c.getString(c.getColumnIndex("dosis")));
                    medicamento.setPresentacion(c.getString(c.getColumnIndex("presentacion")));
                    medicamento.setHoras(c.getString(c.getColumnIndex("horas")));
                    medicamento.setFoto(c.getString(c.getColumnIndex("foto")));
                    medicamento.setUsuarioMedicamento(c.getInt(c.getColumnIndex("usuariomedicamento")));
                    medicamento.setColor(c.getString(c.getColumnIndex("color")));
                    list.add(medicamento);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Linear scan over the list by medicine id.
     */
    private boolean contiene(ArrayList<Medicamento> lista, int id) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Distinct catalog ids in cursor order; empty list when the catalog is empty.
     */
    public ArrayList<Integer> getMedsId(SQLiteDatabase midb) {
        String selectQuery = " SELECT distinct id FROM medicamento ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Distinct catalog names, e.g. for a selector; empty list when the catalog is empty.
     */
    public ArrayList<String> getMeds(SQLiteDatabase midb) {
        String selectQuery = " SELECT distinct nombre FROM medicamento ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<String> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(c.getString(c.getColumnIndex("nombre")));
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * INSERT OR REPLACE deletes any row that conflicts on a unique key and inserts the new one, so
     * a repeated id updates the name. Columns not listed take their defaults in the replacement
     * row.
     */
    public void insertarMedicamento(SQLiteDatabase midb, Medicamento m) {
        try {
            midb.execSQL("INSERT OR REPLACE INTO medicamento (id, nombre)  VALUES (" +
                    m.getId() + ", '" + m.getNombre() + "') ");
        } catch (Exception e) {
        }
    }

    /**
     * Resolves the medicine id from its name first. The loop overwrites on each row, so the last
     * matching id wins; with no match, um keeps the medicamento it already held. The link is then
     * inserted with um's own id.
     */
    public void insertarUsuarioMedicamento(SQLiteDatabase midb, UsuarioMedicamento um, String med) {
        String selectQuery = " SELECT DISTINCT id FROM medicamento WHERE nombre = '" + med + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                um.setMedicamento(c.getInt(c.getColumnIndex("id")));
            }
        }
        // Logs the fixed statement text, not the values being inserted.
        Log.i("INSERT MED_USUARIO ", "INSERT INTO usuarioMedicamento (id, usuario, medicamento, horas, dosis, presentacion, dias, color) ");
        try {
            midb.execSQL("INSERT INTO usuarioMedicamento (id, usuario, medicamento, horas, dosis, presentacion, dias, color) " +
                    " VALUES (" +
                    um.getId() + ", '" + um.getUsuario() + "', " + um.getMedicamento() + ", '" + um.getHoras() + "', '" + um.getDosis() + "', '" + um.getPresentacion() + "', '" + um.getDias() + "', '" + um.getColor() + "') ");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Inserts a bare link with only id, usuario and medicamento; the schedule columns take their
     * defaults. Exceptions are discarded.
     */
    public void insertarUsuarioMedicamento(SQLiteDatabase midb, UsuarioMedicamento ue) {
        try {
            midb.execSQL("INSERT INTO usuarioMedicamento (id, usuario, medicamento)  VALUES ( " +
                    ue.getId() + ", '" + ue.getUsuario() + "', " + ue.getMedicamento() + ") ");
        } catch (Exception e) {
        }
    }

    /**
     * Same name lookup and insert as the non-photo variant, with the Uri's string form also stored
     * in foto.
     */
    public void insertarUsuarioMedicamentoFoto(SQLiteDatabase midb, UsuarioMedicamento um, String med, Uri uri) {
        String selectQuery = " SELECT DISTINCT id FROM medicamento WHERE nombre = '" + med + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                um.setMedicamento(c.getInt(c.getColumnIndex("id")));
            }
        }
        Log.i("INSERT MED_USUARIO ", "INSERT INTO usuarioMedicamento (id, usuario, medicamento, horas, dosis, presentacion, dias, color, foto) ");
        try {
            midb.execSQL("INSERT INTO usuarioMedicamento (id, usuario, medicamento, horas, dosis, presentacion, dias, color, foto) " +
                    " VALUES (" +
                    um.getId() + ", '" + um.getUsuario() + "', " + um.getMedicamento() + ", '" + um.getHoras() + "', '" + um.getDosis() + "', '" + um.getPresentacion() + "', '" + um.getDias() + "', '" + um.getColor() + "', '" + uri + "') ");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public UsuarioMedicamento getMedicamento(SQLiteDatabase midb, int usuariomedicamento) {
        // Looks up one link by its own id and adds the medicine name. SQLite matches table names
        // without regard to case, so usuariomedicamento resolves to usuarioMedicamento. Returns
        // null when no link has that id.
        String selectQuery = " SELECT um.*, m.nombre " +
                " FROM usuariomedicamento um, medicamento m " +
                " WHERE um.id = " + usuariomedicamento + " " +
                " AND um.medicamento = m.id";
        Cursor c = midb.rawQuery(selectQuery, null);
        UsuarioMedicamento medicamento;
        if (c.getCount() > 0) {
            medicamento = new UsuarioMedicamento();
            if (c.moveToNext()) {
                medicamento.setId(c.getInt(c.getColumnIndex("id")));
                medicamento.setNombre(c.getString(c.getColumnIndex("nombre")));
                medicamento.setDosis(c.getString(c.getColumnIndex("dosis")));
                medicamento.setPresentacion(c.getString(c.getColumnIndex("presentacion")));
                medicamento.setDias(c.getString(c.getColumnIndex("dias")));
                medicamento.setHoras(c.getString(c.getColumnIndex("horas")));
                medicamento.setMedicamento(c.getInt(c.getColumnIndex("medicamento")));
                medicamento.setUsuario(c.getString(c.getColumnIndex("usuario")));
                medicamento.setColor(c.getString(c.getColumnIndex("color")));
                medicamento.setFoto(c.getString(c.getColumnIndex("foto")));
            } else {
                medicamento = null;
            }
        } else {
            medicamento = null;
        }
        return medicamento;
    }

    public UsuarioMedicamento getMedicamentoNoti(SQLiteDatabase midb, int idmed, String dia) {
        // Looks up by medicine id and day, not by user, and returns the first matching link from
        // any user. dias matches when it contains dia anywhere as a substring, and SQLite's LIKE
        // ignores ASCII case.
        String selectQuery = " SELECT um.*, m.nombre " +
                " FROM usuariomedicamento um, medicamento m " +
                " WHERE um.medicamento = " + idmed + " " +
                " AND um.dias like '%" + dia + "%' " +
                " AND um.medicamento = m.id";
        // The full query is written to the error log on every call.
        Log.e("Consulta", selectQuery);
        Cursor c = midb.rawQuery(selectQuery, null);
        UsuarioMedicamento medicamento;
        if (c.getCount() > 0) {
            medicamento = new UsuarioMedicamento();
            if (c.moveToNext()) {
                medicamento.setId(c.getInt(c.getColumnIndex("id")));
                medicamento.setNombre(c.getString(c.getColumnIndex("nombre")));
                medicamento.setDosis(c.getString(c.getColumnIndex("dosis")));
                medicamento.setPresentacion(c.getString(c.getColumnIndex("presentacion")));
                medicamento.setDias(c.getString(c.getColumnIndex("dias")));
                medicamento.setHoras(c.getString(c.getColumnIndex("horas")));
                medicamento.setMedicamento(c.getInt(c.getColumnIndex("medicamento")));
                medicamento.setUsuario(c.getString(c.getColumnIndex("usuario")));
                medicamento.setColor(c.getString(c.getColumnIndex("color")));
                medicamento.setFoto(c.getString(c.getColumnIndex("foto")));
            } else {
                medicamento = null;
            }
        } else {
            medicamento = null;
        }
        return medicamento;
    }

    /**
     * Replaces only the photo of the link with this id; exceptions are discarded.
     */
    public void updateUsuarioMedicamento(SQLiteDatabase midb, UsuarioMedicamento um, Uri uri) {
        try {
            midb.execSQL("UPDATE usuarioMedicamento  SET foto = '" + uri + "'  WHERE id = " + um.getId() + " ");
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites the editable schedule fields of the link with this id; medicamento, usuario and
     * foto stay. Exceptions are discarded.
     */
    public void updateUsuarioMedicamento(SQLiteDatabase midb, UsuarioMedicamento um) {
        try {
            midb.execSQL("UPDATE usuarioMedicamento " +
                    " SET dosis = '" + um.getDosis() + "', horas = '" + um.getHoras() + "', " +
                    " presentacion = '" + um.getPresentacion() + "', dias = '" + um.getDias() + "', " +
                    " color = '" + um.getColor() + "'" + " " +
                    " WHERE id = " + um.getId() + " ");
        } catch (Exception e) {

        }
    }

    /*==============================================================================================*/
    /*-------------------------------------- USUARIO MEDICO  ---------------------------------------*/
    /*==============================================================================================*/

    public ArrayList<Usuario> getPacientes(SQLiteDatabase midb, String usuario) {
        // Returns the patients linked to this doctor, one Usuario each, with all their disease
        // names merged. The WHERE on um.medico makes that last left join behave as an inner join.
        // Sorting by permitido DESC puts 'si' before 'no', because 's' sorts after 'n', so
        // accepted patients come first.
        String selectQuery = "  SELECT DISTINCT p.*, ue.enfermedad, c.riesgo as riesgo, c.edad as edad, p.nombre, um.permitido, e.nombre as enfermedadn " +
                " FROM usuario p " +
                " LEFT JOIN usuarioenfermedad ue " +
                " ON p.usuario = ue.usuario " +
                " LEFT JOIN enfermedad e " +
                " ON e.id = ue.enfermedad " +
                " LEFT JOIN clasificacion c " +
                " ON p.usuario = c.usuario " +
                " LEFT JOIN usuariomedico um " +
                " ON p.usuario = um.usuario " +
                " WHERE um.medico = '" + usuario + "'  " +
                " ORDER BY um.permitido DESC";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Usuario> list = new ArrayList<>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // One row arrives per patient disease; the first creates the Usuario and later
                // rows only extend its enfermedad text.
                int index = contieneUsuario(list, c.getString(c.getColumnIndex("usuario")));
                if (index == -1) {
                    Usuario u = new Usuario();
                    u.setUsuario(c.getString(c.getColumnIndex("usuario")));
                    u.setPermitido(c.getString(c.getColumnIndex("permitido")));
                    u.setNombre(c.getString(c.getColumnIndex("nombre")));
                    u.setRiesgo(c.getInt(c.getColumnIndex("riesgo")));
                    u.setEnfermedad(c.getString(c.getColumnIndex("enfermedadn")));
                    u.setEdad(c.getInt(c.getColumnIndex("edad")));
                    u.setFoto(c.getString(c.getColumnIndex("foto")));
                    list.add(u);
                } else {
                    // Example: a patient with diabetes and obesidad rows ends with "diabetes,
                    // obesidad", in cursor order. A patient with no disease has a single row and
                    // keeps a null enfermedad.
                    list.get(index).setEnfermedad(list.get(index).getEnfermedad()+", "+c.getString(c.getColumnIndex("enfermedadn")));
                }

            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns the index of the patient whose usuario equals u, or -1.
     */
    private int contieneUsuario(ArrayList<Usuario> um, String u) {
        for (int i = 0; i < um.size(); i++) {
            if (um.get(i).getUsuario().equals(u)) {
                return i;
            }
        }
        return -1;
    }


    public ArrayList<Usuario> getPacientes(SQLiteDatabase midb, String usuario, String patologia) {
        // The filter on e.nombre keeps only rows for that disease, so each patient's enfermedad
        // holds just that name rather than all of the patient's diseases.
        String selectQuery = "  SELECT DISTINCT p.*, ue.enfermedad, c.riesgo as riesgo, c.edad as edad, p.nombre, um.permitido, e.nombre as enfermedadn " +
                " FROM usuario p " +
                " LEFT JOIN usuarioenfermedad ue " +
                " ON p.usuario = ue.usuario " +
                " LEFT JOIN enfermedad e " +
                " ON e.id = ue.enfermedad " +
                " LEFT JOIN clasificacion c " +
                " ON p.usuario = c.usuario " +
                " LEFT JOIN usuariomedico um " +
                " ON p.usuario = um.usuario " +
                " WHERE um.medico = '" + usuario + "'  AND e.nombre = '" + patologia + "' " +
                "ORDER BY um.permitido DESC";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Usuario> list = new ArrayList<>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                int index = contieneUsuario(list, c.getString(c.getColumnIndex("usuario")));
                if (index == -1) {
                    Usuario u = new Usuario();
                    u.setUsuario(c.getString(c.getColumnIndex("usuario")));
                    u.setPermitido(c.getString(c.getColumnIndex("permitido")));
                    u.setNombre(c.getString(c.getColumnIndex("nombre")));
                    u.setRiesgo(c.getInt(c.getColumnIndex("riesgo")));
                    u.setEnfermedad(c.getString(c.getColumnIndex("enfermedadn")));
                    u.setEdad(c.getInt(c.getColumnIndex("edad")));
                    u.setFoto(c.getString(c.getColumnIndex("foto")));
                    list.add(u);
                } else {
                    list.get(index).setEnfermedad(list.get(index).getEnfermedad()+", "+c.getString(c.getColumnIndex("enfermedadn")));
                }

            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Either way the pair ends with um's permitido: after a successful insert the UPDATE rewrites
     * the same value, and when the INSERT throws only the UPDATE runs, which changes nothing if no
     * row for the pair exists. An exception from that fallback UPDATE is not caught.
     */
    public void insertarUsuarioMedico(SQLiteDatabase midb, UsuarioMedico um) {
        try {
            midb.execSQL("INSERT INTO usuarioMedico (usuario, medico, permitido) " +
                    " VALUES ('" + um.getPaciente() + "', '" + um.getMedico() + "', '" + um.getPermitido() + "') ");
            midb.execSQL("UPDATE usuarioMedico " +
                    " SET permitido = '" + um.getPermitido() + "'" +
                    " WHERE usuario = '" + um.getPaciente() + "' " +
                    " AND medico = '" + um.getMedico() + "' ");
        } catch (Exception e) {
            midb.execSQL("UPDATE usuarioMedico " +
                    " SET permitido = '" + um.getPermitido() + "'" +
                    " WHERE usuario = '" + um.getPaciente() + "' " +
                    " AND medico = '" + um.getMedico() + "' ");
        }
    }

    /**
     * Deletes every link between this user and this medicine id, not only the row with um's id.
     */
    public void eliminarUsuarioMedicamento(SQLiteDatabase midb, UsuarioMedicamento um) {
        try {
            midb.execSQL(" DELETE FROM usuarioMedicamento " +
                    " WHERE usuario = '" + um.getUsuario() + "' " +
                    " AND medicamento = " + um.getMedicamento() + " ");
        } catch (Exception e) {

        }
    }

    /**
     * Marks the patient-doctor pair accepted with 'si', the value that getPacientes sorts first.
     */
    public void aceptarUsuarioMedico(SQLiteDatabase midb, UsuarioMedico um) {
        try {
            midb.execSQL(" UPDATE usuarioMedico " +
                    " SET permitido = 'si' " +
                    " WHERE usuario = '" + um.getPaciente() + "' " +
                    " AND medico = '" + um.getMedico() + "' ");
        } catch (Exception e) {

        }
    }

    public ArrayList<Ejercicio> verificarEjercicio(SQLiteDatabase midb, String usuario, String hora) {
        // Returns every exercise linked to the user. The row's id column is the link id (ue.id),
        // and that is what setId receives; the exercise's own id is aliased as ejercicio and not
        // read.
        String selectQuery = " SELECT e.id as ejercicio, ue.duracion as tiempo, " +
                " e.nombre as nombre, ue.id " +
                "  FROM ejercicio e, usuarioEjercicio ue " +
                " WHERE ue.usuario = '" + usuario + "' " +
                " AND ue.ejercicio = e.id ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Ejercicio> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Ejercicio com = new Ejercicio();
                com.setId(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                list.add(com);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Medicamento> verificarPastillero(SQLiteDatabase midb, String usuario) {
        // Lists all of the user's medicine links: id receives the medicine id, usuarioMedicamento
        // the link id, and horas and dias stay as their stored text.
        String selectQuery = " SELECT m.id as medicamento, m.nombre as nombre, " +
                " um.id as id, um.horas as horas, um.dias as dias " +
                "  FROM medicamento m, usuarioMedicamento um " +
                " WHERE um.usuario = '" + usuario + "' " +
                " AND um.medicamento = m.id  ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Medicamento com = new Medicamento();
                com.setId(c.getInt(c.getColumnIndex("medicamento")));
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHoras(c.getString(c.getColumnIndex("horas")));
                com.setDias(c.getString(c.getColumnIndex("dias")));
                list.add(com);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Medicamento> verificarPastillero(SQLiteDatabase midb, String usuario, String hora, String dia) {
        // Adds substring filters on horas and dias: hora matches when it appears anywhere in
        // horas, e.g. '08:00' matches a stored '08:00,20:00'.
        String selectQuery = " SELECT m.id as medicamento, m.nombre as nombre, " +
                " um.id as id, um.horas as horas, um.dias as dias " +
                "  FROM medicamento m, usuarioMedicamento um " +
                " WHERE um.usuario = '" + usuario + "' " +
                " AND um.medicamento = m.id  " +
                " AND um.horas like '%" + hora + "%' " +
                " AND um.dias like '%" + dia + "%' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Medicamento com = new Medicamento();
                com.setId(c.getInt(c.getColumnIndex("medicamento")));
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHoras(c.getString(c.getColumnIndex("horas")));
                com.setDias(c.getString(c.getColumnIndex("dias")));
                list.add(com);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Medicamento> verificarPastillero(SQLiteDatabase midb, String usuario, String dia) {
        // Same as above without the hour filter, returning every link of the user scheduled on
        // that day.
        String selectQuery = " SELECT m.id as medicamento, m.nombre as nombre, " +
                " um.id as id, um.horas as horas, um.dias as dias " +
                "  FROM medicamento m, usuarioMedicamento um " +
                " WHERE um.usuario = '" + usuario + "' " +
                " AND um.medicamento = m.id  " +
                " AND um.dias like '%" + dia + "%' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                Medicamento com = new Medicamento();
                com.setId(c.getInt(c.getColumnIndex("medicamento")));
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHoras(c.getString(c.getColumnIndex("horas")));
                com.setDias(c.getString(c.getColumnIndex("dias")));
                list.add(com);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean contienehora(SQLiteDatabase midb, String hora) {
        // date('now', '-1 day') yields yesterday's UTC date as 'YYYY-MM-DD', and the comparison is
        // textual, so any registro timestamp from yesterday on, being the same prefix plus more
        // characters, compares greater and counts. No user filter is applied.
        String selectQuery = "select * from registroMedicamento where hora = '" + hora + "' " + " and registro > date('now', '-1 day')";
        Cursor c = midb.rawQuery(selectQuery, null);
        return (c.getCount() > 0);
    }

    /*==============================================================================================*/
    /*------------------------------------ REGISTRO COMIDA  ----------------------------------------*/
    /*==============================================================================================*/

    public void insertarRegistroComida(SQLiteDatabase midb, RegistroComida rc) {
        // Inserts a food record for the user as stored in the model; exceptions are discarded.
        try {
            midb.execSQL("INSERT INTO registroComida (menuTipo, registro, realizado, usuario)  VALUES ('" +
                    rc.getMenuTipo() + "', '" + rc.getRegistro() + "', '" + rc.getRealizado() + "', '" + rc.getUsuario() + "') ");
        } catch (Exception e) {

        }
    }

    public void insertarRegistroMenu(SQLiteDatabase midb, String usuario, String ts, String realizado, String dieta) {
        // Same table as insertarRegistroComida, taking loose arguments: dieta goes into menuTipo
        // and ts into registro.
        try {
            midb.execSQL("INSERT INTO registroComida (menuTipo, registro, realizado, usuario)  VALUES ('" +
                    dieta + "', '" + ts + "', '" + realizado + "', '" + usuario + "') ");
        } catch (Exception e) {

        }
    }

    /*==============================================================================================*/
    /*-------------------------------------- REGISTRO EJERCICIO ------------------------------------*/
    /*==============================================================================================*/

    public void insertarRegistroEjercicio(SQLiteDatabase midb, String usuario, String ts, String realizado) {
        // Records exercise compliance against the user directly; usuarioejercicio is left unset.
        try {
            midb.execSQL("INSERT INTO registroEjercicio (registro, realizado, usuario)  VALUES ('" +
                    ts + "', '" + realizado + "', '" + usuario + "') ");
        } catch (Exception e) {

        }
    }

    public void insertarRegistroEjercicio(SQLiteDatabase midb, String usuario, String hora, String ts, String realizado) {
        // Finds the user's exercise links whose hora contains the given hour and writes one record
        // per link.
        String selectQuery = " SELECT e.id as ejercicio, ue.duracion as tiempo, " +
                " e.nombre as nombre, ue.id as id, ue.hora as hora " +
                "  FROM ejercicio e, usuarioEjercicio ue " +
                " WHERE ue.hora like '%" + hora + "%' " +
                " AND ue.usuario = '" + usuario + "' " +
                " AND ue.ejercicio = e.id ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Ejercicio> ejercicios = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                Ejercicio com = new Ejercicio();
                com.setId(c.getInt(c.getColumnIndex("ejercicio")));
                com.setUsuarioEjercicio(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHora(c.getString(c.getColumnIndex("hora")));
                ejercicios.add(com);
            }

        }
        for (int i = 0; i < ejercicios.size(); i++) {
            try {
                // These rows set usuarioejercicio but not usuario, so getRegistroEjercicios, which
                // joins through usuarioEjercicio, sees them, while the counts and charts that
                // filter on re.usuario do not.
                midb.execSQL("INSERT INTO registroEjercicio (usuarioejercicio, registro, realizado)  VALUES ("
                        + ejercicios.get(i).getUsuarioEjercicio() + ", '" +
                        ts + "', '" + realizado + "') ");
            } catch (Exception e) {

            }
        }
    }

    public void insertarRegistroEjercicio(SQLiteDatabase midb, RegistroEjercicio rc) {
        // Model-based variant that ties the record to the user, the form the re.usuario queries
        // count.
        try {
            midb.execSQL("INSERT INTO registroEjercicio (usuario, registro, realizado)  VALUES ('" +
                    rc.getUsuario() + "', '" + rc.getRegistro() + "', '" + rc.getRealizado() + "') ");
        } catch (Exception e) {

        }
    }

    /*==============================================================================================*/
    /*-----------------------------------REGISTRO MEDICAMENTO ---------------------------------------*/
    /*==============================================================================================*/

    public void insertarRegistroMedicamento2(SQLiteDatabase midb, String ts, String realizado, int idmed) {
        // Filters only by medicine id, so every user's link to that medicine gets a record.
        // Example: two users taking medicine 4 produce two registroMedicamento rows. hora is left
        // unset.
        String selectQuery = " SELECT m.id as medicamento, " +
                "  m.nombre as nombre, um.id as id, um.horas as horas " +
                "  FROM medicamento m, usuarioMedicamento um " +
                " WHERE um.medicamento = " + idmed + " " +
                " AND um.medicamento = m.id ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> medicamentos = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                Medicamento com = new Medicamento();
                com.setId(c.getInt(c.getColumnIndex("medicamento")));
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHoras(c.getString(c.getColumnIndex("horas")));
                medicamentos.add(com);
            }

        }
        for (int i = 0; i < medicamentos.size(); i++) {
            // Logs the statement about to run, with its values, before each insert.
            Log.i("INSERT REG_MEDICAMENTO", "INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado) " +
                    " VALUES (" + medicamentos.get(i).getUsuarioMedicamento() + ", '" +
                    ts + "', '" + realizado + "') ");
            try {
                midb.execSQL("INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado) " +
                        " VALUES (" + medicamentos.get(i).getUsuarioMedicamento() + ", '" +
                        ts + "', '" + realizado + "') ");
            } catch (Exception e) {

            }
        }
    }

    public void insertarRegistroMedicamento(SQLiteDatabase midb, String usuario, String hora, String ts, String realizado, int idmed) {
        // Narrows to this user, this medicine and links whose horas contain hora, and stores hora
        // in each record so contienehora can later find it.
        String selectQuery = " SELECT m.id as medicamento,  " +
                " m.nombre as nombre, um.id as id, um.horas as horas " +
                "  FROM medicamento m, usuarioMedicamento um " +
                " WHERE um.horas like '%" + hora + "%' " +
                " AND um.usuario = '" + usuario + "' " +
                " AND um.medicamento = m.id " +
                " AND m.id = " + idmed + " ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Medicamento> medicamentos = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                Medicamento com = new Medicamento();
                com.setId(c.getInt(c.getColumnIndex("medicamento")));
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("id")));
                com.setNombre(c.getString(c.getColumnIndex("nombre")));
                com.setHoras(c.getString(c.getColumnIndex("horas")));
                medicamentos.add(com);
            }

        }
        for (int i = 0; i < medicamentos.size(); i++) {
            Log.i("INSERT REG_MEDICAMENTO", "INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado, hora)  VALUES (" +
                    medicamentos.get(i).getUsuarioMedicamento() + ", '" +
                    ts + "', '" + realizado + "', '" + hora + "') ");
            try {
                midb.execSQL("INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado, hora)  VALUES (" +
                        medicamentos.get(i).getUsuarioMedicamento() + ", '" +
                        ts + "', '" + realizado + "', '" + hora + "') ");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Inserts a record directly against a known link id, with no lookup and no hora.
     */
    public void insertarRegistroMedicamento(SQLiteDatabase midb, String registro, String realizado, int med) {
        try {
            midb.execSQL("INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado)  VALUES ("
                    + med + ", '" + registro + "', '" + realizado + "') ");
        } catch (Exception e) {

        }
    }

    /**
     * Same as above, taking the link id, timestamp and outcome from the model.
     */
    public void insertarRegistroMedicamento(SQLiteDatabase midb, RegistroMedicamento rc) {
        try {
            midb.execSQL("INSERT INTO registroMedicamento (usuariomedicamento, registro, realizado) " +
                    " VALUES (" + rc.getUsuarioMedicamento() + ", '" +
                    rc.getRegistro() + "', '" + rc.getRealizado() + "') ");
        } catch (Exception e) {

        }
    }

    /**
     * Sets the hour text on one exercise link; it is the value that the hour-based
     * insertarRegistroEjercicio searches with LIKE.
     */
    public void updateEjercicioHora(SQLiteDatabase midb, int usuarioejercicio, String hora) {
        try {
            midb.execSQL("UPDATE usuarioEjercicio  SET hora = '" + hora + "'  WHERE id = " + usuarioejercicio + " ");
        } catch (Exception e) {

        }
    }

    /*==============================================================================================*/
    /*-------------------------------------- REGISTRO COMIDA ---------------------------------------*/
    /*==============================================================================================*/

    public ArrayList<RegistroComida> getRegistroComidas(SQLiteDatabase midb, String paciente) {
        // Joins records to the patient through rc.usuarioComida. LIMIT 10 without ORDER BY means
        // which ten rows come back is not defined by the query.
        String selectQuery = " SELECT rc.menuTipo, rc.registro, rc.realizado " +
                " FROM comida c, registroComida rc, usuarioComida uc " +
                " WHERE uc.usuario = '" + paciente + "' " +
                " AND c.id = uc.comida " +
                " AND uc.id = rc.usuarioComida " +
                " LIMIT 10 ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroComida> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroComida com = new RegistroComida();
                com.setMenuTipo(c.getString(c.getColumnIndex("menuTipo")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroComidasEstado(SQLiteDatabase midb, String paciente) {
        // Two aggregate subqueries cross-joined give exactly one row. Despite its alias, "no"
        // counts all of the patient's records and "si" counts those marked 'si'.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroComida rc, usuarioComida uc " +
                " WHERE uc.id = rc.usuarioComida AND uc.usuario = '" + paciente + "') a, " +
                " (SELECT count(*) as si FROM registroComida rc, usuarioComida uc " +
                " WHERE rc.realizado = 'si' AND uc.id = rc.usuarioComida AND uc.usuario = '" + paciente + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            // Order is [total, done]. Example: five records, three marked 'si', gives [5, 3].
            list.add(no);
            list.add(si);

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroComidasEstadoMenu(SQLiteDatabase midb, String paciente) {
        // Same [total, done] pair, keyed on the usuario column stored in registroComida instead of
        // the usuarioComida link.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroComida rc " +
                " WHERE rc.usuario = '" + paciente + "') a, " +
                " (SELECT count(*) as si FROM registroComida rc " +
                " WHERE rc.realizado = 'si' AND rc.usuario = '" + paciente + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroComidasEstadoMenu(SQLiteDatabase midb, String paciente, String fecha) {
        // registro > fecha is a text comparison. With fecha as 'YYYY-MM-DD', timestamps on that
        // day itself compare greater, so they are included.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroComida rc " +
                " WHERE rc.usuario = '" + paciente + "' " +
                " AND rc.registro > '" + fecha + "' ) a, " +
                " (SELECT count(*) as si FROM registroComida rc " +
                " WHERE rc.realizado = 'si' AND rc.usuario = '" + paciente + "' AND rc.registro > '" + fecha + "'  ) b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroComidasEstado(SQLiteDatabase midb, String paciente, String fecha) {
        // Link-based [total, done] counts restricted to records after fecha.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroComida rc, usuarioComida uc " +
                " WHERE uc.id = rc.usuarioComida " +
                "AND uc.usuario = '" + paciente + "' " +
                " AND rc.registro > '" + fecha + "' ) a, " +
                " (SELECT count(*) as si FROM registroComida rc, usuarioComida uc " +
                " WHERE rc.realizado = 'si' AND uc.id = rc.usuarioComida AND uc.usuario = '" + paciente + "' AND rc.registro > '" + fecha + "'  ) b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<RegistroComida> getRegistroComidasUltimo(SQLiteDatabase midb, String paciente, String fecha) {
        // Every record for the patient after fecha, with no limit and in no set order.
        String selectQuery = " SELECT rc.menuTipo, rc.registro, rc.realizado, rc.usuario " +
                " FROM registroComida rc " +
                " WHERE rc.usuario = '" + paciente + "' " +
                " AND rc.registro > '" + fecha + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroComida> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroComida com = new RegistroComida();
                com.setMenuTipo(c.getString(c.getColumnIndex("menuTipo")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                com.setUsuario(c.getString(c.getColumnIndex("usuario")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /*==============================================================================================*/
    /*-------------------------------------- REGISTRO EJERCICIO ------------------------------------*/
    /*==============================================================================================*/
    public ArrayList<RegistroEjercicio> getRegistroEjercicios(SQLiteDatabase midb, String paciente) {
        // Link-based history: ejercicio receives the exercise name. LIMIT 15 without ORDER BY
        // leaves unspecified which rows come back.
        String selectQuery = " SELECT e.nombre, re.usuario, re.usuarioEjercicio, re.registro, re.realizado " +
                "FROM ejercicio e, registroEjercicio re, usuarioEjercicio ue " +
                " WHERE ue.usuario = '" + paciente + "' " +
                " AND e.id = ue.ejercicio " +
                " AND ue.id = re.usuarioEjercicio LIMIT 15  ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroEjercicio> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroEjercicio com = new RegistroEjercicio();
                com.setUsuario(c.getString(c.getColumnIndex("usuario")));
                com.setEjercicio(c.getString(c.getColumnIndex("nombre")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroEjerciciosEstado(SQLiteDatabase midb, String paciente) {
        // [total, done] over records keyed by re.usuario; records written only with a link id are
        // not counted.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroEjercicio re WHERE re.usuario = '" + paciente + "') a, " +
                " (SELECT count(*) as si FROM registroEjercicio re " +
                " WHERE re.realizado = 'si' AND re.usuario = '" + paciente + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroEjerciciosEstado(SQLiteDatabase midb, String paciente, String fecha) {
        // Same pair restricted to records after fecha by text comparison.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroEjercicio re " +
                " WHERE re.usuario = '" + paciente + "'" +
                " AND re.registro > '" + fecha + "') a, " +
                " (SELECT count(*) as si FROM registroEjercicio re " +
                " WHERE re.realizado = 'si' AND re.usuario = '" + paciente + "' " +
                " AND re.registro > '" + fecha + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<RegistroEjercicio> getRegistroEjerciciosUltimo(SQLiteDatabase midb, String paciente, String fecha) {
        // Records keyed by re.usuario after fecha; exercise names are not joined in.
        String selectQuery = " SELECT re.usuario, re.registro, re.realizado " +
                "FROM registroEjercicio re " +
                " WHERE re.usuario = '" + paciente + "' " +
                " AND re.registro > '" + fecha + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroEjercicio> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroEjercicio com = new RegistroEjercicio();
                com.setUsuario(c.getString(c.getColumnIndex("usuario")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /*==============================================================================================*/
    /*-----------------------------------REGISTRO MEDICAMENTO ---------------------------------------*/
    /*==============================================================================================*/

    public ArrayList<RegistroMedicamento> getRegistroMedicamentos(SQLiteDatabase midb, String paciente) {
        // Joins records to the patient through the link and puts the medicine name in medicamento;
        // LIMIT 15 with no ordering.
        String selectQuery = " SELECT m.nombre, rm.usuarioMedicamento, rm.registro, rm.realizado " +
                "FROM medicamento m, registroMedicamento rm, usuarioMedicamento um " +
                " WHERE um.usuario = '" + paciente + "' " +
                " AND m.id = um.medicamento " +
                " AND um.id = rm.usuarioMedicamento LIMIT 15 ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroMedicamento> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroMedicamento com = new RegistroMedicamento();
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("usuarioMedicamento")));
                com.setMedicamento(c.getString(c.getColumnIndex("nombre")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroMedicamentosEstado(SQLiteDatabase midb, String paciente) {
        // Single-row [total, done] pair for the patient's medicine records, reached through their
        // links.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroMedicamento rm, usuarioMedicamento um " +
                " WHERE um.id = rm.usuarioMedicamento AND um.usuario = '" + paciente + "') a, " +
                " (SELECT count(*) as si FROM registroMedicamento rm, usuarioMedicamento um " +
                " WHERE rm.realizado = 'si' AND um.id = rm.usuarioMedicamento AND um.usuario = '" + paciente + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroMedicamentosEstado(SQLiteDatabase midb, String paciente, String fecha) {
        // Same pair restricted to records after fecha.
        String selectQuery = " SELECT * FROM " +
                " (SELECT count(*) as no FROM registroMedicamento rm, usuarioMedicamento um " +
                " WHERE um.id = rm.usuarioMedicamento " +
                "AND um.usuario = '" + paciente + "' " +
                " AND rm.registro > '" + fecha + "') a, " +
                " (SELECT count(*) as si FROM registroMedicamento rm, usuarioMedicamento um " +
                " WHERE rm.realizado = 'si' AND um.id = rm.usuarioMedicamento " +
                "AND um.usuario = '" + paciente + "' " +
                " AND rm.registro > '" + fecha + "') b; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToNext();
            Integer si = new Integer(c.getInt(c.getColumnIndex("si")));
            Integer no = new Integer(c.getInt(c.getColumnIndex("no")));
            list.add(no);
            list.add(si);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<RegistroMedicamento> getRegistroMedicamentosUltimo(SQLiteDatabase midb, String paciente, String fecha) {
        // Patient's medicine records after fecha with medicine names, unlimited and unordered.
        String selectQuery = " SELECT m.nombre, rm.usuarioMedicamento, rm.registro, rm.realizado " +
                "FROM medicamento m, registroMedicamento rm, usuarioMedicamento um " +
                " WHERE um.usuario = '" + paciente + "' " +
                " AND m.id = um.medicamento " +
                " AND um.id = rm.usuarioMedicamento " +
                " AND rm.registro > '" + fecha + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<RegistroMedicamento> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RegistroMedicamento com = new RegistroMedicamento();
                com.setUsuarioMedicamento(c.getInt(c.getColumnIndex("usuarioMedicamento")));
                com.setMedicamento(c.getString(c.getColumnIndex("nombre")));
                com.setRegistro(c.getString(c.getColumnIndex("registro")));
                com.setRealizado(c.getString(c.getColumnIndex("realizado")));
                list.add(com);
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Removes the patient-doctor pair whatever its permitido; exceptions are discarded.
     */
    public void deleteUsuarioMedico(SQLiteDatabase midb, String paciente, String medico) {
        try {
            midb.execSQL("DELETE FROM usuarioMedico " +
                    "  WHERE usuario = '" + paciente + "' " +
                    " AND medico = '" + medico + "' ");
        } catch (Exception e) {

        }
    }

    public void insertarMenu(SQLiteDatabase midb, String nombre, int resultado, int calorias) {
        try {
            // The id comes from the caller, the name is bound as an argument and the calories are
            // concatenated. Failures are logged, so a repeated id leaves the stored menu as it
            // was.
            midb.execSQL("INSERT INTO menu (id, nombre, calorias) VALUES (" + resultado + ", ?, " + calorias + ") ", new Object[]{nombre});
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public void insertarComidaMenu(SQLiteDatabase midb, ComidaMenu comidaMenu) {
        try {
            // Adds one food to a menu with its exchange count; exceptions are discarded.
            midb.execSQL("INSERT INTO comidaMenu (menu, comida, intercambios) VALUES ("
                    + comidaMenu.getMenu() + ", " + comidaMenu.getComida() + ", " + comidaMenu.getIntercambios() + ") ");
        } catch (Exception e) {

        }
    }

    public void insertarUsuarioMenu(SQLiteDatabase midb, UsuarioMenu usuarioMenu) {
        try {
            // Assigns a menu to a user, which makes it visible to getMenus and to stateReady's
            // Dieta check.
            midb.execSQL("INSERT INTO usuarioMenu (menu, usuario) VALUES ("
                    + usuarioMenu.getMenu() + ", '" + usuarioMenu.getUsuario() + "') ");
        } catch (Exception e) {

        }
    }

    public Menu getMenu(SQLiteDatabase midb, int menuid) {
        // The inner join with usuarioMenu means an unassigned menu returns no rows, and a menu
        // assigned to two users yields each food twice, once per assignment.
        String selectQuery = " SELECT c.id as comidaid, c.nombre as comidanombre, c.calorias as calorias, c.clasificacion as clasificacion,  " +
                " m.id as menuid, m.nombre as menunombre, m.calorias as mcalorias, um.usuario, cm.intercambios " +
                "  FROM comida c " +
                "  JOIN comidaMenu cm  " +
                "  ON c.id = cm.comida " +
                "  LEFT JOIN menu m " +
                " ON cm.menu = m.id " +
                " JOIN usuarioMenu um " +
                " ON um.menu = m.id " +
                " WHERE m.id = " + menuid;
        Cursor c = midb.rawQuery(selectQuery, null);
        Log.e("Count query menu", c.getCount() + "");
        Menu menu;
        if (c.getCount() > 0) {
            // The first row supplies the menu header, with its calories, and the first food; the
            // loop adds one food per remaining row.
            c.moveToNext();
            menu = new Menu(c.getInt(c.getColumnIndex("menuid")), c.getString(c.getColumnIndex("menunombre")), c.getInt(c.getColumnIndex("mcalorias")));
            Comida comida = new Comida(c.getInt(c.getColumnIndex("comidaid")), c.getString(c.getColumnIndex("comidanombre")), c.getInt(c.getColumnIndex("calorias")));
            comida.setClasificacion(c.getString(c.getColumnIndex("clasificacion")));
            comida.setCantidad(c.getInt(c.getColumnIndex("intercambios")));
            menu.getComidas().add(comida);
            while (c.moveToNext()) {
                Comida comida1 = new Comida(c.getInt(c.getColumnIndex("comidaid")), c.getString(c.getColumnIndex("comidanombre")), c.getInt(c.getColumnIndex("calorias")));
                comida1.setClasificacion(c.getString(c.getColumnIndex("clasificacion")));
                comida1.setCantidad(c.getInt(c.getColumnIndex("intercambios")));
                menu.getComidas().add(comida1);
            }
        } else {
            // No rows gives a default Menu rather than null.
            menu = new Menu();
        }

        return menu;
    }

    public void deleteMenu(SQLiteDatabase midb, int id) {
        try {
            // Runs as three separate statements: an exception stops the ones after it and is only
            // logged, leaving whatever was already deleted gone.
            midb.execSQL("delete from menu where id = " + id);
            midb.execSQL("delete from comidamenu where menu = " + id);
            midb.execSQL("delete from usuariomenu where menu = " + id);
        } catch (Exception e) {
            Log.e("Error delete menu", e.toString());
        }
    }

    public void updateMenu(SQLiteDatabase midb, int id, String nombre, int cals, ArrayList<Comida> comidas) {
        try {
            midb.execSQL("update menu set nombre = ?, calorias = " + cals + " where id = " + id + " ", new Object[]{nombre});
            // Replaces the whole food set: all links are deleted and then rebuilt from comidas,
            // using each food's cantidad as intercambios. An empty list leaves the menu with no
            // foods.
            midb.execSQL("delete from comidamenu where menu = " + id);
            for (int i = 0; i < comidas.size(); i++) {
                midb.execSQL("insert into comidamenu(menu, comida, intercambios) values  ("
                        + id + ", " + comidas.get(i).getId() + ", " + comidas.get(i).getCantidad() + ")");
                Log.e("comida", comidas.get(i).toString());
            }
        } catch (Exception e) {
            Log.e("Error delete menu", e.toString());
        }
    }

    public LinkedList<Enfermedad> getEnfermedades(SQLiteDatabase midb, String usuario) {
        // Returns the user's diseases as id and name pairs; empty list when there are none.
        String selectQuery = " SELECT e.id, e.nombre " +
                " FROM enfermedad e, usuarioEnfermedad ue " +
                " WHERE e.id = ue.enfermedad " +
                " AND ue.usuario = '" + usuario + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        LinkedList<Enfermedad> list;
        if (c.getCount() > 0) {
            list = new LinkedList<>();
            while (c.moveToNext()) {
                list.add(new Enfermedad(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nombre"))));
            }
        } else {
            list = new LinkedList<>();
        }
        return list;
    }

    public LinkedList<String> getEnfermedadesNombre(SQLiteDatabase midb, String usuario) {
        // Same join as getEnfermedades, keeping only the names.
        String selectQuery = " SELECT e.id, e.nombre " +
                " FROM enfermedad e, usuarioEnfermedad ue " +
                " WHERE e.id = ue.enfermedad " +
                " AND ue.usuario = '" + usuario + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        LinkedList<String> list;
        if (c.getCount() > 0) {
            list = new LinkedList<>();
            while (c.moveToNext()) {
                list.add(c.getString(c.getColumnIndex("nombre")));
            }
        } else {
            list = new LinkedList<>();
        }
        return list;
    }

    /**
     * True once any food is stored, so callers can tell whether the catalog has been loaded.
     */
    public boolean tieneComidas(SQLiteDatabase midb) {
        String selectQuery = "SELECT * FROM comida";
        Cursor c = midb.rawQuery(selectQuery, null);
        return c.getCount() > 0;
    }


    /*----------------------------------------------*/
    /*-------------EJERCICIO CLASIFICACION----------*/
    /*----------------------------------------------*/

    public Clasificacion getUsuarioClasificacionEjercicio(SQLiteDatabase midb, String usuario) {
        // Returns sedentario and activo as text from the user's first row; with no row an empty
        // Clasificacion comes back, never null.
        String selectQuery = " SELECT sedentario, activo FROM clasificacion WHERE usuario = '" + usuario + "' ";
        Cursor c = midb.rawQuery(selectQuery, null);
        Clasificacion clasificacion;
        if (c.getCount() > 0) {
            c.moveToNext();
            clasificacion = new Clasificacion();
            clasificacion.setSedentario(c.getString(c.getColumnIndex("sedentario")));
            clasificacion.setActivo(c.getString(c.getColumnIndex("activo")));
        } else {
            clasificacion = new Clasificacion();
        }
        return clasificacion;
    }

    /**
     * Insert-or-update of the two exercise values, stored as quoted text. The insert path fills
     * only usuario, sedentario and activo. After either path sedentario is set, so stateReady
     * reports Ejercicio as ready.
     */
    public void insertarClasificacionEjercicio(SQLiteDatabase midb, String usuario, int intensidadsedentario, int intensidadtotal) {
        String selectQuery = "SELECT * FROM clasificacion WHERE usuario = '" + usuario + "'";
        Cursor c = midb.rawQuery(selectQuery, null);
        if (c.getCount() == 0) {
            try {
                midb.execSQL("INSERT INTO clasificacion (usuario, sedentario, activo) " +
                        " VALUES ('" + usuario + "','" + intensidadsedentario + "','" + intensidadtotal + "')");
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        } else {
            try {
                midb.execSQL("UPDATE clasificacion  " +
                        "SET sedentario = '" + intensidadsedentario + "', " +
                        "activo = '" + intensidadtotal + "'  " +
                        "WHERE usuario = '" + usuario + "'");
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }

    }

    /*--------------------------------------------------------------------*/
    /*---------------------------GRAFICAS---------------------------------*/
    /*--------------------------------------------------------------------*/

    public ArrayList<Integer> getRegistroComidasFinal(SQLiteDatabase midb, String usuario, int cant) {

        // Looks back cant days, with 4 mapped to 28: cant 7 gives '-7 day' and cant 4 gives '-28
        // day'. The user comes from the sesion table. Only 'si' rows pass the WHERE, so each day's
        // sum equals its count of completed records.
        String selectQuery = " select sum(CASE WHEN rm.realizado = 'si' THEN 1 ELSE 0 END) as conteo, strftime('%Y-%m-%d', rm.registro) as 'dia' " +
                " from registroComida rm " +
                " where rm.registro > date('now', '-" + (cant == 4 ? 28 : cant) + " day') " +
                " and rm.realizado = 'si' and rm.usuario = (select usuario from sesion) " +
                " group by  strftime('%Y-%m-%d', rm.registro) " +
                " order by 'dia' asc; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                // Only counts are returned, one per day that has matching records; days without
                // records are absent, so the list can be shorter than the period.
                Integer si = new Integer(c.getInt(c.getColumnIndex("conteo")));
                list.add(si);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }


    public ArrayList<Integer> getRegistroEjercicioFinal(SQLiteDatabase midb, String usuario, int cant) {
        // No filter on realizado here, so a day holding only 'no' records still appears, with a
        // count of 0.
        String selectQuery = " select sum(CASE WHEN rm.realizado = 'si' THEN 1 ELSE 0 END) as conteo,  strftime('%Y-%m-%d', rm.registro) as 'dia' " +
                " from registroEjercicio rm  " +
                " where rm.registro > date('now', '-" + (cant == 4 ? 28 : cant) + " day')  " +
                " and rm.usuario = (select usuario from sesion)  " +
                " group by  strftime('%Y-%m-%d', rm.registro) " +
                " order by 'dia' asc; ";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                Integer si = new Integer(c.getInt(c.getColumnIndex("conteo")));
                list.add(si);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<Integer> getRegistroMedicamentoFinal(SQLiteDatabase midb, String usuario, int cant) {
        // Reaches the session user through usuarioMedicamento links, so records written against
        // any of that user's links count, grouped by calendar day of registro.
        String selectQuery = "select sum(CASE WHEN rm.realizado = 'si' THEN 1 ELSE 0 END) as conteo, strftime('%Y-%m-%d', rm.registro) as 'dia'" +
                "                         from registroMedicamento rm, usuarioMedicamento um" +
                "                         where rm.registro > date('now', '-" + (cant == 4 ? 28 : cant) + " day')" +
                "                        and um.id = rm.usuarioMedicamento " +
                "                        and um.usuario = (select usuario from sesion) " +
                "                         group by  strftime('%Y-%m-%d', rm.registro) " +
                "                         order by 'dia' asc";
        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<Integer> list = new ArrayList<>();
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                Integer si = new Integer(c.getInt(c.getColumnIndex("conteo")));
                list.add(si);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public void dummy(SQLiteDatabase midb) {
        try {
            // Writes one 'no' record, stamped with DateTime('now') in UTC, for each distinct
            // medicine link of every user.
            midb.execSQL("insert into registroMedicamento(usuarioMedicamento, registro, realizado) select distinct id, DateTime('now'), 'no' from usuarioMedicamento;");
        } catch (Exception e) {
            Log.e("Error medicamento", e.getMessage());
        }
        try {
            // Each insert has its own try block, so a failure here does not stop the others. With
            // no session row, this and the exercise insert add nothing.
            midb.execSQL("insert into registroComida(usuario, registro, realizado) select usuario, DateTime('now'), 'no' from sesion;");
        } catch (Exception e) {
            Log.e("Error comida", e.getMessage());
        }
        try {
            midb.execSQL("insert into registroEjercicio(usuario, registro, realizado) select usuario, DateTime('now'), 'no' from sesion;");
        } catch (Exception e) {
            Log.e("Error ejercicio", e.getMessage());
        }
    }


    public ArrayList<UsuarioMedico> getMedicos(SQLiteDatabase midb, String usuario) {
        // Self-joins usuario as patient and as doctor through usuariomedico. The medico field
        // receives the doctor's correo rather than the doctor's usuario key, and paciente is set
        // to the argument.
        String selectQuery = " SELECT m.correo as correo, m.foto as foto, m.nombre as nombre " +
                " FROM usuario u, usuario m, usuariomedico um " +
                " WHERE u.usuario = um.usuario " +
                " AND m.usuario = um.medico " +
                "AND u.usuario = '" + usuario + "' ";

        Cursor c = midb.rawQuery(selectQuery, null);
        ArrayList<UsuarioMedico> list;
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                UsuarioMedico um = new UsuarioMedico();
                um.setPaciente(usuario);
                um.setMedico(c.getString(c.getColumnIndex("correo")));
                um.setNombre(c.getString(c.getColumnIndex("nombre")));
                um.setFoto(c.getString(c.getColumnIndex("foto")));

                list.add(um);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

}
