/*
 * The presenter contract for the upcoming fees tab. It covers paging state and search text, and
 * summary and transaction fetches filtered by date range, caretaker and a set of batch ids. It
 * also sends a fee reminder by id and installment, loads the caretaker's batches, and retries a
 * call by bundle and tag.
 */
package upcomingfee;

import android.os.Bundle;

import java.util.HashSet;

import mvp.MvpPresenterView;

/**
 * The upcoming fees presenter as its tab sees it.
 */
public interface UpcomingFeeMvpPresenter<V extends UpcomingFeeView> extends MvpPresenterView<V> {
    boolean isHasMore();

    boolean isLoadingMore();

    void resetOffset();

    void setSearchText(String searchText);

    void fetchSummary(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds);

    void fetchTransactions(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds);

    void sendReminder(int id, int installmentId, int caretakerId);

    void fetchBatches(int caretakerId);

    void retryApiCall(Bundle bundle, String apiTag);
}
