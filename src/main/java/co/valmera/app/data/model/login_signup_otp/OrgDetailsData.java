/*
 * Middle layer of the org answer: OrgDetailsResponse holds this, which holds the
 * OrganizationDetails.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The data part of the org details answer.
 */
public class OrgDetailsData {
    private OrganizationDetails organizationDetails;

    public OrganizationDetails getOrganizationDetails() { return organizationDetails; }
}
