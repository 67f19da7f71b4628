/*
 * Base fragment that builds its view from a layout id through a fixed chain of subclass hooks,
 * tracks whether it should receive events, and offers shortcuts for starting activities, making
 * HTTP calls and adding child fragments. onCreateView runs setupLayout, inflates layoutId, injects
 * views, then calls initComponents, setupViews, setupListeners and setupData in that order. Each
 * onResume marks the fragment active and posts a delayed message; handling it clears initPending
 * the first time and sets loaded every time. EventBus registration spans onCreate to onDestroy,
 * and the active flag decides which posted events reach onEventReceived.
 */
package lib.frame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment implements View.OnClickListener, HttpHelper.HttpCallback {

	/**
	 * Starts as the simple class name; onCreate replaces it with the page name from AppContext on
	 * a fresh creation, and log uses it as both prefix and log tag.
	 */
	protected String tag = getClass().getSimpleName();
	/**
	 * True until the first post-resume message is handled; only that first message calls
	 * clearInitPending, and later ones only call markLoaded.
	 */
	public boolean initPending = true;
	public BaseActivity host;
	public View rootView;
	public int layoutId;
	public AppContext appContext;
	protected HttpHelper httpHelper;
	public boolean loaded;
	/**
	 * Set in onResume and resumeEvents, cleared in onSaveInstanceState and pauseEvents; onPause
	 * leaves it unchanged. Only events with type 10000 and above depend on it.
	 */
	public boolean active;
	protected Fragment childFragment;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity must be a BaseActivity, or this cast throws ClassCastException
		// on attach.
		host = (BaseActivity) context;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		active = false;
		outState.putString("app", "app");
	}

	protected void clearInitPending() {
		initPending = false;
	}

	protected void markLoaded() {
		loaded = true;
	}

	/**
	 * Receives every message on handler except the post-resume one, and only while the fragment
	 * still has an activity.
	 */
	protected void onMessage(Message msg) {

	}

	// Sent shortly after onResume to finish the first-load setup
	private final int messageWhat = -12309;
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// A message that arrives after the fragment has lost its activity is dropped, so no
			// hook runs while detached.
			if (getActivity() != null) {
				if (msg.what == messageWhat) {
					if (initPending == true) {
						clearInitPending();
					}
					markLoaded();
				} else {
					onMessage(msg);
				}
			}
		}

		;
	};

	protected void setupViews() {

	}

	protected void setupListeners() {
	};

	protected void setupLayout() {

	};

	public void onEventReceived(int what, Object[] objs) {

	};

	// Events below 10000 are always delivered, the rest only while the fragment is active
	@Subscribe
	public void onEvent(EventBase event) {
		if (event.getType() < 10000) {
			onEventReceived(event.getType(), event.getObjs());
		} else if (active) {
			onEventReceived(event.getType(), event.getObjs());
		}
	}

	/**
	 * Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
	 * ClassCastException at the call site; rootView must already be set by onCreateView.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) rootView.findViewById(id);
	}

	public void onTaskResult(int taskId, Object[] objs) {

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// appContext and the page-name tag are set only on a fresh creation; a restored instance
		// leaves appContext unset and keeps the simple class name as tag.
		if (savedInstanceState == null) {
			appContext = (AppContext) host.getApplicationContext();
			tag = appContext.getPageName(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseWork();
	}

	@Override
	public void onResume() {
		super.onResume();
		active = true;
		resumeWork();
		// Sent on every resume, so loaded is set about 500 ms after each resume, while the
		// first-load hook fires only once.
		handler.sendEmptyMessageDelayed(messageWhat, 500);
	}

	protected void initComponents() {

	}

	public void onRetry() {

	}

	protected void setupData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// setupLayout runs first so a subclass can set layoutId or assign rootView directly; a
		// positive layoutId then replaces any rootView it assigned.
		setupLayout();
		if (layoutId > 0) {
			// Inflated without a parent, so the container passed to onCreateView is not used here.
			rootView = LayoutInflater.from(getActivity()).inflate(layoutId,
                    null);
		}
		// Injection and the setup hooks run only when a root view exists; otherwise the default
		// Fragment view is returned and none of the hooks run.
		if (rootView != null) {
			UiHelper.inject(this, rootView);
			initComponents();
			setupViews();
			setupListeners();
			setupData();
			return rootView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	public void openActivity(Class<?> target) {
		// Passes an empty key and a one-element array holding null, so the values extra is still
		// added.
		openActivity(target, "", null);
	}

	public void openActivity(Class<?> target, String key, Object value) {
		openActivity(target, key, new Object[]{value});
	}

	public void openActivityForResult(Class<?> target, String key,
                                      Object value, int requestCode) {
		openActivityForResult(target, key, new Object[]{value}, requestCode);
	}

	public void openActivity(Class<?> target, String key, Object[] values) {
		openActivityForResult(target, key, values, 0);
	}

	/**
	 * A requestCode of 0 or less starts the activity without expecting a result: openActivity
	 * always passes 0, while a request code of 5 goes through startActivityForResult. The target
	 * finds the key string under "key" and the Object array, sent as a Serializable extra, under
	 * "values".
	 */
	public void openActivityForResult(Class<?> target, String key,
                                      Object[] values, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(host, target);
		intent.putExtra("key", key);
		if (values != null) {
			intent.putExtra("values", values);
		}
		if (requestCode > 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	public void pauseWork() {

	}

	public void resumeWork() {

	}

	@Override
	public void onClick(View v) {

	}

	public boolean shouldRetain() {
		return true;
	}

	public void pauseEvents() {
		active = false;
	}

	public void resumeEvents() {
		active = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onPermissionsGranted(List<String> perms) {

	}

	public HttpHelper getHttpHelper() {
		// Created lazily on first use with this fragment as callback, so every request made
		// through it reports back to onHttpResult.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(host);
			httpHelper.setCallback(this);
		}
		return httpHelper;
	}

	public void attachChildFragment(int resId, BaseFragment fm) {
		childFragment = fm;
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.add(resId, fm);
		// commit schedules the add rather than running it immediately, so the child is not yet
		// attached when this method returns.
		transaction.commit();
	}

	protected void showMessage(String msg) {
		host.showMessage(msg);
	}

	protected void showMessageById(int msgId) {
		host.showMessageById(msgId);
	}

	@Override
	public void onHttpResult(int status, int requestId, String msg,
                             Object tag, HttpResult result) {
		if (AppContext.DEBUG) {
		}
	}

	public void log(Object msg) {
		// Each line is written twice, once under the fragment's own tag and once under the shared
		// AppContext tag.
		DebugLog.log(tag, tag + "   " + msg);
		DebugLog.log(AppContext.TAG, tag + "    " + msg);
	}

}
