/*
 * Maps manifest permission names to the permission library's enums, and writes caught failures to
 * the error log under the ErrorUtils tag.
 */
package helpers

import rebus.permissionutils.PermissionEnum

object ErrorUtils {
    /** The permission enums for manifest permission names; unknown names are left out. */
    fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> =
        getPermissionEnumsList(*permissions).toTypedArray()

    /**
     * mapNotNull drops every name for which fromManifestPermission gives null. For example, two
     * names of which the library knows only one give a one-element list.
     */
    fun getPermissionEnumsList(vararg permissions: String): List<PermissionEnum> =
        permissions.mapNotNull { PermissionEnum.fromManifestPermission(it) }

    /** A caught failure, kept in the log. */
    @JvmStatic
    fun logException(e: Exception) {
        android.util.Log.e("ErrorUtils", e.message, e)
    }
    /** A failure that is not shown to the user goes to the device log. */
    fun logError(error: Throwable) {
        android.util.Log.e("ErrorUtils", error.message, error)
    }

    fun getDrawable(@androidx.annotation.DrawableRes id: Int, context: android.content.Context): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(context, id)
}
