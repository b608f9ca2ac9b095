/*
 * Reads the test from the intent, then on each tap of the update button gathers the form and calls
 * the presenter's update for the test's type. Empty or unreadable fields become null or a default
 * before they reach the presenter. The presenter is attached in onCreate, detached in onDestroy,
 * and answers through openWebView and onRetry.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.createtest.PracticeTestWebViewActivity
import co.valmera.app.utils.AppConstants
import javax.inject.Inject
import testupdate.TestUpdateMvpPresenter
import testupdate.TestUpdateMvpView

/**
 * Changes a test: an offline test's total marks, an online test's timings, a practice test's
 * questions (in its web page).
 */
class TestUpdateActivity : BaseActivity(), TestUpdateMvpView {
    @Inject
    lateinit var presenter: TestUpdateMvpPresenter<TestUpdateMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_update)
        // Injection must come before attachView and the click handler, because reading the
        // lateinit presenter earlier throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        presenter.attachView(this)
        // Only an intent built by createIntent is sure to carry the test; without it the !!
        // throws.
        val test = intent.getParcelableExtra<TestBaseModel>(EXTRA_TEST)!!
        findViewById<Button>(R.id.btn_update_test)!!.setOnClickListener {
            // Read at each tap, so the latest entry counts; an empty or non-integer entry gives
            // null.
            val marks = findViewById<EditText>(R.id.et_total_marks)!!.text.toString().toIntOrNull()
            when (test.testType) {
                AppConstants.TestMode.Online.value -> presenter.updateOnlineTest(test, text(R.id.et_test_time), text(R.id.et_start_time))
                // The marks of a question as the tutor gives them: one for a right answer and none
                // off a wrong one when left empty.
                AppConstants.TestMode.Practice.value -> {
                    val correct = number(R.id.et_correct_marks) ?: 1.0
                    // Total marks are the count times the marks per question: 20 at 2.0 each sends
                    // 40.0 and 20. A missing test-id extra sends 0.
                    presenter.updatePracticeTest(ArrayList(), test, correct, number(R.id.et_negative_marks) ?: 0.0,
                        (marks ?: 0) * correct, marks ?: 0, test.batchTestId, intent.getIntExtra(EXTRA_TEST_ID, 0), test.batchId)
                }
                else -> presenter.updateOfflineTest(test, null, marks ?: -1)
            }
        }
    }

    private fun text(id: Int): String? = findViewById<EditText>(id)!!.text.toString().ifEmpty { null }

    private fun number(id: Int) = text(id)?.toDoubleOrNull()

    override fun openWebView(url: String) {
        startActivity(PracticeTestWebViewActivity.createIntent(this, url))
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        presenter.onApiResult(bundle, errorType)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TEST = "param_test"
        const val EXTRA_TEST_ID = "param_test_id"

        fun createIntent(context: Context, test: TestBaseModel, testId: Int): Intent =
            Intent(context, TestUpdateActivity::class.java).putExtra(EXTRA_TEST, test).putExtra(EXTRA_TEST_ID, testId)
    }
}
