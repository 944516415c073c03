/*
 * Holds one food of the comida table plus two fields kept only in memory. create_table defines the
 * six columns. The constructors cover three uses: a menu entry made of id and exchange count, a
 * short form of id, name and calories, and the full catalogue row. Fields a constructor does not
 * set keep Java defaults (0, null, false).
 */
package modelo;

/**
 * A food of the catalogue: tipo is the meal (Desayuno, Almuerzo, Comida), clasificacion the group
 * on the plate (proteina, harina, vegetal, bebida), calorias and gramos are per exchange.
 */
public class Comida {
    /**
     * Executed as given to create the table; its column order matches the six-argument
     * constructor's parameters.
     */
    public static String create_table = "" +
            "CREATE TABLE comida (" +
            "  id integer primary key," +
            "  nombre text," +
            "  tipo text," +
            "  clasificacion text," +
            "  calorias integer," +
            "  gramos integer" +
            "  ) " +
            "";
    private int id;
    private String nombre;
    private String tipo;
    private String clasificacion;
    private int calorias;
    private int gramos;
    /**
     * In memory only: the exchanges in a menu (comidaMenu.intercambios) and whether it is chosen.
     */
    private int cantidad;
    private boolean selected;

    @Override
    public String toString() {
        // Prints cantidad although it is not a column, and leaves selected out.
        return "Comida{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                ", tipo='" + tipo + '\'' +
                ", clasificacion='" + clasificacion + '\'' +
                ", calorias=" + calorias +
                ", gramos=" + gramos +
                ", cantidad=" + cantidad +
                '}';
    }

    public Comida() {
    }

    /**
     * Menu entry form: only id and exchange count are set; nombre stays null and calorias 0.
     */
    public Comida(int id, int cantidad) {
        this.id = id;
        this.cantidad = cantidad;
    }

    /**
     * Short form without tipo, clasificacion or gramos, which stay null and 0.
     */
    public Comida(int id, String nombre, int calorias) {
        this.id = id;
        this.nombre = nombre;
        this.calorias = calorias;
    }

    /**
     * One argument per column, in the table's order.
     */
    public Comida(int id, String nombre, String tipo, String clasificacion, int calorias, int gramos) {
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.clasificacion = clasificacion;
        this.calorias = calorias;
        this.gramos = gramos;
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getClasificacion() {
        return clasificacion;
    }

    public void setClasificacion(String clasificacion) {
        this.clasificacion = clasificacion;
    }

    public int getCalorias() {
        return calorias;
    }

    public void setCalorias(int calorias) {
        this.calorias = calorias;
    }

    public int getGramos() {
        return gramos;
    }

    public void setGramos(int gramos) {
        this.gramos = gramos;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
