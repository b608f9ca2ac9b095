/*
 * Hosts SelectStudentsFragment for the batch code passed through createIntent and turns its pick
 * into this activity's result. The fragment reports back through StudentSelectionListener, and
 * onRetry forwards failed calls to the fragment's presenter, which it finds by the fragment's tag.
 */
package co.valmera.app.ui.tutor.createbatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment

/**
 * The select-students step of a new batch: the students picked from a batch's current students
 * are handed back to the caller.
 */
class CreateBatchActivity : BaseActivity(), SelectStudentsFragment.StudentSelectionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after re-creation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SelectStudentsFragment.newInstance(intent.getStringExtra(EXTRA_BATCH_CODE)), SelectStudentsFragment.TAG)
                .commit()
        }
    }

    override fun onStudentsSelected(studentBaseModels: ArrayList<StudentBaseModel>) {
        // Ids keep the selection order, e.g. students 4 and 9 give [4, 9]; an empty selection
        // still returns RESULT_OK with an empty array.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_STUDENT_IDS, studentBaseModels.map { it.studentId }.toIntArray()))
        finish()
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        (supportFragmentManager.findFragmentByTag(SelectStudentsFragment.TAG) as SelectStudentsFragment).presenter.retryApi(bundle, errorType)
    }

    companion object {
        const val EXTRA_BATCH_CODE = "param_batch_code"
        const val EXTRA_STUDENT_IDS = "param_student_ids"

        fun createIntent(context: Context, batchCode: String): Intent =
            Intent(context, CreateBatchActivity::class.java).putExtra(EXTRA_BATCH_CODE, batchCode)
    }
}
