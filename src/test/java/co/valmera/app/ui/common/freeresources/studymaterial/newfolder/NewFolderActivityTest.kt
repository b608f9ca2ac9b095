/*
 * Tests NewFolderActivity, which creates or renames a folder according to the PARAM_TYPE extra and
 * sends the result to the fake server. start logs in and builds the screen with the given type and
 * extras. save types a name, clicks the option_1 menu item and runs the main looper so the
 * server's answer is handled, and the tests then read the folder stored on the fake server. The
 * fixture has four folders, so a new folder gets id 5. Tag tests go through SelectTagsActivity and
 * feed its result back by hand.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
class NewFolderActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * Reads the folder as the fake server stores it, so the asserts see what the screen actually
     * sent.
     */
    private fun folder(id: Int): JsonObject = backend.server.state.find("folders", id)

    /**
     * Every start logs in as user 1. The extras lambda runs on the intent after the type is set,
     * so each test adds only the ids its type needs.
     */
    private fun start(type: Int, extras: Intent.() -> Unit = {}): NewFolderActivity {
        backend.logIn(1)
        val intent = Intent(backend.app, NewFolderActivity::class.java).putExtra(NewFolderActivity.PARAM_TYPE, type).apply(extras)
        return Robolectric.buildActivity(NewFolderActivity::class.java, intent).setup().get()
    }

    /**
     * option_1 is the save item in the action bar. Running the looper afterwards lets the server
     * call finish before the test reads toasts, the result or the stored folder.
     */
    private fun NewFolderActivity.save(name: String) {
        binding.etFolderName.setText(name)
        shadowOf(this).clickMenuItem(R.id.option_1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutATypeTheScreenShowsAnErrorAndCloses() {
        // The intent has no PARAM_TYPE, so the screen shows a toast and finishes right after
        // setup.
        val activity = Robolectric.buildActivity(NewFolderActivity::class.java, Intent(backend.app, NewFolderActivity::class.java)).setup().get()
        assertEquals("Error while loading", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNameIsCheckedBeforeAFolderIsCreated() {
        val activity = start(2) { putExtra(NewFolderActivity.PARAM_PARENT_FOLDER, 1) }
        assertEquals("New folder", activity.supportActionBar!!.title)
        // An empty name and a name with a slash are refused on the device, so the server still has
        // its four folders.
        activity.save("")
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast())
        activity.save("Notes/2")
        assertEquals("Folder names take only letters, digits, spaces and - _ . ( )", ShadowToast.getTextOfLatestToast())
        assertEquals(4, backend.server.state.list("folders").size())

        // A valid name creates folder 5 under parent folder 1, sets RESULT_OK and finishes.
        activity.save("Week notes")
        assertEquals("Week notes", folder(5).get("name").asString)
        assertEquals(1, folder(5).get("parentFolderId").asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBatchFolderIsCreatedForItsBatchAndReportedAsOne() {
        // With type 1 the batch resource id from the extras is stored on the folder, and the
        // result has IS_BATCH_NEW_FOLDER set to true.
        val activity = start(1) { putExtra("PARAM_BATCH_RESOURCE", "BATCH-A") }
        activity.save("Slides")
        assertEquals("batch-resources", folder(5).get("kind").asString)
        assertEquals("BATCH-A", folder(5).get("batchResource").asString)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(NewFolderActivity.IS_BATCH_NEW_FOLDER, false))
    }

    @Test
    fun tagsAreFetchedPickedAndReturnedWithTheNewFolder() {
        // The tags button loads the tags first, so the looper has to run before the picker's
        // intent shows up.
        val activity = start(3)
        activity.binding.btnTags.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pickerIntent = shadowOf(activity).nextStartedActivity
        assertEquals(SelectTagsActivity::class.java.name, pickerIntent.component!!.className)

        // The picker is built from the very intent the screen sent, so it lists the tags the
        // screen loaded. Item 1 is ticked and its result is fed back.
        val picker = Robolectric.buildActivity(SelectTagsActivity::class.java, pickerIntent).setup().get()
        picker.findViewById<ListView>(R.id.lv_tags).setItemChecked(1, true)
        picker.findViewById<android.view.View>(R.id.btn_done).performClick()
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Revision", activity.binding.tvTags.text.toString())

        activity.save("Week 2")
        // The picked tag "Revision" is sent as tag id 2, and the result carries the name and the
        // tags.
        assertEquals("[2]", folder(5).get("tagIds").toString())
        val result = shadowOf(activity).resultIntent
        assertEquals("Week 2", result.getStringExtra(NewFolderActivity.PARAM_FOLDER_NAME))
        assertEquals(listOf("Revision"), result.getParcelableArrayListExtra<NameId>(NewFolderActivity.PARAM_FOLDER_TAGS)!!.map { it.name })
    }

    @Test
    fun editingShowsTheSpinnerWhileTheUpdateRuns() {
        val activity = start(4) { putExtra(NewFolderActivity.PARAM_ID, 3).putExtra(NewFolderActivity.PARAM_NAME, "Batch A notes") }
        assertEquals("Edit folder", activity.supportActionBar!!.title)
        assertEquals("Batch A notes", activity.binding.etFolderName.text.toString())
        // The TestScheduler takes the place of the io scheduler, so the update waits until
        // triggerActions runs and the spinner can be seen while it is pending.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }

        activity.save("Batch A slides")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Batch A slides", folder(3).get("name").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun eachEditTypeUpdatesItsOwnFolderAndTypeSevenOnlyKeepsTheName() {
        // Types 5, 6 and 8 each take the folder id from a different extra, and type 8 takes it as
        // the string "4". Each one renames its folder in place.
        start(5) { putExtra(NewFolderActivity.PARAM_ID, 1) }.save("Algebra basics")
        start(6) { putExtra("PARAM_BATCH_RESOURCE_ID", 3) }.save("Shared notes")
        start(8) { putExtra(NewFolderActivity.PARAM_TEST_FOLDER_ID, "4") }.save("Weekly tests")
        assertEquals("Algebra basics", folder(1).get("name").asString)
        // Type 5 leaves the folder's tag ids as they were, here [1].
        assertEquals("[1]", folder(1).get("tagIds").toString())
        assertEquals("Shared notes", folder(3).get("name").asString)
        assertEquals("Weekly tests", folder(4).get("name").asString)

        // With type 7 the name is only kept in the view model: the screen stays open and no folder
        // is added.
        val keepsName = start(7)
        keepsName.save("Draft")
        assertEquals("Draft", keepsName.viewModel.folderName)
        assertFalse(keepsName.isFinishing)
        assertEquals(4, backend.server.state.list("folders").size())
    }

    @Test
    fun editingMarksTheFolderTagsInThePickerAndSendsTheNewPick() {
        // The folder's tags passed in PARAM_TAGS are shown at once and are marked as selected in
        // the list handed to the picker.
        val activity = start(5) {
            putExtra(NewFolderActivity.PARAM_ID, 1)
            putParcelableArrayListExtra(NewFolderActivity.PARAM_TAGS, arrayListOf(NameId(1, "Algebra")))
        }
        assertEquals("Algebra", activity.binding.tvTags.text.toString())
        activity.binding.btnTags.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pickerIntent = shadowOf(activity).nextStartedActivity
        val offered = pickerIntent.getParcelableArrayListExtra<NameId>("param_selectable_list")!!
        // Of the three tags offered, only the first, tag 1, is marked.
        assertEquals(listOf(true, false, false), offered.map { it.isSelected })

        // The returned list is built here instead of running the picker, with the third tag ticked
        // as well, and comes back under "PARAM_ITEMS".
        offered[2].setIsSelected(true)
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("PARAM_ITEMS", offered))
        activity.save("Algebra")
        // Saving sends both the old and the new tag, 1 and 3.
        assertEquals("[1,3]", folder(1).get("tagIds").toString())
    }

    @Test
    fun aTakenNameOrAFailedTagLoadIsShownAndTheScreenStays() {
        val activity = start(5) { putExtra(NewFolderActivity.PARAM_ID, 1) }
        // The server refuses a name that is already used by another folder, and folder 1 keeps its
        // old name.
        activity.save("geometry")
        assertEquals("A folder named geometry already exists here", ShadowToast.getTextOfLatestToast())
        assertEquals("Algebra notes", folder(1).get("name").asString)

        // With the server down the tag load fails with a toast, and the screen stays open.
        backend.server.state.org().addProperty("availability", "down")
        activity.binding.btnTags.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
