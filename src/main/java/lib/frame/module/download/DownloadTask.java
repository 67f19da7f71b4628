package lib.frame.module.download;

/**
 * DownloadManager's view of a running download.
 */
public class DownloadTask {

	private FileProgress progress;

	public DownloadTask(FileProgress progress) {
		this.progress = progress;
	}

	/**
	 * The percentage done (0 to 100), 0 while the length is unknown.
	 */
	public float getProgress() {
		if (progress.getTotalBytes() <= 0) {
			return 0;
		}
		return progress.getCurrentBytes() * 100f / progress.getTotalBytes();
	}
}
