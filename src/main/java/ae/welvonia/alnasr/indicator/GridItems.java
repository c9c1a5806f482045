package ae.welvonia.alnasr.indicator;

/**
 * One grid cell: its slot on the page and its title.
 */
public class GridItems {
    public int id;
    public String title;

    public GridItems(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
