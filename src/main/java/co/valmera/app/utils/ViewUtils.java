package co.valmera.app.utils;

/**
 * Checks on the values that screens show: strings, counts and the server's 1/0 flags.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isGreaterThan(Integer value, int limit) {
        return value != null && value > limit;
    }

    /** A flag is on when it is 1. */
    public static boolean isEnabled(Integer flag) {
        return flag != null && flag == 1;
    }

    public static boolean isTrue(Integer flag) {
        return isEnabled(flag);
    }

    /** Any positive value counts as set. */
    public static boolean isSet(Integer value) {
        return value != null && value > 0;
    }

    // chat window
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
