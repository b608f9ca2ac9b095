/*
 * Drives the upcoming-fees screen by loading a fee summary and pages of upcoming fee transactions,
 * sending fee reminders and loading the batch list. Each of these is an RxJava call run on the io
 * scheduler, with its result handled on the ui scheduler. The summary and transaction calls share
 * one loader, and the summaryLoading and transactionsLoading flags keep it visible until neither
 * call is pending. Paging state (transactionOffset, hasMore, loadingMore) and searchText persist
 * between calls and feed every transaction request. Each failure packs its call's arguments into a
 * Bundle under a tag, and retryApiCall reads the same keys back to repeat that call.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashSet;

import javax.inject.Inject;

import data.DataManager;
import rx.SchedulerProvider;

import upcomingfee.UpcomingFeeMvpPresenter;
import upcomingfee.UpcomingFeeView;

public class UpcomingFeePresenter<V extends UpcomingFeeView> extends BasePresenter<V> implements UpcomingFeeMvpPresenter<V> {
    /**
     * Start of the next transaction page. It moves forward by 20 only after a full page arrives,
     * and resetOffset sets it back to 0.
     */
    public int transactionOffset;
    /**
     * Search filter sent unchanged with both summary and transaction requests; it stays null until
     * setSearchText is called.
     */
    public String searchText;
    /**
     * Becomes false once a page shorter than 20 rows arrives, and isHasMore() reports it to the
     * view.
     */
    public boolean hasMore;
    /**
     * True from the start of fetchTransactions until its success or error handler runs;
     * isLoadingMore() exposes it.
     */
    public boolean loadingMore;
    /**
     * Pending flags for the two calls that share the loader; hideLoaderIfIdle checks both of them.
     */
    public boolean transactionsLoading;
    public boolean summaryLoading;

    @Inject
    public UpcomingFeePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
        // Paging starts at offset 0, with more pages assumed to be available.
        transactionOffset = 0;
        hasMore = true;
        loadingMore = false;
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    /**
     * fetchTransactions always requests from the current offset. A new query or date range
     * therefore needs this reset first, or its results start past the rows already paged.
     */
    @Override
    public void resetOffset() {
        transactionOffset = 0;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * In caretaker mode, the batch-filtered endpoint receives the caretakerId argument and the
     * batch ids converted by DigitsNormalizer.toIdList. Otherwise the caretakerId argument is
     * ignored and the tutor id stored in DataManager is sent instead. In both branches, -1 is
     * passed as null.
     */
    @Override
    public void fetchSummary(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds) {
        // Marked pending before the request, so a transaction response that arrives first does not
        // hide the shared loader.
        summaryLoading = true;
        getMvpView().showLoading();
        Observable<UpcomingSummaryModel> summaryApi =
                (isCaretakerMode()
                        ? getDataManager().getUpcomingSummaryForBatches(
                        getDataManager().getAuthToken(),
                        searchText, startDate, endDate,
                        caretakerId != -1 ? caretakerId : null,
                        co.valmera.app.utils.DigitsNormalizer.toIdList(batchIds))
                        : getDataManager().getUpcomingSummary(getDataManager().getAuthToken(), searchText,
                        startDate, endDate,
                        getDataManager().getCaretakerTutorId() != -1 ? getDataManager().getCaretakerTutorId() : null));

        // The error lambda captures the arguments so onSummaryError can rebuild the retry bundle
        // from them.
        getCompositeDisposable().add(
                summaryApi
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(
                                this::onSummaryLoaded,
                                t -> onSummaryError(startDate, endDate, caretakerId, batchIds, t)));
    }

    /**
     * Requests one page of 20 transactions with the upcoming status, starting at
     * transactionOffset. The endpoint and tutor id are chosen the same way as in fetchSummary.
     */
    @Override
    public void fetchTransactions(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds) {
        transactionsLoading = true;
        getMvpView().showLoading();
        // Set together with the pending flag; onTransactionsLoaded and onTransactionsError clear
        // both.
        setLoadingMore(true);
        Observable<FeeTransactionModel> transactionsApi =
                (isCaretakerMode()
                        ? getDataManager().getFeeTransactionsForBatches(
                        getDataManager().getAuthToken(),
                        AppConstants.FeeStatus.UPCOMING.getValue(), searchText,
                        20, transactionOffset,
                        startDate, endDate,
                        caretakerId != -1 ? caretakerId : null,
                        co.valmera.app.utils.DigitsNormalizer.toIdList(batchIds))
                        : getDataManager().getFeeTransactions(getDataManager().getAuthToken(), AppConstants.FeeStatus.UPCOMING.getValue(),
                        searchText, 20, transactionOffset,
                        startDate, endDate,
                        getDataManager().getCaretakerTutorId() != -1 ? getDataManager().getCaretakerTutorId() : null));

        getCompositeDisposable().add(
                transactionsApi
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(
                                this::onTransactionsLoaded,
                                t -> onTransactionsError(startDate, endDate, caretakerId, batchIds, t)));
    }

    /**
     * A caretakerId of -1 is passed as null. This call is outside the summary and transaction
     * flags, so its handlers hide the loader directly.
     */
    @Override
    public void sendReminder(int id, int installmentId, int caretakerId) {

        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().sendFeeReminder(
                        getDataManager().getAuthToken(),
                        id,
                        installmentId,
                        caretakerId == -1 ? null : caretakerId
                )
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(
                                this::onReminderSent,
                                t -> onReminderError(id, installmentId, caretakerId, t)));
    }

    /**
     * A caretakerId of -1 becomes null, and any other id is sent as a string; the second filter
     * argument is always null here.
     */
    @Override
    public void fetchBatches(int caretakerId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getTotalBatches(getDataManager().getAuthToken(),
                        caretakerId == -1 ? null : String.valueOf(caretakerId), null
                ).subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(
                                this::onBatchesLoaded,
                                this::onBatchesError));
    }

    private void onSummaryLoaded(UpcomingSummaryModel summaryResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // The summary is shown before its flag is cleared, so the loader stays visible if
        // transactions are still pending.
        getMvpView().showSummary(summaryResponse);

        summaryLoading = false;
        hideLoaderIfIdle();
    }

    private void onSummaryError(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds, Throwable t) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // The flag is cleared even on failure, so a finished transaction call can still hide the
        // loader. The bundle keys and the API_SUMMARY tag match those read in retryApiCall.
        summaryLoading = false;
        hideLoaderIfIdle();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_START_DATE", startDate);
        bundle.putString("PARAM_END_DATE", endDate);
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerId);
        bundle.putSerializable("SELECTED_BATCH_IDS", batchIds);
        handleError((RetrofitException) t, bundle, "API_SUMMARY");
    }

    private void onTransactionsLoaded(FeeTransactionModel transactionApiResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        // A full page means there may be more to load
        if (transactionApiResponse.getTransactionList().size() < 20) {
            setHasMore(false);
        } else {
            setHasMore(true);
            transactionOffset += 20;
        }

        transactionsLoading = false;
        hideLoaderIfIdle();
        setLoadingMore(false);
        // The view receives only the new page's rows; the presenter keeps no copy of earlier
        // pages.
        getMvpView().addTransactions(transactionApiResponse.getTransactionList());
    }

    private void onTransactionsError(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds, Throwable t) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // Both flags are cleared so paging can start again. The offset is unchanged, so a retry
        // asks for the same page.
        transactionsLoading = false;
        hideLoaderIfIdle();
        setLoadingMore(false);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_START_DATE", startDate);
        bundle.putString("PARAM_END_DATE", endDate);
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerId);
        bundle.putSerializable("SELECTED_BATCH_IDS", batchIds);
        handleError((RetrofitException) t, bundle, "API_TRANSACTIONS");
    }

    private void onReminderSent(SendReminderModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // The success text comes from the string resources of the application context.
        getMvpView().showToast(ValmeraApplication.context.getString(R.string.reminder_sent_successfully));
        getMvpView().hideLoading();
    }

    private void onReminderError(int id, int installmentId, int caretakerId, Throwable t) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The API_REMINDER case of retryApiCall reads these same three keys back.
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_RECORD_ID", id);
        bundle.putInt("PARAM_INSTALLMENT_ID", installmentId);
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerId);
        handleError((RetrofitException) t, bundle, "API_REMINDER");
    }

    /**
     * Lowercasing both names makes the order ignore case. For example, "apple" sorts before
     * "Banana", whereas a plain compareTo puts "Banana" first because uppercase letters compare
     * lower.
     */
    public static int compareBatchesByName(BatchList first, BatchList second) {

        return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
    }

    private void onBatchesLoaded(TotalBatchesModel batchesResponse) throws Exception {

        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The response's own list is sorted in place before the view gets it; a null response or
        // missing list only hides the loader.
        if (batchesResponse != null) {
            if (batchesResponse.getTotalBatches() != null && batchesResponse.getTotalBatches().getBatchesList() != null) {
                Collections.sort(batchesResponse.getTotalBatches().getBatchesList(), (first, second) -> compareBatchesByName(first, second));
                getMvpView().showBatches(batchesResponse.getTotalBatches().getBatchesList());
            }
        }
    }

    /**
     * A batch failure only hides the loader; no retry bundle is built, and retryApiCall has no
     * batch case.
     */
    private void onBatchesError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
    }

    // Hides the loader only once both the summary and the transactions calls are done
    public final void hideLoaderIfIdle() {
        if (!transactionsLoading && !summaryLoading) {
            getMvpView().hideLoading();
        }
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiTag) {
        // An unrecognised tag does nothing. The batch set is read back with getSerializable and
        // cast to HashSet<Integer>, which matches what the error handlers stored.
        switch (apiTag) {
            case "API_SUMMARY":
                fetchSummary(bundle.getString("PARAM_START_DATE"),
                        bundle.getString("PARAM_END_DATE"),
                        bundle.getInt("CARETAKER_TUTOR_ID"),
                        (HashSet<Integer>) bundle.getSerializable("SELECTED_BATCH_IDS"));
                break;
            case "API_TRANSACTIONS":
                fetchTransactions(bundle.getString("PARAM_START_DATE"),
                        bundle.getString("PARAM_END_DATE"),
                        bundle.getInt("CARETAKER_TUTOR_ID"),
                        (HashSet<Integer>) bundle.getSerializable("SELECTED_BATCH_IDS"));
                break;
            case "API_REMINDER":
                sendReminder(bundle.getInt("PARAM_RECORD_ID"),
                        bundle.getInt("PARAM_INSTALLMENT_ID"),
                        bundle.getInt("CARETAKER_TUTOR_ID"));
                break;
        }
    }
}
