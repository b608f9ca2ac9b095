/*
 * Drives the parent form under Robolectric against the Backend rule's server and checks four
 * things: its validation toasts, its add and edit requests, the number rules for signed-up
 * parents, and the round trip through the contact picker. Every test opens the form through start.
 * It logs in user 1 and copies the org details from the server state into the data manager before
 * the activity is built, so any change to those details must come before start. The save helper
 * fills the three fields, clicks save and drains the main looper. It then returns the latest toast
 * text, which is what most assertions compare.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddEditParentActivityTest {
    /**
     * A new test-class instance, and so a new rule, is made for each test method, so server state
     * seeded in one test does not reach the next.
     */
    @get:Rule
    val backend = Backend()

    /** The device's contacts: one phone number. */
    class Contacts : ContentProvider() {
        // Returning true marks the provider as loaded, so the resolver hands it queries.
        override fun onCreate() = true
        // Every query gets the same single row, whatever its uri, selection or sort. addRow throws
        // unless the caller's projection has exactly two columns, and the values fill those
        // columns in order: name first, then number.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("Kiran Parent", "+91 98765 43210")) }
        // Only query returns data here; type lookups and writes answer with null or zero rows
        // changed.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Opens the form for a tutor, with the org's details as the server has them (its contact channel: 0 mobile, 1 email, 2 both). */
    private fun start(extras: Intent.() -> Unit = {}): AddEditParentActivity {
        backend.logIn(1)
        // Reading the org details happens after login and before the build. A test such as the
        // edit test, which sets saveUserInfoType on the server, must do so before calling start
        // for the form to see it.
        backend.dataManager.setOrgDetailsJson(backend.server.state.org().get("details").toString())
        val intent = Intent(backend.app, AddEditParentActivity::class.java).apply(extras)
        // setup() runs the activity through create, start and resume, so the form has already read
        // the extras when it is returned.
        return Robolectric.buildActivity(AddEditParentActivity::class.java, intent).setup().get()
    }

    private fun AddEditParentActivity.field(id: Int): EditText = findViewById(id)

    /**
     * email defaults to empty, so tests of a mobile-only form leave that field blank.
     */
    private fun AddEditParentActivity.save(name: String, number: String, email: String = ""): String? {
        field(R.id.etName).setText(name)
        field(R.id.etNumber).setText(number)
        field(R.id.etEmail).setText(email)
        findViewById<View>(R.id.btnSave).performClick()
        // Idling runs the click's queued main-thread work, so the request has finished and its
        // toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // This is the most recent toast of the whole test, or null if none was shown yet. A save
        // that shows no toast would return the previous one.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aNewParentIsCheckedThenAddedToTheStudent() {
        // A student id with no parent id opens the form in add mode.
        val activity = start { putExtra("EXTRA_STUDENT_ID", 2) }
        assertEquals("Add parent", activity.supportActionBar!!.title)
        // With the org details as seeded, email is not required, so its mandatory marker stays
        // hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mandatory_email).visibility)
        // Each bad save is refused with its own toast: an empty name, an empty number, a
        // two-letter name under the three-letter minimum, and a five-digit number.
        assertEquals("Name can't be empty", activity.save("", "9876543210"))
        assertEquals("Mobile number can't be empty", activity.save("Anil Parent", ""))
        assertEquals("Name should be at least 3 characters", activity.save("Al", "9876543210"))
        assertEquals("Enter a valid mobile number", activity.save("Anil Parent", "98765"))

        // A valid save creates the parent on the server. The test expects it at user id 4, linked
        // to student 2, after which the form sets RESULT_OK and finishes.
        activity.save("Anil Parent", "9876543210")
        val parent = backend.server.state.user(4)
        assertEquals("9876543210", parent.get("mobile").asString)
        assertEquals("[2]", parent.get("studentIds").toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEditedParentKeepsATenDigitNumberAndIsUpdated() {
        // Value 2 is "both" in the channel list in start's doc, so the email is checked as well
        // and a malformed one is refused.
        backend.server.state.org().getAsJsonObject("details").addProperty("saveUserInfoType", 2)
        val activity = start {
            // A parent id opens the form in edit mode, with the fields prefilled from the name,
            // number and email extras.
            putExtra("EXTRA_PARENT_ID", 3).putExtra("EXTRA_USER_NAME", "Meera Parent")
                .putExtra("EXTRA_USER_NUMBER", "9123456789").putExtra("EXTRA_USER_EMAIL", "meera@valmera.example")
        }
        assertEquals("Edit parent", activity.supportActionBar!!.title)
        assertEquals("9123456789", activity.field(R.id.etNumber).text.toString())
        assertEquals("Enter a valid email", activity.save("Meera Parent", "9123456789", "meera@"))

        // The update goes to the existing user 3 rather than creating a new user.
        activity.save("Meera Rao", "9123456789", "meera.rao@valmera.example")
        assertEquals("meera.rao@valmera.example", backend.server.state.user(3).get("email").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aSignedUpParentsNumberLosesTheCountryCodeAndIsLocked() {
        val activity = start {
            // With SIGNED_UP_KEY set to 1, "+91 91234 56789" is shown as "9123456789": the country
            // code and spaces are dropped. The field is also disabled, so the number can't be
            // edited.
            putExtra("EXTRA_PARENT_ID", 3).putExtra("EXTRA_USER_NUMBER", "+91 91234 56789").putExtra("SIGNED_UP_KEY", 1)
        }
        assertEquals("9123456789", activity.field(R.id.etNumber).text.toString())
        assertFalse(activity.field(R.id.etNumber).isEnabled)
    }

    @Test
    fun aContactPickedFillsNameAndNumber() {
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        val activity = start { putExtra("EXTRA_STUDENT_ID", 2) }
        activity.findViewById<View>(R.id.llAddFromContacts).performClick()
        // The add-from-contacts click starts the picker for a result. The same intent is later
        // passed back with the result, so the request codes match.
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(AddParentFromContactsActivity::class.java, pickerIntent).setup().get()
        // On setup the picker itself starts a system ACTION_PICK for a result.
        val systemPick = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, systemPick.intent.action)
        // Answering the pick with a phone data uri makes the picker query the provider and set its
        // own result intent.
        shadowOf(picker).receiveResult(systemPick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")))

        // The picker's result comes back to the form. The provider's "+91 98765 43210" lands in
        // the form as "9876543210", with the prefix and spaces stripped.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Kiran Parent", activity.field(R.id.etName).text.toString())
        assertEquals("9876543210", activity.field(R.id.etNumber).text.toString())
    }

    @Test
    fun aNumberAnotherUserHasIsRefused() {
        // Giving user 3 this number makes the new parent's number a duplicate, so the save is
        // refused and the form stays open.
        backend.server.state.user(3).addProperty("mobile", "9988776655")
        val activity = start { putExtra("EXTRA_STUDENT_ID", 2) }
        assertEquals("A user with this mobile already exists", activity.save("Anil Parent", "9988776655"))
        assertFalse(activity.isFinishing)
    }
}
