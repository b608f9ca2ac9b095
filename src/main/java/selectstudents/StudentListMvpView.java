/*
 * The view contract that receives the fetched student list and is told when its root view is
 * ready.
 */
package selectstudents;

import android.view.View;

import co.valmera.app.data.model.studentlist.StudentListModel;
import mvp.MvpBaseView;

/**
 * The select-students step as its presenter sees it.
 */
public interface StudentListMvpView extends MvpBaseView {
    void onStudentListLoaded(StudentListModel.StudentList studentList);

    void onViewReady(View rootView);
}
