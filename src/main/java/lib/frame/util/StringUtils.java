/*
 * Matches the whole text against "1" followed by ten digits, so spaces or a country prefix make it
 * fail.
 */
package lib.frame.util;

/**
 * Text checks.
 */
public class StringUtils {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isPhoneNumber(CharSequence text) {
        return text != null && text.toString().matches("1\\d{10}");
    }
}
