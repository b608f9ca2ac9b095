/*
 * Drives the SMS and live-stream recharge screen. It fetches each balance, sends a paid recharge's
 * transaction id, amount and units, and reports each result to the view. Every request goes
 * through call, which shows loading, runs the request on the io scheduler and delivers the result
 * on the ui scheduler. On a Retrofit failure, call gives handleError the request's tag and a
 * bundle of its arguments. handleAction later reads that tag and bundle back to repeat the same
 * request, so each tag must map to exactly one request method here.
 */
package smsrecharge

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ViewUtils
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/**
 * Loads the SMS or live-stream balance and its price, and credits a paid recharge. A failed call
 * keeps its arguments in the bundle, so handleAction can send it again after a token refresh.
 */
class SmsRechargePresenter<V : SmsRechargeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The organization has turned recharges off: its users go to help and support instead. */
    fun isRechargeDisabled(): Boolean = ViewUtils.isEnabled(getOrganizationDetails()?.isRechargeDisabled)

    /** Only the tutor who owns the account buys, not a sub-admin. */
    fun hasPermission(): Boolean = isTutor() && !isCaretakerMode()

    /**
     * The details fetches take no arguments, so their retry bundle is empty.
     */
    fun fetchSmsDetails() {
        call(getDataManager().getSmsDetails(getDataManager().authToken), API_SMS_DETAILS, Bundle()) {
            mvpView.showSmsDetails(it.data)
        }
    }

    fun fetchLiveStreamDetails() {
        call(getDataManager().getLiveStreamDetails(getDataManager().authToken), API_LIVE_DETAILS, Bundle()) {
            mvpView.showLiveStreamDetails(it)
        }
    }

    fun rechargeSms(txnId: String, amount: Long, units: Long) {
        call(getDataManager().rechargeSms(getDataManager().authToken, rechargeParams(txnId, amount, units)),
            API_SMS_RECHARGE, rechargeBundle(txnId, amount, units)) { mvpView.onSmsRechargeSuccess() }
    }

    fun rechargeLiveStream(txnId: String, amount: Long, units: Long) {
        call(getDataManager().rechargeLiveStream(getDataManager().authToken, rechargeParams(txnId, amount, units)),
            API_LIVE_RECHARGE, rechargeBundle(txnId, amount, units)) { mvpView.onLiveStreamRechargeSuccess() }
    }

    /**
     * Maps a tag from call back to its request. For example, called with API_LIVE_RECHARGE and a
     * bundle holding t1, 500 and 1000, it calls rechargeLiveStream(t1, 500, 1000). Any other tag
     * goes to the base presenter.
     */
    override fun handleAction(bundle: Bundle?, errorType: String?) {
        when (errorType) {
            API_SMS_DETAILS -> fetchSmsDetails()
            API_LIVE_DETAILS -> fetchLiveStreamDetails()
            API_SMS_RECHARGE, API_LIVE_RECHARGE -> {
                // A recharge retry with no bundle or no transaction id is dropped, and a missing
                // amount or units value reads as 0.
                val txnId = bundle?.getString(TXN_ID) ?: return
                val amount = bundle.getLong(AMOUNT)
                val units = bundle.getLong(UNITS)
                if (errorType == API_SMS_RECHARGE) rechargeSms(txnId, amount, units)
                else rechargeLiveStream(txnId, amount, units)
            }
            else -> super.handleAction(bundle, errorType)
        }
    }

    private fun <T : Any> call(api: Observable<T>, errorType: String, bundle: Bundle, onLoaded: (T) -> Unit) {
        mvpView.showLoading()
        getCompositeDisposable().add(
            api.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    mvpView.hideLoading()
                    onLoaded(it)
                }, {
                    mvpView.hideLoading()
                    // Only Retrofit failures get retry data. Any other error shows a generic
                    // message and cannot be repeated through handleAction.
                    if (it is RetrofitException) handleError(it, bundle, errorType)
                    else mvpView.showErrorRes(co.valmera.app.R.string.some_error)
                })
        )
    }

    /**
     * Both recharge kinds send this same body; only the endpoint differs.
     */
    private fun rechargeParams(txnId: String, amount: Long, units: Long) = JsonObject().apply {
        addProperty("transactionId", txnId)
        addProperty("amount", amount)
        addProperty("units", units)
    }

    /**
     * These keys must match the ones handleAction reads back.
     */
    private fun rechargeBundle(txnId: String, amount: Long, units: Long) = Bundle().apply {
        putString(TXN_ID, txnId)
        putLong(AMOUNT, amount)
        putLong(UNITS, units)
    }

    private companion object {
        const val API_SMS_DETAILS = "API_SMS_DETAILS"
        const val API_LIVE_DETAILS = "API_LIVE_DETAILS"
        const val API_SMS_RECHARGE = "API_SMS_RECHARGE"
        const val API_LIVE_RECHARGE = "API_LIVE_RECHARGE"
        const val TXN_ID = "TXN_ID"
        const val AMOUNT = "AMOUNT"
        const val UNITS = "UNITS"
    }
}
