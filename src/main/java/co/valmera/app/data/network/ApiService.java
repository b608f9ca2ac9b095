package co.valmera.app.data.network;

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
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import co.valmera.app.data.model.base.NameIdModelV1;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.data.model.studentlist.StudentListModel;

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

    // Create test, edit marks, test update
    @POST("tests")
    Observable<CreateTestOkModel> createTest(@Header(AUTH) String token, @Body JsonObject body);

    @POST("tests/diy")
    Observable<CreateTestOkModel> createDiyTest(@Header(AUTH) String token, @Body JsonObject body);

    @GET("tests/batch-settings")
    Observable<BatchSettingsModel> getBatchSettings(@Header(AUTH) String token, @Query("batchCode") String batchCode);

    /** Creates a practice test, or updates the one named by batchTestId. */
    @POST("tests/practice")
    Observable<CreatedPracticeTestResponse> savePracticeTest(@Header(AUTH) String token, @Query("batchTestId") Integer batchTestId, @Body JsonObject body);

    @GET("tests/subjects")
    Observable<NameIdModel> getBatchSubjects(@Header(AUTH) String token, @Query("courseId") int courseId, @Query("batchId") int batchId);

    @GET("orgs/{orgId}/tests/{batchTestId}/student-stats")
    Observable<StudentTestStatsModelv2> getStudentTestStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                                           @Query("batchCode") String batchCode, @Query("batchId") Integer batchId);

    @GET("orgs/{orgId}/tests/{batchTestId}/link")
    Observable<TestLinkModel> getTestLink(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId);

    @GET("orgs/{orgId}/tests/{batchTestId}/stats")
    Observable<BatchStatsModel> getBatchStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                              @Query("limit") int limit, @Query("offset") int offset, @Query("sortBy") String sortBy, @Query("ascending") boolean sortType);

    @GET("orgs/{orgId}/tests/{batchTestId}/diy-stats")
    Observable<BatchStatsModel> getDiyBatchStats(@Header(AUTH) String token, @Path("orgId") int orgId, @Path("batchTestId") int batchTestId,
                                                 @Query("limit") int limit, @Query("offset") int offset, @Query("sortBy") String sortBy, @Query("ascending") boolean sortType);

    @PUT("tests/offline")
    Observable<BaseResponseModel> updateOfflineTest(@Header(AUTH) String token, @Body JsonObject body);

    @PUT("tests/{batchTestId}/online")
    Observable<BaseResponseModel> updateOnlineTest(@Header(AUTH) String token, @Path("batchTestId") int batchTestId, @Body JsonObject body);

    // Create batch: select item, select students
    @GET("fees/structures")
    Observable<FeeStructureModel> getFeeStructures(@Header(AUTH) String token, @Query("caretakerTutorId") Integer caretakerTutorId,
                                                   @Query("batchId") Integer batchId, @Query("courseId") Integer courseId);

    @POST("courses")
    Observable<NameIdModelV1> addCourse(@Header(AUTH) String token, @Body JsonObject body);

    @POST("subjects")
    Observable<NameIdModel> addSubject(@Header(AUTH) String token, @Body JsonObject body);

    @GET("batches/students")
    Observable<StudentListModel> getBatchStudents(@Header(AUTH) String token, @Query("batchId") String batchId, @Query("isActive") Integer isActive, @Query("type") String type,
                                                  @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("batchCode") String batchCode);
}
