/*
 * The callbacks the recharge presenter makes: the SMS details (which may be null), the live-stream
 * details, and a success call after each kind of recharge.
 */
package smsrecharge

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import mvp.MvpBaseView

/** The SMS and live-stream recharge screen, as its presenter sees it. */
interface SmsRechargeView : MvpBaseView {
    fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?)

    fun onSmsRechargeSuccess()

    fun showLiveStreamDetails(liveStreamData: LiveStreamResponseModel)

    fun onLiveStreamRechargeSuccess()
}
