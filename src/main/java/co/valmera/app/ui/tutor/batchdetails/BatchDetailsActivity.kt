/*
 * The launch extras use StudentsFragment's own keys, so onCreate passes them straight into the
 * fragment. The fragment is added into a container built in code, the first time only. onRetry
 * finds that fragment by the container's id and hands the retry to its presenter.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment

/** Batch details: hosts the students tab of a batch (by its code) or of a course (by its id). */
class BatchDetailsActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, batchCode: String?, courseId: Int): Intent = Intent(context, BatchDetailsActivity::class.java)
            .putExtra(StudentsFragment.ARG_BATCH_CODE, batchCode).putExtra(StudentsFragment.ARG_COURSE_ID, courseId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container needs this id both for the add and for the lookup in onRetry.
        setContentView(FrameLayout(this).apply { id = R.id.fl_batch_details_container })
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            // A missing course id becomes -1, which the fragment treats as "use the batch code".
            // createIntent never sets the students type, so it arrives as null.
            val fragment = StudentsFragment.newInstance(intent.getStringExtra(StudentsFragment.ARG_BATCH_CODE),
                intent.getIntExtra(StudentsFragment.ARG_COURSE_ID, -1), intent.getStringExtra(StudentsFragment.ARG_STUDENTS_TYPE))
            supportFragmentManager.beginTransaction().add(R.id.fl_batch_details_container, fragment).commitNow()
        }
    }

    /** The tab's failed calls are replayed by its presenter. */
    override fun onRetry(bundle: Bundle?, errorType: String?) =
        (supportFragmentManager.findFragmentById(R.id.fl_batch_details_container) as StudentsFragment).presenter.retryFailedCall(bundle, errorType)
}
