/*
 * Drives a tutor-side screen for one student's homework: it loads the student's submission detail,
 * changes its status and sends a reminder. Each of these runs as an RxJava request on the io
 * scheduler, with results delivered on the ui scheduler to the view, after loading is shown. Each
 * success or error handler returns early if the view has detached, and otherwise hides loading.
 * Retrofit errors go to handleError with a bundle of the homework and student ids plus an API tag,
 * and retryApiCall reads the same keys and tags to repeat the matching request. Small helpers
 * derive file names, extensions and blurred thumbnail URLs, and read or bump per-URL download
 * counts kept by the data manager.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import android.os.Bundle;

import co.valmera.app.R;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DigitsNormalizer;

import javax.inject.Inject;

import homework.StudentHwMvpView;
import homework.StudentHwMvpPresenter;

import filter.HomeworkFilter;

import data.DataManager;

import rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class StudentHwDetailPresenter<V extends StudentHwMvpView> extends BasePresenter<V> implements StudentHwMvpPresenter<V> {

    /**
     * Only setFileUrl writes this and only getFileUrl reads it here.
     */
    public String fileUrl;
    /**
     * Last filter given to updateStatus, kept so retryApiCall can repeat a status update; it is
     * null until updateStatus has run.
     */
    public HomeworkFilter filter;

    @Inject
    public StudentHwDetailPresenter(DataManager dataManager,
                                    SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public int getPendingCount() {
        return getDataManager().getPendingCount();
    }

    @Override
    public int getDownloadCount(String assetUrl) {
        return getDataManager().getDownloadCount(assetUrl);
    }

    @Override
    public void setFileUrl(String assetUrl) {
        fileUrl = assetUrl;
    }

    @Override
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String getFileExtension(String fileTitle) {
        // The result keeps the dot, so "notes.v2.pdf" gives ".pdf". A title with no dot has none.
        return fileTitle.lastIndexOf(".") < 0 ? "" : fileTitle.substring(fileTitle.lastIndexOf("."));
    }

    @Override
    public String getBlurredUrl(String thumbUrl) {
        // Inserts a blur transformation right after the "upload/" path segment
        String key = "upload/";
        // If thumbUrl has no "upload/", indexOf gives -1, so the insert position becomes -1 + 7 =
        // 6 instead of failing.
        return DigitsNormalizer.insert(thumbUrl, "w_300,h_300,e_blur:500/", thumbUrl.indexOf(key) + key.length());
    }

    @Override
    public void incrementViewCount(String assetUrl) {
        // Read-then-write of the stored count: a count of 2 for the URL becomes 3, the same value
        // getDownloadCount will then return.
        getDataManager().setDownloadCount(assetUrl, getDataManager().getDownloadCount(assetUrl) + 1);
    }

    @Override
    public String getFileName(String assetUrl) {
        // Takes everything after the last slash, so "a/b/c.pdf" gives "c.pdf"; with no slash,
        // lastIndexOf is -1, the start is 0 and the whole string comes back.
        return assetUrl.substring(assetUrl.lastIndexOf("/") + 1);
    }

    @Override
    public void loadDetail(int hwId, int stId) {
        getMvpView().showLoading();
        // Adding the subscription to the composite disposable lets it be disposed together with
        // the presenter's others; the access token is read fresh on each call.
        this.getCompositeDisposable().add(getDataManager().getStudentHomeworkDetail(getDataManager().getAccessToken(), hwId, stId)
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe(response -> onDetailSuccess(response), throwable -> onDetailError(hwId, stId, throwable)));
    }

    private void onDetailSuccess(AssignmentStudentDetailModel hwDetailRes) throws Exception {
        // The response can arrive after the view has detached, so the view is not touched then.
        if (!isViewAttached()) {
            return;
        }

        // Loading is hidden in both branches; a null data payload just leaves the screen without
        // detail.
        if (hwDetailRes.getData() != null) {
            getMvpView().hideLoading();
            getMvpView().showDetail(hwDetailRes.getData());
        } else {
            getMvpView().hideLoading();
        }
    }

    private void onDetailError(int hwId, int stuId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showToast(R.string.error_loading);

        // Keys and tag here match those retryApiCall reads, so a retry repeats this load with the
        // same ids.
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_HW_ID", hwId);
        bundle.putInt("PARAM_ST_ID", stuId);
        // Only Retrofit failures reach handleError; any other error still shows the toast and
        // reaches onDetailLoadFailed.
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "API_STU_DETAIL");
        }
        getMvpView().onDetailLoadFailed();
    }

    @Override
    public void updateStatus(int hwId, int stId, HomeworkFilter filter) {
        getMvpView().showLoading();
        // Stored before the request so a retry after a failure reuses this filter.
        this.filter = filter;
        getCompositeDisposable().add(getDataManager().updateHomeworkStatus(getDataManager().getAccessToken(), hwId, stId, filter)
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe(response -> onStatusSuccess(response), throwable -> onStatusError(hwId, stId, throwable)));
    }

    private void onStatusSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().onStatusUpdated();
    }

    private void onStatusError(int hwId, int stuId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_HW_ID", hwId);
        bundle.putInt("PARAM_ST_ID", stuId);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "API_STU_STATUS");
        }
    }

    @Override
    public void sendReminder(int hwId, int stuId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().sendHomeworkReminder(getDataManager().getAccessToken(), hwId, stuId)
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe(response -> onRemindSuccess(response), throwable -> onRemindError(hwId, stuId, throwable)));
    }

    private void onRemindSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // The server's message is preferred; the bundled string is shown only when it is null.
        if (response.getMessage() != null) {
            getMvpView().showMessage(response.getMessage());
        } else {
            getMvpView().showToast(R.string.success_remonder_sent_successfully);
        }
    }

    private void onRemindError(int hwId, int stuId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_HW_ID", hwId);
        bundle.putInt("PARAM_ST_ID", stuId);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "API_STU_REMIND");
        }
    }

    // Re-runs the request identified by apiTag with the ids saved in the bundle
    @Override
    public void retryApiCall(Bundle bundle, String apiTag) {
        switch (apiTag) {
            case "API_STU_DETAIL":
                loadDetail(bundle.getInt("PARAM_HW_ID"), bundle.getInt("PARAM_ST_ID"));
                break;
            case "API_STU_REMIND":
                sendReminder(bundle.getInt("PARAM_HW_ID"), bundle.getInt("PARAM_ST_ID"));
                break;
            case "API_STU_STATUS":
                // The bundle carries no filter, so the one from the last updateStatus call is
                // used.
                updateStatus(bundle.getInt("PARAM_HW_ID"), bundle.getInt("PARAM_ST_ID"), filter);
                break;
            default:
                break;
        }
    }
}
