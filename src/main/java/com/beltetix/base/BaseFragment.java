/*
 * Fragment base that fetches App when attached and creates its RingApiRequest lazily. Each result
 * goes to the overridable onResult after the framework has handled it.
 */
package com.beltetix.base;

import android.content.Context;

import com.beltetix.api.RingApiRequest;

import lib.frame.module.http.HttpResult;

/**
 * The app's fragment: the framework fragment plus the app and its ring server requests.
 */
public class BaseFragment extends lib.frame.fragment.BaseFragment {

    public App app;
    private RingApiRequest ringApiRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // app stays null until the fragment is attached.
        app = (App) context.getApplicationContext();
    }

    /**
     * The fragment's request helper; its results come back to onResult.
     */
    public RingApiRequest obtainHttpHelper() {
        if (ringApiRequest == null) {
            // The helper is built on getActivity(), so the first call must come while the fragment
            // is attached.
            ringApiRequest = new RingApiRequest(getActivity());
            ringApiRequest.setCallback(this);
        }
        return ringApiRequest;
    }

    @Override
    public void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult result) {
        super.onHttpResult(status, requestId, msg, tag, result);
        // The fragment's onResult runs after the framework's own handling in super.
        onResult(status, requestId, msg, tag, result);
    }

    /**
     * A request's result: status 1 is success, requestId the id given to RingApi, tag the
     * request's tag echoed.
     */
    public void onResult(int status, int requestId, String msg, Object tag, HttpResult result) {
    }
}
