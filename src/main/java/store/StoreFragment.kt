/*
 * The older store's tab fragment. newInstance stores the category string under PARAM_CATEGORY in
 * its arguments.
 */
package store

import android.os.Bundle
import co.valmera.app.ui.base.BaseFragment

/**
 * The course store tab of the older store.
 */
class StoreFragment : BaseFragment() {
    companion object {
        fun newInstance(category: String) = StoreFragment().apply {
            arguments = Bundle().apply { putString("PARAM_CATEGORY", category) }
        }
    }
}
