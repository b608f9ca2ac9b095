/*
 * The view contract that supplies the active filter and receives the fetched list, a notice that
 * students changed, and the outcome of a join request.
 */
package students;

import co.valmera.app.data.model.studentlist.StudentListModel;
import mvp.MvpBaseView;

/**
 * What the batch students tab shows for StudentsPresenter.
 */
public interface StudentsView extends MvpBaseView {
    /** 1 or 0 to list only active or inactive students; null for all. */
    Integer isActive();

    void onStudentsFetched(StudentListModel.StudentList studentList);

    void onStudentsUpdated();

    void onJoinRequestProcessed(boolean isAccept, boolean isAllAccepted);
}
