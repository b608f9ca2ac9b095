/*
 * Checks the onboarding pager and its hand-off. open builds the activity for a role type with a
 * fixed mobile extra. click taps a view and drains the main looper, so page changes and started
 * activities settle before reading titles, the pager position or the next started intent. Types 1
 * and 2 show different page text, and Get started leads types 1 and 3 to different screens.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RevampOnBoardingActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * setup runs create through resume, so the first page is bound when open returns.
     */
    private fun open(type: Int) = Robolectric.buildActivity(RevampOnBoardingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RevampOnBoardingActivity::class.java)
            .putExtra("param_type", type).putExtra("param_mobile_number_or_email", "9876543210")).setup().get()

    private fun RevampOnBoardingActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RevampOnBoardingActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun RevampOnBoardingActivity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun showsTheFourPagesOfTheRoleAndNextSkipWalkThem() {
        val student = open(1)
        val pager = student.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(4, pager.adapter!!.count)
        assertEquals("Learn at your pace", student.text(R.id.tvTitle))
        student.click(R.id.tvNext)
        assertEquals(1, pager.currentItem)
        assertEquals("Stay in touch", student.text(R.id.tvTitle))
        assertEquals("Chats and announcements from your tutor", student.text(R.id.tvSubtitle))
        // Skip jumps straight to the last of the four pages, index 3. On that page Next and Skip
        // are hidden and only Get started shows.
        student.click(R.id.tvSkip)
        assertEquals(3, pager.currentItem)
        student.click(R.id.tvNext)
        assertEquals(listOf(false, false, true), listOf(R.id.tvNext, R.id.tvSkip, R.id.btnGetStarted).map { student.shown(it) })

        assertEquals("Follow your child's learning", open(2).text(R.id.tvTitle))
    }

    @Test
    fun getStartedOpensSignUpWithTheSameExtrasOrTheTutorScreen() {
        val student = open(1)
        student.click(R.id.btnGetStarted)
        val signUp = shadowOf(student).nextStartedActivity
        assertEquals(SignUpActivityV2::class.java.name, signUp.component!!.className)
        // The mobile extra given to onboarding is passed on to sign-up unchanged, and onboarding
        // finishes itself after starting it.
        assertEquals("9876543210", signUp.getStringExtra("param_mobile_number_or_email"))
        assertEquals(true, student.isFinishing)

        // Type 3 goes to AfterTutorSignupActivity instead of the sign-up form.
        val tutor = open(3)
        tutor.click(R.id.btnGetStarted)
        assertEquals(AfterTutorSignupActivity::class.java.name, shadowOf(tutor).nextStartedActivity.component!!.className)
    }
}
