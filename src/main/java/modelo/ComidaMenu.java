/*
 * Links a menu id to a comida id and stores the count of intercambios for that pair. The composite
 * primary key (menu, comida) lets each comida appear at most once per menu, so a second row for
 * the same pair fails on the key.
 */
package modelo;

public class ComidaMenu {
    public static String create_table = "" +
            "CREATE TABLE comidaMenu (" +
            "  menu integer," +
            "  comida integer," +
            "  intercambios integer," +
            "  primary key (menu, comida)" +
            "  ) " +
            "";
    private int menu;
    private int comida;
    private int intercambios;

    @Override
    public String toString() {
        return "ComidaMenu{" +
                "menu=" + menu +
                ", comida=" + comida +
                ", intercambios=" + intercambios +
                '}';
    }

    public ComidaMenu() {
    }

    /**
     * Leaves intercambios at 0.
     */
    public ComidaMenu(int menu, int comida) {
        this.menu = menu;
        this.comida = comida;
    }

    public ComidaMenu(int menu, int comida, int intercambios) {
        this.menu = menu;
        this.comida = comida;
        this.intercambios = intercambios;
    }

    public int getMenu() {
        return menu;
    }

    public void setMenu(int menu) {
        this.menu = menu;
    }

    public int getComida() {
        return comida;
    }

    public void setComida(int comida) {
        this.comida = comida;
    }

    public int getIntercambios() {
        return intercambios;
    }

    public void setIntercambios(int intercambios) {
        this.intercambios = intercambios;
    }
}
