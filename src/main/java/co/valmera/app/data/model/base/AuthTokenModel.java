/*
 * Carries a refreshed token and its expiry time, reached through getAuthToken(); both are plain
 * strings, and the expiry is never parsed here.
 */
package co.valmera.app.data.model.base;

/**
 * The answer to a token refresh.
 */
public class AuthTokenModel {
    private AuthToken authToken;

    public AuthToken getAuthToken() { return authToken; }

    public static class AuthToken {
        private String token;
        private String tokenExpiryTime;

        public String getToken() { return token; }

        public String getTokenExpiryTime() { return tokenExpiryTime; }
    }
}
