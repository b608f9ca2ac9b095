/*
 * Holds one batch row of a student's profile. It is built through its constructor and is read-only
 * after that. status is a boxed Integer, so a caller must handle null before comparing it with 1.
 */
package co.valmera.app.data.model.studentprofile.batch;

/**
 * One of a student's batches on the profile: its course and its status flag (1 active).
 */
public class BatchProgressModel {
    private String batchId;
    private String courseName;
    private Integer status;

    public BatchProgressModel(String batchId, String courseName, Integer status) {
        this.batchId = batchId;
        this.courseName = courseName;
        this.status = status;
    }

    public String getBatchId() { return batchId; }

    public String getCourseName() { return courseName; }

    public Integer getStatus() { return status; }
}
