/*
 * Walks the later steps of the coupon wizard. Step 2 (CreateCoupon) hands a draft to
 * CouponCourseDetails, which picks courses through CourseListLiveActivity, saves the coupon and
 * closes the wizard. The edit path runs through CouponCreateDiscountType. Every screen is a
 * separate Robolectric activity, so results are handed back by hand with receiveResult, reusing
 * the intent each screen started. Drafts travel as Gson JSON under PARAM_COUPON_BUNDLE, and saved
 * coupons are checked in the server state's coupons list.
 */
package co.valmera.app.ui.tutor.couponManagement

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import com.google.gson.Gson
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.coupon_creation.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CouponCourseDetailsTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun logIn() {
        backend.logIn(1)
        backend.dataManager.setCurrencySymbol("₹")
        // step 2's code check debounces on the computation scheduler; answers come on the main looper
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Main-thread work is posted to the main looper, so nothing reaches the views until idle()
        // runs.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }

    /**
     * Every click is followed by an idle, so its server answer and any toast arrive before the
     * next line.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun specificCoursesCouponIsCreatedWithThePickedCoursesAndTheWizardEnds() {
        // An endDateTime of -1 is the value step 1 puts in the draft for lifetime validity.
        val draft = CouponCreateModel().apply { discountType = "FLAT"; amount = 200f; startDateTime = "1767225600000"; endDateTime = "-1" }
        val step2 = open(CreateCoupon::class.java, Intent(backend.app, CreateCoupon::class.java).putExtra("PARAM_COUPON_BUNDLE", Gson().toJson(draft)))
        step2.couponName.setText("Diwali")
        // The code is typed in lower case; later asserts show it upper-cased as FEST5.
        step2.couponCode.setText("fest5")
        // This idle lets the debounced code check answer before Next is pressed.
        idle()
        // Picking specific courses makes Next start the course details screen for a result.
        step2.assignSpecific.isChecked = true
        step2.click(R.id.button)
        // This intent both opens step 3 and is handed back later, when step 3's result is returned
        // to step 2.
        val toStep3 = shadowOf(step2).nextStartedActivityForResult.intent

        val screen = open(CouponCourseDetails::class.java, toStep3)
        assertEquals("Coupon code FEST5", screen.text(R.id.tv_coupon_code))
        assertEquals("₹ 200", screen.text(R.id.tv_discount))
        screen.click(R.id.button)
        // With specific courses chosen and none picked yet, saving is refused with a toast.
        assertEquals("Select at least one course", ShadowToast.getTextOfLatestToast())

        screen.click(R.id.btn_select_courses)
        val toPicker = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = open(CourseListLiveActivity::class.java, toPicker)
        (picker.findViewById<RecyclerView>(R.id.rv_course_list).findViewHolderForAdapterPosition(0)!!.itemView as CheckBox).performClick()
        picker.click(R.id.btn_proceed)
        val picked = shadowOf(picker).resultIntent.getParcelableArrayListExtra<LiveCourseModel>(CourseListLiveActivity.PARAM_COURSE_LIST)!!
        // The picker's code and data are delivered to the details screen by hand, under the intent
        // that started the picker.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(picked[0].courseName, screen.text(R.id.tv_courses))

        screen.click(R.id.button)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        // Step 2 finishes when it gets RESULT_OK from step 3, which ends the wizard.
        shadowOf(step2).receiveResult(toStep3, Activity.RESULT_OK, null)
        assertTrue(step2.isFinishing)
        val stored = backend.server.state.list("coupons").last().asJsonObject
        assertEquals("FEST5", stored.get("code").asString)
        // The server stores the picked course's id as the first entry of the coupon's courses
        // array.
        assertEquals(picked[0].courseId, stored.getAsJsonArray("courses")[0].asInt)

        val usage = open(CouponUsageDetails::class.java, Intent(backend.app, CouponUsageDetails::class.java).putExtra("PARAM_COUPON_CODE", "FEST5"))
        // A newly created code has no usage yet, so the usage screen shows its empty state.
        assertEquals(View.VISIBLE, usage.findViewById<View>(R.id.emptyState).visibility)

        // the same code again is refused, as step 2's check would
        val again = open(CouponCourseDetails::class.java, Intent(backend.app, CouponCourseDetails::class.java)
            .putExtra("PARAM_COUPON_BUNDLE", Gson().toJson(draft.apply { code = "FEST5" })).putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES"))
        // The server refuses a code it already stores, and the screen stays open.
        again.click(R.id.button)
        assertEquals("This coupon code is taken", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun editedCouponIsSavedAndStepOneFindsIt() {
        val edited = CouponCreateModel().apply {
            discountType = "PERCENTAGE"; amount = 15f; maxAmount = 500f; minimumCartValueAllowed = 100f; startDateTime = "1767225600000"
            endDateTime = "-1"; active = true; name = "Welcome back"; code = "WELCOME10"; couponType = "PUBLIC"; applicableToAllCourses = true
        }
        // PARAM_EDIT_COUPON switches the screen to edit mode for a coupon that applies to all
        // courses.
        val screen = open(CouponCourseDetails::class.java, Intent(backend.app, CouponCourseDetails::class.java)
            .putExtra("PARAM_COUPON_BUNDLE", Gson().toJson(edited)).putExtra("PARAM_EDIT_COUPON", true)
            .putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES"))
        assertEquals("Edit coupon code", screen.supportActionBar!!.title)
        // In edit mode the title and button label change, and a percentage discount shows as 15 %.
        assertEquals("15 %", screen.text(R.id.tv_discount))
        assertEquals("All courses", screen.text(R.id.tv_courses))
        assertEquals("Save", screen.text(R.id.button))
        screen.click(R.id.button)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // Step 1, opened in edit mode, fetches the saved coupon by its code.
        val step1 = open(CouponCreateDiscountType::class.java, Intent(backend.app, CouponCreateDiscountType::class.java)
            .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "WELCOME10"))
        assertEquals("15", step1.findViewById<EditText>(R.id.discountAmount).text.toString())
        // The list still holds two entries after the edit, and the first carries the edited name.
        assertEquals(2, backend.server.state.list("coupons").size())
        assertEquals("Welcome back", backend.server.state.list("coupons")[0].asJsonObject.get("name").asString)
    }

    @Test
    fun editOfASpecificCoursesCouponKeepsItsCourses() {
        val step1 = open(CouponCreateDiscountType::class.java, Intent(backend.app, CouponCreateDiscountType::class.java)
            .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "FLAT200"))
        // Next in edit mode carries the fetched coupon on to step 2.
        step1.click(R.id.button)
        val step2 = open(CreateCoupon::class.java, shadowOf(step1).nextStartedActivityForResult.intent)
        step2.couponName.setText("Flat two hundred off")
        step2.click(R.id.button)
        val screen = open(CouponCourseDetails::class.java, shadowOf(step2).nextStartedActivityForResult.intent)
        // The stored course ids are turned into names for display.
        assertEquals("Physics, Economics", screen.text(R.id.tv_courses))

        screen.click(R.id.btn_select_courses)
        val picker = open(CourseListLiveActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        val rows = picker.findViewById<RecyclerView>(R.id.rv_course_list)
        // The picker opens with the coupon's current courses already checked: the first two of
        // three.
        assertEquals(listOf(true, true, false), (0..2).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as CheckBox).isChecked })
        // Saving without a result from the picker keeps the original course ids, 2 and 8.
        screen.click(R.id.button)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val stored = backend.server.state.list("coupons")[1].asJsonObject
        assertEquals("Flat two hundred off", stored.get("name").asString)
        assertEquals("[2,8]", stored.get("courses").toString())
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheCouponSentAgain() {
        // No dialog is pressed after the -1 login, so a single click must be enough for the coupon
        // to be stored.
        backend.logIn(1, -1)
        val draft = CouponCreateModel().apply { discountType = "FLAT"; amount = 50f; name = "Late"; code = "LATE5"; endDateTime = "-1" }
        val screen = open(CouponCourseDetails::class.java, Intent(backend.app, CouponCourseDetails::class.java)
            .putExtra("PARAM_COUPON_BUNDLE", Gson().toJson(draft)).putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES"))
        screen.click(R.id.button)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("LATE5", backend.server.state.list("coupons").last().asJsonObject.get("code").asString)
    }
}
