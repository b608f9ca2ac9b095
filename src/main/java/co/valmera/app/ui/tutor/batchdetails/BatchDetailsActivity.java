package co.valmera.app.ui.tutor.batchdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import co.valmera.app.R;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;

/**
 * Batch details: hosts the students tab of a batch (by its code) or of a course (by its id).
 */
public class BatchDetailsActivity extends BaseActivity {
    public static Intent createIntent(Context context, String batchCode, int courseId) {
        return new Intent(context, BatchDetailsActivity.class)
                .putExtra(StudentsFragment.ARG_BATCH_CODE, batchCode)
                .putExtra(StudentsFragment.ARG_COURSE_ID, courseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_batch_details_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_batch_details_container, StudentsFragment.newInstance(getIntent().getStringExtra(StudentsFragment.ARG_BATCH_CODE),
                            getIntent().getIntExtra(StudentsFragment.ARG_COURSE_ID, -1), getIntent().getStringExtra(StudentsFragment.ARG_STUDENTS_TYPE)))
                    .commitNow();
        }
    }

    /** The tab's failed calls are replayed by its presenter. */
    @Override
    protected void onRetry(Bundle bundle, String errorType) {
        ((StudentsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_batch_details_container)).presenter.retryFailedCall(bundle, errorType);
    }
}
