/*
 * Implements DataManager in two halves: typed getters and setters over one private preferences
 * file, and thin Retrofit calls forwarded to ApiService. Every write goes through put, where a
 * null value removes the key, so getters tell an absent value from a set one by returning null or
 * a fixed default such as -1. Resets come in four scopes: clearAll keeps the device keys,
 * clearUserData drops only session keys, clearAllData keeps just the server URLs, and
 * clearRememberMeData drops the remembered login. Offline items wait as a JSON array until syncDb
 * succeeds.
 */
package co.valmera.app.data;

import filter.HomeworkFilter;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import java.util.HashSet;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import co.valmera.app.data.model.chatV2.filters.RecipientFilters;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import address.ShipmentAddressResponseModel;
import co.valmera.app.R;
import co.valmera.app.data.model.antmedia.JoinSessionResponse;
import co.valmera.app.data.model.antmedia.JoinSessionResponseV3;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.model.batch.overview.BatchDetailsResponse;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.liveClasses.FolderDetailsResult;
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.utils.AppConstants;
import data.DataManager;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import java.util.HashMap;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel;
import co.valmera.app.data.model.common.InAppRoadblockResponseModel;
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData;
import co.valmera.app.data.model.bundlerecommendation.DataCart;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.model.base.NameIdModelV1;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;

/**
 * Keeps the settings in the SharedPreferences file "valmera_pref" and reaches the server through
 * Retrofit at the base URL setting. Two names for one value share one key.
 */
public class AppDataManager implements DataManager {
    /**
     * The file is opened in private mode, so only this app reads it.
     */
    public static final String PREF_NAME = "valmera_pref";
    /** Offline items not yet sent to the server, a JSON array. */
    public static final String KEY_PENDING_SYNC = "PREF_KEY_PENDING_SYNC";
    // kept when the user logs out
    private static final String[] DEVICE_KEYS = {"PREF_KEY_BASE_URL", "PREF_KEY_SOCKET_URL", "PREF_KEY_DEVICE_TOKEN",
            "PREF_KEY_DEVICE_TYPE", "PREF_KEY_DEVICE_ID", "PREF_KEY_LAST_USER_ID", "PREF_KEY_LAST_LOGIN_NAME",
            "PREF_KEY_LAST_LOGIN_PHONE", "PREF_KEY_LAST_LOGIN_EMAIL", "PREF_KEY_REMEMBER_ME", "PREF_KEY_UTM",
            "PREF_KEY_UTM_POSTED", "PREF_KEY_SELECTED_LANGUAGE", "PREF_KEY_SELECTED_COUNTRY"};

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One Gson instance serves every JSON value kept in the file: help videos, roadblocks, org
     * settings, home cards and pending items.
     */
    private final Gson gson = new Gson();
    private ApiService apiService;

    public AppDataManager(Context context) {
        // Keeps the application context, so an Activity that is passed in isn't held for the life
        // of this object.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private ApiService api() {
        // Built once. The base URL is read only here, so a later change to the stored base URL
        // reaches no call until a new AppDataManager is made.
        if (apiService == null) {
            // Gson converts bodies to and from models, and RxErrorHandlingCallAdapterFactory
            // adapts calls to the Observable and Single types the endpoints return.
            apiService = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, which is how every setter clears a value. For example,
        // setStudentId(null) makes getStudentId return null again.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * Gives null when the key is absent, so callers can tell an unset flag from 0. A key stored as
     * another type makes getInt throw ClassCastException.
     */
    private Integer integer(String key) {
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    /**
     * Returns the default only when the key is absent; a stored 0 comes back as 0.
     */
    private int integer(String key, int missing) {
        return prefs.getInt(key, missing);
    }

    private String string(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Removes every stored key not named in kept, all in one editor, so the removals land
     * together. For example, with kept holding the two server URL keys, a file holding those plus
     * an access token and a user id ends up with only the URLs.
     */
    private void removeAllBut(String... kept) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            boolean keep = false;
            // Keys match by exact, case-sensitive name.
            for (String k : kept) keep |= k.equals(key);
            if (!keep) editor.remove(key);
        }
        editor.apply();
    }

    // the server

    @Override
    public String getBaseUrl() {
        // A stored URL, when present, overrides the base_url string resource. The URL keys are
        // among DEVICE_KEYS, so clearAll keeps an override.
        String url = string("PREF_KEY_BASE_URL");
        return url != null ? url : context.getString(R.string.base_url);
    }

    @Override
    public String getSocketUrl() {
        String url = string("PREF_KEY_SOCKET_URL");
        return url != null ? url : context.getString(R.string.socket_url);
    }

    @Override
    public Observable<AuthTokenModel> refreshToken(JsonObject params) { return api().refreshToken(params); }

    /**
     * Calls the same endpoint as refreshToken; only the parameter name differs.
     */
    @Override
    public Observable<AuthTokenModel> refreshAuthToken(JsonObject body) { return api().refreshToken(body); }

    @Override
    public Observable<JsonObject> deviceRegistration(String token, JsonObject params) { return api().registerDevice(token, params); }

    /**
     * Calls the same endpoint as deviceRegistration.
     */
    @Override
    public Observable<JsonObject> registerDeviceToken(String token, JsonObject body) { return api().registerDevice(token, body); }

    @Override
    public Observable<OrgDetailsResponse> getOrgDetails(String token) { return api().getOrgDetails(token); }

    @Override
    public Observable<CreateLeadResponse> getCreateLead(String token, JsonObject params) { return api().createLead(token, params); }

    /**
     * Makes the same call as getCreateLead.
     */
    @Override
    public Observable<CreateLeadResponse> createLead(String token, JsonObject params) { return api().createLead(token, params); }

    @Override
    public Observable<FeeSettingsModel> getFeeSettings(String token, Integer caretakerTutorId) {
        return api().getFeeSettings(token, caretakerTutorId);
    }

    @Override
    public Observable<BlockedPackagesResponse> getBlockedPackages(String token) { return api().getBlockedPackages(token); }

    @Override
    public Single<JsonObject> syncDb() {
        // The body is {"items": [...]}. It is built from the pending list when syncDb is called,
        // not when the Single is subscribed.
        JsonObject body = new JsonObject();
        body.add("items", pendingItems());
        // The pending list is removed only on success. On error it stays, so the next syncDb sends
        // the same items again.
        return api().sync(getAccessToken(), body).doOnSuccess(response -> put(KEY_PENDING_SYNC, null));
    }

    @Override
    public Single<List<JsonObject>> getContentList() {
        // fromCallable defers the read until subscription. An element that isn't a JSON object
        // makes getAsJsonObject throw, and the Single fails with that error.
        return Single.fromCallable(() -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : pendingItems()) items.add(item.getAsJsonObject());
            return items;
        });
    }

    /**
     * An absent key gives an empty array, so counts read 0 and syncDb sends an empty list. Stored
     * text that isn't a JSON array makes Gson throw.
     */
    private JsonArray pendingItems() {
        String json = string(KEY_PENDING_SYNC);
        return json == null ? new JsonArray() : gson.fromJson(json, JsonArray.class);
    }

    // session and tokens

    @Override
    public String getAccessToken() { return string("PREF_KEY_ACCESS_TOKEN"); }

    /**
     * Reads the same key as getAccessToken, which every method here that takes no token argument
     * uses. It is null once clearUserData, clearAll or clearAllData has run.
     */
    @Override
    public String getAuthToken() { return getAccessToken(); }

    @Override
    public String getCurrentOrganizationId() { return getAccessToken(); }

    /**
     * setAccessToken writes through here to the same key. Passing null removes it, after which
     * hasSession is false.
     */
    @Override
    public void setToken(String token) { put("PREF_KEY_ACCESS_TOKEN", token); }

    @Override
    public void setAccessToken(String token) { setToken(token); }

    /**
     * Stored as the given string; nothing here parses or checks it.
     */
    @Override
    public void setTokenExpiry(String expiry) { put("PREF_KEY_TOKEN_EXPIRY", expiry); }

    @Override
    public void setTokenExpiryTime(String expiry) { setTokenExpiry(expiry); }

    @Override
    public String getRefreshToken() { return string("PREF_KEY_REFRESH_TOKEN"); }

    @Override
    public void setRefreshToken(String refreshToken) { put("PREF_KEY_REFRESH_TOKEN", refreshToken); }

    @Override
    public String getFcmAuthToken() { return string("PREF_KEY_FCM_TOKEN"); }

    @Override
    public void setFcmAuthToken(String token) { put("PREF_KEY_FCM_TOKEN", token); }

    @Override
    public void setFcmToken(String token) { setFcmAuthToken(token); }

    @Override
    public AppConstants.LoginMode getCurrentUserLoggedInMode() {
        // An absent key reads as 0 and goes through the same comparison. Any value other than
        // MODE_LOGGED_IN's type maps to MODE_LOGGED_OUT.
        return integer("PREF_KEY_LOGIN_MODE", 0) == AppConstants.LoginMode.MODE_LOGGED_IN.getType()
                ? AppConstants.LoginMode.MODE_LOGGED_IN : AppConstants.LoginMode.MODE_LOGGED_OUT;
    }

    @Override
    public void setCurrentUserLoggedInMode(AppConstants.LoginMode mode) { put("PREF_KEY_LOGIN_MODE", mode.getType()); }

    @Override
    public void setLoginMode(AppConstants.LoginMode mode) { setCurrentUserLoggedInMode(mode); }

    /**
     * Depends only on the login mode key. clearUserData removes the token but not that key, so
     * after it isLoggedIn keeps its answer while hasSession turns false.
     */
    @Override
    public boolean isLoggedIn() { return getCurrentUserLoggedInMode() == AppConstants.LoginMode.MODE_LOGGED_IN; }

    /**
     * Checks only that an access token is stored, without any expiry check.
     */
    @Override
    public boolean hasSession() { return getAccessToken() != null; }

    /**
     * Defaults to TriState.NO's value when nothing is stored. The key is among DEVICE_KEYS, so it
     * survives clearAll.
     */
    @Override
    public int getRememberMeMode() { return integer("PREF_KEY_REMEMBER_ME", AppConstants.TriState.NO.getValue()); }

    @Override
    public String getDeviceToken() { return string("PREF_KEY_DEVICE_TOKEN"); }

    @Override
    public String getDeviceType() { return string("PREF_KEY_DEVICE_TYPE"); }

    /**
     * Stores the given int under the device id key, which survives clearAll.
     */
    @Override
    public void setDeviceId(int userId) { put("PREF_KEY_DEVICE_ID", userId); }

    /**
     * The last user id survives clearAll as one of DEVICE_KEYS, while the current user id does
     * not.
     */
    @Override
    public void setLastUserId(int userId) { put("PREF_KEY_LAST_USER_ID", userId); }

    @Override
    public String getLastLoginEmail() { return string("PREF_KEY_LAST_LOGIN_EMAIL"); }

    @Override
    public String getLastLoginPhone() { return string("PREF_KEY_LAST_LOGIN_PHONE"); }

    /**
     * All three keys are among DEVICE_KEYS, so they outlive clearAll; clearRememberMeData and
     * clearAllData remove them. A null argument removes that key.
     */
    @Override
    public void saveLastLoginDetails(String name, String phone, String email) {
        put("PREF_KEY_LAST_LOGIN_NAME", name);
        put("PREF_KEY_LAST_LOGIN_PHONE", phone);
        put("PREF_KEY_LAST_LOGIN_EMAIL", email);
    }

    @Override
    public void initDMObjects(String userName, String deviceType, String deviceToken) {
        // The user name goes to a user key that clearAll removes, while the device type and token
        // go to keys it keeps.
        setCurrentUserName(userName);
        put("PREF_KEY_DEVICE_TYPE", deviceType);
        put("PREF_KEY_DEVICE_TOKEN", deviceToken);
    }

    /**
     * Keeps only DEVICE_KEYS. Tokens, the user, org settings and pending items are removed, while
     * the server URLs, device identity, remembered login, UTM data and locale stay.
     */
    @Override
    public void clearAll() { removeAllBut(DEVICE_KEYS); }

    @Override
    public void clearPreferences() { clearAll(); }

    @Override
    public void clearUserData() {
        // Removes just these keys, applying each on its own. The user name, org settings and login
        // mode stay.
        for (String key : new String[]{"PREF_KEY_ACCESS_TOKEN", "PREF_KEY_REFRESH_TOKEN", "PREF_KEY_TOKEN_EXPIRY",
                "PREF_KEY_FCM_TOKEN", "PREF_KEY_USER_ID", "PREF_KEY_USER_TYPE", KEY_PENDING_SYNC}) {
            put(key, null);
        }
    }

    /**
     * The widest reset: only the two server URL keys remain, so the device token, remembered
     * login, UTM data and locale go too.
     */
    @Override
    public void clearAllData() { removeAllBut("PREF_KEY_BASE_URL", "PREF_KEY_SOCKET_URL"); }

    /**
     * Drops the remembered login and the remember-me setting; nothing else changes.
     */
    @Override
    public void clearRememberMeData() {
        for (String key : new String[]{"PREF_KEY_REMEMBER_ME", "PREF_KEY_LAST_LOGIN_NAME",
                "PREF_KEY_LAST_LOGIN_PHONE", "PREF_KEY_LAST_LOGIN_EMAIL"}) {
            put(key, null);
        }
    }

    // the user

    @Override
    public int getCurrentUserId() { return integer("PREF_KEY_USER_ID", -1); }

    @Override
    public void setCurrentUserId(int id) { put("PREF_KEY_USER_ID", id); }

    /**
     * Uses the same key as getCurrentUserId, which gives -1 when no user is stored.
     */
    @Override
    public int getUserId() { return getCurrentUserId(); }

    @Override
    public void setUserId(int id) { setCurrentUserId(id); }

    @Override
    public String getCurrentUserName() { return string("PREF_KEY_USER_NAME"); }

    @Override
    public void setCurrentUserName(String name) { put("PREF_KEY_USER_NAME", name); }

    @Override
    public String getUserName() { return getCurrentUserName(); }

    @Override
    public void setUserName(String name) { setCurrentUserName(name); }

    @Override
    public String getCurrentUserEmail() { return string("PREF_KEY_USER_EMAIL"); }

    @Override
    public void setCurrentUserEmail(String email) { put("PREF_KEY_USER_EMAIL", email); }

    @Override
    public String getUserEmail() { return getCurrentUserEmail(); }

    @Override
    public void setUserEmail(String email) { setCurrentUserEmail(email); }

    @Override
    public String getCurrentUserMobile() { return string("PREF_KEY_USER_MOBILE"); }

    @Override
    public void setCurrentUserMobile(String mobile) { put("PREF_KEY_USER_MOBILE", mobile); }

    @Override
    public String getUserMobile() { return getCurrentUserMobile(); }

    @Override
    public void setUserMobile(String mobile) { setCurrentUserMobile(mobile); }

    /**
     * Gives -1 when no type is stored.
     */
    @Override
    public int getCurrentUserType() { return integer("PREF_KEY_USER_TYPE", -1); }

    @Override
    public void setCurrentUserType(int type) { put("PREF_KEY_USER_TYPE", type); }

    @Override
    public int getUserType() { return getCurrentUserType(); }

    @Override
    public void setUserType(int type) { setCurrentUserType(type); }

    @Override
    public String getCurrentUserProfilePicUrl() { return string("PREF_KEY_USER_IMAGE_URL"); }

    @Override
    public void setCurrentUserProfilePicUrl(String url) { put("PREF_KEY_USER_IMAGE_URL", url); }

    @Override
    public void setUserImageUrl(String url) { setCurrentUserProfilePicUrl(url); }

    @Override
    public String getCurrentUserDob() { return string("PREF_KEY_USER_DOB"); }

    @Override
    public void setCurrentUserDob(String dob) { put("PREF_KEY_USER_DOB", dob); }

    @Override
    public void setUserDob(String dob) { setCurrentUserDob(dob); }

    @Override
    public String getCurrentUserBio() { return string("PREF_KEY_USER_BIO"); }

    @Override
    public void setCurrentUserBio(String bio) { put("PREF_KEY_USER_BIO", bio); }

    @Override
    public void setUserBio(String bio) { setCurrentUserBio(bio); }

    /**
     * Gives null when the key is absent. The other Integer getters below that use integer(key)
     * follow the same rule.
     */
    @Override
    public Integer getCurrentUserRenwalPending() { return integer("PREF_KEY_RENEWAL_PENDING"); }

    @Override
    public void setCurrentUserRenwalPending(Integer pending) { put("PREF_KEY_RENEWAL_PENDING", pending); }

    @Override
    public void setRenewalPending(Integer pending) { setCurrentUserRenwalPending(pending); }

    @Override
    public String getUserCreatedDate() { return string("PREF_KEY_USER_CREATED_DATE"); }

    @Override
    public void setUserCreatedDate(String date) { put("PREF_KEY_USER_CREATED_DATE", date); }

    @Override
    public Integer getCurrentUserIsAdmin() { return integer("PREF_KEY_SUB_ADMIN"); }

    @Override
    public void setCurrentUserIsAdmin(Integer isAdmin) { put("PREF_KEY_SUB_ADMIN", isAdmin); }

    @Override
    public void setSubAdmin(Integer isAdmin) { setCurrentUserIsAdmin(isAdmin); }

    @Override
    public void setSmsSettings(Integer flag) { put("PREF_KEY_SMS_SETTING", flag); }

    @Override
    public void setSmsSetting(Integer flag) { setSmsSettings(flag); }

    @Override
    public void setEmailSettings(Integer flag) { put("PREF_KEY_EMAIL_SETTING", flag); }

    @Override
    public void setEmailSetting(Integer flag) { setEmailSettings(flag); }

    @Override
    public void setNotificationSettings(Integer flag) { put("PREF_KEY_NOTIFICATION_SETTING", flag); }

    @Override
    public void setNotificationSetting(Integer flag) { setNotificationSettings(flag); }

    // roles and family

    @Override
    public int getTutorId() { return integer("PREF_KEY_CURRENT_TUTOR_ID", -1); }

    @Override
    public void setTutorId(int tutorId) { put("PREF_KEY_CURRENT_TUTOR_ID", tutorId); }

    /**
     * Reads the tutor id key, giving -1 when it is absent.
     */
    @Override
    public int getDefaultTutorId() { return getTutorId(); }

    /**
     * Gives null when the key is absent, unlike getParentId, which gives -1.
     */
    @Override
    public Integer getStudentId() { return integer("PREF_KEY_STUDENT_ID"); }

    @Override
    public void setStudentId(Integer studentId) { put("PREF_KEY_STUDENT_ID", studentId); }

    /**
     * Boxed but never null: an absent key returns -1.
     */
    @Override
    public Integer getParentId() { return integer("PREF_KEY_PARENT_ID", -1); }

    @Override
    public void setParentId(Integer parentId) { put("PREF_KEY_PARENT_ID", parentId); }

    @Override
    public Integer getGuestId() { return integer("PREF_KEY_GUEST_ID"); }

    @Override
    public void setGuestId(Integer guestId) { put("PREF_KEY_GUEST_ID", guestId); }

    /**
     * A JSON string kept exactly as given; nothing here parses it.
     */
    @Override
    public String getStudentList() { return string("PREF_KEY_PARENT_STUDENTS"); }

    @Override
    public void setStudentList(String json) { put("PREF_KEY_PARENT_STUDENTS", json); }

    @Override
    public String getParentStudentsJson() { return getStudentList(); }

    @Override
    public void setParentStudentsJson(String json) { setStudentList(json); }

    @Override
    public String getParentList() { return string("PREF_KEY_STUDENT_PARENTS"); }

    @Override
    public void setParentList(String json) { put("PREF_KEY_STUDENT_PARENTS", json); }

    @Override
    public void setStudentParentsJson(String json) { setParentList(json); }

    /**
     * Gives -1 when no student is selected.
     */
    @Override
    public int getSelectedStudentId() { return integer("PREF_KEY_SELECTED_STUDENT_ID", -1); }

    @Override
    public void setSelectedStudentId(int studentId) { put("PREF_KEY_SELECTED_STUDENT_ID", studentId); }

    /**
     * getSupportRole, setPremiumType and getAccountType all use the premium type key.
     */
    @Override
    public String getSupportRole() { return string("PREF_KEY_PREMIUM_TYPE"); }

    @Override
    public void setSupportRole(String role) { put("PREF_KEY_PREMIUM_TYPE", role); }

    @Override
    public void setPremiumType(String role) { setSupportRole(role); }

    @Override
    public String getAccountType() { return getSupportRole(); }

    @Override
    public Integer isPremium() { return integer("PREF_KEY_PREMIUM_STATUS"); }

    @Override
    public void setPremium(Integer status) { put("PREF_KEY_PREMIUM_STATUS", status); }

    @Override
    public void setPremiumStatus(Integer status) { setPremium(status); }

    /**
     * Reads the premium expiry key that setPremiumExpiry also writes.
     */
    @Override
    public String getPaymentVerification() { return string("PREF_KEY_PREMIUM_EXPIRY"); }

    @Override
    public void setPaymentVerification(String expiry) { put("PREF_KEY_PREMIUM_EXPIRY", expiry); }

    @Override
    public void setPremiumExpiry(String expiry) { setPaymentVerification(expiry); }

    @Override
    public void setShiftToPro(String json) { put("PREF_KEY_UPGRADE_TO_PRO", json); }

    @Override
    public void setUpgradeToProJson(String json) { setShiftToPro(json); }

    // fees

    @Override
    public int getTaxSettings() { return integer("PREF_KEY_TAX", 0); }

    @Override
    public void setTaxSettings(int tax) { put("PREF_KEY_TAX", tax); }

    @Override
    public void setTax(int tax) { setTaxSettings(tax); }

    /**
     * Reads the same key as getTaxSettings. That getter gives 0 when the key is absent and this
     * one gives null, so the two differ only when no tax is stored.
     */
    @Override
    public Integer getIsTaxEnabled() { return integer("PREF_KEY_TAX"); }

    /**
     * Gives -1 when no rate is stored.
     */
    @Override
    public float getTaxRate() { return prefs.getFloat("PREF_KEY_TAX_RATE", -1f); }

    /**
     * Gives -1 when the key is absent; setCaretakerTutorId and getCaretakerTutorId use the same
     * key.
     */
    @Override
    public int getCaretakerId() { return integer("PREF_KEY_CARETAKER_ID", -1); }

    @Override
    public void setCaretakerId(int caretakerId) { put("PREF_KEY_CARETAKER_ID", caretakerId); }

    @Override
    public void setCaretakerTutorId(int caretakerId) { setCaretakerId(caretakerId); }

    // offline data

    @Override
    public int getVcPendingTotalCount() { return integer("PREF_KEY_VC_PENDING_COUNT", 0); }

    /**
     * Narrows the long count to int.
     */
    @Override
    public int getSyncCount() { return (int) getPendingSyncCount(); }

    /**
     * Parses the whole stored JSON array on each call; three pending items give 3.
     */
    @Override
    public long getPendingSyncCount() { return pendingItems().size(); }

    /**
     * 0 means no sync time has been stored.
     */
    @Override
    public long getLastSyncTime() { return prefs.getLong("PREF_KEY_LAST_SYNC_TIME", 0L); }

    @Override
    public void setLastSyncTime(long time) { put("PREF_KEY_LAST_SYNC_TIME", time); }

    @Override
    public void setOfflineModeEnabled(boolean enabled) { put("PREF_KEY_OFFLINE_MODE", enabled); }

    // the organization

    @Override
    public String getOrgDetailsStr() { return string("PREF_KEY_ORG_DETAILS"); }

    /**
     * The raw org details JSON, under the key that getOrgDetailsStr, setStoreOrgDetails and the
     * OrgDetailsJson pair share.
     */
    @Override
    public String getStoreOrgDetails() { return getOrgDetailsStr(); }

    @Override
    public void setStoreOrgDetails(String json) { put("PREF_KEY_ORG_DETAILS", json); }

    @Override
    public String getOrgDetailsJson() { return getOrgDetailsStr(); }

    @Override
    public void setOrgDetailsJson(String json) { setStoreOrgDetails(json); }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        // Gson returns null when the key is absent, and that null becomes an empty list, so
        // callers never get null.
        ArrayList<HelpVideoData> videos = gson.fromJson(string("PREF_KEY_HELP_VIDEOS"),
                new TypeToken<ArrayList<HelpVideoData>>() {}.getType());
        return videos != null ? videos : new ArrayList<>();
    }

    /**
     * A null list removes the key, after which getHelpVideos gives an empty list.
     */
    @Override
    public void setHelpVideos(ArrayList<HelpVideoData> videos) { put("PREF_KEY_HELP_VIDEOS", videos == null ? null : gson.toJson(videos)); }

    @Override
    public String getYoutubeKey() { return string("PREF_KEY_YOUTUBE_KEY"); }

    @Override
    public void setYoutubeKey(String key) { put("PREF_KEY_YOUTUBE_KEY", key); }

    @Override
    public void setStoreEnabled(Integer flag) { put("PREF_KEY_STORE_ENABLED", flag); }

    @Override
    public void setGroupStudyEnabled(Integer flag) { put("PREF_KEY_GROUP_STUDY", flag); }

    /**
     * Writes the generic share key; setGenericShare writes the same key.
     */
    @Override
    public void setPrivateBatchFlag(Integer flag) { put("PREF_KEY_GENERIC_SHARE", flag); }

    @Override
    public void setGenericShare(Integer flag) { setPrivateBatchFlag(flag); }

    /**
     * Gives null when the key is absent, like the other Integer flags here.
     */
    @Override
    public Integer getOrgWatermarkFlag() { return integer("PREF_KEY_WATERMARK"); }

    @Override
    public void setOrgWatermarkFlag(Integer flag) { put("PREF_KEY_WATERMARK", flag); }

    @Override
    public void setWatermarkActive(Integer flag) { setOrgWatermarkFlag(flag); }

    @Override
    public Integer getTotalStudents() { return integer("PREF_KEY_TOTAL_STUDENTS"); }

    @Override
    public void setTotalStudents(Integer count) { put("PREF_KEY_TOTAL_STUDENTS", count); }

    @Override
    public String getCreatedDateOfOrg() { return string("PREF_KEY_ORG_CREATED_DATE"); }

    @Override
    public void setCreatedDateOfOrg(String date) { put("PREF_KEY_ORG_CREATED_DATE", date); }

    @Override
    public void setOrgCreatedDate(String date) { setCreatedDateOfOrg(date); }

    @Override
    public Integer getTotalSignedUp() { return integer("PREF_KEY_TOTAL_SIGNED_UP"); }

    @Override
    public void setTotalSignedUp(Integer count) { put("PREF_KEY_TOTAL_SIGNED_UP", count); }

    @Override
    public Integer getTotalStudyMaterial() { return integer("PREF_KEY_TOTAL_STUDY_MATERIAL"); }

    @Override
    public void setTotalStudyMaterial(Integer count) { put("PREF_KEY_TOTAL_STUDY_MATERIAL", count); }

    @Override
    public String getAppUsageStartDate() { return string("PREF_KEY_APP_USAGE_START"); }

    @Override
    public void setAppUsageStartDate(String date) { put("PREF_KEY_APP_USAGE_START", date); }

    @Override
    public Integer getYouTubeHtml() { return integer("PREF_KEY_YOUTUBE_HTML"); }

    @Override
    public void setYouTubeHtml(Integer flag) { put("PREF_KEY_YOUTUBE_HTML", flag); }

    @Override
    public void setYoutubeHtml(Integer flag) { setYouTubeHtml(flag); }

    /**
     * The whiteboard flag and the web socket flag are one key.
     */
    @Override
    public Integer isWhiteBoardEnabled() { return integer("PREF_KEY_WEB_SOCKET"); }

    @Override
    public void setWhiteBoardEnabled(Integer flag) { put("PREF_KEY_WEB_SOCKET", flag); }

    @Override
    public void setWebSocketEnabled(Integer flag) { setWhiteBoardEnabled(flag); }

    @Override
    public String getFacebookAppId() { return string("PREF_KEY_FACEBOOK_APP_ID"); }

    @Override
    public void setFacebookAppId(String id) { put("PREF_KEY_FACEBOOK_APP_ID", id); }

    @Override
    public String getFacebookClientToken() { return string("PREF_KEY_FACEBOOK_CLIENT_TOKEN"); }

    @Override
    public void setFacebookClientToken(String token) { put("PREF_KEY_FACEBOOK_CLIENT_TOKEN", token); }

    @Override
    public Integer getEnableScreenRecordingBlock() { return integer("PREF_KEY_RESTRICT_SCREEN_CAST"); }

    @Override
    public void setEnableScreenRecordingBlock(Integer flag) { put("PREF_KEY_RESTRICT_SCREEN_CAST", flag); }

    @Override
    public void setRestrictScreenCast(Integer flag) { setEnableScreenRecordingBlock(flag); }

    @Override
    public String getCurrentOrganizationCurrencySymbol() { return string("PREF_KEY_CURRENCY_SYMBOL"); }

    @Override
    public void setCurrentOrganizationCurrencySymbol(String symbol) { put("PREF_KEY_CURRENCY_SYMBOL", symbol); }

    @Override
    public String getCurrencySymbol() { return getCurrentOrganizationCurrencySymbol(); }

    @Override
    public void setCurrencySymbol(String symbol) { setCurrentOrganizationCurrencySymbol(symbol); }

    @Override
    public Integer getEnableInternational() { return integer("PREF_KEY_INTERNATIONAL_FORMAT"); }

    @Override
    public void setEnableInternational(Integer flag) { put("PREF_KEY_INTERNATIONAL_FORMAT", flag); }

    @Override
    public void setInternationalFormat(Integer flag) { setEnableInternational(flag); }

    /**
     * Reads the same key as getEnableInternational.
     */
    @Override
    public Integer getUseUsLocale() { return getEnableInternational(); }

    @Override
    public void setPrefixPostFix(Integer flag) { put("PREF_KEY_POSTFIX", flag); }

    @Override
    public void setPostfix(Integer flag) { setPrefixPostFix(flag); }

    /**
     * Reads the key that setPrefixPostFix and setPostfix write.
     */
    @Override
    public Integer getCurrencyAfterAmount() { return integer("PREF_KEY_POSTFIX"); }

    @Override
    public String getAppLogoUrl() { return string("PREF_KEY_APP_ICON_URL"); }

    @Override
    public void setAppLogoUrl(String url) { put("PREF_KEY_APP_ICON_URL", url); }

    @Override
    public void setAppIconUrl(String url) { setAppLogoUrl(url); }

    @Override
    public String getCurrentOrganizationName() { return string("PREF_KEY_ORG_NAME"); }

    @Override
    public void setCurrentOrganizationName(String name) { put("PREF_KEY_ORG_NAME", name); }

    @Override
    public void setOrgName(String name) { setCurrentOrganizationName(name); }

    @Override
    public String getCurrentOrganizationContactDetails() { return string("PREF_KEY_CONTACT_US"); }

    @Override
    public void setCurrentOrganizationContactDetails(String json) { put("PREF_KEY_CONTACT_US", json); }

    @Override
    public void setContactUsJson(String json) { setCurrentOrganizationContactDetails(json); }

    @Override
    public Integer isSMSEnabled() { return integer("PREF_KEY_SEND_SMS"); }

    @Override
    public void setSMSEnabled(Integer flag) { put("PREF_KEY_SEND_SMS", flag); }

    @Override
    public void setSendSmsEnabled(Integer flag) { setSMSEnabled(flag); }

    @Override
    public Integer isNewStoreUiEnabled() { return integer("PREF_KEY_NEW_STORE_UI"); }

    @Override
    public void setNewStoreUiEnabled(Integer flag) { put("PREF_KEY_NEW_STORE_UI", flag); }

    @Override
    public void setNewStoreUI(Integer flag) { setNewStoreUiEnabled(flag); }

    @Override
    public void setNewLoader(Integer flag) { put("PREF_KEY_NEW_LOADER", flag); }

    @Override
    public void setCommunityWebEnabled(Integer flag) { put("PREF_KEY_WEB_STORE_ENABLED", flag); }

    @Override
    public void setWebStoreEnabled(Integer flag) { setCommunityWebEnabled(flag); }

    @Override
    public void setCommunityWebURL(String url) { put("PREF_KEY_WEB_STORE_URL", url); }

    @Override
    public void setWebStoreUrl(String url) { setCommunityWebURL(url); }

    @Override
    public String getAppColor() { return string("PREF_KEY_APP_COLOR"); }

    @Override
    public void setAppColor(String color) { put("PREF_KEY_APP_COLOR", color); }

    @Override
    public void setOrgAppColor(String color) { setAppColor(color); }

    @Override
    public String getImgMarketing() { return string("PREF_KEY_IMG_MARKETING"); }

    @Override
    public void setImgMarketing(String url) { put("PREF_KEY_IMG_MARKETING", url); }

    /**
     * getBatchType reads this same key, falling back to TriState.NO's value instead of null.
     */
    @Override
    public Integer getDiy_enabled() { return integer("PREF_KEY_DIY"); }

    @Override
    public void setDiy_enabled(Integer flag) { put("PREF_KEY_DIY", flag); }

    @Override
    public void setDiy(Integer flag) { setDiy_enabled(flag); }

    /**
     * Gives false when the key is absent; setBuildTypeFlag writes the same key.
     */
    @Override
    public boolean getEnableFAB() { return prefs.getBoolean("PREF_KEY_ENABLE_FAB", false); }

    @Override
    public void setEnableFAB(boolean enabled) { put("PREF_KEY_ENABLE_FAB", enabled); }

    @Override
    public void setBuildTypeFlag(boolean enabled) { setEnableFAB(enabled); }

    @Override
    public Integer isOrgActiveSubscriber() { return integer("PREF_KEY_ACTIVE_SUBSCRIBER"); }

    @Override
    public void setOrgActiveSubscriber(Integer flag) { put("PREF_KEY_ACTIVE_SUBSCRIBER", flag); }

    @Override
    public void setActiveSubscriber(Integer flag) { setOrgActiveSubscriber(flag); }

    @Override
    public void setNewLiveServiceEnabled(Integer flag) { put("PREF_KEY_NEW_LIVE_SERVICE", flag); }

    @Override
    public void setOrgOfflineSettingFlag(Integer flag) { put("PREF_KEY_OFFLINE_DELETION", flag); }

    @Override
    public void setOfflineDeletionOnLogout(Integer flag) { setOrgOfflineSettingFlag(flag); }

    @Override
    public void setOrgOfflineHours(Integer hours) { put("PREF_KEY_OFFLINE_MAX_HOURS", hours); }

    @Override
    public void setOfflineCheckMaxHours(Integer hours) { setOrgOfflineHours(hours); }

    @Override
    public void setLiveSessionForAllPurchasers(Integer flag) { put("PREF_KEY_ASSIGN_LIVE_CLASS", flag); }

    @Override
    public void setCanAssignLiveClass(Integer flag) { setLiveSessionForAllPurchasers(flag); }

    @Override
    public Integer isMultipleValidityEnabled() { return integer("PREF_KEY_MULTIPLE_VALIDITY"); }

    @Override
    public void setMultipleValidityEnabled(Integer flag) { put("PREF_KEY_MULTIPLE_VALIDITY", flag); }

    @Override
    public void setCourseMultipleValidityEnabled(Integer flag) { setMultipleValidityEnabled(flag); }

    @Override
    public void setAllowExceedsCapabilitiesExo(Integer flag) { put("PREF_KEY_EXCEEDS_CAPABILITIES", flag); }

    @Override
    public void setCountryCode(String code) { put("PREF_KEY_COUNTRY_CODE", code); }

    @Override
    public void setOrgLanguage(String language) { put("PREF_KEY_ORG_LANGUAGE", language); }

    @Override
    public void setDefaultLanguage(String language) { setOrgLanguage(language); }

    @Override
    public Integer isOrganisationBatchApi() { return integer("PREF_KEY_BATCHES_ENABLED"); }

    @Override
    public void setOrganisationBatchApi(Integer flag) { put("PREF_KEY_BATCHES_ENABLED", flag); }

    @Override
    public void setBatchesEnabled(Integer flag) { setOrganisationBatchApi(flag); }

    @Override
    public void setIsLeadEnquiryEnabledOnOrg(Integer flag) { put("PREF_KEY_ENQUIRY_ENABLED", flag); }

    @Override
    public void setEnquiryEnabled(Integer flag) { setIsLeadEnquiryEnabledOnOrg(flag); }

    // the splash and the install referrer

    @Override
    public Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode) { return api().getOrgSettings(orgId, orgCode); }
    // tutor home (HomePresenter) and upcoming fees (UpcomingFeePresenter)
    @Override
    public String getUserBio() { return getCurrentUserBio(); }

    /**
     * getUserBio and getUserDob read the same keys as their getCurrentUser counterparts.
     */
    @Override
    public String getUserDob() { return getCurrentUserDob(); }

    // chat window and recipient filters: ChatWindowActivity, ShowAllFiltersActivity, SelectRecipientActivity
    @Override
    public String getUserImageUrl() { return getCurrentUserProfilePicUrl(); }

    /**
     * Stored as booleans, as are the notification flag below.
     */
    @Override
    public void setVoiceNotesEnabled(boolean enabled) { put("PREF_KEY_VOICE_NOTES_ENABLED", enabled); }

    @Override
    public void setNotificationEnabled(boolean enabled) { put("PREF_KEY_NOTIFICATION_ENABLED", enabled); }

    @Override
    public void setNotificationCount(int count) { put("PREF_KEY_NOTIFICATION_COUNT", count); }

    /**
     * Gives null when never saved, not an empty set. The set from getStringSet must not be
     * changed, so a copy is returned that callers may edit.
     */
    @Override
    public HashSet<String> getShownAppSharingIds() {
        return prefs.contains("PREF_KEY_SHOWN_APP_SHARING_IDS") ? new HashSet<>(prefs.getStringSet("PREF_KEY_SHOWN_APP_SHARING_IDS", null)) : null;
    }

    /**
     * Stores a copy, so later edits to ids don't reach the saved set.
     */
    @Override
    public void setShownAppSharingIds(HashSet<String> ids) { prefs.edit().putStringSet("PREF_KEY_SHOWN_APP_SHARING_IDS", new HashSet<>(ids)).apply(); }

    /**
     * Like the other calls forwarded below, passes the token as given rather than reading it from
     * storage.
     */
    @Override
    public Observable<JsonObject> getUserDetails(String token) { return api().getUserDetails(token); }
    // student home: StudentHomeActivity

    @Override
    public Observable<BottomTabsResponse> getBottomTabs(String token) { return api().getBottomTabs(token); }

    @Override
    public Observable<FetchCardsResponseModel> fetchHomeCards(String token, String query) { return api().fetchHomeCards(token, query); }

    /**
     * Sent with no session token.
     */
    @Override
    public Observable<JsonObject> postUtm(JsonObject utm) { return api().postUtm(utm); }

    /** Written by util.LocalePreferences, the locale store. */
    @Override
    public String getSelectedLanguage() { return string("PREF_KEY_SELECTED_LANGUAGE"); }

    /**
     * Like the language, kept through clearAll as one of DEVICE_KEYS.
     */
    @Override
    public String getSelectedCountry() { return string("PREF_KEY_SELECTED_COUNTRY"); }

    /**
     * Stored as Gson JSON under the home cards key.
     */
    @Override
    public void saveFetchCardsResponse(FetchCardsResponseModel response) { put("PREF_KEY_HOME_CARDS", gson.toJson(response)); }

    @Override
    public String getUtmDetails() { return string("PREF_KEY_UTM"); }

    @Override
    public void saveUtmDetails(String json) { put("PREF_KEY_UTM", json); }

    /**
     * True once any UTM JSON is stored. The UTM keys outlive clearAll but not clearAllData.
     */
    @Override
    public boolean isInstallReferrerTracked() { return getUtmDetails() != null; }

    /**
     * Gives false when the key is absent.
     */
    @Override
    public boolean isUtmPosted() { return prefs.getBoolean("PREF_KEY_UTM_POSTED", false); }

    @Override
    public void setUtmPosted(boolean posted) { put("PREF_KEY_UTM_POSTED", posted); }
    // Live class preview and live session (SessionPreviewActivity, LiveSessionActivity)

    @Override
    public Observable<JoinSessionResponse> joinSession(String token, int sessionId) { return api().joinSession(token, sessionId); }

    @Override
    public Observable<JoinSessionResponseV3> joinSessionV3(String token, int sessionId) { return api().joinSessionV3(token, sessionId); }
    /**
     * Takes the org code and version name instead of a token.
     */
    public Observable<ForceUpdateModel> getForceUpdate(String orgCode, String versionName) { return api().getForceUpdate(orgCode, versionName); }

    @Override
    public int getCaretakerTutorId() { return getCaretakerId(); }

    @Override
    public Observable<UpcomingSummaryModel> getUpcomingSummary(String token, String search, String startDate, String endDate, Integer caretakerTutorId) {
        // Uses the same endpoint as getUpcomingSummaryForBatches, with null batch ids.
        return api().getUpcomingSummary(token, search, startDate, endDate, caretakerTutorId, null);
    }

    @Override
    public Observable<UpcomingSummaryModel> getUpcomingSummaryForBatches(String token, String search, String startDate, String endDate, Integer caretakerId, String batchIds) {
        return api().getUpcomingSummary(token, search, startDate, endDate, caretakerId, batchIds);
    }

    @Override
    public Observable<FeeTransactionModel> getFeeTransactions(String token, String status, String search, int limit, int offset, String startDate, String endDate, Integer caretakerTutorId) {
        // Uses the same endpoint as getFeeTransactionsForBatches, with null batch ids.
        return api().getFeeTransactions(token, status, search, limit, offset, startDate, endDate, caretakerTutorId, null);
    }

    @Override
    public Observable<FeeTransactionModel> getFeeTransactionsForBatches(String token, String status, String search, int limit, int offset, String startDate, String endDate, Integer caretakerId, String batchIds) {
        return api().getFeeTransactions(token, status, search, limit, offset, startDate, endDate, caretakerId, batchIds);
    }

    @Override
    public Observable<SendReminderModel> sendFeeReminder(String token, int id, int installmentId, Integer caretakerId) {
        // Builds id, installmentId and tutorId. A null caretakerId becomes a JSON null, so id 12,
        // installment 3 and no caretaker give {"id":12,"installmentId":3,"tutorId":null}.
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("installmentId", installmentId);
        body.addProperty("tutorId", caretakerId);
        return api().sendFeeReminder(token, body);
    }

    /**
     * caretakerId travels as a String here, unlike the Integer caretaker ids of the fee calls.
     */
    @Override
    public Observable<TotalBatchesModel> getTotalBatches(String token, String caretakerId, String search) { return api().getTotalBatches(token, caretakerId, search); }
    public Observable<InAppRoadblockResponseModel> getRoadblocks(String token) { return api().getRoadblocks(token); }

    @Override
    public Observable<JsonObject> getHomePrompts(String token) { return api().getHomePrompts(token); }

    @Override
    public Observable<DynamicCardCommonResponseModel> getStickyCard(String token) { return api().getStickyCard(token); }

    @Override
    public Observable<BaseResponseModel> dismissStickyCard(String token) { return api().dismissStickyCard(token); }

    @Override
    public Observable<JsonObject> getAppSharingData(String token) { return api().getAppSharingData(token); }

    @Override
    public Observable<JsonObject> startChatWithTutor(String token) { return api().startChatWithTutor(token); }

    @Override
    public Observable<JsonObject> getBatchByCode(String token, String code) { return api().getBatchByCode(token, code); }

    @Override
    public Observable<JsonObject> joinBatch(String token, JsonObject body) { return api().joinBatch(token, body); }

    @Override
    public Observable<CourseCouponApplyModel> applyCoupon(String token, JsonObject body) { return api().applyCoupon(token, body); }

    @Override
    public Observable<BaseResponseModel> updateCouponStatus(String token, JsonObject body) { return api().updateCouponStatus(token, body); }

    @Override
    public Observable<GatewaysPayloadData> getPaymentGateways(String token, String paymentId) { return api().getPaymentGateways(token, paymentId); }

    @Override
    public Observable<DataCart> createCart(String token, JsonObject body) { return api().createCart(token, body); }

    @Override
    public Observable<JsonObject> trackFunnelEvent(String token, JsonObject body) { return api().trackFunnelEvent(token, body); }

    /**
     * Gives null when the key is absent.
     */
    @Override
    public Integer getBatchFabFlag() { return integer("PREF_KEY_BATCH_FAB_FLAG"); }

    @Override
    public HashMap<Integer, Long> getShownRoadblocks() {
        // Keys are category ids and values the millis each was last shown. An absent key gives an
        // empty map.
        HashMap<Integer, Long> shown = gson.fromJson(string("PREF_KEY_SHOWN_ROADBLOCKS"), new TypeToken<HashMap<Integer, Long>>() {}.getType());
        return shown != null ? shown : new HashMap<>();
    }

    @Override
    public void addShownRoadblock(Integer categoryId) {
        // Reads, updates and writes back, so showing a category again overwrites its time instead
        // of adding an entry.
        HashMap<Integer, Long> shown = getShownRoadblocks();
        shown.put(categoryId, System.currentTimeMillis());
        put("PREF_KEY_SHOWN_ROADBLOCKS", gson.toJson(shown));
    }

    @Override
    public void saveReviewerStatus(int status) { put("PREF_KEY_REVIEWER_STATUS", status); }

    /**
     * Gives null when no status has been saved.
     */
    @Override
    public Integer getReviewerStatus() { return integer("PREF_KEY_REVIEWER_STATUS"); }

    @Override
    public String getImpressionId() { return string("PREF_KEY_IMPRESSION_ID"); }
    // study material and course pickers: NewFolderActivity, GlobalFolderActivity, CourseListLiveActivity
    @Override
    public Observable<ArrayList<NameId>> getFolderTags(String token) { return api().getFolderTags(token); }

    @Override
    public Observable<JsonObject> createFolder(String token, String kind, JsonObject body) {
        return api().createFolder(token, kind, body);
    }

    @Override
    public Observable<JsonObject> updateFolder(String token, String kind, String folderId, JsonObject body) {
        return api().updateFolder(token, kind, folderId, body);
    }

    @Override
    public Observable<ArrayList<FolderDetailsResult>> getLiveClassFolders(String token, String courseIds, Integer parentFolderId) {
        // courseIds is a single string and parentFolderId may be null; both are passed unchanged.
        return api().getLiveClassFolders(token, courseIds, parentFolderId);
    }

    @Override
    public Observable<CourseListModel> getLiveClassCourses(String token, String courseIds, int page, String search) {
        // page and search are passed unchanged.
        return api().getLiveClassCourses(token, courseIds, page, search);
    }

    // profile and address: AddEditParentActivity, AddAddressActivity
    @Override
    public Observable<JsonObject> addParent(String token, int studentId, JsonObject body) {
        return api().addParent(token, studentId, body);
    }

    @Override
    public Observable<JsonObject> updateParent(String token, int parentId, JsonObject body) {
        return api().updateParent(token, parentId, body);
    }

    @Override
    public Observable<ShipmentAddressResponseModel> addAddress(String token, AddShipmentAddressModel address) {
        // The address model is sent as given; AddAddressViewModel uses this method and
        // editAddress.
        return api().addAddress(token, address);
    }

    @Override
    public Observable<ShipmentAddressResponseModel> editAddress(String token, int addressId, AddShipmentAddressModel address) {
        return api().editAddress(token, addressId, address);
    }

    // batch students (StudentsFragment), homework detail (StudentHwDetailActivity), bulk-add errors (StudentErrorListInfoActivity)
    @Override
    public int getPendingCount() { return getVcPendingTotalCount(); }

    /**
     * Uses one key per url, the prefix followed by the url, and gives 0 when it is absent. These
     * keys aren't among DEVICE_KEYS, so clearAll removes them.
     */
    @Override
    public int getDownloadCount(String url) { return integer("PREF_KEY_DOWNLOAD_COUNT_" + url, 0); }

    @Override
    public void setDownloadCount(String url, int count) { put("PREF_KEY_DOWNLOAD_COUNT_" + url, count); }

    /**
     * Gives -1 when the key is absent.
     */
    @Override
    public int getCurrentBatchId() { return integer("PREF_KEY_CURRENT_BATCH_ID", -1); }
    // Create test, edit marks, test update

    @Override
    public int getBatchType() { return integer("PREF_KEY_DIY", AppConstants.TriState.NO.getValue()); }

    /**
     * Parsed from the org_id string resource on every call; a non-numeric value throws
     * NumberFormatException.
     */
    @Override
    public int getOrgId() { return Integer.parseInt(context.getString(R.string.org_id)); }

    @Override
    public int getSelectedBatchId() { return integer("PREF_KEY_SELECTED_BATCH_ID", -1); }

    @Override
    public Observable<CreateTestOkModel> createTest(String token, JsonObject body) { return api().createTest(token, body); }

    @Override
    public Observable<CreateTestOkModel> createDiyTest(String token, JsonObject body) { return api().createDiyTest(token, body); }

    @Override
    public Observable<BatchSettingsModel> getBatchSettings(String token, String batchCode) { return api().getBatchSettings(token, batchCode); }

    @Override
    public Observable<CreatedPracticeTestResponse> createPracticeTest(String token, JsonObject body) {
        // Passes no batch test id, unlike createPracticeTestApi, which sends one to the same
        // endpoint.
        return api().savePracticeTest(token, null, body);
    }

    @Override
    public Observable<CreatedPracticeTestResponse> createPracticeTestApi(String token, int batchTestId, JsonObject body) {
        return api().savePracticeTest(token, batchTestId, body);
    }

    @Override
    public Observable<NameIdModel> getBatchSubjects(String token, int courseId, int batchId) {
        return api().getBatchSubjects(token, courseId, batchId);
    }

    /** The org id names the organization; the session's token goes along as for every call. */
    @Override
    public Observable<StudentTestStatsModelv2> getStudentTestStats(int orgId, String batchCode, int batchTestId, Integer selectedBatchId) {
        // The token comes from storage, and the API takes batchTestId before batchCode.
        return api().getStudentTestStats(getAccessToken(), orgId, batchTestId, batchCode, selectedBatchId);
    }

    /**
     * Like the stats calls here, takes the token from storage rather than as an argument.
     */
    @Override
    public Observable<TestLinkModel> getTestLink(int orgId, int batchTestId) { return api().getTestLink(getAccessToken(), orgId, batchTestId); }

    @Override
    public Observable<BatchStatsModel> getBatchStats(int orgId, int batchTestId, int limit, int offset, String sortBy, boolean sortType) {
        // sortBy and the boolean sortType are passed unchanged.
        return api().getBatchStats(getAccessToken(), orgId, batchTestId, limit, offset, sortBy, sortType);
    }

    @Override
    public Observable<BatchStatsModel> getDiyBatchStats(int orgId, int batchTestId, int limit, int offset, String sortBy, boolean sortType) {
        // Takes the same arguments as getBatchStats and sends them to the DIY stats endpoint.
        return api().getDiyBatchStats(getAccessToken(), orgId, batchTestId, limit, offset, sortBy, sortType);
    }

    @Override
    public Observable<BaseResponseModel> updateOfflineTestApi(String token, JsonObject body) { return api().updateOfflineTest(token, body); }

    @Override
    public Observable<BaseResponseModel> updateOnlineTestApi(String token, int batchTestId, JsonObject body) {
        return api().updateOnlineTest(token, batchTestId, body);
    }

    // Create batch: select item, select students

    @Override
    public Observable<FeeStructureModel> getFeeStructures(String token, Integer caretakerTutorId, Integer batchId, Integer courseId) {
        return api().getFeeStructures(token, caretakerTutorId, batchId, courseId);
    }

    @Override
    public Observable<NameIdModelV1> addCourse(String token, JsonObject body) { return api().addCourse(token, body); }

    @Override
    public Observable<NameIdModel> addSubject(String token, JsonObject body) { return api().addSubject(token, body); }

    /**
     * All filter arguments are boxed and passed as given, nulls included.
     */
    @Override
    public Observable<StudentListModel> getBatchStudents(String token, String batchId, Integer isActive, String type, Integer limit, Integer offset, String batchCode) {
        return api().getBatchStudents(token, batchId, isActive, type, limit, offset, batchCode);
    }

    @Override
    public Observable<StudentListModel> getCourseStudents(String token, int courseId, int limit, int offset, String batchCode) {
        return api().getCourseStudents(token, courseId, limit, offset, batchCode);
    }

    @Override
    public Observable<BaseResponseModel> acceptRejectJoinRequest(String token, String batchId, JsonObject body) { return api().acceptRejectJoinRequest(token, batchId, body); }

    @Override
    public Observable<BaseResponseModel> updateStudentActiveStatus(String token, JsonObject body) { return api().updateStudentActiveStatus(token, body); }

    /**
     * The arguments are reordered: the API takes the batch id before the student id.
     */
    @Override
    public Observable<BaseResponseModel> deleteStudentFromBatch(String token, int studentId, String batchId) { return api().deleteStudentFromBatch(token, batchId, studentId); }

    @Override
    public Observable<BaseResponseModel> addStudentContacts(String token, String batchCode, JsonObject body) { return api().addStudentContacts(token, batchCode, body); }

    @Override
    public Observable<AssignmentStudentDetailModel> getStudentHomeworkDetail(String token, int hwId, int stId) { return api().getStudentHomeworkDetail(token, hwId, stId); }

    @Override
    public Observable<BaseResponseModel> updateHomeworkStatus(String token, int hwId, int stId, HomeworkFilter filter) { return api().updateHomeworkStatus(token, hwId, stId, filter); }

    @Override
    public Observable<BaseResponseModel> sendHomeworkReminder(String token, int hwId, int stId) { return api().sendHomeworkReminder(token, hwId, stId); }
    /**
     * Gives 0 when the key is absent.
     */
    public int getCurrentPage() { return integer("PREF_KEY_CURRENT_PAGE", 0); }

    /**
     * Uses one key per message id; the path is null when that message has none saved.
     */
    @Override
    public String getDownloadedFilePath(String messageId) { return string("PREF_KEY_DOWNLOADED_FILE_" + messageId); }

    @Override
    public void setDownloadedFilePath(String messageId, String path) { put("PREF_KEY_DOWNLOADED_FILE_" + messageId, path); }

    /**
     * offset is a string and is passed unchanged.
     */
    @Override
    public Observable<ConversationMessagesResponse> getConversationMessages(String token, String conversationId, String offset) { return api().getConversationMessages(token, conversationId, offset); }

    @Override
    public Observable<ConversationMessagesResponse> getParentConversationMessages(String token, String conversationId, String startMessageId, String endMessageId) { return api().getParentConversationMessages(token, conversationId, startMessageId, endMessageId); }

    @Override
    public Observable<CreateConversationResponse> createConversation(String token, JsonObject body) { return api().createConversation(token, body); }

    @Override
    public Observable<CreateConversationResponse> checkConversation(String token, int participantId) { return api().checkConversation(token, participantId); }

    @Override
    public Observable<ConversationModelV2> getConversation(String token, String conversationId) { return api().getConversation(token, conversationId); }

    @Override
    public Observable<ParticipantsResponseModel> getConversationParticipants(String token, String conversationId, String search, int limit, int offset) { return api().getConversationParticipants(token, conversationId, search, limit, offset); }

    @Override
    public Observable<BaseResponseModel> deleteMessages(String token, JsonObject body) { return api().deleteMessages(token, body); }

    @Override
    public Observable<BaseResponseModel> updateConversation(String token, JsonObject body) { return api().updateConversation(token, body); }

    @Override
    public Observable<BaseResponseModel> updateConversationPermission(String token, JsonObject body) { return api().updateConversationPermission(token, body); }

    @Override
    public Observable<BaseResponseModel> leaveConversation(String token, JsonObject body) { return api().leaveConversation(token, body); }

    @Override
    public Observable<ReportConversationModel> getReportConversationMeta(String token) { return api().getReportConversationMeta(token); }

    @Override
    public Observable<BaseResponseModel> submitConversationReport(String token, ReportAbusiveChat report) { return api().submitConversationReport(token, report); }

    @Override
    public Observable<MessageV2> sendMessage(String token, MessageV2 message) { return api().sendMessage(token, message); }

    @Override
    public Observable<RecipientFilters> getRecipientFilters(String token) { return api().getRecipientFilters(token); }
    // Coupons: CouponCreateDiscountType, CreateCoupon, CouponUsageDetails
    /** The ISO code of the currency of the org's country, e.g. "INR" for "IN"; null when unknown. */
    @Override
    public String getCurrencyCode() {
        String country = string("PREF_KEY_COUNTRY_CODE");
        try {
            // A null stored country gives null without asking Currency. A code that Currency can't
            // resolve throws IllegalArgumentException, which is answered with null below.
            return country == null ? null : java.util.Currency.getInstance(new java.util.Locale("", country)).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Observable<CouponBaseModel> getCouponDetails(String token, String couponCode) { return api().getCouponDetails(token, couponCode); }

    @Override
    public Observable<JsonObject> validatePercentAmount(String token, JsonObject params) { return api().validatePercentAmount(token, params); }

    @Override
    public Observable<CouponBaseModel> checkCouponCode(String token, String couponCode) { return api().checkCouponCode(token, couponCode); }

    @Override
    public Observable<CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int page) {
        // page is passed unchanged.
        return api().getCouponRedemptions(token, couponCode, page);
    }

    @Override
    public Observable<CouponBaseModel> createCoupon(String token, CouponCreateModel coupon) { return api().createCoupon(token, coupon); }

    @Override
    public Observable<CouponBaseModel> updateCoupon(String token, String couponCode, CouponCreateModel coupon) {
        return api().updateCoupon(token, couponCode, coupon);
    }

    // Create class: CreateClassActivity
    @Override
    public Observable<BatchDetailsResponse> getBatchDetails(String token, int batchId) { return api().getBatchDetails(token, batchId); }

    /**
     * Overloads the three-argument getBatchSubjects: this one takes only the batch id and returns
     * a NameIdListResponse.
     */
    @Override
    public Observable<NameIdListResponse> getBatchSubjects(String token, int batchId) { return api().getBatchSubjects(token, batchId); }

    @Override
    public Observable<NameIdListResponse> getFaculties(String token) { return api().getFaculties(token); }

    @Override
    public Observable<JsonObject> saveBatchTiming(String token, int batchId, JsonObject params) {
        return api().saveBatchTiming(token, batchId, params);
    }

    // SMS and live-stream recharge (SmsRechargeActivity) and the upgrade-to-pro dialog (UpgradeProTutorFragment)
    @Override
    public Observable<SmsDetailsModel> getSmsDetails(String token) { return api().getSmsDetails(token); }

    @Override
    public Observable<LiveStreamResponseModel> getLiveStreamDetails(String token) { return api().getLiveStreamDetails(token); }

    @Override
    public Observable<BaseResponseModel> rechargeSms(String token, JsonObject body) { return api().rechargeSms(token, body); }

    @Override
    public Observable<BaseResponseModel> rechargeLiveStream(String token, JsonObject body) { return api().rechargeLiveStream(token, body); }

    /**
     * Returns the upgrade-to-pro JSON that setShiftToPro and setUpgradeToProJson write.
     */
    @Override
    public String getUpgradeProModelJson() { return string("PREF_KEY_UPGRADE_TO_PRO"); }

    // sign-up, its OTP step and onboarding (SignUpActivityV2, LoginBottomSheetActivity)

    @Override
    public OrgSettingsResponse getOrgSettings() { return gson.fromJson(string("PREF_KEY_ORG_SETTINGS"), OrgSettingsResponse.class); }

    /**
     * Stores the whole response as Gson JSON. getOrgSettings() reads it back whole and gives null
     * when nothing is saved.
     */
    @Override
    public void saveOrgSettings(OrgSettingsResponse settings) { put("PREF_KEY_ORG_SETTINGS", gson.toJson(settings)); }

    /**
     * Gives null when the key is absent. The key isn't among DEVICE_KEYS, so clearAll removes it.
     */
    @Override
    public String getUserUniqueId() { return string("PREF_KEY_USER_UNIQUE_ID"); }

    @Override
    public void setUserUniqueId(String uniqueId) { put("PREF_KEY_USER_UNIQUE_ID", uniqueId); }

    /**
     * The sign-up, OTP and login calls carry no token; their bodies hold everything that is sent.
     */
    @Override
    public Observable<JsonObject> signUp(JsonObject body) { return api().signUp(body); }

    @Override
    public Observable<JsonObject> sendOtp(JsonObject body) { return api().sendOtp(body); }

    @Override
    public Observable<JsonObject> verifyOtp(JsonObject body) { return api().verifyOtp(body); }

    @Override
    public Observable<JsonObject> lookUpUser(JsonObject body) { return api().lookUpUser(body); }

    @Override
    public Observable<JsonObject> logIn(JsonObject body) { return api().logIn(body); }
}
