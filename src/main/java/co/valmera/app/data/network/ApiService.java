package co.valmera.app.data.network;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import co.valmera.app.data.model.chatV2.filters.RecipientFilters;
import retrofit2.http.Path;
import com.google.gson.JsonObject;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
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

    // chat window and recipient filters: ChatWindowActivity, ShowAllFiltersActivity, SelectRecipientActivity

    @GET("chat/conversations/{id}/messages")
    Observable<ConversationMessagesResponse> getConversationMessages(@Header(AUTH) String token, @Path("id") String conversationId, @Query("offset") String offset);

    @GET("chat/conversations/{id}/thread")
    Observable<ConversationMessagesResponse> getParentConversationMessages(@Header(AUTH) String token, @Path("id") String conversationId, @Query("startMessageId") String startMessageId, @Query("endMessageId") String endMessageId);

    @POST("chat/conversations")
    Observable<CreateConversationResponse> createConversation(@Header(AUTH) String token, @Body JsonObject body);

    @GET("chat/conversations/check")
    Observable<CreateConversationResponse> checkConversation(@Header(AUTH) String token, @Query("participantId") int participantId);

    @GET("chat/conversations/{id}")
    Observable<ConversationModelV2> getConversation(@Header(AUTH) String token, @Path("id") String conversationId);

    @GET("chat/conversations/{id}/participants")
    Observable<ParticipantsResponseModel> getConversationParticipants(@Header(AUTH) String token, @Path("id") String conversationId, @Query("search") String search, @Query("limit") int limit, @Query("offset") int offset);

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

    @POST("chat/conversations/report")
    Observable<BaseResponseModel> submitConversationReport(@Header(AUTH) String token, @Body ReportAbusiveChat report);

    @POST("chat/messages")
    Observable<MessageV2> sendMessage(@Header(AUTH) String token, @Body MessageV2 message);

    @GET("chat/recipient-filters")
    Observable<RecipientFilters> getRecipientFilters(@Header(AUTH) String token);
}
