/*
 * Declares the API shared by the view models. It covers user and organization lookups, role and
 * feature checks, conversion of permission names, and error and action handling. It also covers
 * requests for org, fee, instalment and push-token data. It holds no code; all behaviour and state
 * live in the implementer.
 */
package viewcontract

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import rebus.permissionutils.PermissionEnum

/**
 * What every view model offers its screen. BaseViewModel implements it.
 */
interface BaseViewContract {
    fun getUserModel(): UserBaseModel
    fun getOrganizationDetails(): OrganizationDetails?
    fun getPermissionArray(vararg permissions: String): Array<PermissionEnum>
    fun getPermissionList(vararg permissions: String): List<PermissionEnum>
    /**
     * The view models pass their failure cast with as?, so the error may be null; the tag names
     * the failed call.
     */
    fun handleError(error: RetrofitException?, bundle: Bundle?, tag: String?)
    fun ensureStudentSelected(): Boolean
    fun submitRequest(usersCount: Int?, requestId: String?, nameOrigin: String?, nameTarget: String?, imgUrl: String?)
    fun registerFcmToken(deviceToken: String?)
    /**
     * SplashViewModel overrides this to replay its own calls by tag and hands every other tag to
     * the base.
     */
    fun handleAction(bundle: Bundle?, tag: String?)
    fun fetchOrgDetails()
    fun fetchFeeSettings(targetTutorId: Int)
    fun getHelpVideos(): ArrayList<HelpVideoData>
    fun isPremium(): Boolean
    fun isFaculty(): Boolean
    fun isGuest(): Boolean
    fun refreshAuthState(logout: Boolean)
    fun isTutor(): Boolean
    fun isParent(): Boolean
    fun isStudent(): Boolean
    fun isTaxEnabled(): Boolean
    fun getOrgDetails(): OrganizationDetails?
    fun hasSession(): Boolean
    fun isInternationalPaymentEnabled(): Boolean
    fun fetchInstalmentDetails(instalmentId: Int?)
}
