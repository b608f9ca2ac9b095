package coupon

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import mvp.MvpBaseView

/** Coupon step 2: whether the typed code is free or held by an existing coupon. */
interface CouponCreateView : MvpBaseView {
    fun onCouponCodeAvailable(message: String?)

    fun onCouponCodeTaken(couponModel: CouponBaseModel)
}
