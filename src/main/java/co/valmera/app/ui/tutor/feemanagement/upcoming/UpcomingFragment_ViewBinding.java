/*
 * Connects an UpcomingFragment to its layout. The constructor looks up each required view in the
 * source view by id, stores it in the matching fragment field, and attaches click listeners to the
 * filter and search views. Those two clickable views are also kept in fields so unbind can detach
 * their listeners. unbind then nulls every fragment field that was set, and it may run only once.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.R;

public class UpcomingFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    public UpcomingFragment target;
    /**
     * Held only so unbind can remove the click listener set on this view.
     */
    public View viewTvFilter;
    public View viewLayoutSearch;

    public UpcomingFragment_ViewBinding(final UpcomingFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if its id is missing from the source view or the view has
        // another type. The layout must therefore contain all these ids, some from the app's R and
        // some from the radiance R.
        target.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        view = Utils.findRequiredView(source, co.valmera.radiance.R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
        target.tv_filter = Utils.castView(view, co.valmera.radiance.R.id.tv_filter, "field 'tv_filter'", TextView.class);
        viewTvFilter = view;
        // The debouncing listener drops a rapid second tap, so one gesture does not run
        // onFilterClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
        target.recyclerUpcoming = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUpcoming'", RecyclerView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, co.valmera.radiance.R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, co.valmera.radiance.R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        viewLayoutSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.tv_search, "field 'tv_search'", TextView.class);
        // searchLayout and llHeader are bound as plain View, with no cast.
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        target.llHeader = Utils.findRequiredView(source, co.valmera.radiance.R.id.ll_header, "field 'llHeader'");
    }

    @Override
    public void unbind() {
        UpcomingFragment target = this.target;
        // A second call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_total_label = null;
        target.tv_total_amount = null;
        target.tv_filter = null;
        target.tv_no_transactions = null;
        target.recyclerUpcoming = null;
        target.nestedScrollView = null;
        target.swipe_refresh_layout = null;
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.searchLayout = null;
        target.llHeader = null;

        // The listeners are removed because the anonymous classes hold the fragment captured from
        // the constructor.
        viewTvFilter.setOnClickListener(null);
        viewTvFilter = null;
        viewLayoutSearch.setOnClickListener(null);
        viewLayoutSearch = null;
    }
}
