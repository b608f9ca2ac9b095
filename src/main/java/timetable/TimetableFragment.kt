/*
 * The timetable tab fragment. Its Listener lets the host refresh pages and check permissions, and
 * onPageChanged has an empty body.
 */
package timetable

import co.valmera.app.ui.base.BaseFragment
import rebus.permissionutils.PermissionEnum

/**
 * The student's timetable tab.
 */
class TimetableFragment : BaseFragment() {
    interface Listener {
        fun refreshPages()
        fun checkPermissions(vararg permissions: String): Array<PermissionEnum>
    }

    /** Called on every page change of the home screen. */
    fun onPageChanged() {
    }

    companion object {
        fun newInstance() = TimetableFragment()
    }
}
