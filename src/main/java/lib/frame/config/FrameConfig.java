package lib.frame.config;

import android.os.Environment;

import java.io.File;

import lib.frame.fragment.AppContext;
import lib.frame.util.FileUtils;

/**
 * Framework folders. Both end with a separator, so a file name can be appended directly, and are
 * created when this class is first used.
 */
public class FrameConfig {

	public static String DOWNLOAD_PATH = folder("download");
	public static String CACHE_DIR = folder("cache");

	// A folder under the app's external files dir, or under <external storage>/<TAG>/ when there
	// is no app yet or no such dir
	private static String folder(String name) {
		File root = AppContext.getInstance() == null ? null : AppContext.getInstance().getExternalFilesDir(null);
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), AppContext.TAG);
		}
		String path = root.getAbsolutePath() + File.separator + name + File.separator;
		FileUtils.mkdirs(path);
		return path;
	}
}
