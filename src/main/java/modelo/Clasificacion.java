/*
 * Defines the clasificacion table and a mutable bean with one field per column, holding a user's
 * risk value, body measurements, blood pressure, cholesterol and activity answers. The usuario
 * column is the primary key, so the table keeps at most one row per user. Each constructor fills
 * only some fields. Three fields (activo, sedentario and fecha) can be set only through their
 * setters.
 */
package modelo;

public class Clasificacion {
    /**
     * The pieces are joined with no newlines, so the spaces inside each piece keep the tokens
     * apart. For example, "  sedentario text, " + "activo text," becomes "sedentario text, activo
     * text,". The real columns map to float fields, and the integer columns map to int fields.
     */
    public static String create_table = "" +
            "CREATE TABLE clasificacion (" +
            "  usuario text primary key," +
            "  riesgo integer," +
            "  sexo text," +
            "  edad integer," +
            "  peso real," +
            "  talla real," +
            "  cintura real," +
            "  colesterol real," +
            "  hdl integer," +
            "  presionsistolica integer," +
            "  presiondiastolica integer," +
            "  discapacidad text," +
            "  sedentario text, " +
            "activo text," +
            "  fecha text" +
            "  ) " +
            "";
    /**
     * Mirrors the primary key column, so inserting a second row with the same usuario fails on the
     * key.
     */
    private String usuario;
    private int riesgo;
    private String sexo;
    private int edad;
    /**
     * Along with talla, cintura and colesterol, this is a float that matches a real column.
     */
    private float peso;
    private float talla;
    private float cintura;
    private float colesterol;
    private int hdl;
    private int presionsistolica;
    private int presiondiastolica;
    private String discapacidad;
    /**
     * Stored as text, like sedentario; no fixed set of values is given for either.
     */
    private String activo;
    private String sedentario;
    /**
     * Kept as text in both the table and the bean, so any date format is left to the callers.
     */
    private String fecha;

    /**
     * Lists the fields in the same order as the table columns, with sedentario before activo.
     */
    @Override
    public String toString() {
        return "Clasificacion{" +
                "usuario='" + usuario + '\'' +
                ", riesgo=" + riesgo +
                ", sexo='" + sexo + '\'' +
                ", edad=" + edad +
                ", peso=" + peso +
                ", talla=" + talla +
                ", cintura=" + cintura +
                ", colesterol=" + colesterol +
                ", hdl=" + hdl +
                ", presionsistolica=" + presionsistolica +
                ", presiondiastolica=" + presiondiastolica +
                ", discapacidad='" + discapacidad + '\'' +
                ", sedentario='" + sedentario + '\'' +
                ", activo ='" + activo + '\'' +
                ", fecha ='" + fecha + '\'' +
                '}';
    }

    /**
     * Every numeric field stays at 0 or 0.0, and discapacidad, activo, sedentario and fecha stay
     * null.
     */
    public Clasificacion(String usuario, String sexo, int edad) {
        this.usuario = usuario;
        this.sexo = sexo;
        this.edad = edad;
    }

    /**
     * Leaves every number at 0 and every string null until the setters run.
     */
    public Clasificacion() {
    }

    /**
     * Fills every column except activo, sedentario and fecha, which stay null. A row built only
     * from this constructor would store nulls for those three columns.
     */
    public Clasificacion(String usuario, int riesgo, String sexo, int edad, float peso, float talla, float cintura, float colesterol, int hdl, int presionsistolica, int presiondiastolica, String discapacidad) {
        this.usuario = usuario;
        this.riesgo = riesgo;
        this.sexo = sexo;
        this.edad = edad;
        this.peso = peso;
        this.talla = talla;
        this.cintura = cintura;
        this.colesterol = colesterol;
        this.hdl = hdl;
        this.presionsistolica = presionsistolica;
        this.presiondiastolica = presiondiastolica;
        this.discapacidad = discapacidad;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getRiesgo() {
        return riesgo;
    }

    public void setRiesgo(int riesgo) {
        this.riesgo = riesgo;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public int getEdad() {
        return edad;
    }

    public void setEdad(int edad) {
        this.edad = edad;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public float getTalla() {
        return talla;
    }

    public void setTalla(float talla) {
        this.talla = talla;
    }

    public float getCintura() {
        return cintura;
    }

    public void setCintura(float cintura) {
        this.cintura = cintura;
    }

    public float getColesterol() {
        return colesterol;
    }

    public void setColesterol(float colesterol) {
        this.colesterol = colesterol;
    }

    public int getHdl() {
        return hdl;
    }

    public void setHdl(int hdl) {
        this.hdl = hdl;
    }

    public int getPresionsistolica() {
        return presionsistolica;
    }

    public void setPresionsistolica(int presionsistolica) {
        this.presionsistolica = presionsistolica;
    }

    public int getPresiondiastolica() {
        return presiondiastolica;
    }

    public void setPresiondiastolica(int presiondiastolica) {
        this.presiondiastolica = presiondiastolica;
    }

    public String getDiscapacidad() {
        return discapacidad;
    }

    public void setDiscapacidad(String discapacidad) {
        this.discapacidad = discapacidad;
    }

    public String getActivo() {
        return activo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getSedentario() {
        return sedentario;
    }

    public void setSedentario(String sedentario) {
        this.sedentario = sedentario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

}
