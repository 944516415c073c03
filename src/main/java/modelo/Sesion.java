/*
 * Pairs the signed-in username with its tipo. Screens read getUsuario from the stored session to
 * scope their queries, as the pill box does.
 */
package modelo;

/**
 * The signed-in user and its tipo. The sesion table is created inline in db_ama.onCreate.
 */
public class Sesion {
    private String usuario;
    private String tipo;

    @Override
    public String toString() {
        return "Sesion{" +
                "usuario='" + usuario + '\'' +
                ", tipo='" + tipo + '\'' +
                '}';
    }

    public Sesion() {
    }

    /**
     * The tests build it with tipo "p" next to a matching usuario row.
     */
    public Sesion(String usuario, String tipo) {
        this.usuario = usuario;
        this.tipo = tipo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
