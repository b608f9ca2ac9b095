/*
 * Lists the two places sign-up can lead: OTP or home.
 */
package co.valmera.app.ui.common.signup

enum class SignUpDestination {
    OPEN_OTP,
    OPEN_HOME
}
