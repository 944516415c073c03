/*
 * Defines the enfermedad catalogue table and a set of fixed INSERT statements that seed it with
 * disease names. The bean holds one row as an id and a nombre. Other tables refer to a disease by
 * its integer id.
 */
package modelo;

public class Enfermedad {
    public static String create_table = "" +
            "CREATE TABLE enfermedad (" +
            "  id integer primary key," +
            "  nombre text" +
            "  ) " +
            "";
    /**
     * The seed ids are 1, then 3 through 11. Because id is the primary key, running any of these
     * statements a second time against the same table fails with a duplicate key.
     */
    public static String insert_diabetes = "INSERT INTO enfermedad (id, nombre) VALUES (1, 'Diabetes') ";
    public static String insert_colesterol = "INSERT INTO enfermedad (id, nombre) VALUES (3, 'Colesterol alto') ";
    public static String insert_hipertesion = "INSERT INTO enfermedad (id, nombre) VALUES (4, 'Hipertensión') ";
    public static String insert_infarto = "INSERT INTO enfermedad (id, nombre) VALUES (5, 'Infarto') ";
    public static String insert_angina = "INSERT INTO enfermedad (id, nombre) VALUES (6, 'Angina') ";
    public static String insert_coronaria = "INSERT INTO enfermedad (id, nombre) VALUES (7, 'Enfermedad coronaria') ";
    public static String insert_derrametrombosis = "INSERT INTO enfermedad (id, nombre) VALUES (8, 'Derrame o Trombosis') ";
    public static String insert_aterosclerosis = "INSERT INTO enfermedad (id, nombre) VALUES (9, 'Aterosclerosis') ";
    public static String insert_obesidad = "INSERT INTO enfermedad (id, nombre) VALUES (10, 'Sobrepeso / Obesidad') ";
    public static String insert_renal = "INSERT INTO enfermedad (id, nombre) VALUES (11, 'Enfermedad renal crónica') ";
    /**
     * These fields are package-private, so other classes in modelo can read them directly as well
     * as through the getters.
     */
    int id;
    String nombre;

    @Override
    public String toString() {
        return "Enfermedad{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                '}';
    }

    public Enfermedad() {
    }

    public Enfermedad(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
