/*
 * Outer layer: getOrgDetailsData then getOrganizationDetails reaches the settings, and either step
 * may return null.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The answer to the org details call.
 */
public class OrgDetailsResponse {
    private OrgDetailsData orgDetailsData;

    public OrgDetailsData getOrgDetailsData() { return orgDetailsData; }
}
