/*
 * Tests UpgradeProTutorFragment, the dialog offering the Pro upgrade, shown in a host activity
 * under its TAG. Its texts and contact link come from a prompt kept in the data manager. Without a
 * stored prompt it falls back to default texts, and contact sales only dismisses it. show adds the
 * dialog and idles the looper so the dialog is laid out before its views are read.
 */
package co.valmera.app.ui.tutor.upgradepro

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.valmera.app.Backend
import co.valmera.app.ui.common.webview.WebViewActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpgradeProTutorFragmentTest {
    @get:Rule
    val backend = Backend()

    /**
     * Built during field initialisation, so each test gets a fresh plain host; the test that needs
     * a stored prompt passes a HomeActivity instead.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(host: FragmentActivity = this.host): UpgradeProTutorFragment {
        val dialog = UpgradeProTutorFragment()
        dialog.show(host.supportFragmentManager, UpgradeProTutorFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun filledFromTheTutorsPromptAndContactSalesOpensItsLink() {
        // the tutor's home stores the prompt sent with the tutor's details
        backend.logIn(1)
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createIntent(backend.app)).setup().get()
        // The dialog is shown over the home activity, because that activity's start stores the
        // prompt.
        val dialog = show(home)
        assertEquals("Go Pro", dialog.title.text.toString())
        assertEquals("Unlimited batches", dialog.desc.text.toString())
        assertEquals("Talk to us", dialog.b_contact_sales.text.toString())
        assertEquals("Not now", dialog.tv_do_later.text.toString())

        dialog.b_contact_sales.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://valmera.example/pro", next.getStringExtra(WebViewActivity.PARAM_URL))
        // With a link, contact sales opens it in WebViewActivity and leaves the dialog added.
        assertTrue(dialog.isAdded)
    }

    @Test
    fun withoutAStoredPromptContactSalesDismisses() {
        // The string null leaves no usable prompt, so the dialog shows its default title.
        backend.dataManager.setShiftToPro("null")
        val dialog = show()
        assertEquals("Upgrade to Pro", dialog.title.text.toString())
        dialog.b_contact_sales.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(host).nextStartedActivity)
        // No activity is started, and the fragment is gone from the manager, meaning the dialog
        // was dismissed.
        assertEquals(null, host.supportFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
    }

    @Test
    fun doLaterDismisses() {
        val dialog = show()
        dialog.tv_do_later.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, host.supportFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
    }
}
