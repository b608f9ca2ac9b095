/*
 * Carries every failed API call as one unchecked exception that records its kind, the HTTP code
 * and URL, and the server's error JSON parsed into an ErrorModel. from() sorts a throwable into
 * HTTP, NETWORK or UNEXPECTED. The getters read the parsed model, so getErrorMessage and the JWT
 * checks answer null or false when no model was parsed.
 */
package co.valmera.app.data.network.retrofit;

import com.google.gson.Gson;

import java.io.IOException;

import co.valmera.app.data.model.base.ErrorModel;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Every failed API call reaches its caller as one of these: an HTTP answer other than 2xx, a
 * network failure, or anything unexpected.
 */
public class RetrofitException extends RuntimeException {
    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final String url;
    private final Kind kind;
    private final int code;
    private final ErrorModel errorModel;

    RetrofitException(String message, String url, Kind kind, int code, ErrorModel errorModel, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.kind = kind;
        this.code = code;
        this.errorModel = errorModel;
    }

    public static RetrofitException from(Throwable throwable) {
        // An exception that is already wrapped comes back as it is, so wrapping twice never nests
        // one inside another.
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            ErrorModel errorModel = null;
            try {
                // A null error body also throws here, and so also leaves the model null.
                errorModel = new Gson().fromJson(response.errorBody().string(), ErrorModel.class);
            } catch (Exception ignored) {
                // a body that isn't the error JSON leaves the model null
            }
            // For a 404 whose message is Not Found, this gives the message "404 Not Found", kind
            // HTTP, code 404 and the request's URL.
            return new RetrofitException(response.code() + " " + response.message(),
                    response.raw().request().url().toString(), Kind.HTTP, response.code(), errorModel, throwable);
        }
        if (throwable instanceof IOException) {
            // Network and unexpected failures carry code 0, no URL and no model.
            return new RetrofitException(throwable.getMessage(), null, Kind.NETWORK, 0, null, throwable);
        }
        return new RetrofitException(throwable.getMessage(), null, Kind.UNEXPECTED, 0, null, throwable);
    }

    public String getUrl() { return url; }

    public Kind getKind() { return kind; }

    public int getCode() { return code; }

    public ErrorModel getErrorModel() { return errorModel; }

    public String getErrorMessage() { return errorModel == null ? null : errorModel.getMessage(); }

    public boolean getJWTExpired() {
        // True only when a model was parsed and its jwtExpired is TRUE; a null jwtExpired reads as
        // false.
        return errorModel != null && Boolean.TRUE.equals(errorModel.getJwtExpired());
    }

    public boolean isTokenExpired() {
        return getJWTExpired();
    }
}
