/*
 * Shows a progress dialog from the dlg_process_bar layout for one context; it is created on the
 * first show and reused after that. show and dismiss do nothing when the context is null or the
 * dialog is already in the wanted state.
 */
package lib.frame.view.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import lib.frame.R;
import lib.frame.fragment.AppContext;

public class ProgressDialogHelper {
    private Context context;
    private AppCompatDialog dialog;
    private AppContext app;
    private String appTag;

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {

        if (context != null) {
            // The application object must be an AppContext; this cast runs on every show.
            app = (AppContext) context.getApplicationContext();
            appTag = app.getConfig().tag;

            if (dialog == null && context != null) {
                dialog = new AppCompatDialog(context, R.style.dialog_pb);
                // Touching outside dismisses it, so isShowing can turn false without dismiss being
                // called.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dlg_process_bar);
            }

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public ProgressDialogHelper(Context c) {
        context = c;
    }

    public void dismiss() {
        if (context != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
