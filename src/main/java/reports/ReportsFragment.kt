/*
 * The reports tab fragment, created through a no-argument newInstance.
 */
package reports

import co.valmera.app.ui.base.BaseFragment

/**
 * The student's reports tab.
 */
class ReportsFragment : BaseFragment() {
    companion object {
        fun newInstance() = ReportsFragment()
    }
}
