/*
 * Wraps the framework's HttpHelper so that every request carries the current user and targets the
 * ring server. execute adds the user id, builds the URL from AppConfig.SERVER_URL, and passes
 * everything else on unchanged.
 */
package com.beltetix.api;

import android.content.Context;
import android.text.TextUtils;

import com.beltetix.base.App;
import com.beltetix.base.AppConfig;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import lib.frame.module.http.HttpHelper;

/**
 * Requests to the ring server: every RingApi call posts its params to AppConfig.SERVER_URL, naming
 * the logged-in user.
 */
public class RingApiRequest extends HttpHelper {

    public RingApiRequest(Context context) {
        super(context);
    }

    /**
     * path is added to the server address when non-empty; RingApi passes "" and picks the action
     * with the "api" param.
     */
    @Override
    public void execute(int requestId, String path, Map<String, String> params, Object tag,
                        boolean showLoading, TypeToken<?> type) {
        App app = (App) context.getApplicationContext();
        if (app.isLoggedIn()) {
            // The id goes into the caller's own map, so params must be non-null and mutable
            // whenever someone is logged in. Calls made while logged out send no userid.
            params.put("userid", app.getCurrentUser().getUserid());
        }
        String url = TextUtils.isEmpty(path) ? AppConfig.SERVER_URL : AppConfig.SERVER_URL + path;
        super.execute(requestId, url, params, tag, showLoading, type);
    }
}
