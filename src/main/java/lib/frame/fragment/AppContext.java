package lib.frame.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base application. It keeps the page in front (for starting pages and SDK components from
 * outside an activity), the debug flag and log tag, and the framework config.
 */
public class AppContext extends Application {

	public static boolean DEBUG = true;
	public static String TAG = "beltetix";

	private static AppContext instance;
	private AppConfig config = new AppConfig();
	private Activity currentActivity;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});
	}

	public AppConfig getConfig() {
		return config;
	}

	/**
	 * The page in front: the last one resumed, until it is destroyed.
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public String getPageName(Activity a) {
		return a == null ? "" : a.getClass().getSimpleName();
	}

	public void openActivity(Class<?> target, String key, Object... values) {
		startActivity(target, key, values);
	}

	/**
	 * Params go in as the extras "key" and "values" (values only when not null), the way
	 * BaseActivity reads them.
	 */
	public void startActivity(Class<?> target, String key, Object[] values) {
		Context from = currentActivity;
		Intent intent = new Intent();
		if (from == null) {
			from = this;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(from, target);
		intent.putExtra("key", key);
		if (values != null) {
			intent.putExtra("values", values);
		}
		from.startActivity(intent);
	}
}
