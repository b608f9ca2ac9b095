/*
 * Finds the fragment's views in the given root, stores them in its fields and wires the two
 * clickable ones to its handlers, all in the constructor. unbind undoes this and may run only
 * once, so the fragment keeps no views or listeners after its view is gone.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.R;

/**
 * Binds UpgradeProTutorFragment's views, and its contact-sales and do-later clicks.
 */
public class UpgradeProTutorFragment_ViewBinding implements Unbinder {
    public UpgradeProTutorFragment target;
    public View viewBContactSales;
    public View viewTvDoLater;

    public UpgradeProTutorFragment_ViewBinding(final UpgradeProTutorFragment target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException, quoting this description, when the layout lacks the id;
        // castView also throws it when the view is not a Button.
        view = Utils.findRequiredView(source, R.id.b_contact_sales, "field 'b_contact_sales' and method 'onContactSales'");
        target.b_contact_sales = Utils.castView(view, R.id.b_contact_sales, "field 'b_contact_sales'", Button.class);
        // Kept so that unbind can remove the listener from this same view.
        viewBContactSales = view;
        // The debouncing listener drops any click, on this or another debounced view, that comes
        // before its posted re-enable runs, so a double tap calls onContactSales once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactSales();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_do_later, "field 'tv_do_later' and method 'onDoLaterClicked'");
        target.tv_do_later = Utils.castView(view, R.id.tv_do_later, "field 'tv_do_later'", TextView.class);
        viewTvDoLater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoLaterClicked();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.ll_pro = Utils.findRequiredViewAsType(source, R.id.ll_pro, "field 'll_pro'", LinearLayout.class);
        target.ll_container_pro = Utils.findRequiredViewAsType(source, R.id.ll_container_pro, "field 'll_container_pro'", LinearLayout.class);
        target.backView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'backView'", ImageView.class);
    }

    @Override
    public void unbind() {
        UpgradeProTutorFragment target = this.target;
        // A second call throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.b_contact_sales = null;
        target.tv_do_later = null;
        target.title = null;
        target.desc = null;
        target.ll_pro = null;
        target.ll_container_pro = null;
        target.backView = null;

        // Clearing the listeners ends their hold on the fragment, which the anonymous classes
        // capture.
        viewBContactSales.setOnClickListener(null);
        viewBContactSales = null;
        viewTvDoLater.setOnClickListener(null);
        viewTvDoLater = null;
    }
}
