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

    // Coupons: CouponCreateDiscountType
    /** The org's own currency follows its setting for the symbol after the amount, as ShareUtils does. */
    public static boolean isPostfixCurrency(String currencyCode) {
        data.DataManager dataManager = co.valmera.app.ValmeraApplication.getInstance().getDataManager();
        return currencyCode != null && currencyCode.equals(dataManager.getCurrencyCode())
                && isEnabled(dataManager.getCurrencyAfterAmount());
    }
}
