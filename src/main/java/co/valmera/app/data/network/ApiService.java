package co.valmera.app.data.network;

import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.base.ForceUpdateModel;
import com.google.gson.JsonObject;

import co.valmera.app.data.model.antmedia.JoinSessionResponse;
import co.valmera.app.data.model.antmedia.JoinSessionResponseV3;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Path;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel;
import co.valmera.app.data.model.common.InAppRoadblockResponseModel;
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData;
import co.valmera.app.data.model.bundlerecommendation.DataCart;
import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's API. Calls that act for a user send the access token in the Authorization header.
 */
public interface ApiService {
    String AUTH = "Authorization";

    @POST("auth/refresh-token")
    Observable<AuthTokenModel> refreshToken(@Body JsonObject body);

    @POST("devices/register")
    Observable<JsonObject> registerDevice(@Header(AUTH) String token, @Body JsonObject body);

    @GET("org/details")
    Observable<OrgDetailsResponse> getOrgDetails(@Header(AUTH) String token);

    @GET("org/blocked-packages")
    Observable<BlockedPackagesResponse> getBlockedPackages(@Header(AUTH) String token);

    @POST("payments/leads")
    Observable<CreateLeadResponse> createLead(@Header(AUTH) String token, @Body JsonObject body);

    @GET("fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header(AUTH) String token, @Query("tutorId") Integer tutorId);

    @POST("sync")
    Single<JsonObject> sync(@Header(AUTH) String token, @Body JsonObject body);

    // the splash and the install referrer
    @GET("org/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode);

    @GET("home/cards")
    Observable<FetchCardsResponseModel> fetchHomeCards(@Header(AUTH) String token, @Query("query") String query);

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

    @GET("home/bottom-tabs")
    Observable<BottomTabsResponse> getBottomTabs(@Header(AUTH) String token);

    @GET("app/force-update")
    Observable<ForceUpdateModel> getForceUpdate(@Query("orgCode") String orgCode, @Query("versionName") String versionName);

    @GET("fees/upcoming/summary")
    Observable<UpcomingSummaryModel> getUpcomingSummary(@Header(AUTH) String token, @Query("search") String search, @Query("startDate") String startDate,
                                                        @Query("endDate") String endDate, @Query("tutorId") Integer tutorId, @Query("batchIds") String batchIds);

    @GET("fees/transactions")
    Observable<FeeTransactionModel> getFeeTransactions(@Header(AUTH) String token, @Query("status") String status, @Query("search") String search,
                                                       @Query("limit") int limit, @Query("offset") int offset, @Query("startDate") String startDate,
                                                       @Query("endDate") String endDate, @Query("tutorId") Integer tutorId, @Query("batchIds") String batchIds);

    @POST("fees/reminders")
    Observable<SendReminderModel> sendFeeReminder(@Header(AUTH) String token, @Body JsonObject body);

    @GET("batches/total")
    Observable<TotalBatchesModel> getTotalBatches(@Header(AUTH) String token, @Query("tutorId") String tutorId, @Query("search") String search);
    // student home: StudentHomeActivity (tabs, prompts, sticky card, batches by code, course checkout)

    @GET("home/roadblocks")
    Observable<InAppRoadblockResponseModel> getRoadblocks(@Header(AUTH) String token);

    @GET("home/prompts")
    Observable<JsonObject> getHomePrompts(@Header(AUTH) String token);

    @GET("home/sticky-card")
    Observable<DynamicCardCommonResponseModel> getStickyCard(@Header(AUTH) String token);

    @POST("home/sticky-card/dismiss")
    Observable<BaseResponseModel> dismissStickyCard(@Header(AUTH) String token);

    @GET("app-sharing")
    Observable<JsonObject> getAppSharingData(@Header(AUTH) String token);

    @POST("chats/tutor")
    Observable<JsonObject> startChatWithTutor(@Header(AUTH) String token);

    @GET("batches/code/{code}")
    Observable<JsonObject> getBatchByCode(@Header(AUTH) String token, @Path("code") String code);

    @POST("batches/join")
    Observable<JsonObject> joinBatch(@Header(AUTH) String token, @Body JsonObject body);

    @POST("courses/coupons/apply")
    Observable<CourseCouponApplyModel> applyCoupon(@Header(AUTH) String token, @Body JsonObject body);

    @POST("courses/coupons/status")
    Observable<BaseResponseModel> updateCouponStatus(@Header(AUTH) String token, @Body JsonObject body);

    @GET("payments/gateways")
    Observable<GatewaysPayloadData> getPaymentGateways(@Header(AUTH) String token, @Query("paymentId") String paymentId);

    @POST("payments/cart")
    Observable<DataCart> createCart(@Header(AUTH) String token, @Body JsonObject body);

    @POST("funnel/events")
    Observable<JsonObject> trackFunnelEvent(@Header(AUTH) String token, @Body JsonObject body);

    // sign-up and its OTP step (SignUpActivityV2, LoginBottomSheetActivity): before sign-in, no token
    @POST("users/signup")
    Observable<JsonObject> signUp(@Body JsonObject body);

    @POST("otp/send")
    Observable<JsonObject> sendOtp(@Body JsonObject body);

    @POST("otp/verify")
    Observable<JsonObject> verifyOtp(@Body JsonObject body);
}
