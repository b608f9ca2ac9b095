/*
 * Saves the finished coupon through one call chosen by edit mode, with loading shown while it
 * runs. A failure keeps the whole coupon as JSON, plus the mode, in a bundle, so that handleAction
 * can rebuild it and send the same save again.
 */
package couponcoursedetails

import android.os.Bundle
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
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
        // hideLoading runs on both the success and the failure path, pairing with this call.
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
                    handleError(it as? RetrofitException, Bundle().apply {
                        // Serialized with Gson because the bundle holds only simple values;
                        // fromJson in handleAction reads it back into a CouponCreateModel.
                        putString("PARAM_COUPON_BUNDLE", Gson().toJson(coupon))
                        putBoolean("PARAM_EDIT_COUPON", editMode)
                    }, "API_SAVE_COUPON")
                })
        )
    }

    override fun handleAction(bundle: Bundle?, errorType: String?) {
        // The mode read back defaults to false when it is missing, so a bundle without it replays
        // as a create.
        if (errorType == "API_SAVE_COUPON") saveCoupon(Gson().fromJson(bundle?.getString("PARAM_COUPON_BUNDLE") ?: return, CouponCreateModel::class.java),
            bundle.getBoolean("PARAM_EDIT_COUPON"))
        else super.handleAction(bundle, errorType)
    }
}
