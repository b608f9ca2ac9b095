/*
 * Wraps one Detail in a data field; Detail holds a student's name, a status string, and a file's
 * title, URL and thumbnail URL.
 */
package co.valmera.app.data.model.homework;

/**
 * One student's submission of a homework.
 */
public class AssignmentStudentDetailModel {
    private Detail data;

    public Detail getData() { return data; }

    public static class Detail {
        private String studentName;
        /**
         * status is free text here; no values are defined or checked.
         */
        private String status;
        private String fileTitle;
        private String fileUrl;
        private String thumbUrl;

        public String getStudentName() { return studentName; }

        public String getStatus() { return status; }

        public String getFileTitle() { return fileTitle; }

        public String getFileUrl() { return fileUrl; }

        public String getThumbUrl() { return thumbUrl; }
    }
}
