/*
 * Receives a card's checkout deeplinks, either of which may be null, and later the payment method
 * picked.
 */
package dynamiccards

import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * Where a course checkout goes: the card's deeplink and its payment deeplink, then the chosen way to pay.
 */
interface CheckoutListener {
    fun onCheckoutDeeplink(model: DeeplinkModel?, paymentDeeplink: DeeplinkModel?)
    fun onGatewayMethodSelected(methodModel: GatewayMethodModel)
}
