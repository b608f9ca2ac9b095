/*
 * Creates the card fragment with its query, back flag and screen in the arguments, and its
 * subscription in a field.
 */
package dynamiccards

import android.os.Bundle
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.ui.base.BaseFragment

/**
 * The home tab of cards the query selects; a card's buy action goes to the host's checkout.
 */
class DynamicCardsFragment : BaseFragment() {
    /**
     * Only newInstance sets this. It is not in the arguments, so a recreated fragment has it as
     * null.
     */
    var subscription: FixedModel? = null
        private set

    companion object {
        fun newInstance(query: String?, subscription: FixedModel?, showBack: Boolean, screen: String?) =
            DynamicCardsFragment().apply {
                arguments = Bundle().apply {
                    // The keys are plain strings and must match the ones used to read the
                    // arguments.
                    putString("PARAM_QUERY", query)
                    putBoolean("PARAM_SHOW_BACK", showBack)
                    putString("PARAM_SCREEN", screen)
                }
                this.subscription = subscription
            }
    }
}
