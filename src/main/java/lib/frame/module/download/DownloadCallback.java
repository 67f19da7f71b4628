package lib.frame.module.download;

/**
 * FileDownloader's callback; every method runs on the main thread.
 */
public interface DownloadCallback {
	void onStart();

	void onProgress(FileProgress progress);

	/**
	 * @param code the HTTP status when the server refused, -1 when reading or writing failed
	 */
	void onError(FileProgress progress, int code);

	void onComplete(FileProgress progress);
}
