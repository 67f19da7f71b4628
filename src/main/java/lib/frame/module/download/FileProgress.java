package lib.frame.module.download;

/**
 * How far a download has got: bytes written and the length the server announced (-1 if none).
 */
public class FileProgress {

	private long currentBytes;
	private long totalBytes;

	public FileProgress(long currentBytes, long totalBytes) {
		this.currentBytes = currentBytes;
		this.totalBytes = totalBytes;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}
}
