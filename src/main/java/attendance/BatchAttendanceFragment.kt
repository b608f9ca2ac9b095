/*
 * A BaseFragment subclass that declares only a TAG constant.
 */
package attendance

import co.valmera.app.ui.base.BaseFragment

/**
 * A batch's attendance.
 */
class BatchAttendanceFragment : BaseFragment() {
    companion object {
        const val TAG = "BatchAttendanceFragment"
    }
}
