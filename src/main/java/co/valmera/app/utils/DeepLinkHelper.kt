/*
 * Reads the stored organization details as JSON and starts a view intent on their help deeplink,
 * with the session added as query parameters.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import com.google.gson.Gson

/** Opens the organization's help-and-support deeplink for the signed-in user. */
object DeepLinkHelper {
    @JvmStatic
    fun openDeepLink(context: Context, accessToken: String?, userType: Int) {
        val json = ValmeraApplication.getInstance().dataManager.orgDetailsStr ?: return
        // When no details are stored or they have no deeplink, nothing opens; malformed JSON makes
        // Gson throw JsonSyntaxException.
        val deeplink = Gson().fromJson(json, OrganizationDetails::class.java)?.helpAndSupport?.deeplink ?: return
        val uri = Uri.parse(deeplink).buildUpon()
            .appendQueryParameter("token", accessToken)
            .appendQueryParameter("userType", userType.toString()).build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
