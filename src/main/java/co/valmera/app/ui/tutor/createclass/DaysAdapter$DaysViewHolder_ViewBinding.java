/*
 * Looks up the tv_day_name TextView in a day row's view, assigns it to the DaysViewHolder, and
 * clears it again on unbind.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.radiance.R;

import butterknife.internal.Utils;

public class DaysAdapter$DaysViewHolder_ViewBinding implements Unbinder {
    private DaysAdapter.DaysViewHolder target;

    public DaysAdapter$DaysViewHolder_ViewBinding(DaysAdapter.DaysViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The required lookup fails if the id is absent or is not a TextView, instead of leaving
        // the field null.
        viewHolder.tv_day_name = Utils.findRequiredViewAsType(view, R.id.tv_day_name, "field 'tv_day_name'", TextView.class);
    }

    @Override
    public void unbind() {
        DaysAdapter.DaysViewHolder target = this.target;
        // Because target is nulled on the next line, a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tv_day_name = null;
    }
}
