/*
 * Declares every HTTP call the app makes as a Retrofit interface. Each method's annotation gives
 * the verb and a path relative to the Retrofit base URL, and its parameters fill the path, the
 * query string, the headers and the body. Every call returns an RxJava Observable, or a Single for
 * sync, and the request runs when that stream is subscribed. refreshToken, the sign-up and login
 * calls, postUtm, getOrgSettings and getForceUpdate send no token. A boxed Integer or String query
 * value may be null, which drops that parameter from the URL, while int and boolean values are
 * always sent.
 */
package co.valmera.app.data.network;

import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import filter.HomeworkFilter;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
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

import co.valmera.app.data.model.antmedia.JoinSessionResponse;
import co.valmera.app.data.model.antmedia.JoinSessionResponseV3;
import java.util.ArrayList;

import address.ShipmentAddressResponseModel;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.model.batch.overview.BatchDetailsResponse;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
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
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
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
 * The server's API. Calls that act for a user send the access token in the Authorization header.
 */
public interface ApiService {
    String AUTH = "Authorization";

    /**
     * Sends no Authorization header. All its input travels in the JSON body, and the reply is
     * mapped to AuthTokenModel.
     */
    @POST("auth/refresh-token")
    Observable<AuthTokenModel> refreshToken(@Body JsonObject body);

    /**
     * Returns raw JSON, so callers read the reply's fields by name instead of through a model
     * class.
     */
    @POST("devices/register")
    Observable<JsonObject> registerDevice(@Header(AUTH) String token, @Body JsonObject body);

    @GET("org/details")
    Observable<OrgDetailsResponse> getOrgDetails(@Header(AUTH) String token);

    @GET("org/blocked-packages")
    Observable<BlockedPackagesResponse> getBlockedPackages(@Header(AUTH) String token);

    @POST("payments/leads")
    Observable<CreateLeadResponse> createLead(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * tutorId is a boxed Integer. Passing null leaves tutorId out of the query string, so the
     * request carries only the header.
     */
    @GET("fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header(AUTH) String token, @Query("tutorId") Integer tutorId);

    /**
     * Returns a Single instead of an Observable, so a subscriber gets exactly one success value or
     * one error.
     */
    @POST("sync")
    Single<JsonObject> sync(@Header(AUTH) String token, @Body JsonObject body);

    // the splash and the install referrer
    @GET("org/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode);

    /**
     * A null query value drops the parameter, and the server then gets the bare home/cards path.
     */
    @GET("home/cards")
    Observable<FetchCardsResponseModel> fetchHomeCards(@Header(AUTH) String token, @Query("query") String query);

    /**
     * Posts the campaign JSON with no Authorization header, so it works with no user signed in.
     */
    @POST("utm")
    Observable<JsonObject> postUtm(@Body JsonObject utm);
    // Live class preview and live session (SessionPreviewActivity, LiveSessionActivity)
    @POST("v1/live-sessions/{id}/join")
    Observable<JoinSessionResponse> joinSession(@Header(AUTH) String token, @Path("id") int sessionId);

    @POST("v3/live-sessions/{id}/join")
    Observable<JoinSessionResponseV3> joinSessionV3(@Header(AUTH) String token, @Path("id") int sessionId);
    // tutor home (HomePresenter) and upcoming fees (UpcomingFeePresenter)
    @GET("users/details")
    Observable<JsonObject> getUserDetails(@Header(AUTH) String token);

    /**
     * The reply's data holds the tab list, the subscription card and the reviewer flag.
     */
    @GET("home/bottom-tabs")
    Observable<BottomTabsResponse> getBottomTabs(@Header(AUTH) String token);

    /**
     * Both values go in the query string, and a null orgCode or versionName is left out.
     */
    @GET("app/force-update")
    Observable<ForceUpdateModel> getForceUpdate(@Query("orgCode") String orgCode, @Query("versionName") String versionName);

    /**
     * Every filter is a String or a boxed Integer, so each one dropped by passing null is left
     * out, and only the token is required. batchIds goes as one single query value.
     */
    @GET("fees/upcoming/summary")
    Observable<UpcomingSummaryModel> getUpcomingSummary(@Header(AUTH) String token, @Query("search") String search, @Query("startDate") String startDate,
                                                        @Query("endDate") String endDate, @Query("tutorId") Integer tutorId, @Query("batchIds") String batchIds);

    /**
     * limit and offset are ints and are always sent, while the other filters drop out when null.
     * For example, a status, a null search, limit 20 and offset 40 give a query with status,
     * limit=20 and offset=40, but no search parameter.
     */
    @GET("fees/transactions")
    Observable<FeeTransactionModel> getFeeTransactions(@Header(AUTH) String token, @Query("status") String status, @Query("search") String search,
                                                       @Query("limit") int limit, @Query("offset") int offset, @Query("startDate") String startDate,
                                                       @Query("endDate") String endDate, @Query("tutorId") Integer tutorId, @Query("batchIds") String batchIds);

    /**
     * The reminder's details travel in the JSON body. The reply carries only the server's message.
     */
    @POST("fees/reminders")
    Observable<SendReminderModel> sendFeeReminder(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * tutorId is a String here, unlike the Integer tutorId of the fee calls, so callers pass it in
     * text form; null drops it.
     */
    @GET("batches/total")
    Observable<TotalBatchesModel> getTotalBatches(@Header(AUTH) String token, @Query("tutorId") String tutorId, @Query("search") String search);
    // student home: StudentHomeActivity (tabs, prompts, sticky card, batches by code, course checkout)

    @GET("home/roadblocks")
    Observable<InAppRoadblockResponseModel> getRoadblocks(@Header(AUTH) String token);

    /**
     * Returns raw JSON for the prompts, read by field name instead of through a model.
     */
    @GET("home/prompts")
    Observable<JsonObject> getHomePrompts(@Header(AUTH) String token);

    @GET("home/sticky-card")
    Observable<DynamicCardCommonResponseModel> getStickyCard(@Header(AUTH) String token);

    @POST("home/sticky-card/dismiss")
    Observable<BaseResponseModel> dismissStickyCard(@Header(AUTH) String token);

    @GET("app-sharing")
    Observable<JsonObject> getAppSharingData(@Header(AUTH) String token);

    /**
     * Another POST with no body, where the token is the only input.
     */
    @POST("chats/tutor")
    Observable<JsonObject> startChatWithTutor(@Header(AUTH) String token);

    /**
     * The code is a path segment, so Retrofit URL-encodes it (a slash becomes %2F) and throws
     * IllegalArgumentException if it is null.
     */
    @GET("batches/code/{code}")
    Observable<JsonObject> getBatchByCode(@Header(AUTH) String token, @Path("code") String code);

    /**
     * Joining sends its details in the JSON body instead of the path, unlike getBatchByCode.
     */
    @POST("batches/join")
    Observable<JsonObject> joinBatch(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * The reply carries either errors or a redemption id in data, as CourseCouponApplyModel lays
     * out.
     */
    @POST("courses/coupons/apply")
    Observable<CourseCouponApplyModel> applyCoupon(@Header(AUTH) String token, @Body JsonObject body);

    @POST("courses/coupons/status")
    Observable<BaseResponseModel> updateCouponStatus(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * paymentId goes in the query string and is dropped when null.
     */
    @GET("payments/gateways")
    Observable<GatewaysPayloadData> getPaymentGateways(@Header(AUTH) String token, @Query("paymentId") String paymentId);

    @POST("payments/cart")
    Observable<DataCart> createCart(@Header(AUTH) String token, @Body JsonObject body);

    @POST("funnel/events")
    Observable<JsonObject> trackFunnelEvent(@Header(AUTH) String token, @Body JsonObject body);
    // study material and course pickers: NewFolderActivity, GlobalFolderActivity, CourseListLiveActivity
    @GET("study-material/tags")
    Observable<ArrayList<NameId>> getFolderTags(@Header(AUTH) String token);

    /**
     * kind fills the first path segment, so one method posts to several folder collections. It
     * must not be null, and updateFolder takes the same kind segment plus the folder id.
     */
    @POST("{kind}/folders")
    Observable<JsonObject> createFolder(@Header(AUTH) String token, @Path("kind") String kind, @Body JsonObject body);

    /**
     * Both path values are required. folderId is a String, so whatever id form it holds is encoded
     * into the path as given.
     */
    @PUT("{kind}/folders/{id}")
    Observable<JsonObject> updateFolder(@Header(AUTH) String token, @Path("kind") String kind, @Path("id") String folderId,
                                        @Body JsonObject body);

    /**
     * The reply is a bare JSON array mapped to a list. courseIds and parentFolderId are each
     * dropped from the query when null.
     */
    @GET("live-classes/folders")
    Observable<ArrayList<FolderDetailsResult>> getLiveClassFolders(@Header(AUTH) String token, @Query("courseIds") String courseIds,
                                                                   @Query("parentFolderId") Integer parentFolderId);

    /**
     * page is an int and is always sent. courseIds and search drop out when null.
     */
    @GET("live-classes/courses")
    Observable<CourseListModel> getLiveClassCourses(@Header(AUTH) String token, @Query("courseIds") String courseIds,
                                                    @Query("page") int page, @Query("search") String search);

    // profile and address: AddEditParentActivity, AddAddressActivity
    @POST("students/{id}/parents")
    Observable<JsonObject> addParent(@Header(AUTH) String token, @Path("id") int studentId, @Body JsonObject body);

    /**
     * parentId here is the parent's own id, not the student id that addParent takes.
     */
    @PUT("parents/{id}")
    Observable<JsonObject> updateParent(@Header(AUTH) String token, @Path("id") int parentId, @Body JsonObject body);

    /**
     * The address goes as a typed AddShipmentAddressModel body, which Retrofit's converter turns
     * into JSON. It must not be null.
     */
    @POST("store/addresses")
    Observable<ShipmentAddressResponseModel> addAddress(@Header(AUTH) String token, @Body AddShipmentAddressModel address);

    /**
     * Uses the same body type as addAddress, with the address id as a required int path value.
     */
    @PUT("store/addresses/{id}")
    Observable<ShipmentAddressResponseModel> editAddress(@Header(AUTH) String token, @Path("id") int addressId,
                                                         @Body AddShipmentAddressModel address);

    // batch students (StudentsFragment), homework detail (StudentHwDetailActivity), bulk-add errors (StudentErrorListInfoActivity)
    @GET("batches/students")
    Observable<StudentListModel> getBatchStudents(@Header(AUTH) String token, @Query("batchId") String batchId, @Query("isActive") Integer isActive, @Query("type") String type,
                                                  @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("batchCode") String batchCode);

    /**
     * courseId, limit and offset are ints and are always sent, and only batchCode is dropped when
     * null. getBatchStudents, by contrast, takes every filter as a nullable query value.
     */
    @GET("courses/{courseId}/students")
    Observable<StudentListModel> getCourseStudents(@Header(AUTH) String token, @Path("courseId") int courseId, @Query("limit") int limit, @Query("offset") int offset,
                                                   @Query("batchCode") String batchCode);

    /**
     * batchId is a path string here, so a null value throws before any request is made.
     */
    @POST("batches/{batchId}/join-requests")
    Observable<BaseResponseModel> acceptRejectJoinRequest(@Header(AUTH) String token, @Path("batchId") String batchId, @Body JsonObject body);

    /**
     * Which students to change and their new status go only in the JSON body; the path names no
     * batch.
     */
    @PUT("batches/students/status")
    Observable<BaseResponseModel> updateStudentActiveStatus(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * The DELETE takes no body; both ids travel in the path.
     */
    @DELETE("batches/{batchId}/students/{studentId}")
    Observable<BaseResponseModel> deleteStudentFromBatch(@Header(AUTH) String token, @Path("batchId") String batchId, @Path("studentId") int studentId);

    /**
     * Uses the batch code, not the batch id, as its path segment, and the contacts go in the body.
     */
    @POST("batches/{batchCode}/students/contacts")
    Observable<BaseResponseModel> addStudentContacts(@Header(AUTH) String token, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * hwId and stId fill their path segments. For example, 12 and 7 give homework/12/students/7.
     */
    @GET("homework/{hwId}/students/{stId}")
    Observable<AssignmentStudentDetailModel> getStudentHomeworkDetail(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId);

    /**
     * The body is a HomeworkFilter object, which the Retrofit converter turns into JSON.
     */
    @PUT("homework/{hwId}/students/{stId}/status")
    Observable<BaseResponseModel> updateHomeworkStatus(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId, @Body HomeworkFilter filter);

    /**
     * A POST with only path ids and no body, so Retrofit sends it with an empty request body.
     */
    @POST("homework/{hwId}/students/{stId}/reminders")
    Observable<BaseResponseModel> sendHomeworkReminder(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId);
    // Create test, edit marks, test update
    @POST("tests")
    Observable<CreateTestOkModel> createTest(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * Has the same reply type as createTest; only the path differs.
     */
    @POST("tests/diy")
    Observable<CreateTestOkModel> createDiyTest(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * batchCode goes in the query string and is dropped when null.
     */
    @GET("tests/batch-settings")
    Observable<BatchSettingsModel> getBatchSettings(@Header(AUTH) String token, @Query("batchCode") String batchCode);

    /** Creates a practice test, or updates the one named by batchTestId. */
    @POST("tests/practice")
    Observable<CreatedPracticeTestResponse> savePracticeTest(@Header(AUTH) String token, @Query("batchTestId") Integer batchTestId, @Body JsonObject body);

    /**
     * This getBatchSubjects is overloaded with the one-id form further down. Called with two ints,
     * it sends courseId and batchId as query values to tests/subjects and returns NameIdModel.
     * Called with one batch id, it picks the batches/{id}/subjects form instead.
     */
    @GET("tests/subjects")
    Observable<NameIdModel> getBatchSubjects(@Header(AUTH) String token, @Query("courseId") int courseId, @Query("batchId") int batchId);

    /**
     * orgId and batchTestId are required path ints. batchCode and batchId are optional query
     * values, each dropped when null.
     */
    @GET("orgs/{orgId}/tests/{batchTestId}/student-stats")
    Observable<StudentTestStatsModelv2> getStudentTestStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                                           @Query("batchCode") String batchCode, @Query("batchId") Integer batchId);

    /**
     * Both ids are required path ints, and the link comes back wrapped in TestLinkModel.
     */
    @GET("orgs/{orgId}/tests/{batchTestId}/link")
    Observable<TestLinkModel> getTestLink(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId);

    /**
     * sortType is sent as ascending=true or ascending=false. sortBy is dropped when null, while
     * limit and offset are always sent. For example, limit 20, offset 0 and sortType true send
     * limit=20, offset=0 and ascending=true.
     */
    @GET("orgs/{orgId}/tests/{batchTestId}/stats")
    Observable<BatchStatsModel> getBatchStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                              @Query("limit") int limit, @Query("offset") int offset, @Query("sortBy") String sortBy, @Query("ascending") boolean sortType);

    /**
     * Takes the same parameters and gives the same reply as getBatchStats; only the diy-stats path
     * differs.
     */
    @GET("orgs/{orgId}/tests/{batchTestId}/diy-stats")
    Observable<BatchStatsModel> getDiyBatchStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                                 @Query("limit") int limit, @Query("offset") int offset, @Query("sortBy") String sortBy, @Query("ascending") boolean sortType);

    /**
     * The offline test is named only in the body, while updateOnlineTest puts batchTestId in the
     * path.
     */
    @PUT("tests/offline")
    Observable<BaseResponseModel> updateOfflineTest(@Header(AUTH) String token, @Body JsonObject body);

    @PUT("tests/{batchTestId}/online")
    Observable<BaseResponseModel> updateOnlineTest(@Header(AUTH) String token, @Path("batchTestId") int batchTestId, @Body JsonObject body);

    // Create batch: select item, select students
    @GET("fees/structures")
    Observable<FeeStructureModel> getFeeStructures(@Header(AUTH) String token, @Query("caretakerTutorId") Integer caretakerTutorId,
                                                   @Query("batchId") Integer batchId, @Query("courseId") Integer courseId);

    /**
     * The reply is NameIdModelV1, while addSubject replies with NameIdModel; the two are different
     * types.
     */
    @POST("courses")
    Observable<NameIdModelV1> addCourse(@Header(AUTH) String token, @Body JsonObject body);

    @POST("subjects")
    Observable<NameIdModel> addSubject(@Header(AUTH) String token, @Body JsonObject body);

    // chat window and recipient filters: ChatWindowActivity, ShowAllFiltersActivity, SelectRecipientActivity

    @GET("chat/conversations/{id}/messages")
    Observable<ConversationMessagesResponse> getConversationMessages(@Header(AUTH) String token, @Path("id") String conversationId, @Query("offset") String offset);

    /**
     * Both message ids are optional query strings, and each one is dropped when null.
     */
    @GET("chat/conversations/{id}/thread")
    Observable<ConversationMessagesResponse> getParentConversationMessages(@Header(AUTH) String token, @Path("id") String conversationId, @Query("startMessageId") String startMessageId, @Query("endMessageId") String endMessageId);

    @POST("chat/conversations")
    Observable<CreateConversationResponse> createConversation(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * participantId is an int and is always sent, so every check names exactly one participant.
     */
    @GET("chat/conversations/check")
    Observable<CreateConversationResponse> checkConversation(@Header(AUTH) String token, @Query("participantId") int participantId);

    @GET("chat/conversations/{id}")
    Observable<ConversationModelV2> getConversation(@Header(AUTH) String token, @Path("id") String conversationId);

    /**
     * search drops out when null, while limit and offset are always sent.
     */
    @GET("chat/conversations/{id}/participants")
    Observable<ParticipantsResponseModel> getConversationParticipants(@Header(AUTH) String token, @Path("id") String conversationId, @Query("search") String search, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * The messages to delete travel in the JSON body; the path names no conversation.
     */
    @POST("chat/messages/delete")
    Observable<BaseResponseModel> deleteMessages(@Header(AUTH) String token, @Body JsonObject body);

    @POST("chat/conversations/update")
    Observable<BaseResponseModel> updateConversation(@Header(AUTH) String token, @Body JsonObject body);

    @POST("chat/conversations/permission")
    Observable<BaseResponseModel> updateConversationPermission(@Header(AUTH) String token, @Body JsonObject body);

    @POST("chat/conversations/leave")
    Observable<BaseResponseModel> leaveConversation(@Header(AUTH) String token, @Body JsonObject body);

    @GET("chat/report-reasons")
    Observable<ReportConversationModel> getReportConversationMeta(@Header(AUTH) String token);

    /**
     * The body is a typed ReportAbusiveChat, which the converter turns into JSON. It must not be
     * null.
     */
    @POST("chat/conversations/report")
    Observable<BaseResponseModel> submitConversationReport(@Header(AUTH) String token, @Body ReportAbusiveChat report);

    /**
     * Sends a MessageV2 as the body and reads the reply back as a MessageV2.
     */
    @POST("chat/messages")
    Observable<MessageV2> sendMessage(@Header(AUTH) String token, @Body MessageV2 message);

    @GET("chat/recipient-filters")
    Observable<RecipientFilters> getRecipientFilters(@Header(AUTH) String token);
    // Coupons: CouponCreateDiscountType, CreateCoupon, CouponUsageDetails
    @GET("coupons/{code}")
    Observable<CouponBaseModel> getCouponDetails(@Header(AUTH) String token, @Path("code") String code);

    @POST("coupons/validate-percent")
    Observable<JsonObject> validatePercentAmount(@Header(AUTH) String token, @Body JsonObject body);

    /**
     * code goes in the query string here, unlike getCouponDetails, where it is a path segment.
     */
    @GET("coupons/check")
    Observable<CouponBaseModel> checkCouponCode(@Header(AUTH) String token, @Query("code") String code);

    /**
     * page is an int and is always sent along with the coupon code path segment.
     */
    @GET("coupons/{code}/redemptions")
    Observable<CouponRedemptionBaseModel> getCouponRedemptions(@Header(AUTH) String token, @Path("code") String code, @Query("page") int page);

    @POST("coupons")
    Observable<CouponBaseModel> createCoupon(@Header(AUTH) String token, @Body CouponCreateModel coupon);

    /**
     * Uses the same CouponCreateModel body as createCoupon, with the code path segment naming the
     * coupon to update.
     */
    @PUT("coupons/{code}")
    Observable<CouponBaseModel> updateCoupon(@Header(AUTH) String token, @Path("code") String code, @Body CouponCreateModel coupon);

    // Create class: CreateClassActivity
    @GET("batches/{id}")
    Observable<BatchDetailsResponse> getBatchDetails(@Header(AUTH) String token, @Path("id") int batchId);

    /**
     * This is the one-id getBatchSubjects. The id is a path segment and the reply is
     * NameIdListResponse, unlike the two-int form that queries tests/subjects.
     */
    @GET("batches/{id}/subjects")
    Observable<NameIdListResponse> getBatchSubjects(@Header(AUTH) String token, @Path("id") int batchId);

    @GET("faculties")
    Observable<NameIdListResponse> getFaculties(@Header(AUTH) String token);

    /**
     * batchId is a required int path value, and the timing details go in the JSON body.
     */
    @POST("batches/{id}/timings")
    Observable<JsonObject> saveBatchTiming(@Header(AUTH) String token, @Path("id") int batchId, @Body JsonObject body);
    // SMS and live-stream recharge: SmsRechargeActivity

    @GET("sms/details")
    Observable<SmsDetailsModel> getSmsDetails(@Header(AUTH) String token);

    /**
     * A GET that takes only the token and replies with LiveStreamResponseModel.
     */
    @GET("live-stream/details")
    Observable<LiveStreamResponseModel> getLiveStreamDetails(@Header(AUTH) String token);

    /**
     * The recharge details travel in the JSON body, and the reply is the shared BaseResponseModel.
     */
    @POST("sms/recharge")
    Observable<BaseResponseModel> rechargeSms(@Header(AUTH) String token, @Body JsonObject body);

    @POST("live-stream/recharge")
    Observable<BaseResponseModel> rechargeLiveStream(@Header(AUTH) String token, @Body JsonObject body);

    // sign-up and its OTP step (SignUpActivityV2, LoginBottomSheetActivity): before sign-in, no token
    @POST("users/signup")
    Observable<JsonObject> signUp(@Body JsonObject body);

    /**
     * Returns raw JSON, which the caller reads by field name.
     */
    @POST("otp/send")
    Observable<JsonObject> sendOtp(@Body JsonObject body);

    /**
     * Like sendOtp, it sends everything in the body and gets raw JSON back.
     */
    @POST("otp/verify")
    Observable<JsonObject> verifyOtp(@Body JsonObject body);

    // the login landing: look the mobile number or email up, sign in with the verified OTP
    @POST("users/lookup")
    Observable<JsonObject> lookUpUser(@Body JsonObject body);

    /**
     * Sends all sign-in input in the body and gets raw JSON back, read by field name.
     */
    @POST("users/login")
    Observable<JsonObject> logIn(@Body JsonObject body);
}
