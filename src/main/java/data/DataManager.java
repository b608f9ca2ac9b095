/*
 * Gives presenters one interface for both server requests and stored values. Server calls return
 * RxJava Observables, or a few Singles; presenters subscribe to them on the io scheduler, observe
 * them on ui and add them to their CompositeDisposable. Most take the value of getAccessToken as
 * their first argument. Stored values are plain synchronous getters and setters. Bodies passed as
 * JsonObject are not checked at compile time, so field names must match what the server reads;
 * boxed Integer results can be null, while int, long and boolean results cannot.
 */
package data;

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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.antmedia.JoinSessionResponse;
import co.valmera.app.data.model.antmedia.JoinSessionResponseV3;
import address.ShipmentAddressResponseModel;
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
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.utils.AppConstants;
import io.reactivex.Observable;
import io.reactivex.Single;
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
 * The one way to the server and to the stored settings. Several members are two names for one
 * stored value; the implementation keeps them on one key.
 */
public interface DataManager {
    // the server
    String getBaseUrl();

    String getSocketUrl();

    /**
     * refreshToken and refreshAuthToken have the same shape: a JSON body in, an AuthTokenModel
     * out, and no access token argument.
     */
    Observable<AuthTokenModel> refreshToken(JsonObject params);

    Observable<AuthTokenModel> refreshAuthToken(JsonObject body);

    /**
     * deviceRegistration and registerDeviceToken also match in shape; both need the access token
     * as well as the body.
     */
    Observable<JsonObject> deviceRegistration(String token, JsonObject params);

    Observable<JsonObject> registerDeviceToken(String token, JsonObject body);

    Observable<OrgDetailsResponse> getOrgDetails(String token);

    Observable<CreateLeadResponse> getCreateLead(String token, JsonObject params);

    Observable<CreateLeadResponse> createLead(String token, JsonObject params);

    /**
     * caretakerTutorId is boxed here and may be null, while getCaretakerTutorId returns a
     * primitive int.
     */
    Observable<FeeSettingsModel> getFeeSettings(String token, Integer caretakerTutorId);

    Observable<BlockedPackagesResponse> getBlockedPackages(String token);

    /** Sends the pending offline data to the server; the answer carries the sync time. */
    Single<JsonObject> syncDb();

    /**
     * A Single, so a subscriber gets the whole list once or an error, never a stream of items; the
     * entries are untyped JSON.
     */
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

    /**
     * All three arguments are Strings, so a swapped name, phone or email still compiles; keep the
     * order name, phone, email.
     */
    void saveLastLoginDetails(String name, String phone, String email);

    /**
     * Three Strings again, in the order user name, device type, device token, with nothing to
     * catch a swap.
     */
    void initDMObjects(String userName, String deviceType, String deviceToken);

    void clearAll();

    void clearPreferences();

    void clearUserData();

    void clearAllData();

    void clearRememberMeData();

    // the user
    int getCurrentUserId();

    void setCurrentUserId(int id);

    /**
     * A primitive int like getCurrentUserId, so it always has a value; boxed ids such as
     * getStudentId can be null.
     */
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

    /**
     * Boxed, so unboxing a null result into an int throws NullPointerException; check for null
     * first.
     */
    Integer getCurrentUserRenwalPending();

    void setCurrentUserRenwalPending(Integer pending);

    void setRenewalPending(Integer pending);

    String getUserCreatedDate();

    void setUserCreatedDate(String date);

    /**
     * Another boxed flag, with the same null rule.
     */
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

    /**
     * getStudentId, getParentId and getGuestId are boxed and may be null, unlike getTutorId.
     */
    Integer getStudentId();

    void setStudentId(Integer studentId);

    Integer getParentId();

    void setParentId(Integer parentId);

    Integer getGuestId();

    void setGuestId(Integer guestId);

    /**
     * These lists are kept as JSON strings: the caller parses what it reads and serializes what it
     * passes to the setters below.
     */
    String getStudentList();

    void setStudentList(String json);

    String getParentStudentsJson();

    void setParentStudentsJson(String json);

    String getParentList();

    void setParentList(String json);

    void setStudentParentsJson(String json);

    /**
     * A primitive int, unlike the boxed getStudentId.
     */
    int getSelectedStudentId();

    void setSelectedStudentId(int studentId);

    String getSupportRole();

    void setSupportRole(String role);

    void setPremiumType(String role);

    String getAccountType();

    /**
     * Despite its name it returns a boxed Integer, not a boolean, so it may be null.
     */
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

    /**
     * Boxed and may be null, unlike getTaxSettings, which is an int; getTaxRate below is a float.
     */
    Integer getIsTaxEnabled();

    float getTaxRate();

    /**
     * getCaretakerId and getCaretakerTutorId are separate getters; most fee calls below take a
     * caretaker id as a boxed Integer.
     */
    int getCaretakerId();

    void setCaretakerId(int caretakerId);

    void setCaretakerTutorId(int caretakerId);

    // offline data
    int getVcPendingTotalCount();

    /**
     * This count is an int, but getPendingSyncCount returns a long.
     */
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

    /**
     * The organization flags in this group are boxed Integers, so any of them may be null.
     */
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

    /**
     * getUseUsLocale and getCurrencyAfterAmount are boxed flags with no setter of the same name
     * here.
     */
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

    /**
     * A primitive boolean, unlike the Integer flags around it.
     */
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

    // the splash and the install referrer
    Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode);
    // tutor home (HomePresenter) and upcoming fees (UpcomingFeePresenter)
    String getUserBio();

    String getUserDob();

    String getUserImageUrl();

    void setVoiceNotesEnabled(boolean enabled);

    void setNotificationEnabled(boolean enabled);

    void setNotificationCount(int count);

    /**
     * A set, so storing the same id twice keeps one entry.
     */
    HashSet<String> getShownAppSharingIds();

    void setShownAppSharingIds(HashSet<String> ids);

    /**
     * Answers with untyped JSON, so the caller picks fields out by name.
     */
    Observable<JsonObject> getUserDetails(String token);

    Observable<BottomTabsResponse> getBottomTabs(String token);

    Observable<FetchCardsResponseModel> fetchHomeCards(String token, String query);

    /**
     * Takes only the body, with no token.
     */
    Observable<JsonObject> postUtm(JsonObject utm);

    String getSelectedLanguage();

    String getSelectedCountry();

    void saveFetchCardsResponse(FetchCardsResponseModel response);

    /** The install's UTM data as saved, a JSON object, or null. */
    String getUtmDetails();

    void saveUtmDetails(String json);

    boolean isInstallReferrerTracked();

    boolean isUtmPosted();

    void setUtmPosted(boolean posted);
    // Live class preview and live session (SessionPreviewActivity, LiveSessionActivity)

    Observable<JoinSessionResponse> joinSession(String token, int sessionId);

    /**
     * Takes the same arguments as joinSession but returns JoinSessionResponseV3, so switching
     * between them changes the parsing as well.
     */
    Observable<JoinSessionResponseV3> joinSessionV3(String token, int sessionId);
    /**
     * Needs no token: only the org code and the app's version name.
     */
    Observable<ForceUpdateModel> getForceUpdate(String orgCode, String versionName);

    int getCaretakerTutorId();

    /**
     * The ForBatches variant adds batchIds as one String and names its id caretakerId; the dates
     * travel as Strings, not date types.
     */
    Observable<UpcomingSummaryModel> getUpcomingSummary(String token, String search, String startDate, String endDate, Integer caretakerTutorId);

    Observable<UpcomingSummaryModel> getUpcomingSummaryForBatches(String token, String search, String startDate, String endDate, Integer caretakerId, String batchIds);

    /**
     * Paged by limit and offset, not by page number as getCouponRedemptions is.
     */
    Observable<FeeTransactionModel> getFeeTransactions(String token, String status, String search, int limit, int offset, String startDate, String endDate, Integer caretakerTutorId);

    Observable<FeeTransactionModel> getFeeTransactionsForBatches(String token, String status, String search, int limit, int offset, String startDate, String endDate, Integer caretakerId, String batchIds);

    /**
     * id and installmentId are both ints, so swapping them compiles; caretakerId is boxed and may
     * be null.
     */
    Observable<SendReminderModel> sendFeeReminder(String token, int id, int installmentId, Integer caretakerId);

    /**
     * Unlike the fee calls above, the caretaker id here is a String.
     */
    Observable<TotalBatchesModel> getTotalBatches(String token, String caretakerId, String search);
    // student home: StudentHomeActivity


    Observable<InAppRoadblockResponseModel> getRoadblocks(String token);

    /**
     * Answers with untyped JSON, like the sharing, chat and batch calls below.
     */
    Observable<JsonObject> getHomePrompts(String token);

    Observable<DynamicCardCommonResponseModel> getStickyCard(String token);

    /**
     * Takes only the token; no card id is passed.
     */
    Observable<BaseResponseModel> dismissStickyCard(String token);

    Observable<JsonObject> getAppSharingData(String token);

    Observable<JsonObject> startChatWithTutor(String token);

    /**
     * Takes the batch code as a String and answers with untyped JSON.
     */
    Observable<JsonObject> getBatchByCode(String token, String code);

    /**
     * joinBatch, applyCoupon and updateCouponStatus all send JSON bodies that the caller builds.
     */
    Observable<JsonObject> joinBatch(String token, JsonObject body);

    Observable<CourseCouponApplyModel> applyCoupon(String token, JsonObject body);

    Observable<BaseResponseModel> updateCouponStatus(String token, JsonObject body);

    /**
     * The payment id is passed as a String.
     */
    Observable<GatewaysPayloadData> getPaymentGateways(String token, String paymentId);

    Observable<DataCart> createCart(String token, JsonObject body);

    Observable<JsonObject> trackFunnelEvent(String token, JsonObject body);

    /** The batches tab's add button: 1 hides it. */
    Integer getBatchFabFlag();

    /** Roadblock categories already shown, with when. */
    HashMap<Integer, Long> getShownRoadblocks();

    /**
     * Takes a boxed category id, the same key type as the map that getShownRoadblocks returns.
     */
    void addShownRoadblock(Integer categoryId);

    /**
     * Saved as an int, but read back by getReviewerStatus as a boxed Integer.
     */
    void saveReviewerStatus(int status);

    Integer getReviewerStatus();

    String getImpressionId();
    // study material and course pickers: NewFolderActivity, GlobalFolderActivity, CourseListLiveActivity
    Observable<ArrayList<NameId>> getFolderTags(String token);

    /** kind is the folder's place: "study-material", "batch-resources" or "tests". */
    Observable<JsonObject> createFolder(String token, String kind, JsonObject body);

    Observable<JsonObject> updateFolder(String token, String kind, String folderId, JsonObject body);

    /**
     * courseIds is a single String; parentFolderId is boxed and may be null.
     */
    Observable<ArrayList<FolderDetailsResult>> getLiveClassFolders(String token, String courseIds, Integer parentFolderId);

    /**
     * Paged by page number, with a search String.
     */
    Observable<CourseListModel> getLiveClassCourses(String token, String courseIds, int page, String search);

    // profile and address: AddEditParentActivity, AddAddressActivity
    Observable<JsonObject> addParent(String token, int studentId, JsonObject body);

    Observable<JsonObject> updateParent(String token, int parentId, JsonObject body);

    /**
     * Adding and editing send the same AddShipmentAddressModel; editing also names the address by
     * its int id.
     */
    Observable<ShipmentAddressResponseModel> addAddress(String token, AddShipmentAddressModel address);

    Observable<ShipmentAddressResponseModel> editAddress(String token, int addressId, AddShipmentAddressModel address);

    // batch students (StudentsFragment), homework detail (StudentHwDetailActivity), bulk-add errors (StudentErrorListInfoActivity)
    int getPendingCount();

    /**
     * Download counts are keyed by the URL string, so two different URL strings are counted
     * separately.
     */
    int getDownloadCount(String url);

    void setDownloadCount(String url, int count);

    /**
     * An int here, while getBatchStudents and the other batch-student calls take the batch id as a
     * String.
     */
    int getCurrentBatchId();

    /**
     * isActive, limit and offset are boxed and may be null; type and batchCode are free Strings.
     */
    Observable<StudentListModel> getBatchStudents(String token, String batchId, Integer isActive, String type, Integer limit, Integer offset, String batchCode);

    /**
     * The course variant takes primitive limit and offset, which cannot be null.
     */
    Observable<StudentListModel> getCourseStudents(String token, int courseId, int limit, int offset, String batchCode);

    Observable<BaseResponseModel> acceptRejectJoinRequest(String token, String batchId, JsonObject body);

    Observable<BaseResponseModel> updateStudentActiveStatus(String token, JsonObject body);

    Observable<BaseResponseModel> deleteStudentFromBatch(String token, int studentId, String batchId);

    Observable<BaseResponseModel> addStudentContacts(String token, String batchCode, JsonObject body);

    Observable<AssignmentStudentDetailModel> getStudentHomeworkDetail(String token, int hwId, int stId);

    /**
     * The new status travels as a HomeworkFilter, not a JSON body.
     */
    Observable<BaseResponseModel> updateHomeworkStatus(String token, int hwId, int stId, HomeworkFilter filter);

    Observable<BaseResponseModel> sendHomeworkReminder(String token, int hwId, int stId);
    // Create test, edit marks, test update
    /** The batch type: 1 (YES) for a DIY batch, as the organization's DIY setting says. */
    int getBatchType();

    int getOrgId();

    /** The batch picked on the test screens, -1 for none. */
    int getSelectedBatchId();

    /**
     * createTest and createDiyTest share one signature and both return CreateTestOkModel.
     */
    Observable<CreateTestOkModel> createTest(String token, JsonObject body);

    Observable<CreateTestOkModel> createDiyTest(String token, JsonObject body);

    /**
     * Keyed by batch code, not by numeric batch id.
     */
    Observable<BatchSettingsModel> getBatchSettings(String token, String batchCode);

    Observable<CreatedPracticeTestResponse> createPracticeTest(String token, JsonObject body);

    /**
     * Unlike createPracticeTest, this one also takes a batchTestId.
     */
    Observable<CreatedPracticeTestResponse> createPracticeTestApi(String token, int batchTestId, JsonObject body);

    /**
     * In this three-argument getBatchSubjects, courseId comes before batchId and the answer is a
     * NameIdModel; the two-argument overload below takes only the batch id and returns
     * NameIdListResponse.
     */
    Observable<NameIdModel> getBatchSubjects(String token, int courseId, int batchId);

    /**
     * No token. selectedBatchId is boxed, while getSelectedBatchId returns an int with -1 for
     * none, so passing that value on sends -1, not null.
     */
    Observable<StudentTestStatsModelv2> getStudentTestStats(int orgId, String batchCode, int batchTestId, Integer selectedBatchId);

    Observable<TestLinkModel> getTestLink(int orgId, int batchTestId);

    /**
     * getBatchStats and getDiyBatchStats share one signature; sortBy is a String and sortType a
     * boolean.
     */
    Observable<BatchStatsModel> getBatchStats(int orgId, int batchTestId, int limit, int offset, String sortBy, boolean sortType);

    Observable<BatchStatsModel> getDiyBatchStats(int orgId, int batchTestId, int limit, int offset, String sortBy, boolean sortType);

    /**
     * The offline update sends only a body; the online one also needs a batchTestId.
     */
    Observable<BaseResponseModel> updateOfflineTestApi(String token, JsonObject body);

    Observable<BaseResponseModel> updateOnlineTestApi(String token, int batchTestId, JsonObject body);

    // Create batch: select item, select students
    Observable<FeeStructureModel> getFeeStructures(String token, Integer caretakerTutorId, Integer batchId, Integer courseId);

    /**
     * addCourse answers with NameIdModelV1, addSubject with NameIdModel.
     */
    Observable<NameIdModelV1> addCourse(String token, JsonObject body);

    Observable<NameIdModel> addSubject(String token, JsonObject body);

    // chat window and recipient filters: ChatWindowActivity, ShowAllFiltersActivity, SelectRecipientActivity

    int getCurrentPage();

    /**
     * Downloaded files are looked up by message id; setDownloadedFilePath records the path for
     * that id.
     */
    String getDownloadedFilePath(String messageId);

    void setDownloadedFilePath(String messageId, String path);

    /**
     * offset is a String here, not a number, while getConversationParticipants below pages with
     * int limit and offset.
     */
    Observable<ConversationMessagesResponse> getConversationMessages(String token, String conversationId, String offset);

    /**
     * Pages by a start and an end message id instead of an offset.
     */
    Observable<ConversationMessagesResponse> getParentConversationMessages(String token, String conversationId, String startMessageId, String endMessageId);

    Observable<CreateConversationResponse> createConversation(String token, JsonObject body);

    /**
     * Takes only the participant's int id, while createConversation takes a JSON body.
     */
    Observable<CreateConversationResponse> checkConversation(String token, int participantId);

    Observable<ConversationModelV2> getConversation(String token, String conversationId);

    /**
     * Pages participants by int limit and offset, with a search String.
     */
    Observable<ParticipantsResponseModel> getConversationParticipants(String token, String conversationId, String search, int limit, int offset);

    Observable<BaseResponseModel> deleteMessages(String token, JsonObject body);

    Observable<BaseResponseModel> updateConversation(String token, JsonObject body);

    Observable<BaseResponseModel> updateConversationPermission(String token, JsonObject body);

    Observable<BaseResponseModel> leaveConversation(String token, JsonObject body);

    Observable<ReportConversationModel> getReportConversationMeta(String token);

    /**
     * The report is a typed ReportAbusiveChat, not a JsonObject like most bodies here.
     */
    Observable<BaseResponseModel> submitConversationReport(String token, ReportAbusiveChat report);

    /**
     * Answers with a MessageV2, the same type it sends.
     */
    Observable<MessageV2> sendMessage(String token, MessageV2 message);

    Observable<RecipientFilters> getRecipientFilters(String token);
    // Coupons: CouponCreateDiscountType, CreateCoupon, CouponUsageDetails
    String getCurrencyCode();

    /**
     * getCouponDetails and checkCouponCode share one signature and both answer with
     * CouponBaseModel.
     */
    Observable<CouponBaseModel> getCouponDetails(String token, String couponCode);

    Observable<JsonObject> validatePercentAmount(String token, JsonObject params);

    Observable<CouponBaseModel> checkCouponCode(String token, String couponCode);

    /**
     * CouponUsagePresenter asks for page 1 first, then for each page after the last one loaded;
     * the answer's data.total and the size of data.news decide whether more pages remain.
     */
    Observable<CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int page);

    Observable<CouponBaseModel> createCoupon(String token, CouponCreateModel coupon);

    /**
     * The coupon code names which coupon to change; the body is the same CouponCreateModel type
     * that createCoupon sends.
     */
    Observable<CouponBaseModel> updateCoupon(String token, String couponCode, CouponCreateModel coupon);

    // Create class: CreateClassActivity
    Observable<BatchDetailsResponse> getBatchDetails(String token, int batchId);

    /**
     * CreateClassPresenter zips getBatchDetails, this call and getFaculties under one token, so a
     * failure in any one fails the whole load.
     */
    Observable<NameIdListResponse> getBatchSubjects(String token, int batchId);

    /**
     * Takes only the token; no argument here narrows the list to a batch.
     */
    Observable<NameIdListResponse> getFaculties(String token);

    /**
     * The body can carry subjectId, facultyId, days and timing, each left out when unset, as
     * CreateClassPresenter builds it.
     */
    Observable<JsonObject> saveBatchTiming(String token, int batchId, JsonObject params);

    // SMS and live-stream recharge (SmsRechargeActivity) and the upgrade-to-pro dialog (UpgradeProTutorFragment)
    Observable<SmsDetailsModel> getSmsDetails(String token);

    /**
     * getSmsDetails and this call take only the token; the recharge calls below also send a JSON
     * body.
     */
    Observable<LiveStreamResponseModel> getLiveStreamDetails(String token);

    Observable<BaseResponseModel> rechargeSms(String token, JsonObject body);

    Observable<BaseResponseModel> rechargeLiveStream(String token, JsonObject body);

    /** The upgrade-to-pro prompt's JSON, as setShiftToPro / setUpgradeToProJson store it. */
    String getUpgradeProModelJson();

    // sign-up, its OTP step and onboarding (SignUpActivityV2, LoginBottomSheetActivity)

    /** The org's login settings as the splash last fetched them, or null. */
    OrgSettingsResponse getOrgSettings();

    /**
     * Takes the same OrgSettingsResponse type that the getOrgSettings overload with orgId and
     * orgCode emits; that overload needs no token.
     */
    void saveOrgSettings(OrgSettingsResponse settings);

    String getUserUniqueId();

    void setUserUniqueId(String uniqueId);

    /**
     * signUp, sendOtp, verifyOtp, lookUpUser and logIn take only a JSON body, with no token, and
     * answer with untyped JSON.
     */
    Observable<JsonObject> signUp(JsonObject body);

    Observable<JsonObject> sendOtp(JsonObject body);

    Observable<JsonObject> verifyOtp(JsonObject body);

    Observable<JsonObject> lookUpUser(JsonObject body);

    Observable<JsonObject> logIn(JsonObject body);
}
