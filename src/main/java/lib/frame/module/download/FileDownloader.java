package lib.frame.module.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to dir/name on a background thread. The callback set before download gets that
 * download's events on the main thread; cancel stops the latest download and removes its file.
 */
public class FileDownloader {

	private static FileDownloader instance;
	private Handler handler = new Handler(Looper.getMainLooper());
	private DownloadCallback callback;
	private Job current;

	FileDownloader(Context context) {
	}

	public static FileDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new FileDownloader(context);
		}
		return instance;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public void download(String url, String dir, String name) {
		current = new Job(url, new File(dir, name), callback);
		new Thread(current).start();
	}

	public void cancel() {
		if (current != null) {
			current.cancelled = true;
		}
	}

	private class Job implements Runnable {
		private String url;
		private File file;
		private DownloadCallback callback;
		private volatile boolean cancelled;
		private long currentBytes;
		private long totalBytes = -1;

		Job(String url, File file, DownloadCallback callback) {
			this.url = url;
			this.file = file;
			this.callback = callback;
		}

		@Override
		public void run() {
			post(0, 0);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					post(3, code);
					return;
				}
				totalBytes = conn.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				long reported = -1;
				try {
					while (!cancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						currentBytes += n;
						// One progress report per percent, or per 64 KB when the length is unknown
						long step = totalBytes > 0 ? currentBytes * 100 / totalBytes : currentBytes >> 16;
						if (step != reported) {
							reported = step;
							post(1, 0);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (cancelled) {
					file.delete();
				} else {
					post(2, 0);
				}
			} catch (IOException e) {
				post(3, -1);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		// what: 0 start, 1 progress, 2 complete, 3 error (code)
		private void post(final int what, final int code) {
			final FileProgress progress = new FileProgress(currentBytes, totalBytes);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (cancelled || callback == null) {
						return;
					}
					switch (what) {
						case 0:
							callback.onStart();
							break;
						case 1:
							callback.onProgress(progress);
							break;
						case 2:
							callback.onComplete(progress);
							break;
						default:
							callback.onError(progress, code);
							break;
					}
				}
			});
		}
	}
}
