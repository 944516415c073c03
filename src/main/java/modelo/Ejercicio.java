/*
 * Holds one exercise of the ejercicio table, whose three columns create_table defines.
 * usuarioEjercicio, selected and hora have setters but no column. toString prints only the three
 * persisted fields.
 */
package modelo;

/**
 * An exercise of the catalogue. usuarioEjercicio, selected and hora are in memory only.
 */
public class Ejercicio {
    /**
     * Executed as given to create the table; id is its integer primary key.
     */
    public static String create_table = "" +
            "CREATE TABLE ejercicio (" +
            "  id integer primary key," +
            "  nombre text," +
            "  icono text" +
            "  ) " +
            "";
    private int id;
    private String nombre;
    private String icono;
    /**
     * Not a column; an integer kept alongside the exercise while it is in memory.
     */
    private int usuarioEjercicio;
    private boolean selected;
    /**
     * Set as text with no parsing here.
     */
    private String hora;

    @Override
    public String toString() {
        return "Ejercicio{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                ", icono='" + icono + '\'' +
                '}';
    }

    public Ejercicio() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUsuarioEjercicio() {
        return usuarioEjercicio;
    }

    public void setUsuarioEjercicio(int usuarioEjercicio) {
        this.usuarioEjercicio = usuarioEjercicio;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }
}
