/*
 * Reply of getBatchStats and getDiyBatchStats in ApiService: one limit-and-offset page of
 * students. Each student has a name and marks as a boxed Double that may be null.
 */
package co.valmera.app.data.model.tests.stats;

import java.util.List;

/**
 * One page of the students' marks in a test.
 */
public class BatchStatsModel {
    private BatchStats batchStats;

    public BatchStats getBatchStats() { return batchStats; }

    public static class BatchStats {
        private List<StudentMarks> students;

        public List<StudentMarks> getStudents() { return students; }
    }

    public static class StudentMarks {
        private String name;
        private Double marks;

        public String getName() { return name; }

        public Double getMarks() { return marks; }
    }
}
