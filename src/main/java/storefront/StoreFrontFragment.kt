/*
 * The store tab fragment. newInstance puts the query, which may be null, and the back-button flag
 * into its arguments under PARAM_QUERY and PARAM_SHOW_BACK.
 */
package storefront

import android.os.Bundle
import co.valmera.app.ui.base.BaseFragment

/**
 * The store tab: the courses the query selects.
 */
class StoreFrontFragment : BaseFragment() {
    companion object {
        fun newInstance(query: String?, showBack: Boolean) = StoreFrontFragment().apply {
            arguments = Bundle().apply {
                putString("PARAM_QUERY", query)
                putBoolean("PARAM_SHOW_BACK", showBack)
            }
        }
    }
}
