package lib.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.LayoutUtils;

/**
 * Base page. onCreate runs beforeCreate, onParamsReceived (the Intent extras "key" and "values"),
 * initConfig (set layoutId here), setContentView, @BindView injection, initView, initControl,
 * bindListener, initData and checkPermissions in that order.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpHelper.HttpCallback {

	protected Context context = this;
	public View decorView;
	public int layoutId;
	protected String tag = getClass().getSimpleName();
	protected boolean active;

	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		beforeCreate();
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		onParamsReceived(intent.getStringExtra("key"), (Object[]) intent.getSerializableExtra("values"));
		initConfig();
		if (layoutId > 0) {
			setContentView(layoutId);
		}
		decorView = getWindow().getDecorView();
		UiHelper.inject(this);
		initView();
		initControl();
		bindListener();
		initData();
		checkPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void beforeCreate() {
	}

	public void onParamsReceived(String key, Object... values) {
	}

	protected void initConfig() {
	}

	protected void initView() {
	}

	protected void initControl() {
	}

	protected void bindListener() {
	}

	protected void initData() {
	}

	protected void checkPermissions() {
	}

	public void onMessage(Message msg) {
	}

	public void onEventReceived(int type, Object[] objs) {
	}

	// Events below 10000 are always delivered, the rest only while the page is in front
	@Subscribe
	public void onEvent(EventBase e) {
		if (e.getType() < 10000 || active) {
			onEventReceived(e.getType(), e.getObjs());
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public <T> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<T> result) {
	}

	public void closePage() {
		finish();
	}

	public void startPage(Class<?> target) {
		startActivity(new Intent(this, target));
	}

	public void showFragment(int containerId, BaseFragment f) {
		showFragment(containerId, f, false);
	}

	/**
	 * Adds f to the container the first time, then shows it and hides the other fragments of that
	 * container. direction (going back to an earlier tab) does not change anything here.
	 */
	public void showFragment(int containerId, BaseFragment f, boolean direction) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (!f.isAdded()) {
			transaction.add(containerId, f);
		}
		for (Fragment other : fm.getFragments()) {
			if (other != f && other.getId() == containerId) {
				transaction.hide(other);
			}
		}
		transaction.show(f);
		transaction.commit();
		fm.executePendingTransactions();
	}

	public void showMessage(String msg) {
		LayoutUtils.showToast(this, msg);
	}

	public void showMessageById(int resId) {
		showMessage(getString(resId));
	}

	public void requestNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void requestFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setTranslucentStatus(Activity a, boolean on) {
		Window win = a.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		if (on) {
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(params);
	}

	public void setStatusBarColor(int argb) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(argb);
		}
	}

	/**
	 * Reads the screen and status bar sizes that layouts are sized from.
	 */
	public void initWindow() {
		LayoutUtils.initScreen(this);
	}
}
