/*
 * Holds one prescription row of usuarioMedicamento: which medication, by integer id, a user takes,
 * with its dose, presentation, days, colour and photo. Every field has a getter and a setter.
 * toString prints all the persisted columns but leaves out nombre, which is not one.
 */
package modelo;

/**
 * A medication prescribed to a usuario. id is the server's id; horas holds the reminder times
 * ("manana6:00ammanana" + "dia..dia" + "noche..noche") and dias the concatenated week days.
 * nombre is in memory only, from the joined medicamento.
 */
public class UsuarioMedicamento {
    /**
     * Executed as given to create the table; id is the integer primary key, and usuario and
     * medicamento are plain columns with no declared link.
     */
    public static String create_table = "" +
            "CREATE TABLE usuarioMedicamento (" +
            "  id integer primary key," +
            "  usuario text," +
            "  medicamento integer," +
            "  horas text," +
            "  dosis text," +
            "  presentacion text," +
            "  dias text," +
            "  color text," +
            "  foto text" +
            "  ) " +
            "";
    private int id;
    private String usuario;
    /**
     * Integer id of a medicamento row, not its name.
     */
    private int medicamento;
    /**
     * Each time sits between two copies of its period word, for example "dia12:30pmdia"; the
     * periods are then concatenated in order.
     */
    private String horas;
    /**
     * Free text such as "5-mg".
     */
    private String dosis;
    private String presentacion;
    /**
     * The week days concatenated into one string.
     */
    private String dias;
    private String color;
    private String foto;
    /**
     * Not a column; filled from the joined medicamento.
     */
    private String nombre;

    @Override
    public String toString() {
        return "UsuarioMedicamento{" +
                "id=" + id +
                ", usuario='" + usuario + '\'' +
                ", medicamento=" + medicamento +
                ", horas='" + horas + '\'' +
                ", dosis='" + dosis + '\'' +
                ", presentacion='" + presentacion + '\'' +
                ", dias='" + dias + '\'' +
                ", color='" + color + '\'' +
                ", foto='" + foto + '\'' +
                '}';
    }

    public UsuarioMedicamento() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getMedicamento() {
        return medicamento;
    }

    public void setMedicamento(int medicamento) {
        this.medicamento = medicamento;
    }

    public String getHoras() {
        return horas;
    }

    public void setHoras(String horas) {
        this.horas = horas;
    }

    public String getDosis() {
        return dosis;
    }

    public void setDosis(String dosis) {
        this.dosis = dosis;
    }

    public String getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(String presentacion) {
        this.presentacion = presentacion;
    }

    public String getDias() {
        return dias;
    }

    public void setDias(String dias) {
        this.dias = dias;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
