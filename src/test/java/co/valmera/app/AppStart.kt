/*
 * Launches the app under Robolectric as a device would and walks the screens it opens, printing
 * what a user would read on each. It points the app at a freshly started BackendServer and
 * resolves the MAIN/LAUNCHER activity. It then builds each activity, drains the main looper and
 * follows the intent that screen starts on to the next one.
 */
package co.valmera.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.stubs.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's start: boots the app from its manifest (the Application, then the MAIN/LAUNCHER activity),
 * runs the main looper and prints the texts of the visible views of each screen it goes to, with the
 * backend stand-in in stubs/server started beside it. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        pointAppAt(BackendServer.start())
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name} (${app.packageName})")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launch, 0)?.activityInfo ?: return println("No launcher activity")
        var intent: Intent? = launch.setClassName(app, info.name)
        var screens = 0
        // The post-increment compares the old count, so screens 0 to 3 pass and at most four
        // activities are built.
        while (intent != null && screens++ < 4) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = null
            // Up to 50 rounds of 100 ms; a screen that neither starts another nor finishes leaves
            // intent null, so it is printed and the walk ends.
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(activity).nextStartedActivity
                if (intent != null || activity.isFinishing) break
                Thread.sleep(100)
            }
            println("Screen: ${activity.javaClass.name}")
            printTexts(activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { printTexts(it.window!!.decorView) }
            ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
            // Clearing the toast record keeps one toast from being printed again under the next
            // screen.
            ShadowToast.reset()
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, and any TextView subclass, such as a
     * Button, prints its text when it is not blank.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
