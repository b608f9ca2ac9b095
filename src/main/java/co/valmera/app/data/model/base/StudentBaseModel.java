/*
 * Carries a student's id, name, membership status and active flag, plus a selection flag that only
 * the app sets, through the Selectable interface, for picking students in a list.
 */
package co.valmera.app.data.model.base;

import co.valmera.app.ui.base.Selectable;

/**
 * A student as the lists of a parent or a batch hold it.
 */
public class StudentBaseModel implements Selectable {
    private int studentId;

    public int getStudentId() { return studentId; }

    private String name;
    private String status;
    /**
     * Boxed, so a missing value reads as null and unboxing it would throw.
     */
    private Integer isActive;
    private boolean selected;

    @Override
    public String getName() { return name; }

    /** "current" for a member, "requested" for a join request. */
    public String getStatus() { return status; }

    public Integer getIsActive() { return isActive; }

    @Override
    public boolean isSelected() { return selected; }

    @Override
    public void setSelected(boolean selected) { this.selected = selected; }
}
