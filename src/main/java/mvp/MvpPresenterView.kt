/*
 * The contract every presenter keeps with its screen. attachView hands it a view of type V, and
 * onDetach is its counterpart. While attached, it answers questions about the user's role and
 * session, and reads settings such as tax, premium status and organisation details. It also starts
 * the shared requests for fees, instalments, leads, other requests and registerFcmToken. Retrofit
 * failures go through handleError with the Bundle and error type that handleAction and
 * onExtraAction later take.
 */
package mvp

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import data.DataManager
import rebus.permissionutils.PermissionEnum

/**
 * What every MVP presenter offers its screen. BasePresenter implements it.
 */
interface MvpPresenterView<V : MvpBaseView> {
    val pendingCount: Int
    val helpVideos: ArrayList<HelpVideoData>
    val isGuest: Boolean
    val isTaxEnabled: Boolean
    val isFaculty: Boolean
    val isPremium: Boolean
    val isLoggedIn: Boolean
    val syncCount: Int
    val taxRate: Float
    val defaultTutorId: Int
    val caretakerId: Int

    fun onExtraAction(bundle: Bundle?, errorType: String?)
    fun hasSession(): Boolean
    fun isParent(): Boolean
    fun isTutor(): Boolean
    fun isStudent(): Boolean
    fun handleError(error: RetrofitException?, bundle: Bundle?, errorType: String?)
    fun refreshAuthState(sessionExpired: Boolean)
    fun getDataManager(): DataManager
    fun attachView(mvpView: V)
    fun getOrganizationDetails(): OrganizationDetails?
    fun onDetach()
    fun getParentId(): Int
    fun getUserModel(): UserBaseModel
    fun getMobile(): String?
    fun getEmail(): String?
    fun getOrgDetails(): OrganizationDetails?
    fun registerFcmToken(deviceId: String?)
    fun submitRequest(reqType: Int?, statusType: String?, date: String?, comment: String?, slotStartTime: String?)
    fun submitLeadUpdate(
        openCallsForTab: Int?, subscriptionId: Int?, actionId: Int?, startTime: Int?, duration: Int?,
        notifyStudent: Int?, type: String?, classDate: String?
    )
    fun fetchOrgDetails()
    fun fetchInstalmentDetails(gatewayType: Int?)
    fun fetchFeeSettings(caretakerId: Int)
    fun handleAction(bundle: Bundle?, errorType: String?)
    fun ensureStudentSelected(): Boolean
    fun isInternationalPaymentEnabled(): Boolean
    fun setOfflineMode(isOfflineMode: Boolean)
    /**
     * Both take manifest permission names and return the library's enums, one as an array and one
     * as a list, in the same two shapes as ErrorUtils.
     */
    fun getPermissionArray(vararg permissions: String): Array<PermissionEnum>
    fun getPermissionList(vararg permissions: String): List<PermissionEnum>
}
