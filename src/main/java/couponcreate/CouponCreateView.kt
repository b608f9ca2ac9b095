/*
 * Callbacks for the discount screen's two backend answers, called when a request ends, with null
 * for any failure other than an expired session.
 */
package couponcreate

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import mvp.MvpBaseView

/** The coupon discount screen: the answers of the percent check and of the coupon fetched for editing; null is a failure. */
interface CouponCreateView : MvpBaseView {
    fun onPercentAmountValidated(isValid: Boolean?)

    fun onCouponDetailsFetched(model: CouponBaseModel?)
}
