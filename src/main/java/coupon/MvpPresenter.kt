package coupon

import mvp.MvpPresenterView

/** Coupon step 2's presenter: checks a code on the backend. */
interface MvpPresenter<V : CouponCreateView> : MvpPresenterView<V> {
    fun checkCouponCode(code: String)
}
