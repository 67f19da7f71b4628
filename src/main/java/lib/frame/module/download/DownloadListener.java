package lib.frame.module.download;

/**
 * DownloadManager's listener; every method runs on the main thread.
 */
public interface DownloadListener {
	void onStart();

	void onProgress(DownloadTask task);

	/**
	 * @param code the HTTP status when the server refused, -1 when reading or writing failed
	 */
	void onError(DownloadTask task, int code);

	void onComplete(DownloadTask task);
}
