package com.beltetix.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks where to set the downloaded ring: phone (0), alarm (1) or SMS (2), reported to the listener.
 */
public class OptionDialog {

    public interface OptionListener {
        void onOptionSelected(int type);
    }

    private static final String[] OPTIONS = {"设置手机铃声", "设置闹钟铃声", "设置短信铃声"};

    private AlertDialog dialog;

    private OptionListener listener;

    public OptionDialog(Context context) {
        // The item index is the option type.
        dialog = new AlertDialog.Builder(context)
                .setItems(OPTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onOptionSelected(which);
                    }
                })
                .create();
    }

    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }
}
