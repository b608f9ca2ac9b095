/*
 * Takes its batch code and pending screen through newInstance, which stores them as arguments so
 * they survive recreation. Listener declares what a host provides: a loading flag setter and the
 * bottom tab list.
 */
package batches

import android.os.Bundle
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.ui.base.BaseFragment

/**
 * The student's batches tab; it opens on the batch and screen a notification names.
 */
class BatchesFragment : BaseFragment() {
    interface Listener {
        fun setBatchListLoading(isLoading: Boolean)
        fun getBottomTabList(): ArrayList<BottomTabs>?
    }

    /** Drops what was loaded, so the next load fetches again. */
    fun refresh() {
        loadData()
    }

    companion object {
        fun newInstance(batchCode: String?, pendingScreen: String?) = BatchesFragment().apply {
            arguments = Bundle().apply {
                // A null code or screen is stored as a null string under its key.
                putString("PARAM_BATCH_CODE", batchCode)
                putString("PARAM_PENDING_SCREEN", pendingScreen)
            }
        }
    }
}
