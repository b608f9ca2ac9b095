/*
 * Drives a screen that lists students for a batch or a course and acts on individual students. The
 * list is fetched in pages of 20: offset, hasMore and loading record paging progress and are
 * shared by both list paths. Accept or reject, active status and delete calls each refresh the
 * view after they succeed. Every request runs on the io scheduler, delivers its result on the ui
 * scheduler, and is ignored if the view has detached. On failure the call's arguments go into a
 * Bundle under an API tag for handleError, and retryFailedCall reads the same keys back to send
 * the call again.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.os.Bundle;

import co.valmera.app.R;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import javax.inject.Inject;

import com.google.gson.JsonObject;

import data.DataManager;

import io.reactivex.disposables.CompositeDisposable;

import rx.SchedulerProvider;

import students.StudentsMvpPresenter;
import students.StudentsView;

public class StudentsPresenter<V extends StudentsView> extends BasePresenter<V>
        implements StudentsMvpPresenter<V> {

    /**
     * hasMore turns false once a page comes back with fewer than 20 students. loading is true only
     * while a list fetch is in flight; the other actions never set it.
     */
    public boolean hasMore, loading;
    /**
     * The number of students already received in full pages, sent as the start position of the
     * next list request.
     */
    public int offset;
    /**
     * Sent as the final argument of both list requests, separately from the batchId argument of
     * fetchStudents.
     */
    public String batchCode;

    @Inject
    public StudentsPresenter(DataManager dataManager,
                             SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
        offset = 0;
        hasMore = true;
        loading = false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void resetOffset() {
        // Only the offset is reset; hasMore and loading keep their current values.
        offset = 0;
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void retryFailedCall(Bundle bundle, String apiTag) {
        // The keys read in each case must match those written by the matching error handler. An
        // unknown tag does nothing, and a null tag throws NullPointerException because the switch
        // is on a String.
        switch (apiTag) {
            case "Student_List_API":
                // A course list saved its course id; a batch list its batch code.
                if (bundle.containsKey("PARAM_COURSE_ID"))
                    fetchCourseStudents(bundle.getInt("PARAM_COURSE_ID"), bundle.getString("PARAM_STUDENTS_TYPE"));
                else
                    fetchStudents(bundle.getString("param_batch_code"), bundle.getString("PARAM_STUDENTS_TYPE"));
                break;

            case "ACCEPT_REJECT_STUDENT_API":
                acceptRejectStudent(bundle.getString("param_batch_code"), bundle.getInt("param_student_id"), bundle.getBoolean("param_is_accepted"), bundle.getBoolean("param_is_all_accepted"));
                break;

            case "API_STUDENT_ACTIVE_INACTIVE":
                updateStudentStatus(bundle.getInt("param_student_id"), bundle.getString("param_batch_code"), bundle.getInt("PARAM_IS_ACTIVE"));
                break;

            case "API_DELETE_STUDENT":
                deleteStudent(bundle.getInt("param_student_id"), bundle.getString("param_batch_code"));
        }
    }

    @Override
    public void fetchStudents(String batchId, String type) {
        getMvpView().showLoading();
        setLoading(true);
        // Requests 20 students starting at the current offset, filtered by the view's isActive()
        // flag and the given type; after two full pages the offset is 40.
        getCompositeDisposable().add(getDataManager()
                .getBatchStudents(getDataManager().getAccessToken(), batchId, getMvpView().isActive(), type, 20, offset, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(studentListModel -> onFetchStudentsSuccess(studentListModel),
                        throwable -> onFetchStudentsError(batchId, type, throwable)));
    }

    @Override
    public void fetchCourseStudents(int courseId, String studentsType) {
        getMvpView().showLoading();
        setLoading(true);
        // studentsType is not sent with this request; it is carried along only so that a retry can
        // rebuild the same call.
        getCompositeDisposable().add(getDataManager()
                .getCourseStudents(getDataManager().getAccessToken(), courseId, 20, offset, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(studentListModel -> onFetchCourseStudentsSuccess(studentListModel),
                        throwable -> onFetchCourseStudentsError(courseId, studentsType, throwable)));
    }

    private void onFetchStudentsSuccess(StudentListModel studentListModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // A full page of 20 sets hasMore and moves offset from 0 to 20. A page of 7, or an empty
        // page, clears hasMore and leaves the offset where it was.
        if (studentListModel.getStudentsList().getStudents().size() < 20) {
            setHasMore(false);
        } else {
            setHasMore(true);
            offset = offset + 20;
        }
        // loading is cleared only after the offset has moved, so a fetch started once isLoading()
        // returns false asks for the next page.
        setLoading(false);
        getMvpView().onStudentsFetched(studentListModel.getStudentsList());
    }

    private void onFetchStudentsError(String batchId, String type, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        setLoading(false);
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchId);
        bundle.putString("PARAM_STUDENTS_TYPE", type);
        // Errors that are not RetrofitException only hide the loading indicator; no retry bundle
        // is handed on.
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Student_List_API");
    }

    /**
     * Uses the same paging rules as the batch list, so both paths advance the shared offset and
     * hasMore.
     */
    private void onFetchCourseStudentsSuccess(StudentListModel studentListModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (studentListModel.getStudentsList().getStudents().size() < 20) {
            setHasMore(false);
        } else {
            setHasMore(true);
            offset = offset + 20;
        }
        setLoading(false);
        getMvpView().onStudentsFetched(studentListModel.getStudentsList());
    }

    private void onFetchCourseStudentsError(int courseId, String type, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        setLoading(false);
        Bundle bundle = new Bundle();
        // retryFailedCall checks for this key to choose the course path over the batch path.
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putString("PARAM_STUDENTS_TYPE", type);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Student_List_API");
    }

    @Override
    public void acceptRejectStudent(String batchId, int studentId, boolean isAccepted, boolean isAllAccepted) {
        getMvpView().showLoading();
        // Unlike the list fetches, this call leaves the loading flag alone.
        getCompositeDisposable().add(getDataManager()
                .acceptRejectJoinRequest(getDataManager().getAccessToken(), batchId, buildAcceptRejectParams(studentId, isAccepted, isAllAccepted))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onAcceptRejectSuccess(isAllAccepted, isAccepted, baseResponseModel),
                        throwable -> onAcceptRejectError(batchId, studentId, isAccepted, isAllAccepted, throwable)));
    }

    public final JsonObject buildAcceptRejectParams(int studentId, boolean isAccept, boolean isAllAccepted) {
        JsonObject params = new JsonObject();
        // A single request gives {"studentId": 12, "type": …}, and accept-all gives
        // {"joinAllStudents": 1, "type": …}. studentId is ignored when isAllAccepted is true.
        if (!isAllAccepted) {
            params.addProperty("studentId", studentId);
        } else {
            params.addProperty("joinAllStudents", 1);
        }
        // The type value comes from the accept or reject RequestAction constant, chosen by
        // isAccept.
        params.addProperty("type", isAccept ? AppConstants.RequestAction.ACCEPT_TUTOR.getValue() : AppConstants.RequestAction.REJECT_TUTOR.getValue());

        return params;
    }

    private void onAcceptRejectSuccess(boolean isAllAccepted, boolean isAccept, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().onStudentsUpdated();

        // The accept-all message takes precedence, so it is shown even if isAccept is false.
        if (isAllAccepted) {
            getMvpView().showToast(R.string.all_join_requests_accepted);
        } else if (isAccept) {
            getMvpView().showToast(R.string.accepted_student_join_request);
        } else {
            getMvpView().showToast(R.string.rejected_student_join_request);
        }
        getMvpView().onJoinRequestProcessed(isAccept, isAllAccepted);
    }

    private void onAcceptRejectError(String batchId, int studentId, boolean isAccept, boolean isAllAccepted, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchId);
        bundle.putInt("param_student_id", studentId);
        bundle.putBoolean("param_is_accepted", isAccept);
        bundle.putBoolean("param_is_all_accepted", isAllAccepted);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "ACCEPT_REJECT_STUDENT_API");
        }
        // The loading indicator is hidden after handleError here, and it is hidden for every
        // failure, including non-Retrofit ones.
        getMvpView().hideLoading();
    }

    @Override
    public void updateStudentStatus(int studentId, String batchId, int isActive) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateStudentActiveStatus(getDataManager().getAccessToken(), buildStatusParams(studentId, batchId, isActive))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onUpdateStatusSuccess(baseResponseModel),
                        throwable -> onUpdateStatusError(studentId, batchId, isActive, throwable)));
    }

    private void onUpdateStatusSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // On success the view is told to refresh; no paging state is reset here.
        getMvpView().onStudentsUpdated();
    }

    private void onUpdateStatusError(int studentId, String batchId, int isActive, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_student_id", studentId);
        bundle.putString("param_batch_code", batchId);
        bundle.putInt("PARAM_IS_ACTIVE", isActive);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "API_STUDENT_ACTIVE_INACTIVE");
    }

    @Override
    public void deleteStudent(int studentId, String batchId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteStudentFromBatch(getDataManager().getAccessToken(), studentId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onDeleteStudentSuccess(baseResponseModel),
                        throwable -> onDeleteStudentError(studentId, batchId, throwable)));
    }

    private void onDeleteStudentSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Like the status update, a deletion only asks the view to refresh its students.
        getMvpView().onStudentsUpdated();
    }

    private void onDeleteStudentError(int studentId, String batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("param_student_id", studentId);
        bundle.putString("param_batch_code", batchId);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "API_DELETE_STUDENT");
    }

    @Override
    public boolean isCurrentBatch(int batchId) {
        // Compares a numeric batch id with the stored current batch id, whereas the other calls
        // identify a batch by its string code.
        return batchId == getDataManager().getCurrentBatchId();
    }

    public final JsonObject buildStatusParams(int studentId, String batchId, int isActive) {
        // For example, student 5 in batch "AB12" set active gives
        // {"batchCode":"AB12","studentId":5,"isActive":1}.
        JsonObject params = new JsonObject();
        params.addProperty("batchCode", batchId);
        params.addProperty("studentId", studentId);
        params.addProperty("isActive", isActive);

        return params;
    }
}
