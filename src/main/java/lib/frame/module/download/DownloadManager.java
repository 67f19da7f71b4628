package lib.frame.module.download;

import android.content.Context;

/**
 * Downloads for the app's lists: hands each download on to a FileDownloader of its own and
 * reports to the listener set at the time download is called.
 */
public class DownloadManager {

	private static DownloadManager instance;
	private FileDownloader downloader;
	private DownloadListener listener;

	private DownloadManager(Context context) {
		downloader = new FileDownloader(context);
	}

	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void download(String url, String dir, String fileName) {
		final DownloadListener l = listener;
		downloader.setCallback(new DownloadCallback() {
			@Override
			public void onStart() {
				if (l != null) {
					l.onStart();
				}
			}

			@Override
			public void onProgress(FileProgress progress) {
				if (l != null) {
					l.onProgress(new DownloadTask(progress));
				}
			}

			@Override
			public void onError(FileProgress progress, int code) {
				if (l != null) {
					l.onError(new DownloadTask(progress), code);
				}
			}

			@Override
			public void onComplete(FileProgress progress) {
				if (l != null) {
					l.onComplete(new DownloadTask(progress));
				}
			}
		});
		downloader.download(url, dir, fileName);
	}
}
