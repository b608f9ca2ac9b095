package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import co.valmera.app.R;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;

/**
 * Fee management: hosts the upcoming fees tab.
 */
public class FeeManagementActivity extends BaseActivity {
    public static final String EXTRA_CARETAKER_TUTOR_ID = "CARETAKER_TUTOR_ID";

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeeManagementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_fee_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fee_container, UpcomingFragment.newInstance(getIntent().getIntExtra(EXTRA_CARETAKER_TUTOR_ID, -1)))
                    .commitNow();
        }
    }

    /** The tab's failed calls are replayed by its presenter. */
    @Override
    protected void onRetry(Bundle bundle, String errorType) {
        ((UpcomingFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fee_container)).presenter.retryApiCall(bundle, errorType);
    }
}
