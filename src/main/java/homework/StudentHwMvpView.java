/*
 * The callbacks the presenter drives: the loaded detail, a failed load, a finished status update
 * and a plain message.
 */
package homework;

import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import mvp.MvpBaseView;

/**
 * What the homework detail of one student shows for StudentHwDetailPresenter.
 */
public interface StudentHwMvpView extends MvpBaseView {
    void showDetail(AssignmentStudentDetailModel.Detail detail);

    void onDetailLoadFailed();

    void onStatusUpdated();

    void showMessage(String message);
}
