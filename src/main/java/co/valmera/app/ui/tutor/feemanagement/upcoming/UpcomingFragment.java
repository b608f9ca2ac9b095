/*
 * Keeps the loaded rows in transactions and the batch filter in batchIds, both passed to the
 * presenter on every fetch, and renders rows through an inner adapter that reads the list
 * directly. reload empties the list and asks for the summary and the first page. Scrolling to the
 * bottom asks for the next page, and the presenter answers through addTransactions, which only
 * appends. The filter dialog and the search both change what the presenter fetches and then call
 * reload.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import co.valmera.app.R;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.Transaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import upcomingfee.UpcomingFeeMvpPresenter;
import upcomingfee.UpcomingFeeView;

/**
 * Fee management's "Upcoming" tab: the total still to come, the upcoming payments 20 at a time
 * with a reminder for each, a batch filter and a search.
 */
public class UpcomingFragment extends BaseFragment implements UpcomingFeeView {
    private static final String ARG_CARETAKER_TUTOR_ID = "CARETAKER_TUTOR_ID";

    @Inject
    public UpcomingFeeMvpPresenter<UpcomingFeeView> presenter;

    TextView tv_total_label;
    TextView tv_total_amount;
    TextView tv_filter;
    TextView tv_no_transactions;
    RecyclerView recyclerUpcoming;
    NestedScrollView nestedScrollView;
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout layout_search;
    SearchView search_view;
    TextView tv_search;
    View searchLayout;
    View llHeader;

    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreateView; it is -1 when absent, and is sent with every fetch
     * and reminder.
     */
    private int caretakerId;
    /**
     * Empty until the dialog is applied; the same set instance is handed to every fetch.
     */
    private final HashSet<Integer> batchIds = new HashSet<>();
    private final ArrayList<Transaction> transactions = new ArrayList<>();
    private final TransactionAdapter adapter = new TransactionAdapter();

    public static UpcomingFragment newInstance(int caretakerId) {
        UpcomingFragment fragment = new UpcomingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CARETAKER_TUTOR_ID, caretakerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming, container, false);
        unbinder = ButterKnife.bind(this, view);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        caretakerId = requireArguments().getInt(ARG_CARETAKER_TUTOR_ID, -1);
        recyclerUpcoming.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerUpcoming.setAdapter(adapter);
        swipe_refresh_layout.setOnRefreshListener(this::reload);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // True once the scroll reaches the content's end: with content 2000 tall, a view 800
            // tall and y at 1200, 1200 + 800 >= 2000 calls loadMore; this repeats on each further
            // scroll event at the bottom, so loadMore has to guard.
            if (y + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) loadMore();
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored on the presenter before the reload, so the new fetches use
                // it.
                presenter.setSearchText(query);
                reload();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit starts a search.
                return false;
            }
        });
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.onDetach();
        unbinder.unbind();
        super.onDestroyView();
    }

    /** Loads the summary and the first page again. */
    void reload() {
        // Cleared first because addTransactions only appends; without it a reload would keep old
        // rows above the new first page.
        transactions.clear();
        adapter.notifyDataSetChanged();
        presenter.resetOffset();
        presenter.fetchSummary(null, null, caretakerId, batchIds);
        presenter.fetchTransactions(null, null, caretakerId, batchIds);
    }

    /** The next page, when there is one and none is on its way. */
    void loadMore() {
        // Both presenter flags must allow it, since the scroll listener calls this repeatedly
        // while at the bottom.
        if (presenter.isHasMore() && !presenter.isLoadingMore()) {
            presenter.fetchTransactions(null, null, caretakerId, batchIds);
        }
    }

    void onFilterClicked() {
        // The batches come back through showBatches, which opens the filter dialog.
        presenter.fetchBatches(caretakerId);
    }

    void onSearchClicked() {
        // Swaps the collapsed search row for the SearchView and expands it with
        // setIconified(false).
        layout_search.setVisibility(View.GONE);
        search_view.setVisibility(View.VISIBLE);
        search_view.setIconified(false);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the pull-to-refresh spinner; the null check keeps this from throwing when no
        // layout is set.
        if (swipe_refresh_layout != null) swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showSummary(UpcomingSummaryModel summary) {
        // A null total shows as empty text rather than the word null.
        tv_total_amount.setText(summary.getTotalAmount() == null ? "" : String.valueOf(summary.getTotalAmount()));
    }

    @Override
    public void addTransactions(ArrayList<Transaction> page) {
        transactions.addAll(page);
        adapter.notifyDataSetChanged();
        // Checked on the whole list, not the page, so an empty later page leaves the earlier rows
        // and shows no message.
        tv_no_transactions.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A choice of batches; applying it reloads the tab for the chosen ones. */
    @Override
    public void showBatches(List<BatchList> batches) {
        String[] names = new String[batches.size()];
        boolean[] checked = new boolean[batches.size()];
        for (int i = 0; i < batches.size(); i++) {
            names[i] = batches.get(i).getName();
            // The dialog opens with the batches already in the filter ticked; e.g. ids 3 and 7
            // with batchIds {7} start as [false, true].
            checked[i] = batchIds.contains(batches.get(i).getId());
        }
        new AlertDialog.Builder(requireContext()).setTitle(R.string.upcoming_select_batches)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    batchIds.clear();
                    // The filter is rebuilt from the ticks, e.g. [true, true] gives {3, 7}; with
                    // none ticked it becomes empty.
                    for (int i = 0; i < checked.length; i++) if (checked[i]) batchIds.add(batches.get(i).getId());
                    reload();
                })
                .show();
    }

    private class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_fee, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Transaction transaction = transactions.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_student_name)).setText(transaction.getStudentName());
            ((TextView) holder.itemView.findViewById(R.id.tv_fee_amount)).setText(String.valueOf(transaction.getAmount()));
            // Each bind replaces the listener, so a recycled row reminds for the transaction now
            // shown in it.
            holder.itemView.findViewById(R.id.tv_remind).setOnClickListener(v ->
                    presenter.sendReminder(transaction.getId(), transaction.getInstallmentId(), caretakerId));
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }
    }
}
