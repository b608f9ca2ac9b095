/*
 * Exercises the coupon creation form. Its code field keeps only letters and digits and asks the
 * backend whether a code is already taken, and the form also has unlimited toggles for total and
 * per-student usage, a Next button whose enabled state follows the form, and a hand-off to the
 * course step. open() starts the screen with a JSON draft for a flat 200 discount in its extras.
 * Tests read the next started activity from the application shadow to see what Next produced.
 * Because the availability answer arrives on the main looper, each code change is followed by
 * idling it.
 */
package co.valmera.app.ui.tutor.couponManagement

import android.content.Intent
import android.os.Looper
import android.view.View
import co.valmera.app.Backend
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import com.google.gson.Gson
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.coupon_creation.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class CreateCouponTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun logIn() {
        backend.logIn(1)
        // the code check's debounce runs on the computation scheduler; its answer comes later on the main thread
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Posting main-thread work to the looper keeps the backend's answer queued until a test
        // idles it, so any assertion made before idling sees only the local checks.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    private fun open(): CreateCoupon {
        // The draft's FLAT discount type must reach the built coupon unchanged, which the Next
        // test confirms.
        val draft = CouponCreateModel().apply { discountType = "FLAT"; amount = 200f; endDateTime = "-1" }
        val intent = Intent(backend.app, CreateCoupon::class.java).putExtra("PARAM_COUPON_BUNDLE", Gson().toJson(draft))
        return Robolectric.buildActivity(CreateCoupon::class.java, intent).setup().get()
    }

    /**
     * Returns null when nothing was started, and the refused-form test relies on that.
     */
    private fun nextStarted() = shadowOf(backend.app).nextStartedActivity

    @Test
    fun codeKeepsLettersAndDigitsAndIsCheckedOnTheBackend() {
        val screen = open()
        screen.couponCode.setText("ab-1")
        // Dropping the hyphen from "ab-1" leaves three characters, under the five the message asks
        // for. The error shows without idling the looper.
        assertEquals("ab1", screen.couponCode.text.toString())
        assertEquals("The code should have at least 5 characters", screen.couponCodeError.text.toString())
        screen.couponCode.setText("new 2026")
        shadowOf(Looper.getMainLooper()).idle()
        // With the space dropped, "new2026" has seven characters and is free, so the green tick
        // appears once the backend's answer is delivered.
        assertEquals("new2026", screen.couponCode.text.toString())
        assertEquals(View.VISIBLE, screen.greenTick.visibility)

        screen.couponCode.setText("welcome10")
        shadowOf(Looper.getMainLooper()).idle()
        // Typed in lower case, the code is still reported as taken, so the tick goes away and the
        // taken message replaces the length error.
        assertEquals(View.GONE, screen.greenTick.visibility)
        assertEquals("This coupon code is taken", screen.couponCodeError.text.toString())
        assertFalse(screen.button.isEnabled)
        // filling the rest of the form keeps Next off while the code is taken
        screen.couponName.setText("Diwali")
        // Next stays disabled while the code is taken, even though a name is now filled in.
        assertFalse(screen.button.isEnabled)
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheCodeCheckedAgain() {
        // Expired-session case: the code check has to be retried after the refresh and still
        // report the code as taken.
        backend.logIn(1, -1)
        val screen = open()
        screen.couponCode.setText("welcome10")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("This coupon code is taken", screen.couponCodeError.text.toString())
    }

    @Test
    fun unlimitedUsageThenNextBuildsTheCouponForTheCourseStep() {
        val screen = open()
        screen.couponName.setText("Diwali")
        screen.couponCode.setText("fest5")
        shadowOf(Looper.getMainLooper()).idle()
        // Turning on unlimited total usage writes the word Unlimited into the total field and
        // reveals the per-student checkbox row.
        screen.tv_chk_coupon_unlimited.performClick()
        assertEquals("Unlimited", screen.editCodeMaximum.text.toString())
        assertEquals("Usage set to unlimited", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.rl_usage_per_student_checkbox.visibility)
        screen.tv_chk_per_student.performClick()
        assertEquals("Unlimited", screen.editStudentMaximum.text.toString())
        screen.privateCoupon.isChecked = true
        // With the private switch on, Next starts the course step and sets the
        // PRIVATE_STUDENT_ALL_COURSES type.
        screen.button.performClick()

        val next = nextStarted()
        assertEquals(CouponCourseDetails::class.java.name, next.component!!.className)
        assertEquals("PRIVATE_STUDENT_ALL_COURSES", next.getStringExtra("PARAM_COUPON_TYPE"))
        val coupon = Gson().fromJson(next.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        // "fest5" is sent as FEST5. Both limits are -1 because both were set to unlimited, and
        // applicableToAllStudents is false because the coupon is private.
        assertEquals("FEST5", coupon.code)
        assertEquals("Diwali", coupon.name)
        assertEquals(-1, coupon.totalLimit)
        assertEquals(-1, coupon.userLimit)
        assertEquals("FLAT", coupon.discountType)
        assertEquals(false, coupon.applicableToAllStudents)

        // Turning unlimited off again puts 1000 back in the total field and 1 in the per-student
        // field.
        screen.tv_chk_coupon_unlimited.performClick()
        assertEquals("1000", screen.editCodeMaximum.text.toString())
        assertEquals("1", screen.editStudentMaximum.text.toString())
    }

    @Test
    fun incompleteFormOrTotalBelowPerStudentIsRefused() {
        val screen = open()
        screen.button.performClick()
        assertEquals("Please fill in all the required fields", ShadowToast.getTextOfLatestToast())
        // Besides the toast, the empty name field gets its own inline error.
        assertEquals("This field is required", screen.couponNameError.text.toString())

        screen.couponName.setText("Diwali")
        screen.couponCode.setText("FEST5")
        screen.editCodeMaximum.setText("2")
        screen.editStudentMaximum.setText("3")
        // The fields alone are enough to enable Next. The click is still refused because a total
        // of 2 is below the 3 allowed per student, so no activity is started.
        assertTrue(screen.button.isEnabled)
        screen.button.performClick()
        assertEquals("The total usage can't be less than the usage per student", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
    }
}
