/*
 * Reply of getOrgSettings in ApiService, wrapped in a data field and fetched without a token.
 * Every flag getter returns the raw int, even the ones named is..., so a caller compares the value
 * with 1 itself. No value is converted or checked here.
 */
package co.valmera.app.data.model.splash;

/**
 * The org's login settings, asked for before anyone signs in. Flags are 1 or 0.
 */
public class OrgSettingsResponse {
    private OrgSettings data;

    public OrgSettings getData() { return data; }

    public static class OrgSettings {
        private String deviceCountry;
        /**
         * A plain int code that is passed through unchanged. Its meaning lies with whoever reads
         * it.
         */
        private int loginType;
        private int toShowAlternateOption;
        private int retryViaCallEnabled;
        private int mobileVerificationRequired;
        private int parentLoginAvailable;
        private int manualOTP;
        private int guestLoginEnabled;
        private int singleImageEnabled;
        /**
         * Kept as a String, so the code comes back exactly as sent, with any leading characters
         * intact.
         */
        private String countryISO;
        /**
         * Stored as an uncompiled pattern string. It is null when the reply carries no pattern.
         */
        private String mobileRegex;

        public String getDeviceCountry() { return deviceCountry; }

        public int getLoginType() { return loginType; }

        public int getToShowAlternateOption() { return toShowAlternateOption; }

        public int isRetryViaCallEnabled() { return retryViaCallEnabled; }

        public int isMobileVerificationRequired() { return mobileVerificationRequired; }

        public int isParentLoginAvailable() { return parentLoginAvailable; }

        public int isManualOTP() { return manualOTP; }

        public int getGuestLoginEnabled() { return guestLoginEnabled; }

        public int isSingleImageEnabled() { return singleImageEnabled; }

        /** The org's dialling code, such as 91. */
        public String getCountryISO() { return countryISO; }

        /** The pattern a mobile number of the org's country must match. */
        public String getMobileRegex() { return mobileRegex; }
    }
}
