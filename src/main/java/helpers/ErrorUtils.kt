package helpers

import rebus.permissionutils.PermissionEnum

object ErrorUtils {
    /** The permission enums for manifest permission names; unknown names are left out. */
    fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> =
        getPermissionEnumsList(*permissions).toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<PermissionEnum> =
        permissions.mapNotNull { PermissionEnum.fromManifestPermission(it) }
}
