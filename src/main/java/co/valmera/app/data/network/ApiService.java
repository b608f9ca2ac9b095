package co.valmera.app.data.network;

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

    @GET("user/details")
    Observable<JsonObject> getUserDetails(@Header(AUTH) String token);

    @GET("tabs")
    Observable<BottomTabsResponse> getBottomTabs(@Header(AUTH) String token);

    @GET("home/cards")
    Observable<FetchCardsResponseModel> fetchHomeCards(@Header(AUTH) String token, @Query("query") String query);

    @POST("utm")
    Observable<JsonObject> postUtm(@Body JsonObject utm);
    // Live class preview and live session (SessionPreviewActivity, LiveSessionActivity)
    @POST("v1/live-sessions/{id}/join")
    Observable<JoinSessionResponse> joinSession(@Header(AUTH) String token, @Path("id") int sessionId);

    @POST("v3/live-sessions/{id}/join")
    Observable<JoinSessionResponseV3> joinSessionV3(@Header(AUTH) String token, @Path("id") int sessionId);
}
