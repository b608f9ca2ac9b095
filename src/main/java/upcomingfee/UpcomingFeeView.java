/*
 * The view contract that shows the fee summary, receives transactions through addTransactions, and
 * shows a list of batches.
 */
package upcomingfee;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.Transaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import mvp.MvpBaseView;

/**
 * What the upcoming fees tab shows for UpcomingFeePresenter.
 */
public interface UpcomingFeeView extends MvpBaseView {
    void showSummary(UpcomingSummaryModel summary);

    void addTransactions(ArrayList<Transaction> transactions);

    void showBatches(List<BatchList> batches);
}
