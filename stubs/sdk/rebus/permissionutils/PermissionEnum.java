package rebus.permissionutils;

/**
 * Stand-in for the permission-utils library's enum, which no registry serves: the runtime
 * permissions the app asks for, by manifest name.
 */
public enum PermissionEnum {
    CAMERA("android.permission.CAMERA"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum value : values()) {
            if (value.permission.equals(permission)) return value;
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
