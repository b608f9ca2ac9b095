package co.valmera.app.data.model.base;

/**
 * A student as the lists of a parent or a batch hold it.
 */
public class StudentBaseModel {
    private int studentId;

    public int getStudentId() { return studentId; }
}
