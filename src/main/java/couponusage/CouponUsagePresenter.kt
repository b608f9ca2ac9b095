/*
 * Loads a coupon's redemptions page by page and passes each answer to the view.
 * fetchCouponRedemptions(true, …) starts over at page 1; false asks for the page after the last
 * one that loaded. page, loaded and total change only on success, and loading stays true while a
 * request is out, so the view can check isLoading before asking for more. A failure goes to
 * handleError with the arguments in a Bundle, and handleAction, given that Bundle and the same
 * error type, repeats the call.
 */
package couponusage

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/** Pages through a coupon's redemptions; more remain while fewer than the total are loaded. */
class CouponUsagePresenter<V : CouponUsageView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {
    private var page = 0
    private var loaded = 0
    private var total = 0
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMoreData(): Boolean = loaded < total

    fun fetchCouponRedemptions(firstPage: Boolean, couponCode: String?) {
        val next = if (firstPage) 1 else page + 1
        loading = true
        // Only the first page shows the loading indicator; later pages load without it.
        if (firstPage) mvpView.showLoading()
        getCompositeDisposable().add(
            getDataManager().getCouponRedemptions(getDataManager().accessToken, couponCode, next)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    page = next
                    total = it.data?.total ?: 0
                    // With 10 loaded, a next page of 10 gives 20, while a first page of 10 gives
                    // 10. A null data sets total to 0, so hasMoreData turns false.
                    loaded = (if (firstPage) 0 else loaded) + (it.data?.news?.size ?: 0)
                    loading = false
                    mvpView.hideLoading()
                    mvpView.onCouponRedemptionsLoaded(firstPage, it)
                }, {
                    loading = false
                    mvpView.hideLoading()
                    handleError(it as? RetrofitException, Bundle().apply {
                        putBoolean("PARAM_FIRST_PAGE", firstPage)
                        putString("PARAM_COUPON_CODE", couponCode)
                    }, "API_COUPON_REDEMPTIONS")
                })
        )
    }

    override fun handleAction(bundle: Bundle?, errorType: String?) {
        if (bundle != null && errorType == "API_COUPON_REDEMPTIONS") {
            fetchCouponRedemptions(bundle.getBoolean("PARAM_FIRST_PAGE"), bundle.getString("PARAM_COUPON_CODE"))
        } else super.handleAction(bundle, errorType)
    }
}
