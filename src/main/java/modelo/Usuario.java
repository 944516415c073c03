/*
 * Holds one row of the usuario table, keyed by the username, plus four fields filled only in
 * memory. The two full constructors differ only in foto, which the five-argument one leaves null.
 * toString prints the persisted columns except contraseña, and none of the in-memory fields.
 */
package modelo;

/**
 * A patient or a medico. usuario is the key: insertarUsuario falls back to an UPDATE when the
 * INSERT fails on it.
 */
public class Usuario {
    /**
     * usuario is the text primary key, so a second row with the same name collides. The column
     * name contraseña is spelled with ñ in the SQL as well.
     */
    public static String create_table = "" +
            "CREATE TABLE usuario (" +
            "  usuario text primary key," +
            "  correo text," +
            "  nombre text," +
            "  contraseña text," +
            "  tipo text," +
            "  foto text" +
            "  ) " +
            "";
    /**
     * The key; it also serves as the sign-in name.
     */
    private String usuario;
    private String correo;
    private String nombre;
    private String contraseña;
    /**
     * The tests pass "p" here for a patient.
     */
    private String tipo;
    private String foto;
    /**
     * Filled in memory only, from the joins of getPacientes.
     */
    private String permitido;
    /**
     * Both ints default to 0 until their setter runs.
     */
    private int riesgo;
    private String enfermedad;
    private int edad;

    @Override
    public String toString() {
        return "Usuario{" +
                "usuario='" + usuario + '\'' +
                ", correo='" + correo + '\'' +
                ", nombre='" + nombre + '\'' +
                ", tipo='" + tipo + '\'' +
                ", foto='" + foto + '\'' +
                '}';
    }

    public Usuario() {
    }

    /**
     * Leaves foto null; the tests use this form with tipo "p".
     */
    public Usuario(String usuario, String correo, String nombre, String contraseña, String tipo) {
        this.usuario = usuario;
        this.correo = correo;
        this.nombre = nombre;
        this.contraseña = contraseña;
        this.tipo = tipo;
    }

    public Usuario(String usuario, String correo, String nombre, String contraseña, String tipo, String foto) {
        this.usuario = usuario;
        this.correo = correo;
        this.nombre = nombre;
        this.contraseña = contraseña;
        this.tipo = tipo;
        this.foto = foto;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getContraseña() {
        return contraseña;
    }

    public void setContraseña(String contraseña) {
        this.contraseña = contraseña;
    }

    /**
     * Set only through a constructor, since it has no setter.
     */
    public String getTipo() {
        return tipo;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setPermitido(String permitido) {
        this.permitido = permitido;
    }

    public void setRiesgo(int riesgo) {
        this.riesgo = riesgo;
    }

    public String getEnfermedad() {
        return enfermedad;
    }

    public void setEnfermedad(String enfermedad) {
        this.enfermedad = enfermedad;
    }

    public void setEdad(int edad) {
        this.edad = edad;
    }
}
