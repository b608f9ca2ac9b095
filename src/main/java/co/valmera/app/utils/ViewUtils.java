/*
 * Static helpers that screens call to test server values before showing them and to style views
 * from server colours, falling back to local colours when one is missing or malformed. The flag
 * checks read 1 as on and null as off. The currency check reads the organization's settings from
 * the app's data manager.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;

/**
 * Checks on the values that screens show: strings, counts and the server's 1/0 flags.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isValidString(String value) {
        // Blank text and the literal "null" in any case, padded or not, both count as missing, so
        // " Null " is invalid.
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotEmpty(String value) {
        // Unlike isValidString, this passes whitespace and the text "null".
        return value != null && !value.isEmpty();
    }

    public static boolean isGreaterThan(Integer value, int limit) {
        // A null value is never greater, whatever the limit.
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

    // The sticky course card's colours and image

    /** The server's colour, or the fallback when it is missing or not a colour. */
    private static int parseColor(String color, int fallback) {
        try {
            // A blank or "null" string gives the fallback, and so does a malformed one, which
            // makes Color.parseColor throw.
            return isValidString(color) ? Color.parseColor(color) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static void setBackgroundColor(View view, String color, String fallback) {
        // The fallback string is parsed outside that guard, so it must be a valid colour or this
        // throws IllegalArgumentException.
        view.setBackgroundColor(parseColor(color, Color.parseColor(fallback)));
    }

    public static void setTextColor(TextView view, String color, int fallback) {
        view.setTextColor(parseColor(color, fallback));
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).into(view);
    }

    /** Tints the drawable with the server's colour and sets it as the view's background. */
    public static void setDrawableTint(Drawable drawable, TextView view, String color, int fallback) {
        // A null drawable leaves the background as it was.
        if (drawable == null) return;
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(tinted, ColorStateList.valueOf(parseColor(color, fallback)));
        view.setBackground(tinted);
    }

    public static int toVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        return visible ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    public static boolean isValidId(Integer id) {
        return id != null && id > 0;
    }

    public static boolean isYes(Integer flag) {
        return flag != null && flag == AppConstants.TriState.YES.getValue();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The org's own currency follows its setting for the symbol after the amount, as ShareUtils does. */
    public static boolean isPostfixCurrency(String currencyCode) {
        data.DataManager dataManager = co.valmera.app.ValmeraApplication.getInstance().getDataManager();
        // Both conditions must hold: the code is the organization's own and its after-amount flag
        // is 1. Any other currency, or null, is shown as a prefix.
        return currencyCode != null && currencyCode.equals(dataManager.getCurrencyCode())
                && isEnabled(dataManager.getCurrencyAfterAmount());
    }

    /** Blinks an error label so that it catches the eye. */
    public static void highlightError(TextView view) {
        AlphaAnimation blink = new AlphaAnimation(0.2f, 1f);
        // A single fade-in from 0.2 to full opacity over 300 ms, with no repeat.
        blink.setDuration(300);
        view.startAnimation(blink);
    }

    /** A number that matches the org's pattern; with no pattern, 7 to 15 digits. */
    public static boolean isValidMobile(String number, kotlin.text.Regex regex) {
        if (number == null) return false;
        // Both checks match the whole number, not a part of it. Without a pattern, "12345" fails
        // for having five digits and "+123456789" fails for its plus sign.
        return regex != null ? regex.matches(number) : number.matches("\\d{7,15}");
    }

    /** A role or type that is missing or 0 counts as unset. */
    public static boolean isUnset(Integer value) {
        return !isSet(value);
    }

    public static boolean hasValue(String value) {
        return isValidString(value);
    }
}
