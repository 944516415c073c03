/*
 * Defines the usuarioMenu link table and its bean, which assign a menu id to a user. The composite
 * key (menu, usuario) lets a user hold several menus, but each one only once.
 */
package modelo;

public class UsuarioMenu {
    public static String create_table = "" +
            "CREATE TABLE usuarioMenu (" +
            "  menu integer," +
            "  usuario text," +
            "  primary key (menu, usuario)" +
            "  ) " +
            "";
    private int menu;
    private String usuario;

    @Override
    public String toString() {
        return "UsuarioMenu{" +
                "menu=" + menu +
                ", usuario='" + usuario + '\'' +
                '}';
    }

    public int getMenu() {
        return menu;
    }

    public void setMenu(int menu) {
        this.menu = menu;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public UsuarioMenu() {
    }

    /**
     * Sets both key columns, so this is the only constructor that builds a complete row.
     */
    public UsuarioMenu(int menu, String usuario) {
        this.menu = menu;
        this.usuario = usuario;
    }
}
