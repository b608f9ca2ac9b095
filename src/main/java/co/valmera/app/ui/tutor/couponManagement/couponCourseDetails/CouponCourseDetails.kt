/*
 * onCreate decodes the coupon from JSON, reads the edit mode and the type, preselects an edited
 * coupon's courses and draws the summary. The courses list is the one state shared by the summary,
 * the picker round trip and submit. The picker's answer replaces it whole, and submit turns it
 * into course ids on the coupon before asking the presenter to save. The presenter's onCouponSaved
 * callback ends the step with RESULT_OK.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.utils.ShareUtils
import com.google.gson.Gson
import couponcoursedetails.CouponCourseDetailsPresenter
import couponcoursedetails.CouponCourseDetailsView
import javax.inject.Inject

/**
 * The coupon wizard's last step. It is started with PARAM_COUPON_BUNDLE (the coupon as JSON),
 * PARAM_EDIT_COUPON and PARAM_COUPON_TYPE; in edit mode PARAM_COUPON_CODE holds the coupon being edited,
 * whose courses are the first pick. It shows the coupon, has the courses of a
 * *_SPECIFIC_COURSES type picked, and creates (or saves) the coupon; then it and the steps before it
 * finish with RESULT_OK.
 */
class CouponCourseDetails : BaseActivity(), CouponCourseDetailsView {

    @Inject
    lateinit var presenter: CouponCourseDetailsPresenter<CouponCourseDetailsView>

    private lateinit var coupon: CouponCreateModel
    private var editMode = false
    private var specificCourses = false
    /**
     * Starts empty, or with the edited coupon's courses, each one marked selected.
     */
    private var courses = arrayListOf<LiveCourseModel>()

    companion object {
        /** The request the wizard's steps start their next step with; RESULT_OK ends them. */
        const val REQUEST_COUPON_SAVED = 6201
        // Kept apart from REQUEST_COUPON_SAVED, so onActivityResult can tell the picker's answer
        // from other results.
        private const val REQUEST_COURSES = 6202
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_details)
        // Injection must come before attachView, since presenter is lateinit.
        getActivityComponent().inject(this)
        presenter.attachView(this)
        coupon = Gson().fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        editMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        // A missing type counts as not specific, because null == true is false.
        specificCourses = intent.getStringExtra("PARAM_COUPON_TYPE")?.endsWith("SPECIFIC_COURSES") == true
        // Marking the courses selected makes the picker open with them ticked. A coupon without
        // courses adds none.
        if (editMode) Gson().fromJson(intent.getStringExtra("PARAM_COUPON_CODE"), CouponListModel::class.java)?.courses
            ?.forEach { courses.add(it.apply { isSelected = true }) }
        setupToolbar()

        findViewById<TextView>(R.id.tv_coupon_name).text = coupon.name
        findViewById<TextView>(R.id.tv_coupon_code).text = getString(R.string.code_coupon, coupon.code)
        // Percentages show as whole numbers: 12.5 becomes "12 %" because toInt drops the fraction.
        // Other types go through ShareUtils' amount format.
        findViewById<TextView>(R.id.tv_discount).text = if (coupon.discountType == "PERCENTAGE") "${coupon.amount?.toInt()} %"
            else ShareUtils.getInstance().formatAmount(coupon.amount?.toString())
        showCourses()
        // Only specific-course types can pick courses.
        findViewById<Button>(R.id.btn_select_courses).visibility = if (specificCourses) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_select_courses).setOnClickListener { onSelectCoursesClicked() }
        findViewById<Button>(R.id.button).setText(if (editMode) R.string.save else R.string.create_coupon)
        findViewById<Button>(R.id.button).setOnClickListener { onSubmitClicked() }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(if (editMode) R.string.edit_coupon_code else R.string.create_coupon_code))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow acts like back and leaves without setting a result.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showCourses() {
        // All-course types show the all-courses label. Specific types list the course names joined
        // with ", " (as in "Maths, Physics"), or show the specific-courses label when nothing is
        // picked. A null name shows as an empty entry.
        findViewById<TextView>(R.id.tv_courses).text = if (!specificCourses) getString(R.string.all_courses)
            else courses.joinToString { it.courseName ?: "" }.ifEmpty { getString(R.string.specific_courses) }
    }

    // The picker opens with the courses picked so far and answers the whole new pick.
    private fun onSelectCoursesClicked() {
        val intent = Intent(this, CourseListLiveActivity::class.java)
            .putParcelableArrayListExtra(CourseListLiveActivity.PARAM_COURSE_LIST, courses)
        startActivityForResult(intent, REQUEST_COURSES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COURSES && resultCode == RESULT_OK) {
            // A cancelled pick keeps the old list. An answer without the extra empties the list,
            // and submit then refuses.
            courses = data?.getParcelableArrayListExtra(CourseListLiveActivity.PARAM_COURSE_LIST) ?: arrayListOf()
            showCourses()
        }
    }

    private fun onSubmitClicked() {
        // A specific-course type with nothing picked stops here, before any request is made.
        if (specificCourses && courses.isEmpty()) {
            showError(getString(R.string.select_at_least_one_course_msg))
            return
        }
        // Only ids are sent, with null ids dropped; all-course types send an empty list.
        coupon.courses = if (specificCourses) courses.mapNotNull { it.courseId } else emptyList()
        // editMode tells the presenter whether to create the coupon or update it.
        presenter.saveCoupon(coupon, editMode)
    }

    override fun onCouponSaved(model: CouponBaseModel) {
        // The saved coupon in the answer is not used; RESULT_OK alone ends this step.
        setResult(RESULT_OK)
        finish()
    }
}
