/*
 * Sets a drawable resource as the left compound drawable of a TextView, bounded to its intrinsic
 * size, and clears the other three sides.
 */
package lib.frame.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Puts the drawable res at the left of the text, at its own size.
     */
    public static void setTextDrawable(Context context, TextView textView, int res) {
        Drawable drawable = context.getResources().getDrawable(res);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
