/*
 * Base page for the app. It fetches App once in onCreate, creates one RingApiRequest per page on
 * first use, and routes that helper's results through onHttpResult to the overridable onResult.
 * The loading and tip methods wrap the page's own dialog helper and the framework's message calls.
 */
package com.beltetix.base;

import android.os.Bundle;

import com.beltetix.api.RingApiRequest;

import lib.frame.module.http.HttpResult;
import lib.frame.view.dialog.ProgressDialogHelper;

/**
 * The app's page: the framework page plus the app, its ring server requests, loading and tips.
 */
public class BaseActivity extends lib.frame.fragment.BaseActivity {

    public App app;
    private RingApiRequest httpHelper;
    private ProgressDialogHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the framework runs the page's hooks, which read it.
        app = (App) getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * The page's request helper; its results come back to onResult.
     */
    public RingApiRequest obtainHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new RingApiRequest(this);
            // Registering the page as callback is what routes results to onHttpResult below.
            httpHelper.setCallback(this);
        }
        return httpHelper;
    }

    @Override
    public void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult result) {
        // The framework's handling runs first, then the page's onResult.
        super.onHttpResult(status, requestId, msg, tag, result);
        onResult(status, requestId, msg, tag, result);
    }

    /**
     * A request's result: status 1 is success, requestId the id given to RingApi, tag the
     * request's tag echoed.
     */
    public void onResult(int status, int requestId, String msg, Object tag, HttpResult result) {
    }

    public void showLoading() {
        if (loadingHelper == null) {
            // There is one helper per page, separate from App's shared one, and repeated calls
            // reuse it.
            loadingHelper = new ProgressDialogHelper(this);
        }
        loadingHelper.show();
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            // Without an earlier showLoading there is no helper, and this does nothing.
            loadingHelper.dismiss();
        }
    }

    public void showTip(String tip) {
        showMessage(tip);
    }

    public void showToast(int resId) {
        showMessageById(resId);
    }
}
