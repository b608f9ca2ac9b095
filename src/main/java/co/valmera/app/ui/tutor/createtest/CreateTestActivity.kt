/*
 * Collects a test's fields from the form and hands them to the presenter in one of two modes.
 * Assign sends an offline test with its total marks; practice sends an empty question list with
 * per-question marks and a total derived from the count. On start it fetches the batch settings,
 * which decide whether the SMS box shows, and the batch's subjects. A successful assignment sets
 * RESULT_OK carrying the test, and a practice test opens the page whose url the presenter returns.
 */
package co.valmera.app.ui.tutor.createtest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.settings.BatchSettingsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import javax.inject.Inject
import createtest.CreateTestMvpPresenter
import createtest.CreateTestMvpView

/**
 * Creates a class test for a batch, or a practice test whose questions are then set in its web page.
 */
class CreateTestActivity : BaseActivity(), CreateTestMvpView {
    @Inject
    lateinit var presenter: CreateTestMvpPresenter<CreateTestMvpView>

    /**
     * Read from the intent on every access; a missing batch id becomes 0.
     */
    private val batchCode get() = intent.getStringExtra(EXTRA_BATCH_CODE)
    private val batchId get() = intent.getIntExtra(EXTRA_BATCH_ID, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_test)
        activityComponent.inject(this)
        presenter.attachView(this)
        findViewById<Button>(R.id.btn_assign_test)!!.setOnClickListener {
            val test = buildTest(AppConstants.TestMode.Offline.value)
            val totalMarks = findViewById<EditText>(R.id.et_total_marks)!!.text.toString().toIntOrNull()
            // Blank or non-numeric total marks are sent as -1.
            presenter.assignTest(test, null, totalMarks ?: -1)
        }
        findViewById<Button>(R.id.btn_practice_test)!!.setOnClickListener {
            // The marks of a question as the tutor gives them: one for a right answer and none off
            // a wrong one when left empty.
            val questions = findViewById<EditText>(R.id.et_total_marks)!!.text.toString().toIntOrNull() ?: 0
            val correct = marks(R.id.et_correct_marks) ?: 1.0
            // Example: 10 questions with both mark fields blank give 1.0 per right answer, 0.0 off
            // a wrong one and a total of 10.0; with 2.5 per right answer the total is 25.0.
            presenter.updatePracticeTest(ArrayList(), buildTest(AppConstants.TestMode.Practice.value), correct,
                marks(R.id.et_negative_marks) ?: 0.0, questions * correct, questions)
        }
        presenter.fetchBatchSettings(batchCode)
        presenter.fetchSubjects(batchId, intent.getIntExtra(EXTRA_COURSE_ID, 0))
    }

    private fun marks(id: Int) = findViewById<EditText>(id)!!.text.toString().toDoubleOrNull()

    /**
     * Both buttons build from the same fields and differ only in testType; isAllSelected is always
     * YES here.
     */
    private fun buildTest(testType: Int) = TestBaseModel().apply {
        this.testType = testType
        this.batchCode = this@CreateTestActivity.batchCode
        this.batchId = this@CreateTestActivity.batchId
        testName = findViewById<EditText>(R.id.et_test_name)!!.text.toString()
        startTime = findViewById<EditText>(R.id.et_test_time)!!.text.toString()
        sendSMS = findViewById<CheckBox>(R.id.cb_send_sms)!!.isChecked
        isAllSelected = AppConstants.TriState.YES.value
    }

    override fun showBatchSettings(settings: BatchSettingsModel.BatchSettings?) {
        findViewById<View>(R.id.cb_send_sms)!!.visibility =
            if (ViewUtils.isEnabled(settings?.isSmsEnabled)) View.VISIBLE else View.GONE
    }

    override fun showSubjects(subjects: List<NameId>) {
        findViewById<TextView>(R.id.tv_subjects)!!.text = subjects.joinToString(", ") { it.name }
    }

    override fun showAssignedTest(test: TestBaseModel, shareData: AppSharingData?) {
        findViewById<TextView>(R.id.tv_result)!!.text =
            listOfNotNull(getString(R.string.test_assigned, test.testName), shareData?.title).joinToString("\n")
        // The activity stays open, so the caller receives the test only once the user leaves.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_TEST, test))
    }

    override fun openWebView(url: String, batchTestId: Int?, testId: Int?) {
        // Only the url is used; the ids passed with it are ignored.
        startActivity(PracticeTestWebViewActivity.createIntent(this, url))
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        presenter.retryApi(bundle, errorType)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_BATCH_CODE = "param_batch_code"
        const val EXTRA_BATCH_ID = "param_batch_id"
        const val EXTRA_COURSE_ID = "param_course_id"
        const val EXTRA_TEST = "param_test"

        fun createIntent(context: Context, batchCode: String, batchId: Int, courseId: Int): Intent =
            Intent(context, CreateTestActivity::class.java)
                .putExtra(EXTRA_BATCH_CODE, batchCode)
                .putExtra(EXTRA_BATCH_ID, batchId)
                .putExtra(EXTRA_COURSE_ID, courseId)
    }
}
