/*
 * Keeps the test on the presenter and reads it back from there for every stats page and for the
 * link. On start it requests the test's summary stats and the first page of marks. Further pages
 * come from the load-more button and are appended by showBatchStats, which also shows the button
 * only while the presenter reports more.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.tests.stats.BatchStatsModel
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject
import mvp.EditMarksMvpPresenter
import mvp.EditMarksMvpView

/**
 * A test's results: the stats across its students, their marks page by page, and the test's link.
 */
class EditMarksActivity : BaseActivity(), EditMarksMvpView {
    @Inject
    lateinit var presenter: EditMarksMvpPresenter<EditMarksMvpView>

    private val students get() = findViewById<TextView>(R.id.tv_students)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_marks)
        activityComponent.inject(this)
        presenter.attachView(this)
        // The test extra is required; a missing one throws here.
        val test = intent.getParcelableExtra<TestBaseModel>(EXTRA_TEST)!!
        // Set before any fetch, since fetchStats reads the test back from the presenter.
        presenter.setTestBaseModel(test)
        findViewById<Button>(R.id.btn_load_more)!!.setOnClickListener {
            // Taps do nothing unless the presenter reports more pages and no load in progress.
            if (presenter.isHasMore && !presenter.isLoading) fetchStats(false)
        }
        findViewById<Button>(R.id.btn_test_link)!!.setOnClickListener { presenter.fetchTestLink(presenter.testBaseModel) }
        presenter.fetchStudentTestStats(test.batchTestId, test.batchCode)
        fetchStats(true)
    }

    /** Highest marks first. */
    private fun fetchStats(clear: Boolean) {
        val test = presenter.testBaseModel
        // clear is true only for the first page, telling showBatchStats to replace rather than
        // append.
        presenter.fetchBatchStats(clear, test.batchTestId, "marks", false, test.onlineTestType)
    }

    override fun showStudentTestStats(stats: StudentTestStatsModelv2.StudentTestStats) {
        findViewById<TextView>(R.id.tv_stats)!!.text =
            getString(R.string.test_stats, stats.attempted, stats.averageMarks, stats.highestMarks)
    }

    override fun showNoData() {
        findViewById<View>(R.id.tv_no_data)!!.visibility = View.VISIBLE
    }

    override fun showBatchError(show: Boolean) {
        findViewById<View>(R.id.tv_batch_error)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showTestLink(link: String?, test: TestBaseModel) {
        // A null link shows as empty text.
        findViewById<TextView>(R.id.tv_test_link)!!.text = link
    }

    override fun showBatchStats(stats: BatchStatsModel.BatchStats, clear: Boolean) {
        // A page that arrives clears any earlier stats error.
        findViewById<View>(R.id.tv_stats_error)!!.visibility = View.GONE
        val lines = stats.students.joinToString("\n") { "${it.name}: ${it.marks}" }
        // A first page or an empty view replaces the text; later pages append, e.g. "A: 90"
        // followed by a page with "B: 80" shows both on two lines.
        students.text = if (clear || students.text.isEmpty()) lines else "${students.text}\n$lines"
        // Hidden once the presenter reports no more pages.
        findViewById<View>(R.id.btn_load_more)!!.visibility = if (presenter.isHasMore) View.VISIBLE else View.GONE
    }

    override fun showStatsError() {
        findViewById<View>(R.id.tv_stats_error)!!.visibility = View.VISIBLE
    }

    override fun onRetry(bundle: Bundle, errorType: String) {
        presenter.onRetry(bundle, errorType)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TEST = "param_test"

        fun createIntent(context: Context, test: TestBaseModel): Intent =
            Intent(context, EditMarksActivity::class.java).putExtra(EXTRA_TEST, test)
    }
}
