/*
 * Defines the menu table (id, nombre, calorias) and a bean that also holds an in-memory list of
 * Comida objects and a tipo string. Neither of those two has a column in the table. Every
 * constructor allocates a new empty list. Only the three-argument int constructor sets calorias.
 */
package modelo;

import java.util.ArrayList;

public class Menu {
    public static String create_table = "" +
            "CREATE TABLE menu (" +
            "  id integer primary key," +
            "  nombre integer," +
            "  calorias integer" +
            "  ) " +
            "";
    private int id;
    private String nombre;
    private int calorias;

    @Override
    public String toString() {
        // Leaves out comidas and tipo, and wraps calorias in quotes even though it is an int.
        return "Menu{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                ", calorias='" + calorias + '\'' +
                '}';
    }

    /**
     * Never null after construction, because every constructor creates an empty list. Only
     * setComidas can replace it, and that includes replacing it with null.
     */
    ArrayList<Comida> comidas;
    String tipo;

    public Menu() {
        comidas = new ArrayList<Comida>();
        tipo = null;
    }

    public int getCalorias() {
        return calorias;
    }

    public void setCalorias(int calorias) {
        this.calorias = calorias;
    }

    public Menu(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
        this.comidas = new ArrayList<Comida>();
        this.tipo = null;
    }

    public Menu(int id, String nombre, String tipo) {
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.comidas = new ArrayList<Comida>();
    }

    /**
     * Leaves tipo null, just as the two-argument constructor does.
     */
    public Menu(int id, String nombre, int calorias) {
        this.id = id;
        this.nombre = nombre;
        this.calorias = calorias;
        this.comidas = new ArrayList<Comida>();
        this.tipo = null;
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

    /**
     * Returns the same list object the menu holds, so anything the caller adds or removes changes
     * this menu.
     */
    public ArrayList<Comida> getComidas() {
        return comidas;
    }

    public void setComidas(ArrayList<Comida> comidas) {
        this.comidas = comidas;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}
