package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.radiance.R;

import k4.c_2;

public class DaysAdapter$DaysViewHolder_ViewBinding implements Unbinder {
    /**
     * The day-name TextView is looked up by R.id.tv_day_name in the holder's view.
     */
    public DaysAdapter$DaysViewHolder_ViewBinding(DaysAdapter$DaysViewHolder viewHolder, View view) {
        TextView dayNameView = c_2.d(view, R.id.tv_day_name, "field 'tv_day_name'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
