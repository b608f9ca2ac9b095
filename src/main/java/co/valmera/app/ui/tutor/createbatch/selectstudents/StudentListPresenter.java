/*
 * Loads the students of one batch for the student-selection view and repeats that load on request.
 * fetchStudents shows loading and requests the batch's students at the CURRENT listing status on
 * the io scheduler. It delivers the result on the ui scheduler to handleStudentList or
 * handleStudentListError. The error path stores the batch code in a Bundle under the
 * Student_List_API tag, which retryApi matches to call fetchStudents again with the same code.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.os.Bundle;

import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

import data.DataManager;

import rx.SchedulerProvider;

import selectstudents.StudentListMvpPresenter;
import selectstudents.StudentListMvpView;

public class StudentListPresenter<V extends StudentListMvpView> extends BasePresenter<V> implements StudentListMvpPresenter<V> {

    @Inject
    public StudentListPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudents(String batchCode) {
        getMvpView().showLoading();
        // Only students with the CURRENT listing status are requested for the given batch code.
        getCompositeDisposable().add(getDataManager().getBatchStudents(getDataManager().getAccessToken(), batchCode, null,
                AppConstants.ListingStatus.CURRENT.getValue(), null, null, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::handleStudentList,
                        throwable -> handleStudentListError(batchCode, throwable)));
    }

    private void handleStudentList(StudentListModel studentListModel) throws Exception {
        // Returns before touching the view once it has detached, so the loader is left alone in
        // that case.
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Passes only the student-list part of the response, which the fragment then shows in its
        // multi-select child.
        getMvpView().onStudentListLoaded(studentListModel.getStudentsList());
    }

    private void handleStudentListError(String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // The lowercase key param_batch_code must match the one retryApi reads.
        bundle.putString("param_batch_code", batchCode);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Student_List_API");
    }

    @Override
    public void retryApi(Bundle bundle, String tag) {
        // Any other tag is ignored.
        if (tag.equals("Student_List_API")) {
            fetchStudents(bundle.getString("param_batch_code"));
        }
    }
}
