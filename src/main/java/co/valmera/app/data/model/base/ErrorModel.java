/*
 * Holds a failed call's message and a boxed expired-token flag, which can be null rather than
 * false.
 */
package co.valmera.app.data.model.base;

/**
 * The error body the server sends with a failed call.
 */
public class ErrorModel {
    private String message;
    private Boolean jwtExpired;

    public String getMessage() { return message; }

    public Boolean getJwtExpired() { return jwtExpired; }
}
