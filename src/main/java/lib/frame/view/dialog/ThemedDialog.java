/*
 * MaterialDialog subclass that, once the builder has created the views, gives the three action
 * buttons and the message the builder's regular font and a shared text appearance, and gives the
 * buttons the theme color.
 */
package lib.frame.view.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import lib.frame.R;

public class ThemedDialog extends MaterialDialog {
    /**
     * Package-private, so only code in this package, such as MessageDialogs and DownloadDialog,
     * creates these dialogs.
     */
    ThemedDialog(Builder builder) {
        super(builder);
        setTypeface(getActionButton(DialogAction.POSITIVE), builder.getRegularFont());
        setTypeface(getActionButton(DialogAction.NEGATIVE), builder.getRegularFont());
        setTypeface(getActionButton(DialogAction.NEUTRAL), builder.getRegularFont());
        setTypeface(content, builder.getRegularFont());
        getActionButton(DialogAction.NEGATIVE).setTextAppearance(builder.getContext(), R.style.TEXT_BLACK_28PX_100A);
        getActionButton(DialogAction.POSITIVE).setTextAppearance(builder.getContext(), R.style.TEXT_BLACK_28PX_100A);
        getActionButton(DialogAction.NEUTRAL).setTextAppearance(builder.getContext(), R.style.TEXT_BLACK_28PX_100A);
        // Colors are set after the text appearance, so a color defined in that style cannot
        // replace the theme color; the message text keeps the color its appearance gives it.
        getActionButton(DialogAction.NEGATIVE).setTextColor(builder.getContext().getResources().getColor(R.color.theme_color));
        getActionButton(DialogAction.POSITIVE).setTextColor(builder.getContext().getResources().getColor(R.color.theme_color));
        getActionButton(DialogAction.NEUTRAL).setTextColor(builder.getContext().getResources().getColor(R.color.theme_color));
        content.setTextAppearance(builder.getContext(), R.style.TEXT_BLACK_32PX_87A);
    }
}
