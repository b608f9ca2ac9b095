/*
 * Does nothing itself beyond launching the system phone picker and closing once the picker
 * answers.
 */
package co.valmera.app.ui.tutor.studentDetails.addparent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import co.valmera.app.ui.base.BaseActivity

/**
 * Picks a phone contact through the system's contact picker and returns its "name" and
 * "number" to the caller.
 */
class AddParentFromContactsActivity : BaseActivity() {

    companion object {
        private const val PICK_PHONE = 1

        /** returnPick: the pick goes back to the caller, the only way written here. */
        fun newInstance(context: Context, returnPick: Boolean): Intent =
            Intent(context, AddParentFromContactsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so re-creation while the picker is open does not launch a second
        // one.
        if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_PHONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_PHONE && resultCode == RESULT_OK && uri != null) {
            // Columns come back in projection order, so index 0 is the name and 1 the number; use
            // closes the cursor.
            contentResolver.query(uri, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use {
                if (it.moveToFirst()) setResult(RESULT_OK, Intent().putExtra("name", it.getString(0)).putExtra("number", it.getString(1)))
            }
        }
        // Always finishes; when the pick is cancelled or matches no row no result is set, so the
        // caller gets RESULT_CANCELED.
        finish()
    }
}
