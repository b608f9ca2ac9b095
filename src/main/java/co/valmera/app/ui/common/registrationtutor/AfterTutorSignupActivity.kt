/*
 * Sets no layout: onCreate opens the tutor home and finishes at once, so back from the home skips
 * this screen.
 */
package co.valmera.app.ui.common.registrationtutor

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.HomeActivity

/** Where a tutor goes after the onboarding: on to the tutor home. */
class AfterTutorSignupActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeActivity.start(this)
        finish()
    }
}
