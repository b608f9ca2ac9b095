/*
 * Chosen by parseUserDetails for the student role; Gson fills the student id and parents list,
 * which is null, not empty, when absent.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;
import co.valmera.app.data.model.base.UserBaseModel;

/**
 * What the login answer holds for a student.
 */
public class StudentLoginDetails extends UserLoginDetails {
    private Integer studentId;
    private ArrayList<UserBaseModel> parents;

    public Integer getStudentId() { return studentId; }

    public ArrayList<UserBaseModel> getParents() { return parents; }
}
