/*
 * Verifies the language picker under Robolectric. The test builds the activity, runs the main
 * looper so the list binds, and clicks the Tamil row. It then checks the saved language and
 * country, the JVM default locale, the toast, and that the activity finishes.
 */
package co.valmera.app.ui.common.settings.lanuage

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChangeLanguageActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * Read when the test instance is built, before the activity can change the default, so
     * restoreLocale can put it back; otherwise later tests in the same JVM would run under the
     * picked locale.
     */
    private val original = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(original)

    @Test
    fun pickingALanguageSavesItForTheSplashAndAppliesIt() {
        val activity = Robolectric.buildActivity(ChangeLanguageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvLanguages)!!
        // RecyclerView binds its rows on a later layout pass, and findViewHolderForAdapterPosition
        // returns null for a row that is not bound, so the looper must run first.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, list.adapter!!.itemCount)
        val tamil = list.findViewHolderForAdapterPosition(2)!!.itemView as TextView
        assertEquals("Tamil", tamil.text.toString())
        tamil.performClick()
        assertEquals("ta", backend.dataManager.selectedLanguage)
        assertEquals("IN", backend.dataManager.selectedCountry)
        assertEquals(Locale("ta", "IN"), Locale.getDefault())
        assertEquals("Language updated to Tamil", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
