/*
 * Callbacks for one code check; each successful reply calls exactly one of the two.
 */
package coupon

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import mvp.MvpBaseView

/** The coupon code screen: whether the typed code is free or held by an existing coupon. */
interface CouponCreateView : MvpBaseView {
    fun onCouponCodeAvailable(message: String?)

    fun onCouponCodeTaken(couponModel: CouponBaseModel)
}
