/*
 * Checks under Robolectric that sharing to a package that isn't installed, with null as the third
 * argument, neither throws nor starts any activity.
 */
package co.valmera.app.utils

import android.app.Activity
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {
    @Test
    fun sharingToAMissingAppWithNoStoreLinkOpensNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Makes a start that no installed activity resolves throw, as on a device, rather than
        // pass unnoticed.
        shadowOf(activity.application).checkActivities(true)
        ShareUtils.getInstance().shareToApp(activity, "com.whatsapp", null, "Join my class")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
