/*
 * Opens LiveSessionActivity for a logged-in user and checks that it joins the session through
 * BackendServer. It shows a stream or a room depending on the service flag, and for an unknown
 * session it shows the server's message.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.os.Looper
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveSessionActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * Only the session id and the service flag vary; every other createIntent argument stays
     * fixed, with the title passed last.
     */
    private fun open(sessionId: String, newService: Boolean): LiveSessionActivity {
        val intent = LiveSessionActivity.createIntent(
            backend.app, false, sessionId, false, null, "home", null, 1, null, "", false, newService, 0, false, null, "Algebra live"
        )
        val activity = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup().get()
        // Draining the main looper applies the join response before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun joinsTheStreamOrTheRoomOfTheSession() {
        backend.logIn(2)
        val v1 = open("5", newService = false)
        assertEquals("Algebra live", v1.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(v1.getString(R.string.live_class_joined, "stream-5"), v1.findViewById<TextView>(R.id.tv_room).text.toString())
        // The server records user 2 as the session's first participant.
        assertEquals(2, backend.server.state.find("liveSessions", 5).getAsJsonArray("participants")[0].asInt)

        val v3 = open("6", newService = true)
        assertEquals(v3.getString(R.string.live_class_joined, "room-6"), v3.findViewById<TextView>(R.id.tv_room).text.toString())
    }

    @Test
    fun unknownSessionShowsTheServerMessage() {
        backend.logIn(2)
        val activity = open("99", newService = false)
        assertEquals("No such live session", ShadowToast.getTextOfLatestToast())
        // After a failed join the room label is left empty.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_room).text.toString())
    }
}
