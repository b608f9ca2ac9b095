package couponcoursedetails

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/** Sends the coupon of all wizard steps to the backend: a new one, or in edit mode the one holding its code. */
class CouponCourseDetailsPresenter<V : CouponCourseDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun saveCoupon(coupon: CouponCreateModel, editMode: Boolean) {
        val token = getDataManager().accessToken
        mvpView.showLoading()
        getCompositeDisposable().add(
            (if (editMode) getDataManager().updateCoupon(token, coupon.code, coupon) else getDataManager().createCoupon(token, coupon))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    mvpView.hideLoading()
                    mvpView.onCouponSaved(it)
                }, {
                    mvpView.hideLoading()
                    handleError(it as? RetrofitException, null, null)
                })
        )
    }
}
