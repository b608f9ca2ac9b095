/*
 * Reply of getStudentTestStats in ApiService. The nested StudentTestStats holds how many students
 * attempted the test, the average and highest marks, and the sharing data. All three numbers are
 * boxed and may be null, so a caller checks them before unboxing.
 */
package co.valmera.app.data.model.tests.student;

import co.valmera.app.ui.common.appSharability.data.AppSharingData;

/**
 * A test's results across its students, and what the tutor may share about them.
 */
public class StudentTestStatsModelv2 {
    private StudentTestStats studentTestStats;

    public StudentTestStats getStudentTestStats() { return studentTestStats; }

    public static class StudentTestStats {
        private Integer attempted;
        private Double averageMarks;
        private Double highestMarks;
        private AppSharingData shareabilityData;

        public Integer getAttempted() { return attempted; }

        public Double getAverageMarks() { return averageMarks; }

        public Double getHighestMarks() { return highestMarks; }

        public AppSharingData getShareabilityData() { return shareabilityData; }
    }
}
