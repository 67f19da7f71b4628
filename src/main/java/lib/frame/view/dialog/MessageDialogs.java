/*
 * Static helpers that build and show a themed MaterialDialog with a title, a message and up to two
 * buttons. Every overload ends in the eight-argument showDialog, and the resource-id forms first
 * resolve their strings. Empty or null texts are simply left out, so a null button text removes
 * that button.
 */
package lib.frame.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MessageDialogs {
    public static void showDialogRes(Context context, int title, int content, int leftText, final DialogInterface.OnClickListener leftListener, int rightText, final DialogInterface.OnClickListener rightListener) {
        // Ids are resolved with getString, so each must name an existing string resource, or
        // Resources.NotFoundException is thrown.
        showDialog(context, context.getString(title), context.getString(content), context.getString(leftText), leftListener, context.getString(rightText), rightListener);
    }

    public static void showDialog(Context context, String title, String content, final String leftText, final DialogInterface.OnClickListener leftListener, final String rightText, final DialogInterface.OnClickListener rightListener) {
        showDialog(context, title, content, null, leftText, leftListener, rightText, rightListener) ;
    }

    public static void showDialog(Context context, String title, String content, final String leftText, final DialogInterface.OnClickListener leftListener) {
        showDialog(context, title, content, leftText, leftListener, null, null);
    }

    public static void showDialogRes(Context context, int title, int content, int leftText, final DialogInterface.OnClickListener leftListener) {
        showDialog(context, context.getString(title), context.getString(content), context.getString(leftText), leftListener);
    }

    public static void showMessage(Context context, String title, String content) {
        // With no button texts the dialog has no action buttons at all.
        showDialog(context, title, content, null, null, null, null);
    }

    public static void showMessageRes(Context context, int title, int content) {
        showMessage(context, context.getString(title), context.getString(content));
    }

    /**
     * The left button is the negative action and the right the positive one; a button with text
     * but a null listener still appears, and clicking it calls nothing here.
     */
    public static void showDialog(Context context, String title, String content, View view, final String leftText, final DialogInterface.OnClickListener leftListener, final String rightText, final DialogInterface.OnClickListener rightListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.content(content);
        }


        if (!TextUtils.isEmpty(leftText)) {
            builder.negativeText(leftText);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (leftListener != null) {
                        // The platform constant BUTTON_NEGATIVE is passed so one DialogInterface
                        // listener can serve both buttons and tell them apart.
                        leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }



        if (!TextUtils.isEmpty(rightText)) {
            builder.positiveText(rightText);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }
        // Wrapping the builder in ThemedDialog applies the shared fonts and colors before showing.
        new ThemedDialog(builder).show();
    }
}
