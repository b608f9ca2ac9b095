/*
 * Describes a prompt with an image, title, description and one Cta; the Cta's two labels, title
 * and cancel, sit beside a DeeplinkModel.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * The upgrade-to-pro prompt as the server sends it with the tutor's details.
 */
public class UpgradeToProModel {
    private String imageUrl;
    private String title;
    private String description;
    private Cta cta;

    public String getImageUrl() { return imageUrl; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public Cta getCta() { return cta; }

    public static class Cta {
        private String title;
        private String cancel;
        /**
         * Named deepLink with a capital L, unlike deeplink in CardResponseModel.Cta; a reader that
         * maps keys to field names needs that exact spelling.
         */
        private DeeplinkModel deepLink;

        public String getTitle() { return title; }

        public String getCancel() { return cancel; }

        public DeeplinkModel getDeepLink() { return deepLink; }
    }
}
