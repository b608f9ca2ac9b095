/*
 * Chosen by parseUserDetails for the parent role; Gson fills the parent id and children list,
 * which is null, not empty, when absent.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;
import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * What the login answer holds for a parent.
 */
public class ParentLoginDetails extends UserLoginDetails {
    private Integer parentId;
    private ArrayList<StudentBaseModel> children;

    public Integer getParentId() { return parentId; }

    public ArrayList<StudentBaseModel> getChildren() { return children; }
}
