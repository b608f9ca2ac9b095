/*
 * Pairs an array of permissions with a request code and a mutable granted flag. The flag starts
 * false and changes only through setGranted. The one subtype adds no behaviour of its own.
 */
package utils

import rebus.permissionutils.PermissionEnum

/**
 * A set of runtime permissions a screen asks for together, with the request code of the ask; the
 * base activity marks it granted when every one of them was allowed.
 */
sealed class PermissionUseCase(val requestCode: Int, val permissions: Array<PermissionEnum>) {
    private var granted = false

    fun isGranted(): Boolean = granted

    fun setGranted(granted: Boolean) {
        this.granted = granted
    }

    class CameraAudioPermission(requestCode: Int, permissions: Array<PermissionEnum>) :
        PermissionUseCase(requestCode, permissions)
}
