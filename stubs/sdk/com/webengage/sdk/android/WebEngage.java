package com.webengage.sdk.android;

/**
 * Stand-in for the WebEngage engagement SDK, which no registry serves. No engagement service is
 * reached: the calls the app makes have nothing to do here.
 */
public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private final User user = new User();
    private final Analytics analytics = new Analytics();

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }

    public Analytics analytics() {
        return analytics;
    }

    public static class Analytics {
        public void track(String eventName, java.util.Map<String, ?> attributes) {
        }
    }

    public static class User {
        public void logout() {
        }
    }
}
