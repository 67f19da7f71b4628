/*
 * Shows a short toast asking the user to try the failed operation again later.
 */
package lib.frame.util;

import android.content.Context;

/**
 * App-wide user messages.
 */
public class AppUtils {

    /**
     * Tells the user an operation failed.
     */
    public static void showFailure(Context context) {
        LayoutUtils.showToast(context, "操作失败，请稍后重试");
    }
}
