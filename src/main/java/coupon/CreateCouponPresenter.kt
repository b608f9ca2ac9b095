/*
 * Checks a coupon code on the backend and tells the view whether it is free or taken. A failed
 * check stores the code in a bundle, so that the base error handling can replay it through
 * handleAction.
 */
package coupon

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/** A code is taken when the backend finds a coupon holding it. */
class CreateCouponPresenter<V : CouponCreateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    override fun checkCouponCode(code: String) {
        getCompositeDisposable().add(
            getDataManager().checkCouponCode(getDataManager().accessToken, code)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    // The code is taken when the reply carries a coupon, and then the whole reply
                    // goes to the view; otherwise only the server's message is passed.
                    if (it.data?.coupon != null) mvpView.onCouponCodeTaken(it)
                    else mvpView.onCouponCodeAvailable(it.message)
                }, {
                    handleError(it as? RetrofitException, Bundle().apply { putString("PARAM_CODE", code) }, "API_CHECK_COUPON_CODE")
                })
        )
    }

    override fun handleAction(bundle: Bundle?, errorType: String?) {
        // A missing bundle or a bundle without the code ends the replay silently; other error
        // types go to the base handling.
        if (errorType == "API_CHECK_COUPON_CODE") checkCouponCode(bundle?.getString("PARAM_CODE") ?: return)
        else super.handleAction(bundle, errorType)
    }
}
