/*
 * Holds only the view holder; the private constructor keeps the outer class from being
 * instantiated.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.R;

/**
 * The day rows of the create-class screen, filled by createclass.DayAdapter: the day's name,
 * bound through ButterKnife, and its timings.
 */
public final class DaysAdapter {
    private DaysAdapter() {
    }

    public static class DaysViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_day_name)
        public TextView tv_day_name;
        /**
         * Final, so it is set with findViewById rather than ButterKnife, which binds only
         * non-final fields; it is the container for the day's timings.
         */
        public final LinearLayout timings;

        public DaysViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            timings = view.findViewById(R.id.ll_timings);
        }
    }
}
