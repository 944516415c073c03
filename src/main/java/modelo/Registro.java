/*
 * Holds an id and a public nombre, with no table definition and no accessors.
 */
package modelo;

public class Registro {
    int id;
    public String nombre;
}
