/*
 * Defines the registroMedicamento table and its bean, which record whether a dose linked to a
 * usuarioMedicamento id was realizado on a registro date. The bean adds a medicamento string that
 * has no column. The table's hora column has no field here.
 */
package modelo;

public class RegistroMedicamento {
    /**
     * The key (usuarioMedicamento, registro) allows one row per link and date, so a second entry
     * for the same day fails on the key.
     */
    public static String create_table = "" +
            "CREATE TABLE registroMedicamento (" +
            "  usuarioMedicamento integer," +
            "  registro date," +
            "  realizado text," +
            "  hora text," +
            "  primary key (usuarioMedicamento, registro)" +
            "  ) " +
            "";
    private int usuarioMedicamento;
    private String registro;
    private String realizado;
    /**
     * Has no column, is package-private, and is left out of toString. Neither constructor sets it.
     */
    String medicamento;

    public String getMedicamento() {
        return medicamento;
    }

    public void setMedicamento(String medicamento) {
        this.medicamento = medicamento;
    }

    @Override
    public String toString() {
        return "RegistroMedicamento{" +
                "usuarioMedicamento=" + usuarioMedicamento +
                ", registro='" + registro + '\'' +
                ", realizado='" + realizado + '\'' +
                '}';
    }

    public RegistroMedicamento() {
    }

    public int getUsuarioMedicamento() {
        return usuarioMedicamento;
    }

    public void setUsuarioMedicamento(int usuarioMedicamento) {
        this.usuarioMedicamento = usuarioMedicamento;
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

    /**
     * Leaves medicamento null.
     */
    public RegistroMedicamento(int usuarioMedicamento, String registro, String realizado) {
        this.usuarioMedicamento = usuarioMedicamento;
        this.registro = registro;
        this.realizado = realizado;
    }
}
