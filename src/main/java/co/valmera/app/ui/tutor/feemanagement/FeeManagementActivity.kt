/*
 * Builds its container in code and places UpcomingFragment in it, passing on the caretaker tutor
 * id. That id is -1 when absent, as it is for every launch through start.
 */
package co.valmera.app.ui.tutor.feemanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment

/** Fee management: hosts the upcoming fees tab. */
class FeeManagementActivity : BaseActivity() {
    companion object {
        const val EXTRA_CARETAKER_TUTOR_ID = "CARETAKER_TUTOR_ID"

        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, FeeManagementActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fl_fee_container })
        // Skipped on re-creation, when the fragment manager restores the tab itself; commitNow
        // attaches it at once, so onRetry can find it by container id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_fee_container, UpcomingFragment.newInstance(intent.getIntExtra(EXTRA_CARETAKER_TUTOR_ID, -1))).commitNow()
        }
    }

    /** The tab's failed calls are replayed by its presenter. */
    override fun onRetry(bundle: Bundle?, errorType: String?) =
        (supportFragmentManager.findFragmentById(R.id.fl_fee_container) as UpcomingFragment).presenter.retryApiCall(bundle, errorType)
}
