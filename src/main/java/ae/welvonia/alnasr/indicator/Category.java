package ae.welvonia.alnasr.indicator;

/**
 * Holds the name of a grid category.
 */
public class Category {
    public String name;
}
