/*
 * Base FrameLayout for custom views that inflate their own content. Each constructor inflates
 * getLayout into this view and binds fields through UiHelper, then passes the attributes to
 * applyAttributes and finally resolves the AppContext. It also offers lazy HTTP access, toast
 * messages and activity launching delegated to AppContext.
 */
package lib.frame.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.DebugLog;
import lib.frame.util.LayoutUtils;

public class BaseLayout extends FrameLayout implements View.OnClickListener, HttpHelper.HttpCallback {
	private AppContext appContext;
	protected String tag = getClass().getSimpleName();
	protected Context context;
	protected HttpHelper httpHelper;

	protected void applyAttributes(AttributeSet attrs) {

	}

	public BaseLayout(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
		// The code-only constructor has no XML attributes, so applyAttributes receives null here
		// and overrides must handle that.
		applyAttributes(null);
		initAppContext();
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
		applyAttributes(attrs);
		initAppContext();
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
		applyAttributes(attrs);
		initAppContext();
	}

	public HttpHelper getHttpHelper() {
		// Created once with this view as callback, so results arrive in onHttpResult.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(context);
			httpHelper.setCallback(this);
		}
		return httpHelper;
	}

	/**
	 * Called from the constructors, so a subclass override of getLayout runs before that
	 * subclass's own field initializers and should return a constant; 0 skips inflation and
	 * injection.
	 */
	private void inflateLayout() {
		int layout = getLayout();
		if (layout != 0) {
			// Passing this as root attaches the inflated children directly to this FrameLayout.
			LayoutInflater.from(context).inflate(layout, this);
			UiHelper.inject(this);
		}
	}

	protected int getLayout() {
		return 0;
	}

	protected void initAppContext() {
		Context applicationContext = context.getApplicationContext();
		// appContext stays unset when the application is not an AppContext, and both openActivity
		// overloads then throw NullPointerException.
		if (applicationContext instanceof AppContext) {
			appContext = (AppContext) applicationContext;
		}
	}


	protected void showMessage(String msg) {
		LayoutUtils.showToast(context, msg);
	}

	protected void showMessageById(int msgId) {
		LayoutUtils.showToast(context, context.getString(msgId));
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public <T> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<T> result) {

	}

	public void openActivity(Class<?> target) {
		appContext.openActivity(target, "INTENT_TAG");
	}

	public void openActivity(Class<?> target, String key, Object... values) {
		appContext.openActivity(target, key, values);
	}

	public void log(Object msg) {
		DebugLog.log(tag, tag + "   " + msg);
		DebugLog.log(AppContext.TAG, tag + "    " + msg);
	}


}
