package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import co.valmera.app.ui.base.BaseActivity

/**
 * The coupon wizard's course step. It is started with PARAM_COUPON_BUNDLE (the coupon as JSON),
 * PARAM_EDIT_COUPON and PARAM_COUPON_TYPE.
 */
class CouponCourseDetails : BaseActivity()
