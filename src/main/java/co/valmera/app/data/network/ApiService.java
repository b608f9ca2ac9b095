package co.valmera.app.data.network;

import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import filter.HomeworkFilter;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.base.ForceUpdateModel;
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

    // batch students (StudentsFragment), homework detail (StudentHwDetailActivity), bulk-add errors (StudentErrorListInfoActivity)
    @GET("batches/students")
    Observable<StudentListModel> getBatchStudents(@Header(AUTH) String token, @Query("batchId") String batchId, @Query("isActive") Integer isActive, @Query("type") String type,
                                                  @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("batchCode") String batchCode);

    @GET("courses/{courseId}/students")
    Observable<StudentListModel> getCourseStudents(@Header(AUTH) String token, @Path("courseId") int courseId, @Query("limit") int limit, @Query("offset") int offset,
                                                   @Query("batchCode") String batchCode);

    @POST("batches/{batchId}/join-requests")
    Observable<BaseResponseModel> acceptRejectJoinRequest(@Header(AUTH) String token, @Path("batchId") String batchId, @Body JsonObject body);

    @PUT("batches/students/status")
    Observable<BaseResponseModel> updateStudentActiveStatus(@Header(AUTH) String token, @Body JsonObject body);

    @DELETE("batches/{batchId}/students/{studentId}")
    Observable<BaseResponseModel> deleteStudentFromBatch(@Header(AUTH) String token, @Path("batchId") String batchId, @Path("studentId") int studentId);

    @POST("batches/{batchCode}/students/contacts")
    Observable<BaseResponseModel> addStudentContacts(@Header(AUTH) String token, @Path("batchCode") String batchCode, @Body JsonObject body);

    @GET("homework/{hwId}/students/{stId}")
    Observable<AssignmentStudentDetailModel> getStudentHomeworkDetail(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId);

    @PUT("homework/{hwId}/students/{stId}/status")
    Observable<BaseResponseModel> updateHomeworkStatus(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId, @Body HomeworkFilter filter);

    @POST("homework/{hwId}/students/{stId}/reminders")
    Observable<BaseResponseModel> sendHomeworkReminder(@Header(AUTH) String token, @Path("hwId") int hwId, @Path("stId") int stId);
}
