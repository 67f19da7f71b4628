/*
 * Shows a web page in a WgSwipeWebView under an optional WgActionBar, driven by the url, title and
 * extra handed in through onParamsReceived. initControl uses the title to decide whether the
 * action bar is visible, and initData loads the url. The activity registers itself as the web
 * view's WgWebViewListener, so page callbacks can update the bar title. The back key and the bar's
 * action 1 leave the page only when the web view's canFinish reports true. Resume, pause and
 * destroy are forwarded to the web view.
 */
package com.beltetix.page.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.beltetix.R;
import com.beltetix.base.BaseActivity;
import com.beltetix.view.widget.WgActionBar;

import lib.frame.util.DebugLog;
import lib.frame.module.ui.BindView;
import lib.frame.view.wgwebkitbase.WgSwipeWebView;
import lib.frame.view.wgwebkitbase.WgWebViewListener;
import lib.frame.view.widget.WgActionBarBase;

public class H5PageActivity extends BaseActivity implements WgWebViewListener {
    @BindView(id = R.id.a_h5_action_bar)
    protected WgActionBar actionBar;
    @BindView(id = R.id.a_h5_webview)
    protected WgSwipeWebView webView;

    /**
     * Holds values[0] from onParamsReceived, loaded by initData.
     */
    protected String url;
    protected String title;
    protected Object extra;

    public static final int webPageType = 1;

    @Override
    public void onParamsReceived(String key, Object[] values) {
        super.onParamsReceived(key, values);
        if (values != null && values.length > 0) {
            url = (String) values[0];
            if (url.startsWith("www")) {
                url = "http://" + url;
            }
            if (values.length >= 2) {
                title = (String) values[1];
            }
            if (values.length >= 3) {
                extra = values[2];
            }
        }
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.activity_h5_page;
    }

    @Override
    protected void initView() {
        super.initView();

        actionBar = (WgActionBar) findViewById(R.id.a_h5_action_bar);
        webView = (WgSwipeWebView) findViewById(R.id.a_h5_webview);
        // The listener is registered here, so shouldOverrideUrl, onPageFinished and
        // onTitleReceived below are wired to this web view before initData loads the url.
        webView.setWgInterface(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setSoftwareLayer() {
        webView.getvWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void initControl() {
        super.initControl();

        // Software layering is applied only on API 19 exactly; setSoftwareLayer carries the
        // HONEYCOMB target because setLayerType needs that level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setSoftwareLayer();
        }

        // A null or empty title hides the bar, and no back listener is attached in that case.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setTitle(title);
            actionBar.setLeftBtn(R.mipmap.back, "");
            actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
                @Override
                public void onActionClick(int id) {
                    switch (id) {
                        case 1:
                            // leave only when the web view has nothing to go back to
                            if (webView.canFinish())
                                onBackPressed();
                            break;
                    }
                }
            });
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        webView.loadUrl(url);
        DebugLog.print("webkey", url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While canFinish is false the back key is consumed and nothing else happens; otherwise
        // the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canFinish()) { // 表示按返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Reports false for every url.
        return false;
    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onPageFinished() {
        // The page's own title replaces the one passed in, but only when it is non-empty;
        // onTitleReceived below sets whatever it receives.
        if (!TextUtils.isEmpty(webView.getTitle())) {
            actionBar.setTitle(webView.getTitle());
        }
    }

    @Override
    public void onTitleReceived(String title) {
        actionBar.setTitle(title);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected WgActionBar getWgActionBar() {
        return actionBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventReceived(int action, Object[] params) {
        super.onEventReceived(action, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps destroy from running when the view was never assigned.
        if (webView != null)
            webView.destroy();
    }
}
