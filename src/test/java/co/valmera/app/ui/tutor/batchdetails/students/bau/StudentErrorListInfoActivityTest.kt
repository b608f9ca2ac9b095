/*
 * Checks the screen that lists contacts which could not be added to a batch: its header, error
 * count, rows and footer, and what the footer button does for each cta type. open packs two
 * ContactErrorModel entries, a header, a footer whose Cta carries the type, and the batch code B2
 * into the intent, then builds the activity and idles the main looper. UPDATE sends the contacts
 * to the server and ends with RESULT_OK. HELPANDSUPPORT opens a help link. Any other type only
 * finishes the screen.
 */
package co.valmera.app.ui.tutor.batchdetails.students.bau

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.student.ContactErrorModel
import co.valmera.app.data.model.student.Footer
import co.valmera.app.data.model.student.Header
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudentErrorListInfoActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * mobile changes only the first contact's number; the second keeps a fixed one. A bad first
     * number, such as 12, is therefore enough to make the server refuse the update.
     */
    private fun open(ctaType: String, mobile: String = "9876543210"): StudentErrorListInfoActivity {
        val errors = arrayListOf(ContactErrorModel("Nina", mobile, "Mobile number already used"), ContactErrorModel("Omar", "9876500000", "Name missing"))
        val intent = Intent(RuntimeEnvironment.getApplication(), StudentErrorListInfoActivity::class.java)
            .putParcelableArrayListExtra(StudentErrorListInfoActivity.EXTRA_PARAM_ERROR_LIST, errors)
            .putExtra(StudentErrorListInfoActivity.EXTRA_PARAM_HEADER, Header("Contact support for help", "support"))
            .putExtra(StudentErrorListInfoActivity.EXTRA_PARAM_FOOTER, Footer("Fix the contacts and try again", Footer.Cta("Update", "#1565C0", ctaType)))
            .putExtra(StudentErrorListInfoActivity.EXTRA_PARAM_BATCH_CODE, "B2")
        val activity = Robolectric.buildActivity(StudentErrorListInfoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun showsTheHeaderTheCountTheErrorsAndUpdatesTheListWithResultOk() {
        backend.logIn(1)
        val activity = open("UPDATE")
        assertEquals("Contact support for help", activity.text(R.id.header_text))
        // The count line is built from the list size, 2 here, which matches the adapter's item
        // count.
        assertEquals("2 contacts could not be added", activity.text(R.id.error_count_text))
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter!!.itemCount)
        assertEquals("Fix the contacts and try again", activity.text(R.id.footer_description))
        // The action bar is titled Add student, whatever the header text says.
        assertEquals("Add student", activity.supportActionBar!!.title)
        activity.findViewById<View>(R.id.footer_cta)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Both names are stored under B2, in list order.
        assertEquals(listOf("Nina", "Omar"), backend.server.state.list("batchStudents").map { it.asJsonObject }
            .filter { it.get("batchCode").asString == "B2" }.map { it.get("name").asString })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // isFinishing shows that finish was called after the result was set.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusedUpdateKeepsTheScreen() {
        backend.logIn(1)
        val activity = open("UPDATE", mobile = "12")
        activity.findViewById<View>(R.id.footer_cta)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A refused update leaves the activity running, so the list can be corrected and sent
        // again.
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun helpOpensTheOrgsHelpDeeplinkAndAnyOtherCtaGoesBack() {
        backend.logIn(1)
        // The fake server's org details JSON is stored as the string the screen reads to build its
        // help link.
        backend.dataManager.storeOrgDetails = backend.server.state.org().get("details").toString()
        val activity = open("HELPANDSUPPORT")
        activity.findViewById<View>(R.id.footer_cta)!!.performClick()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        // The link carries the current access token and a fixed userType as query parameters.
        assertEquals("https://help.valmera.example/support?token=${backend.dataManager.accessToken}&userType=3", help.dataString)

        // A cta type the screen does not recognise, CLOSE here, only finishes the activity.
        val other = open("CLOSE")
        other.findViewById<View>(R.id.footer_cta)!!.performClick()
        assertTrue(other.isFinishing)
    }
}
