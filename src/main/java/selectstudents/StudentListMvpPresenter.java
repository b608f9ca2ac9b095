/*
 * The presenter contract for fetching a batch's students by code and re-running a call from a
 * bundle and tag.
 */
package selectstudents;

import android.os.Bundle;

import mvp.MvpPresenterView;

/**
 * What the select-students step asks of its presenter.
 */
public interface StudentListMvpPresenter<V extends StudentListMvpView> extends MvpPresenterView<V> {
    void fetchStudents(String batchCode);

    void retryApi(Bundle bundle, String tag);
}
