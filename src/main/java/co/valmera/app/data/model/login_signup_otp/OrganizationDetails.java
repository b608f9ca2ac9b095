/*
 * Stores organization settings as plain fields. When parseUserDetails reads a login answer, a
 * default Gson fills them by matching JSON keys to these field names, so renaming a field breaks
 * that mapping. Boxed fields read null when a key is absent, while the plain int fields read 0.
 * Readers then use the getters; only appSharingDataList can be replaced afterwards.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;
import com.google.gson.JsonObject;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import java.util.List;

/**
 * The organization's settings as the server sends them.
 */
public class OrganizationDetails {
    /**
     * The is-flags are Integers, not booleans. The helpers in UserLoginDetails show the reading
     * used there: only a value equal to 1 counts as on, and null counts as off.
     */
    private Integer isStoreEnabled;
    private Integer isGroupStudyEnabled;
    /**
     * Null when the key is absent, not an empty list, so check it before iterating.
     */
    private ArrayList<HelpVideoData> helpVideos;
    private String youtubeKey;
    private Integer isWatermarkActive;
    /**
     * Counts such as totalStudents, totalSignedUp and totalStudyMaterial are boxed, so a missing
     * count is null, not 0.
     */
    private Integer totalStudents;
    /**
     * Dates such as orgCreatedDate and appUsageStartDate stay strings; nothing here parses them.
     */
    private String orgCreatedDate;
    private Integer totalSignedUp;
    private Integer totalStudyMaterial;
    private String appUsageStartDate;
    private Integer youtubeHtml;
    private Integer isWebSocketEnabled;
    private String facebookAppId;
    private String facebookClientToken;
    private Integer restrictScreenCast;
    private String currencySymbol;
    private Integer isInternationalFormat;
    private Integer isPostfix;
    private String appIconUrl;
    private String orgName;
    /**
     * Kept as a raw JsonObject, so its keys are read by whoever uses it rather than mapped to
     * fields here.
     */
    private JsonObject contactUs;
    private Integer sendSmsEnabled;
    private Integer isNewStoreUI;
    private Integer newLoader;
    private Integer isWebStoreEnabled;
    private String webStoreUrl;
    private String orgAppColor;
    private String imgMarketing;
    private Integer isDiy;
    /**
     * A plain int, so a missing key gives 0 rather than null; toShowCategorySelection and
     * saveUserInfoType behave the same way.
     */
    private int buildType;
    private Integer isActiveSubscriber;
    private Integer offlineDeletionOnLogout;
    /**
     * Boxed Integer; unboxing it into int when the key was absent throws NullPointerException.
     */
    private Integer offlineCheckMaxHours;
    private Integer canAssignLiveClass;
    private Integer isCourseMultipleValidityEnabled;
    private String countryCode;
    private String defaultLanguage;
    private Integer isBatchesEnabled;
    private Integer isEnquiryEnabled;
    private Integer isGenericShare;
    private Integer isInternational;
    private Integer isPaymentEnabled;
    private Integer newLiveServiceEnabled;
    private Integer allowExceedsCapabilitiesExo;

    public Integer getIsStoreEnabled() { return isStoreEnabled; }

    public Integer getIsGroupStudyEnabled() { return isGroupStudyEnabled; }

    public ArrayList<HelpVideoData> getHelpVideos() { return helpVideos; }

    public String getYoutubeKey() { return youtubeKey; }

    public Integer getIsWatermarkActive() { return isWatermarkActive; }

    public Integer getTotalStudents() { return totalStudents; }

    public String getOrgCreatedDate() { return orgCreatedDate; }

    public Integer getTotalSignedUp() { return totalSignedUp; }

    public Integer getTotalStudyMaterial() { return totalStudyMaterial; }

    public String getAppUsageStartDate() { return appUsageStartDate; }

    public Integer getYoutubeHtml() { return youtubeHtml; }

    public Integer getIsWebSocketEnabled() { return isWebSocketEnabled; }

    public String getFacebookAppId() { return facebookAppId; }

    public String getFacebookClientToken() { return facebookClientToken; }

    public Integer getRestrictScreenCast() { return restrictScreenCast; }

    public String getCurrencySymbol() { return currencySymbol; }

    public Integer getIsInternationalFormat() { return isInternationalFormat; }

    public Integer getIsPostfix() { return isPostfix; }

    public String getAppIconUrl() { return appIconUrl; }

    public String getOrgName() { return orgName; }

    public JsonObject getContactUs() { return contactUs; }

    public Integer getSendSmsEnabled() { return sendSmsEnabled; }

    public Integer getIsNewStoreUI() { return isNewStoreUI; }

    public Integer getNewLoader() { return newLoader; }

    public Integer getIsWebStoreEnabled() { return isWebStoreEnabled; }

    public String getWebStoreUrl() { return webStoreUrl; }

    public String getOrgAppColor() { return orgAppColor; }

    public String getImgMarketing() { return imgMarketing; }

    public Integer getIsDiy() { return isDiy; }

    public int getBuildType() { return buildType; }

    public Integer getIsActiveSubscriber() { return isActiveSubscriber; }

    public Integer getOfflineDeletionOnLogout() { return offlineDeletionOnLogout; }

    public Integer getOfflineCheckMaxHours() { return offlineCheckMaxHours; }

    public Integer getCanAssignLiveClass() { return canAssignLiveClass; }

    public Integer getIsCourseMultipleValidityEnabled() { return isCourseMultipleValidityEnabled; }

    public String getCountryCode() { return countryCode; }

    public String getDefaultLanguage() { return defaultLanguage; }

    public Integer getIsBatchesEnabled() { return isBatchesEnabled; }

    public Integer getIsEnquiryEnabled() { return isEnquiryEnabled; }

    public Integer getIsGenericShare() { return isGenericShare; }

    public Integer getIsInternational() { return isInternational; }

    public Integer getIsPaymentEnabled() { return isPaymentEnabled; }

    public Integer getNewLiveServiceEnabled() { return newLiveServiceEnabled; }

    public Integer getAllowExceedsCapabilitiesExo() { return allowExceedsCapabilitiesExo; }

    /**
     * These fields sit after the getters, but Gson matches by name, not by position, so they are
     * filled like the rest.
     */
    private int toShowCategorySelection;
    /**
     * Gson builds each ToolbarItem and AppSharingData from the matching JSON array elements.
     */
    private ArrayList<ToolbarItem> toolbarItems;
    private List<AppSharingData> appSharingDataList;
    /**
     * These two are the flags read by parseIsVoiceNotesEnabled and parseIsNotificationEnabled.
     */
    private Integer isVoiceNotesEnabled;
    private Integer isNotificationEnabled;

    public int getToShowCategorySelection() { return toShowCategorySelection; }

    public ArrayList<ToolbarItem> getToolbarItems() { return toolbarItems; }

    public List<AppSharingData> getAppSharingDataList() { return appSharingDataList; }

    /**
     * Replaces the list reference outright, keeping the caller's list rather than a copy.
     */
    public void setAppSharingDataList(List<AppSharingData> appSharingDataList) { this.appSharingDataList = appSharingDataList; }

    public Integer getIsVoiceNotesEnabled() { return isVoiceNotesEnabled; }

    public Integer getIsNotificationEnabled() { return isNotificationEnabled; }
    // The dialling code, the mobile number pattern and which contact details are required
    private String countryISO;
    /**
     * Kept as text and not compiled here; null when the answer sends no pattern.
     */
    private String mobileRegex;
    private int saveUserInfoType;

    public String getCountryISO() { return countryISO; }

    public String getMobileRegex() { return mobileRegex; }

    public int getSaveUserInfoType() { return saveUserInfoType; }

    private HelpAndSupport helpAndSupport;

    public HelpAndSupport getHelpAndSupport() { return helpAndSupport; }

    /**
     * Holds its deeplink as a raw string, unlike the DeeplinkModel objects that cards carry.
     */
    public static class HelpAndSupport {
        private String deeplink;

        public String getDeeplink() { return deeplink; }
    }
    /**
     * Declared beside their getters; like the other boxed flags, null when the answer lacks them.
     */
    private Integer isOneTimeClassEnabled;

    public Integer getIsOneTimeClassEnabled() { return isOneTimeClassEnabled; }

    private Integer isRechargeDisabled;

    public Integer getIsRechargeDisabled() { return isRechargeDisabled; }
}
