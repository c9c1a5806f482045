package ae.welvonia.alnasr.model;

/**
 * One spinner choice: the id sent to the server and the name shown.
 */
public class Classification {
    private String id;
    private String name;

    public Classification(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
