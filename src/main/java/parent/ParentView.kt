/*
 * The parent screen as its presenter sees it, with a success callback.
 */
package parent

import mvp.MvpBaseView

interface ParentView : MvpBaseView {
    fun onParentSaved()

    fun getCountryIso(): String
}
