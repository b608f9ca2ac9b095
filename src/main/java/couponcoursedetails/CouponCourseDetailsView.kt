/*
 * Receives the backend's saved coupon, for a new coupon and an edited one alike.
 */
package couponcoursedetails

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import mvp.MvpBaseView

/** Coupon wizard's last step: the backend has created or saved the coupon. */
interface CouponCourseDetailsView : MvpBaseView {
    fun onCouponSaved(model: CouponBaseModel)
}
