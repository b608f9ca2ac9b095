package data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.model.batch.overview.BatchDetailsResponse;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.utils.AppConstants;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The one way to the server and to the stored settings. Several members are two names for one
 * stored value; the implementation keeps them on one key.
 */
public interface DataManager {
    // the server
    String getBaseUrl();

    Observable<AuthTokenModel> refreshToken(JsonObject params);

    Observable<AuthTokenModel> refreshAuthToken(JsonObject body);

    Observable<JsonObject> deviceRegistration(String token, JsonObject params);

    Observable<JsonObject> registerDeviceToken(String token, JsonObject body);

    Observable<OrgDetailsResponse> getOrgDetails(String token);

    Observable<CreateLeadResponse> getCreateLead(String token, JsonObject params);

    Observable<CreateLeadResponse> createLead(String token, JsonObject params);

    Observable<FeeSettingsModel> getFeeSettings(String token, Integer caretakerTutorId);

    Observable<BlockedPackagesResponse> getBlockedPackages(String token);

    /** Sends the pending offline data to the server; the answer carries the sync time. */
    Single<JsonObject> syncDb();

    Single<List<JsonObject>> getContentList();

    // session and tokens
    String getAccessToken();

    String getAuthToken();

    String getCurrentOrganizationId();

    void setToken(String token);

    void setAccessToken(String token);

    void setTokenExpiry(String expiry);

    void setTokenExpiryTime(String expiry);

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    String getFcmAuthToken();

    void setFcmAuthToken(String token);

    void setFcmToken(String token);

    AppConstants.LoginMode getCurrentUserLoggedInMode();

    void setCurrentUserLoggedInMode(AppConstants.LoginMode mode);

    void setLoginMode(AppConstants.LoginMode mode);

    boolean isLoggedIn();

    boolean hasSession();

    int getRememberMeMode();

    String getDeviceToken();

    String getDeviceType();

    void setDeviceId(int userId);

    void setLastUserId(int userId);

    String getLastLoginEmail();

    String getLastLoginPhone();

    void saveLastLoginDetails(String name, String phone, String email);

    void initDMObjects(String userName, String deviceType, String deviceToken);

    void clearAll();

    void clearPreferences();

    void clearUserData();

    void clearAllData();

    void clearRememberMeData();

    // the user
    int getCurrentUserId();

    void setCurrentUserId(int id);

    int getUserId();

    void setUserId(int id);

    String getCurrentUserName();

    void setCurrentUserName(String name);

    String getUserName();

    void setUserName(String name);

    String getCurrentUserEmail();

    void setCurrentUserEmail(String email);

    String getUserEmail();

    void setUserEmail(String email);

    String getCurrentUserMobile();

    void setCurrentUserMobile(String mobile);

    String getUserMobile();

    void setUserMobile(String mobile);

    int getCurrentUserType();

    void setCurrentUserType(int type);

    int getUserType();

    void setUserType(int type);

    String getCurrentUserProfilePicUrl();

    void setCurrentUserProfilePicUrl(String url);

    void setUserImageUrl(String url);

    String getCurrentUserDob();

    void setCurrentUserDob(String dob);

    void setUserDob(String dob);

    String getCurrentUserBio();

    void setCurrentUserBio(String bio);

    void setUserBio(String bio);

    Integer getCurrentUserRenwalPending();

    void setCurrentUserRenwalPending(Integer pending);

    void setRenewalPending(Integer pending);

    String getUserCreatedDate();

    void setUserCreatedDate(String date);

    Integer getCurrentUserIsAdmin();

    void setCurrentUserIsAdmin(Integer isAdmin);

    void setSubAdmin(Integer isAdmin);

    void setSmsSettings(Integer flag);

    void setSmsSetting(Integer flag);

    void setEmailSettings(Integer flag);

    void setEmailSetting(Integer flag);

    void setNotificationSettings(Integer flag);

    void setNotificationSetting(Integer flag);

    // roles and family
    int getTutorId();

    void setTutorId(int tutorId);

    int getDefaultTutorId();

    Integer getStudentId();

    void setStudentId(Integer studentId);

    Integer getParentId();

    void setParentId(Integer parentId);

    Integer getGuestId();

    void setGuestId(Integer guestId);

    String getStudentList();

    void setStudentList(String json);

    String getParentStudentsJson();

    void setParentStudentsJson(String json);

    String getParentList();

    void setParentList(String json);

    void setStudentParentsJson(String json);

    int getSelectedStudentId();

    void setSelectedStudentId(int studentId);

    String getSupportRole();

    void setSupportRole(String role);

    void setPremiumType(String role);

    String getAccountType();

    Integer isPremium();

    void setPremium(Integer status);

    void setPremiumStatus(Integer status);

    String getPaymentVerification();

    void setPaymentVerification(String expiry);

    void setPremiumExpiry(String expiry);

    void setShiftToPro(String json);

    void setUpgradeToProJson(String json);

    // fees
    int getTaxSettings();

    void setTaxSettings(int tax);

    void setTax(int tax);

    Integer getIsTaxEnabled();

    float getTaxRate();

    int getCaretakerId();

    void setCaretakerId(int caretakerId);

    void setCaretakerTutorId(int caretakerId);

    // offline data
    int getVcPendingTotalCount();

    int getSyncCount();

    long getPendingSyncCount();

    long getLastSyncTime();

    void setLastSyncTime(long time);

    void setOfflineModeEnabled(boolean enabled);

    // the organization
    String getOrgDetailsStr();

    String getStoreOrgDetails();

    void setStoreOrgDetails(String json);

    String getOrgDetailsJson();

    void setOrgDetailsJson(String json);

    ArrayList<HelpVideoData> getHelpVideos();

    void setHelpVideos(ArrayList<HelpVideoData> videos);

    String getYoutubeKey();

    void setYoutubeKey(String key);

    void setStoreEnabled(Integer flag);

    void setGroupStudyEnabled(Integer flag);

    void setPrivateBatchFlag(Integer flag);

    void setGenericShare(Integer flag);

    Integer getOrgWatermarkFlag();

    void setOrgWatermarkFlag(Integer flag);

    void setWatermarkActive(Integer flag);

    Integer getTotalStudents();

    void setTotalStudents(Integer count);

    String getCreatedDateOfOrg();

    void setCreatedDateOfOrg(String date);

    void setOrgCreatedDate(String date);

    Integer getTotalSignedUp();

    void setTotalSignedUp(Integer count);

    Integer getTotalStudyMaterial();

    void setTotalStudyMaterial(Integer count);

    String getAppUsageStartDate();

    void setAppUsageStartDate(String date);

    Integer getYouTubeHtml();

    void setYouTubeHtml(Integer flag);

    void setYoutubeHtml(Integer flag);

    Integer isWhiteBoardEnabled();

    void setWhiteBoardEnabled(Integer flag);

    void setWebSocketEnabled(Integer flag);

    String getFacebookAppId();

    void setFacebookAppId(String id);

    String getFacebookClientToken();

    void setFacebookClientToken(String token);

    Integer getEnableScreenRecordingBlock();

    void setEnableScreenRecordingBlock(Integer flag);

    void setRestrictScreenCast(Integer flag);

    String getCurrentOrganizationCurrencySymbol();

    void setCurrentOrganizationCurrencySymbol(String symbol);

    String getCurrencySymbol();

    void setCurrencySymbol(String symbol);

    Integer getEnableInternational();

    void setEnableInternational(Integer flag);

    void setInternationalFormat(Integer flag);

    Integer getUseUsLocale();

    void setPrefixPostFix(Integer flag);

    void setPostfix(Integer flag);

    Integer getCurrencyAfterAmount();

    String getAppLogoUrl();

    void setAppLogoUrl(String url);

    void setAppIconUrl(String url);

    String getCurrentOrganizationName();

    void setCurrentOrganizationName(String name);

    void setOrgName(String name);

    String getCurrentOrganizationContactDetails();

    void setCurrentOrganizationContactDetails(String json);

    void setContactUsJson(String json);

    Integer isSMSEnabled();

    void setSMSEnabled(Integer flag);

    void setSendSmsEnabled(Integer flag);

    Integer isNewStoreUiEnabled();

    void setNewStoreUiEnabled(Integer flag);

    void setNewStoreUI(Integer flag);

    void setNewLoader(Integer flag);

    void setCommunityWebEnabled(Integer flag);

    void setWebStoreEnabled(Integer flag);

    void setCommunityWebURL(String url);

    void setWebStoreUrl(String url);

    String getAppColor();

    void setAppColor(String color);

    void setOrgAppColor(String color);

    String getImgMarketing();

    void setImgMarketing(String url);

    Integer getDiy_enabled();

    void setDiy_enabled(Integer flag);

    void setDiy(Integer flag);

    boolean getEnableFAB();

    void setEnableFAB(boolean enabled);

    void setBuildTypeFlag(boolean enabled);

    Integer isOrgActiveSubscriber();

    void setOrgActiveSubscriber(Integer flag);

    void setActiveSubscriber(Integer flag);

    void setNewLiveServiceEnabled(Integer flag);

    void setOrgOfflineSettingFlag(Integer flag);

    void setOfflineDeletionOnLogout(Integer flag);

    void setOrgOfflineHours(Integer hours);

    void setOfflineCheckMaxHours(Integer hours);

    void setLiveSessionForAllPurchasers(Integer flag);

    void setCanAssignLiveClass(Integer flag);

    Integer isMultipleValidityEnabled();

    void setMultipleValidityEnabled(Integer flag);

    void setCourseMultipleValidityEnabled(Integer flag);

    void setAllowExceedsCapabilitiesExo(Integer flag);

    void setCountryCode(String code);

    void setOrgLanguage(String language);

    void setDefaultLanguage(String language);

    Integer isOrganisationBatchApi();

    void setOrganisationBatchApi(Integer flag);

    void setBatchesEnabled(Integer flag);

    void setIsLeadEnquiryEnabledOnOrg(Integer flag);

    void setEnquiryEnabled(Integer flag);

    // Coupons: CouponCreateDiscountType, CreateCoupon, CouponUsageDetails
    String getCurrencyCode();

    Observable<CouponBaseModel> getCouponDetails(String token, String couponCode);

    Observable<JsonObject> validatePercentAmount(String token, JsonObject params);

    Observable<CouponBaseModel> checkCouponCode(String token, String couponCode);

    Observable<CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int page);

    // Create class: CreateClassActivity
    Observable<BatchDetailsResponse> getBatchDetails(String token, int batchId);

    Observable<NameIdListResponse> getBatchSubjects(String token, int batchId);

    Observable<NameIdListResponse> getFaculties(String token);

    Observable<JsonObject> saveBatchTiming(String token, int batchId, JsonObject params);
}
