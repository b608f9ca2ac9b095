/*
 * Reply of getBatchStudents and getCourseStudents in ApiService. The students sit one level down,
 * inside the nested StudentList, as StudentBaseModel entries.
 */
package co.valmera.app.data.model.studentlist;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * One page of a batch's or course's students.
 */
public class StudentListModel {
    private StudentList studentsList;

    public StudentList getStudentsList() { return studentsList; }

    public static class StudentList {
        private ArrayList<StudentBaseModel> students;

        public ArrayList<StudentBaseModel> getStudents() { return students; }
    }
}
