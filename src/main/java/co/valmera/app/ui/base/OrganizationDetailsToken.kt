/*
 * Gson type token for parsing one nullable OrganizationDetails from JSON.
 */
package co.valmera.app.ui.base

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

class OrganizationDetailsToken : com.google.gson.reflect.TypeToken<OrganizationDetails?>()
