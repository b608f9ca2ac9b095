package co.valmera.app.data.network;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.model.batch.overview.BatchDetailsResponse;
import co.valmera.app.data.model.common.BlockedPackagesResponse;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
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

    // Coupons: CouponCreateDiscountType, CreateCoupon, CouponUsageDetails
    @GET("coupons/{code}")
    Observable<CouponBaseModel> getCouponDetails(@Header(AUTH) String token, @Path("code") String code);

    @POST("coupons/validate-percent")
    Observable<JsonObject> validatePercentAmount(@Header(AUTH) String token, @Body JsonObject body);

    @GET("coupons/check")
    Observable<CouponBaseModel> checkCouponCode(@Header(AUTH) String token, @Query("code") String code);

    @GET("coupons/{code}/redemptions")
    Observable<CouponRedemptionBaseModel> getCouponRedemptions(@Header(AUTH) String token, @Path("code") String code, @Query("page") int page);

    // Create class: CreateClassActivity
    @GET("batches/{id}")
    Observable<BatchDetailsResponse> getBatchDetails(@Header(AUTH) String token, @Path("id") int batchId);

    @GET("batches/{id}/subjects")
    Observable<NameIdListResponse> getBatchSubjects(@Header(AUTH) String token, @Path("id") int batchId);

    @GET("faculties")
    Observable<NameIdListResponse> getFaculties(@Header(AUTH) String token);

    @POST("batches/{id}/timings")
    Observable<JsonObject> saveBatchTiming(@Header(AUTH) String token, @Path("id") int batchId, @Body JsonObject body);
}
