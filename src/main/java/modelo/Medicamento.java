/*
 * Pairs a catalogue medication, meaning the two columns of create_table, with prescription details
 * held only in memory, so that one object can feed a screen such as the pill box. Only dosis,
 * horas, color and usuarioMedicamento have getters besides id and nombre. toString shows only the
 * two persisted fields.
 */
package modelo;

/**
 * A medication of the catalogue. Only id and nombre are persisted; the other fields carry, in
 * memory, the usuarioMedicamento row that prescribes it to the user.
 */
public class Medicamento {
    public static String create_table = "" +
            "CREATE TABLE medicamento (" +
            "  id integer primary key," +
            "  nombre text" +
            "  ) " +
            "";
    private int id;
    private String nombre;
    private String dias;
    /**
     * Held as text such as "5-mg"; the pill box shows it with the hyphen turned into a space.
     */
    private String dosis;
    private String presentacion;
    /**
     * Times wrapped in period markers; the pill box strips the markers to show the bare times.
     */
    private String horas;
    private String foto;
    /**
     * The pill box searches "abcdef" for this value to pick a colour; when it is not found, the
     * primary colour is used.
     */
    private String color;
    /**
     * Id of the prescription row, not of the medication; the pill box hands it to the edit screen.
     */
    private int usuarioMedicamento;

    @Override
    public String toString() {
        return "Medicamento{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                '}';
    }

    public Medicamento() {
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

    public void setDias(String dias) {
        this.dias = dias;
    }

    public String getDosis() {
        return dosis;
    }

    public void setDosis(String dosis) {
        this.dosis = dosis;
    }

    public void setPresentacion(String presentacion) {
        this.presentacion = presentacion;
    }

    public String getHoras() {
        return horas;
    }

    public void setHoras(String horas) {
        this.horas = horas;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getUsuarioMedicamento() {
        return usuarioMedicamento;
    }

    public void setUsuarioMedicamento(int usuarioMedicamento) {
        this.usuarioMedicamento = usuarioMedicamento;
    }
}
