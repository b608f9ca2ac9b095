/*
 * Receives each fetched page of redemptions; the model may be null, so implementations must check
 * it.
 */
package couponusage

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import mvp.MvpBaseView

/** A coupon's redemptions: the first page (true) replaces the list, later pages add to it. */
interface CouponUsageView : MvpBaseView {
    fun onCouponRedemptionsLoaded(firstPage: Boolean, model: CouponRedemptionBaseModel?)
}
