package co.valmera.app.data.network;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import address.ShipmentAddressResponseModel;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.liveClasses.FolderDetailsResult;
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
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

    // study material and course pickers: NewFolderActivity, GlobalFolderActivity, CourseListLiveActivity
    @GET("study-material/tags")
    Observable<ArrayList<NameId>> getFolderTags(@Header(AUTH) String token);

    @POST("{kind}/folders")
    Observable<JsonObject> createFolder(@Header(AUTH) String token, @Path("kind") String kind, @Body JsonObject body);

    @PUT("{kind}/folders/{id}")
    Observable<JsonObject> updateFolder(@Header(AUTH) String token, @Path("kind") String kind, @Path("id") String folderId,
                                        @Body JsonObject body);

    @GET("live-classes/folders")
    Observable<ArrayList<FolderDetailsResult>> getLiveClassFolders(@Header(AUTH) String token, @Query("courseIds") String courseIds,
                                                                   @Query("parentFolderId") Integer parentFolderId);

    @GET("live-classes/courses")
    Observable<CourseListModel> getLiveClassCourses(@Header(AUTH) String token, @Query("courseIds") String courseIds,
                                                    @Query("page") int page, @Query("search") String search);

    // profile and address: AddEditParentActivity, AddAddressActivity
    @POST("students/{id}/parents")
    Observable<JsonObject> addParent(@Header(AUTH) String token, @Path("id") int studentId, @Body JsonObject body);

    @PUT("parents/{id}")
    Observable<JsonObject> updateParent(@Header(AUTH) String token, @Path("id") int parentId, @Body JsonObject body);

    @POST("store/addresses")
    Observable<ShipmentAddressResponseModel> addAddress(@Header(AUTH) String token, @Body AddShipmentAddressModel address);

    @PUT("store/addresses/{id}")
    Observable<ShipmentAddressResponseModel> editAddress(@Header(AUTH) String token, @Path("id") int addressId,
                                                         @Body AddShipmentAddressModel address);
}
