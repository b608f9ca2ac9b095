/*
 * Reads the homework and student ids from the intent, attaches the presenter and asks it for the
 * detail. The presenter answers through showDetail, onDetailLoadFailed or onStatusUpdated. The
 * file URL lives on the presenter: showDetail stores it, and the file click, the view count and
 * the viewer all read it back. Marking checked goes through the presenter and ends in a fresh
 * load, so the status shown is the server's.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel
import co.valmera.app.ui.base.BaseActivity
import com.bumptech.glide.Glide
import filter.HomeworkFilter
import homework.StudentHwMvpPresenter
import homework.StudentHwMvpView
import javax.inject.Inject

/**
 * One student's homework submission: its status, a blurred preview, the submitted file (opening
 * it counts a view on this device), marking it checked and reminding the student.
 */
class StudentHwDetailActivity : BaseActivity(), StudentHwMvpView {
    @Inject
    lateinit var presenter: StudentHwMvpPresenter<StudentHwMvpView>
    /**
     * Stays -1 when the extra is missing, and that -1 is what the presenter receives.
     */
    private var hwId = -1
    private var stId = -1

    companion object {
        const val EXTRA_HW_ID = "PARAM_HW_ID"
        const val EXTRA_ST_ID = "PARAM_ST_ID"

        @JvmStatic
        fun createIntent(context: Context, hwId: Int, stId: Int) =
            Intent(context, StudentHwDetailActivity::class.java).putExtra(EXTRA_HW_ID, hwId).putExtra(EXTRA_ST_ID, stId)
    }

    /**
     * Throws if the layout has no view with that id.
     */
    private fun text(id: Int) = findViewById<TextView>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_hw_detail)
        // Injection must come before attachView, since presenter is lateinit.
        activityComponent.inject(this)
        presenter.attachView(this)
        hwId = intent.getIntExtra(EXTRA_HW_ID, -1)
        stId = intent.getIntExtra(EXTRA_ST_ID, -1)
        findViewById<View>(R.id.btn_hw_mark_checked)!!.setOnClickListener { presenter.updateStatus(hwId, stId, HomeworkFilter("checked")) }
        findViewById<View>(R.id.btn_hw_remind)!!.setOnClickListener { presenter.sendReminder(hwId, stId) }
        text(R.id.tv_hw_file).setOnClickListener {
            // The count is raised and redrawn before the viewer starts, so the label is current
            // when the user returns.
            presenter.incrementViewCount(presenter.fileUrl)
            showViews()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(presenter.fileUrl)))
        }
        presenter.loadDetail(hwId, stId)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onRetry(bundle: Bundle?, errorType: String?) = presenter.retryApiCall(bundle, errorType)

    private fun showViews() {
        text(R.id.tv_hw_views).text = getString(R.string.homework_views, presenter.getDownloadCount(presenter.fileUrl))
    }

    override fun showDetail(detail: AssignmentStudentDetailModel.Detail) {
        findViewById<View>(R.id.ll_hw_content)!!.visibility = View.VISIBLE
        text(R.id.tv_hw_student_name).text = detail.studentName
        text(R.id.tv_hw_status).text = detail.status
        presenter.fileUrl = detail.fileUrl
        // The name is taken from fileUrl and the extension from fileTitle.
        text(R.id.tv_hw_file).text = "${presenter.getFileName(detail.fileUrl)} (${presenter.getFileExtension(detail.fileTitle)})"
        detail.thumbUrl?.let {
            val thumb = findViewById<ImageView>(R.id.iv_hw_thumb)!!
            // The blurred URL is kept as the image's content description and then loaded back from
            // there.
            thumb.contentDescription = presenter.getBlurredUrl(it)
            Glide.with(this).load(thumb.contentDescription.toString()).into(thumb)
        }
        showViews()
    }

    override fun onDetailLoadFailed() {
        findViewById<View>(R.id.ll_hw_content)!!.visibility = View.GONE
    }

    /**
     * Reloads the whole detail rather than patching the status in place.
     */
    override fun onStatusUpdated() = presenter.loadDetail(hwId, stId)
}
