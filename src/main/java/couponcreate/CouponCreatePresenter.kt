/*
 * Runs the discount screen's backend calls, each showing loading until it ends, and checks picked
 * times against now and against the start. Only an expired session goes to handleError with a
 * bundle for the replay; any other failure reaches the view as null. The time checks work on
 * copies, so the caller's calendars stay unchanged.
 */
package couponcreate

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import java.util.Calendar
import javax.inject.Inject

/**
 * The coupon discount screen: the coupon to edit, the backend's check of a percent discount, and
 * the checks on the picked start and end.
 */
class CouponCreatePresenter<V : CouponCreateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCouponDetails(couponCode: String) {
        mvpView.showLoading()
        getCompositeDisposable().add(
            getDataManager().getCouponDetails(getDataManager().accessToken, couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    mvpView.hideLoading()
                    mvpView.onCouponDetailsFetched(it)
                }, {
                    mvpView.hideLoading()
                    // An expired session is refreshed and the fetch replayed by handleAction.
                    if ((it as? RetrofitException)?.getJWTExpired() == true) {
                        handleError(it, Bundle().apply { putString("PARAM_COUPON_CODE", couponCode) }, "API_COUPON_DETAILS")
                    } else mvpView.onCouponDetailsFetched(null)
                })
        )
    }

    fun validatePercentAmount(amount: Int) {
        val params = JsonObject()
        params.addProperty("amount", amount)
        mvpView.showLoading()
        getCompositeDisposable().add(
            getDataManager().validatePercentAmount(getDataManager().accessToken, params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    mvpView.hideLoading()
                    // A reply without "valid" gives null, the same answer as a failed call.
                    mvpView.onPercentAmountValidated(it.get("valid")?.asBoolean)
                }, {
                    mvpView.hideLoading()
                    if ((it as? RetrofitException)?.getJWTExpired() == true) {
                        handleError(it, Bundle().apply { putInt("PARAM_AMOUNT", amount) }, "API_VALIDATE_PERCENT")
                    } else mvpView.onPercentAmountValidated(null)
                })
        )
    }

    override fun handleAction(bundle: Bundle?, errorType: String?) {
        // getInt gives 0 for a missing amount, so only a missing bundle stops the percent replay;
        // a bundle without the amount replays a check of 0.
        when (errorType) {
            "API_COUPON_DETAILS" -> fetchCouponDetails(bundle?.getString("PARAM_COUPON_CODE") ?: return)
            "API_VALIDATE_PERCENT" -> validatePercentAmount(bundle?.getInt("PARAM_AMOUNT") ?: return)
            else -> super.handleAction(bundle, errorType)
        }
    }

    /** Whether the day of cal at hourOfDay:minute is already past. */
    fun isBeforeCurrentTime(cal: Calendar, hourOfDay: Int, minute: Int): Boolean =
        at(cal, hourOfDay, minute).before(Calendar.getInstance())

    /** Whether the end day at hourOfDay:minute would not come after the start. */
    fun isEndBeforeStart(endCal: Calendar, startCal: Calendar, hourOfDay: Int, minute: Int): Boolean =
        !at(endCal, hourOfDay, minute).after(startCal)

    /**
     * Both time checks use this. If the end is picked at the start's exact time and both share the
     * same seconds, isEndBeforeStart is true, because an equal time is not after the start.
     */
    private fun at(cal: Calendar, hourOfDay: Int, minute: Int): Calendar {
        // Cloned so the caller's calendar is not changed; seconds and milliseconds carry over from
        // cal unchanged and count in the comparison.
        val time = cal.clone() as Calendar
        time[Calendar.HOUR_OF_DAY] = hourOfDay
        time[Calendar.MINUTE] = minute
        return time
    }
}
