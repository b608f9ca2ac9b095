/*
 * Binds the coupon check to a CouponCreateView or a subtype of it.
 */
package coupon

import mvp.MvpPresenterView

/** The coupon code screen's presenter: checks a code on the backend. */
interface MvpPresenter<V : CouponCreateView> : MvpPresenterView<V> {
    fun checkCouponCode(code: String)
}
