/*
 * Fetches three kinds of data through DataManager and hands the results to the attached view: one
 * student's test stats, a test link, and paged batch stats. Each request runs on the io scheduler,
 * is observed on the ui scheduler, and its subscription is added to the CompositeDisposable. Every
 * callback returns early when the view is no longer attached. On failure the request arguments are
 * packed into a Bundle under a string tag and passed to handleError; onRetry switches on that tag
 * to replay the same fetch, so the keys and tags written by the error handlers must match the ones
 * onRetry reads. The batch stats fetch shares offset, hasMore and loading with its callbacks to
 * page through students.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.os.Bundle;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import io.reactivex.Observable;

import mvp.EditMarksMvpPresenter;
import mvp.EditMarksMvpView;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import util.DateUtils;

import data.DataManager;

import rx.SchedulerProvider;

public class EditMarksPresenter<V extends EditMarksMvpView> extends BasePresenter<V>
        implements EditMarksMvpPresenter<V> {

    /**
     * Offset of the first student in the next batch stats page. It grows by 20 only after a full
     * page and returns to 0 through resetPagination.
     */
    public int offset = 0;
    /**
     * Cleared when a batch stats page returns fewer than 20 students; the view can read it through
     * isHasMore before asking for another page.
     */
    public boolean hasMore = true;
    /**
     * Tracks only the batch stats request; the other two fetches never change it.
     */
    public boolean loading = false;
    /**
     * Kept only for the view's getter and setter; the fetch methods take their own TestBaseModel
     * argument instead.
     */
    public TestBaseModel testBaseModel;

    @Inject
    public EditMarksPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchStudentTestStats(int batchTestId, String batchCode) {
        getMvpView().showLoading();
        // A selected batch id of -1 is sent as null rather than as a number.
        getCompositeDisposable().add(getDataManager().getStudentTestStats(getDataManager().getOrgId(), batchCode, batchTestId, getDataManager().getSelectedBatchId() == -1 ? null : getDataManager().getSelectedBatchId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onStatsLoaded(response), e -> {
                    onStatsError(batchTestId, batchCode, e);
                }));

    }

    /**
     * Shows the stats when the response contains them and otherwise shows the empty state.
     */
    private void onStatsLoaded(StudentTestStatsModelv2 studentTestStatsModelv2) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        if (studentTestStatsModelv2.getStudentTestStats() != null) {
            getMvpView().showStudentTestStats(studentTestStatsModelv2.getStudentTestStats());
            if (studentTestStatsModelv2.getStudentTestStats() != null) {
                studentTestStatsModelv2.getStudentTestStats().getShareabilityData();
            }
        } else {
            getMvpView().showNoData();
        }

    }

    /**
     * Maps the error code to a view state: 406 shows no data and 400 shows the batch error. Any
     * other code goes to handleError with a bundle tagged so that onRetry can call
     * fetchStudentTestStats again with the same arguments.
     */
    private void onStatsError(int batchTestId, String batchCode, Throwable e) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (((RetrofitException) e).getCode() == 406) {
            getMvpView().showNoData();
        } else {
            if (((RetrofitException) e).getCode() == 400) {
                getMvpView().showBatchError(true);

            } else {
                RetrofitException error = (RetrofitException) e;
                Bundle bundle = new Bundle();
                bundle.putInt("PARAM_BATCH_TEST_ID", batchTestId);
                bundle.putString("PARAM_BATCH_CODE", batchCode);
                handleError(error, bundle, "Get_Student_Test_Stats_API");

            }
        }
    }

    @Override
    public void setTestBaseModel(TestBaseModel testBaseModel) {
        this.testBaseModel = testBaseModel;
    }

    @Override
    public String formatDate(String date) {
        return DateUtils.INSTANCE.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }


    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

    }

    /**
     * Called when a fresh first page is wanted. It leaves loading untouched.
     */
    public void resetPagination() {
        offset = 0;
        setHasMore(true);
    }

    @Override
    public TestBaseModel getTestBaseModel() {
        return testBaseModel;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void fetchTestLink(TestBaseModel testBaseModel) {
        getMvpView().showLoading();
        // The model is carried into both callbacks so the view gets it with the link, and a failed
        // call can store it for a retry.
        getCompositeDisposable().add(getDataManager().getTestLink(getDataManager().getOrgId(), testBaseModel.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onTestLinkLoaded(testBaseModel, response), e -> {
                    onTestLinkError(testBaseModel, e);
                }));
    }

    private void onTestLinkLoaded(TestBaseModel testBaseModel, TestLinkModel testLinkModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showTestLink(testLinkModel.getTestLink(), testBaseModel);

    }

    private void onTestLinkError(TestBaseModel testBaseModel, Throwable e) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        RetrofitException error = (RetrofitException) e;
        // Stored as a Parcelable so onRetry can pass the same model back to fetchTestLink.
        bundle.putParcelable("param_batch_test", testBaseModel);
        handleError(error, bundle, "TEST_LINK_API");
    }

    @Override
    public void onRetry(Bundle bundle, String apiTag) {
        // The case labels must match the tags given to handleError. An unknown tag does nothing.
        switch (apiTag) {
            case "GET_TEST_STATS_API":
                fetchBatchStats(
                        bundle.getBoolean("PARAM_STUDENT_CLEAR"),
                        bundle.getInt("PARAM_BATCH_TEST_ID"),
                        bundle.getString("PARAM_SORT_BY"),
                        bundle.getBoolean("PARAM_SORT_TYPE"),
                        bundle.getInt("PARAM_TEST_PROVIDER")
                );
                break;
            case "TEST_LINK_API":
                fetchTestLink(bundle.getParcelable("param_batch_test"));
                break;
            case "Get_Student_Test_Stats_API":
                fetchStudentTestStats(
                        bundle.getInt("PARAM_BATCH_TEST_ID"),
                        bundle.getString("PARAM_BATCH_CODE")
                );
                break;
        }
    }

    @Override
    public void fetchBatchStats(boolean clear, int batchTestId, String sortBy, boolean sortType, int testProvider) {
        // Resetting here means this request is sent with offset 0.
        if (clear) {
            resetPagination();
        }
        // This stays true until the response or the error arrives.
        setLoading(true);
        getMvpView().showLoading();
        // Stats are fetched in pages of 20 students
        Observable<BatchStatsModel> batchStatsObservable = null;
        // Only the DIY class test provider uses the DIY endpoint. Any other value goes to the
        // regular batch stats endpoint.
        if (testProvider == AppConstants.TestProvider.DIY_CLASS_TEST.getValue()) {
            batchStatsObservable = getDataManager().getDiyBatchStats(getDataManager().getOrgId(), batchTestId, 20, offset, sortBy, sortType);
        } else {
            batchStatsObservable = getDataManager().getBatchStats(getDataManager().getOrgId(), batchTestId, 20, offset, sortBy, sortType);
        }
        // clear is forwarded to the callbacks so showBatchStats knows whether to replace the list
        // or append to it.
        getCompositeDisposable().add(batchStatsObservable
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchStatsLoaded(clear, response), e -> {
                    onBatchStatsError(batchTestId, clear, sortBy, sortType, testProvider, e);
                }));
    }

    private void onBatchStatsLoaded(boolean clear, BatchStatsModel batchStatsResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        setLoading(false);
        // Example: a first call with clear true sends offset 0. It gets 20 students, so hasMore
        // stays true and offset becomes 20. The next call sends offset 20 and gets 7 students, so
        // hasMore turns false and offset stays 20.
        if (batchStatsResponse.getBatchStats().getStudents().size() < 20) {
            setHasMore(false);
        } else {
            setHasMore(true);
            offset += 20;
        }

        getMvpView().hideLoading();
        getMvpView().showBatchStats(batchStatsResponse.getBatchStats(), clear);

    }

    /**
     * Stores every request argument except the offset. A retry therefore uses the current offset,
     * which a failed request never advances.
     */
    private void onBatchStatsError(int batchTestId, boolean clear, String sortBy, boolean sortType, int testProvider, Throwable e) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        setLoading(false);
        Bundle bundle = new Bundle();
        RetrofitException error = (RetrofitException) e;
        bundle.putInt("PARAM_BATCH_TEST_ID", batchTestId);
        bundle.putBoolean("PARAM_STUDENT_CLEAR", clear);
        bundle.putString("PARAM_SORT_BY", sortBy);
        bundle.putBoolean("PARAM_SORT_TYPE", sortType);
        bundle.putInt("PARAM_TEST_PROVIDER", testProvider);
        handleError(error, bundle, "GET_TEST_STATS_API");
        // Runs after handleError, so the loading indicator is hidden and the stats error is shown
        // for every error code.
        getMvpView().hideLoading();
        getMvpView().showStatsError();

    }



}
