/*
 * Formats counts for display. Locale.US keeps the decimal point a dot, and 99999 rounds up to
 * "10.0万".
 */
package lib.frame.util;

import java.util.Locale;

/**
 * Number display.
 */
public class NumberUtils {

    /**
     * Counts below 10000 as they are, larger ones in 万 with one decimal: 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}
