/*
 * Runs a FileDownloader transfer inside a progress dialog. startDownload installs a callback on
 * the downloader, starts the transfer and shows the dialog; progress events then update the bar in
 * kilobytes. On completion it marks the run finished, opens the file with the package installer
 * when its name ends in "apk", notifies the DownloadListener and hides the dialog; on error it
 * shows a failure notice and notifies the listener. The finished flag links these steps:
 * dismissing the dialog before completion, for example with the cancel button, cancels the
 * download.
 */
package lib.frame.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import lib.frame.R;
import lib.frame.fragment.AppContext;
import lib.frame.module.download.DownloadCallback;
import lib.frame.module.download.FileDownloader;
import lib.frame.module.download.FileProgress;
import lib.frame.util.AppUtils;

public class DownloadDialog {
    private ThemedDialog dialog;
    private Context context;
    private FileDownloader downloader;
    private String saveDir, fileName;
    private DownloadListener listener;
    private AppContext app;
    private ProgressBar progressBar;
    private TextView progressText;
    private Object tag;
    /**
     * Set to false at each start and to true in onComplete; the dismiss listener reads it to
     * decide whether a dismissal means cancel.
     */
    public boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public DownloadDialog(Context c) {
        context = c;
        // The application object must be an AppContext, or this cast throws.
        app = (AppContext) context.getApplicationContext();
        initDialog(c);
    }

    /**
     * The title is set on the calling thread, and showing is posted to the main looper so that a
     * caller off the UI thread can use this.
     */
    public void showWithTitle(final String title) {
        dialog.setTitle(title);
        new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dialog.show();
            }
        }.sendEmptyMessage(0);
    }

    public void hideDialog() {
        // isShowing is checked on the calling thread; if the dialog is not showing at that moment,
        // nothing is posted.
        if (dialog.isShowing()) {
            new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dialog.dismiss();
                }
            }.sendEmptyMessage(0);
        }
    }

    public void startDownload(String title, String url, String dir, String name) {
        startDownload(title, url, dir, name, null);
    }

    public void startDownload(String title, String url, String dir, String name, final Object tag) {
        saveDir = dir;
        fileName = name;
        this.tag=tag;
        finished = false;
        // The callback is set again on every start, so its events reach this dialog's listener
        // with this call's tag.
        downloader = FileDownloader.getInstance(context);
        downloader.setCallback(new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(FileProgress progress, int code) {
                AppUtils.showFailure(context);
                if (listener != null) {
                    listener.onFailure(progress,tag);
                }
            }

            @Override
            public void onProgress(FileProgress progress) {
                // Values are whole kilobytes; bytesToKb divides the longs before rounding, so
                // 1,536 bytes shows as 1 k.
                dialog.setProgressNumberFormat("%1d k/%2d k");
                dialog.setProgress(bytesToKb(progress.getCurrentBytes()));
                dialog.setMaxProgress(bytesToKb(progress.getTotalBytes()));
            }

            @Override
            public void onComplete(FileProgress progress) {
                // finished is set before hideDialog so that the dismiss listener does not cancel
                // the completed download.
                finished = true;
                // Only the name's suffix is checked, so any name ending in "apk" is handed to the
                // installer.
                if (fileName.endsWith("apk")) {
                    openApk(saveDir + "/" + fileName);
                }
                if (listener != null) {
                    listener.onSuccess(progress,tag);
                }
                hideDialog();
            }
        });
        downloader.download(url, dir, name);
        showWithTitle(title);
    }

    /**
     * Does nothing if the file is missing; FLAG_ACTIVITY_NEW_TASK lets the activity start from a
     * context that is not an Activity.
     */
    private void openApk(String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void initDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        LayoutInflater.from(context);
        builder.negativeText(this.context.getString(R.string.cancel)).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).progress(false, 100, true).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal before onComplete, the cancel button included, stops the transfer.
                if (!finished) {
                    downloader.cancel();
                }
            }
        }).title("").content("");
        dialog = new ThemedDialog(builder);
        // Outside touches do not close the dialog, so a stray tap cannot cancel the download.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private int bytesToKb(long bytes) {
        return Math.round(bytes / 1024);
    }

    public interface DownloadListener {
        void onSuccess(FileProgress progress, Object tag);
        void onFailure(FileProgress progress, Object tag);
    }
}
