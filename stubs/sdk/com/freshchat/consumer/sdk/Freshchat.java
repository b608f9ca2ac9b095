package com.freshchat.consumer.sdk;

import android.content.Context;

/**
 * Stand-in for the Freshchat support-chat SDK, which no registry serves. No chat service is
 * reached: the calls the app makes have nothing to do here.
 */
public class Freshchat {
    private static final Freshchat INSTANCE = new Freshchat();

    public static Freshchat getInstance(Context context) {
        return INSTANCE;
    }

    public static void resetUser(Context context) {
    }

    public void setPushRegistrationToken(String token) {
    }
}
