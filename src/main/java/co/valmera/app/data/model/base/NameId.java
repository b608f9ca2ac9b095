package co.valmera.app.data.model.base;

/**
 * An id with its name, such as a subject or a course.
 */
public class NameId {
    private int id;
    private String name;

    public int getId() { return id; }

    public String getName() { return name; }
}
