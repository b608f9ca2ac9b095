/*
 * Tests the shipping address form in three cases: adding an address, editing one passed in, and a
 * save the server refuses. When adding, save stays disabled until every required field, including
 * a state chosen from a picker sheet, is set. start logs in user 2 and passes the state list as a
 * raw JSON extra; for edits it also passes an address parsed from the server's own JSON into a
 * ShipmentAddressModel. After each save the address helper reads the server's stored record back
 * to check what was sent.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddAddressActivityTest {
    @get:Rule
    val backend = Backend()

    private fun start(edit: String? = null): AddAddressActivity {
        backend.logIn(2)
        // The array's order fixes the picker rows: position 0 is Kerala and position 1 is Goa.
        val intent = Intent(backend.app, AddAddressActivity::class.java).putExtra("STATE_ADDRESS", """[{"name":"Kerala"},{"name":"Goa"}]""")
        // Parsing the server's JSON with Gson gives the form an address whose fields, id included,
        // match the stored record.
        edit?.let { intent.putExtra("EDIT_ADDRESS", Gson().fromJson(it, ShipmentAddressModel::class.java)) }
        return Robolectric.buildActivity(AddAddressActivity::class.java, intent).setup().get()
    }

    private fun AddAddressActivity.field(id: Int): EditText = findViewById(id)

    /**
     * A getter rather than a stored field looks the button up on each use, so isEnabled reflects
     * the form's current state.
     */
    private val AddAddressActivity.save: Button get() = findViewById(R.id.btn_save)

    private fun address(id: Int) = backend.server.state.find("addresses", id)

    @Test
    fun saveWaitsForEveryRequiredFieldThenTheNewAddressIsReturned() {
        val activity = start()
        assertEquals("Add your address", activity.supportActionBar!!.title)
        // Five required fields are filled but the state is left empty, so save must still be
        // disabled.
        mapOf(R.id.et_name to "Ravi Student", R.id.et_address_line1 to "7 Lake Road", R.id.et_address_line2 to "Block C",
            R.id.et_country to "India", R.id.et_pincode to "403001").forEach { (id, text) -> activity.field(id).setText(text) }
        assertFalse(activity.save.isEnabled)

        activity.findViewById<View>(R.id.state_selector).performClick()
        // Idling lets the sheet show, so ShadowDialog.getLatestDialog returns it and not an older
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        val states = sheet.findViewById<RecyclerView>(R.id.rv_country)
        // Row 1 is Goa. Clicking it fills the state field, dismisses the sheet and completes the
        // required fields, which enables save.
        states.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Goa", activity.field(R.id.et_state).text.toString())
        assertFalse(sheet.isShowing)
        assertTrue(activity.save.isEnabled)

        activity.save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The new address is stored under id 2, next to the seeded address 1. The pincode typed as
        // text is stored as the number 403001, and the new id comes back in the result intent.
        assertEquals("Goa", address(2).get("state").asString)
        assertEquals(403001, address(2).get("pincode").asInt)
        assertEquals("Address added", ShadowToast.getTextOfLatestToast())
        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra("ADDRESS_ID", -1))
    }

    @Test
    fun anEditedAddressIsUpdatedOnTheServer() {
        // Passing address 1 opens edit mode with its pincode and its default flag already shown.
        val activity = start(address(1).toString())
        assertEquals("Edit your address", activity.supportActionBar!!.title)
        assertEquals("700091", activity.field(R.id.et_pincode).text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_set_default).isChecked)
        activity.field(R.id.et_address_line2).setText("Flat 9")
        activity.save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Flat 9", address(1).get("addressLine2").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("ADDRESS_ID", -1))
    }

    @Test
    fun aRefusedSaveKeepsTheScreen() {
        // Changing the id to 99 points the edit at an address the server does not hold. The save
        // is refused: the form stays open, and the latest dialog is not left showing.
        val activity = start(address(1).toString().replace("\"id\":1", "\"id\":99"))
        activity.save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
