/*
 * Holds a batch's id and name for one row of the batch list.
 */
package co.valmera.app.data.model.batch.list;

/**
 * A batch as the batch list holds it.
 */
public class BatchList {
    private int id;
    private String name;

    public int getId() { return id; }

    public String getName() { return name; }
}
