/*
 * Defines the usuarioMedico table and a bean that links a patient user to a medico along with a
 * permitido text. The bean adds nombre and foto fields, which have no columns. The key (usuario,
 * medico) stores each patient and doctor pair once.
 */
package modelo;

public class UsuarioMedico {
    public static String create_table = "" +
            "CREATE TABLE usuarioMedico (" +
            "  usuario text," +
            "  medico text," +
            "  permitido text," +
            "  primary key (usuario, medico)" +
            "  ) " +
            "";
    /**
     * Holds the value of the table's usuario column under the name paciente. The constructors and
     * setPaciente take a parameter named usuario, and toString labels it usuario.
     */
    private String paciente;
    private String medico;
    private String permitido;
    /**
     * Neither nombre nor foto has a column, and no constructor sets them, so they stay null until
     * their setters run. toString leaves them out.
     */
    private String nombre;
    private String foto;

    @Override
    public String toString() {
        return "UsuarioMedico{" +
                "usuario='" + paciente + '\'' +
                ", medico='" + medico + '\'' +
                ", permitido='" + permitido + '\'' +
                '}';
    }

    public UsuarioMedico() {
    }

    /**
     * Leaves permitido null.
     */
    public UsuarioMedico(String usuario, String medico) {
        this.paciente = usuario;
        this.medico = medico;
    }

    public UsuarioMedico(String usuario, String medico, String permitido) {
        this.paciente = usuario;
        this.medico = medico;
        this.permitido = permitido;
    }

    public String getPaciente() {
        return paciente;
    }

    public void setPaciente(String usuario) {
        this.paciente = usuario;
    }

    public String getMedico() {
        return medico;
    }

    public void setMedico(String medico) {
        this.medico = medico;
    }

    public String getPermitido() {
        return permitido;
    }

    public void setPermitido(String permitido) {
        this.permitido = permitido;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
