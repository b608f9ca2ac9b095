package placeholder

import co.valmera.app.ui.base.BaseFragment

/**
 * The page of a tab whose screen the app doesn't have.
 */
class PlaceholderFragment : BaseFragment()
