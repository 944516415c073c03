/*
 * Defines the usuarioEnfermedad link table and its bean, which pair a user string with a disease
 * id. The composite key (usuario, enfermedad) stores each pair once, so a user can hold several
 * diseases but not the same one twice.
 */
package modelo;

public class UsuarioEnfermedad {
    public static String create_table = "" +
            "CREATE TABLE usuarioEnfermedad (" +
            "  usuario text," +
            "  enfermedad integer," +
            "  primary key (usuario, enfermedad)" +
            "  ) " +
            "";
    private String usuario;
    /**
     * Holds an id in the same integer space as the enfermedad table's seeded ids.
     */
    private int enfermedad;

    @Override
    public String toString() {
        return "UsuarioEnfermedad{" +
                "usuario='" + usuario + '\'' +
                ", enfermedad=" + enfermedad +
                '}';
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getEnfermedad() {
        return enfermedad;
    }

    public void setEnfermedad(int enfermedad) {
        this.enfermedad = enfermedad;
    }

    public UsuarioEnfermedad() {
    }

    public UsuarioEnfermedad(String usuario, int enfermedad) {
        this.usuario = usuario;
        this.enfermedad = enfermedad;
    }
}
