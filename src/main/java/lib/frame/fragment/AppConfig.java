package lib.frame.fragment;

import android.os.Environment;

import java.io.File;

/**
 * Framework settings: the app's tag and the folders the camera and the editor save pictures in.
 */
public class AppConfig {

	public static String CAMERA_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + AppContext.TAG + File.separator + "camera" + File.separator;
	public static String EDIT_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + AppContext.TAG + File.separator + "edit" + File.separator;

	public String tag = AppContext.TAG;
}
