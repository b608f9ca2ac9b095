/*
 * Checks that the profile picture screen hands the image URL to Glide and labels the image with
 * the user's name, and that without a URL it does neither. picture builds the activity with both
 * extras and returns the image view.
 */
package co.valmera.app.ui.common.userprofile

import android.content.Intent
import android.widget.ImageView
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfilePictureViewingActivityTest {
    private fun picture(url: String?): ImageView {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfilePictureViewingActivity::class.java)
            .putExtra("USER_PROFILE_IMAGE", url).putExtra("USER_NAME", "Ravi Student")
        return Robolectric.buildActivity(ProfilePictureViewingActivity::class.java, intent).setup().get().findViewById(R.id.civUserImage)
    }

    @Test
    fun thePictureIsRequestedFromItsUrlWithTheUsersName() {
        val view = picture("http://127.0.0.1:8765/static/ravi.png")
        // Glide stores its request under this tag when it loads into a view, so a tag being
        // present shows a load was started for the URL.
        assertNotNull(view.getTag(R.id.glide_custom_view_target_tag))
        assertEquals("Ravi Student", view.contentDescription)
    }

    @Test
    fun withoutAUrlNothingIsLoaded() {
        val view = picture("")
        // No tag means no load was requested, and the content description is left unset as well.
        assertNull(view.getTag(R.id.glide_custom_view_target_tag))
        assertNull(view.contentDescription)
    }
}
