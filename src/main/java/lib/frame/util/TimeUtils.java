/*
 * Returns the wall-clock time as epoch milliseconds.
 */
package lib.frame.util;

/**
 * Time helpers.
 */
public class TimeUtils {

    /**
     * The current time in milliseconds.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
