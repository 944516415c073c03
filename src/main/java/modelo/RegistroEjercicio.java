/*
 * Holds one row of registroEjercicio, a per-user record of whether the activity was done on a
 * date. The composite primary key (usuario, registro) allows a single row per user and date.
 * ejercicio has only a setter and no column.
 */
package modelo;

/**
 * Whether the usuario did the day's physical activity. Keyed like its two siblings, so a
 * downloaded report does not duplicate rows. ejercicio is in memory only.
 */
public class RegistroEjercicio {
    /**
     * The two-column key makes a second row with the same usuario and registro collide instead of
     * being added.
     */
    public static String create_table = "" +
            "CREATE TABLE registroEjercicio (" +
            "  usuario text," +
            "  registro date," +
            "  realizado text," +
            "  usuarioEjercicio integer," +
            "  primary key (usuario, registro)" +
            "  ) " +
            "";
    private String usuario;
    /**
     * Date text; it is half of the key.
     */
    private String registro;
    private String realizado;
    /**
     * Package-private and not a column; it has a setter only.
     */
    String ejercicio;

    @Override
    public String toString() {
        return "RegistroEjercicio{" +
                "usuario='" + usuario + '\'' +
                ", registro='" + registro + '\'' +
                ", realizado='" + realizado + '\'' +
                '}';
    }

    public RegistroEjercicio() {
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getRealizado() {
        return realizado;
    }

    public void setRealizado(String realizado) {
        this.realizado = realizado;
    }

    public void setEjercicio(String ejercicio) {
        this.ejercicio = ejercicio;
    }
}
