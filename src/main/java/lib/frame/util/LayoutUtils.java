/*
 * Keeps screen metrics in static fields, which stay 0 until initScreen runs, and adds helpers to
 * resize a view and show a toast.
 */
package lib.frame.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Screen metrics and small view helpers.
 */
public class LayoutUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;

    /**
     * Reads the screen size and the status bar height.
     */
    public static void initScreen(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The status bar height is a framework dimen looked up by name; an id of 0 means it was
        // not found, which gives a height of 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the view's layout width and height as given, so -1 means MATCH_PARENT.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that is not yet in a layout has no params, so plain ViewGroup params are
            // made; -2 likewise means WRAP_CONTENT.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again, even after editing them in place, makes the view request a new
        // layout.
        view.setLayoutParams(params);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
