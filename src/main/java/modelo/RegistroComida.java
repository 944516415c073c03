/*
 * Defines the registroComida table and its bean, which record whether a user has completed a given
 * menu type on a given registro date. The realizado text holds that state. The bean also carries a
 * comida string that has no column in the table.
 */
package modelo;

/**
 * One row per menuTipo, registro and usuario; the key allows only one entry for that triple.
 */
public class RegistroComida {
    /**
     * usuario is part of the key, so two users can each hold a row for the same menuTipo and
     * registro.
     */
    public static String create_table = "" +
            "CREATE TABLE registroComida (" +
            "  menuTipo text," +
            "  registro date," +
            "  realizado text," +
            "  usuario text," +
            "  primary key (menuTipo, registro, usuario)" +
            "  ) " +
            "";
    private String menuTipo;
    /**
     * Has no matching column, is package-private, and is left out of toString. The four-argument
     * constructor leaves it null.
     */
    String comida;
    /**
     * The column is declared as date, but here it is held as a String, so the format comes from
     * whoever builds or reads the row.
     */
    private String registro;
    private String realizado;
    private String usuario;

    @Override
    public String toString() {
        return "RegistroComida{" +
                "menuTipo=" + menuTipo +
                ", registro='" + registro + '\'' +
                ", realizado='" + realizado + '\'' +
                ", usuario='" + usuario + '\'' +
                '}';
    }

    public RegistroComida() {
    }

    /**
     * Sets the four key and state columns. comida stays null.
     */
    public RegistroComida(String menuTipo, String registro, String realizado, String usuario) {
        this.menuTipo = menuTipo;
        this.registro = registro;
        this.realizado = realizado;
        this.usuario = usuario;
    }

    public String getMenuTipo() {
        return menuTipo;
    }

    public void setMenuTipo(String menuTipo) {
        this.menuTipo = menuTipo;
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

    public String getComida() {
        return comida;
    }

    public void setComida(String comida) {
        this.comida = comida;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
