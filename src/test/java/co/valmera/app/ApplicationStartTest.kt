/*
 * Checks that Robolectric's application is the ValmeraApplication singleton, runs under the
 * expected package name and can read an AppConstants value.
 */
package co.valmera.app

import org.robolectric.RuntimeEnvironment
import co.valmera.app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {
    @Test
    fun applicationStartsWithTheAppResources() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, ValmeraApplication.getInstance())
        // The package name comes from the manifest and differs from the Kotlin package.
        assertEquals("com.example.tutorapp", app.packageName)
        assertEquals("Cash", AppConstants.PaymentMode.CASH.getName())
    }
}
