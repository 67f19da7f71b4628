/*
 * Stand-in for the Umeng social sign-in SDK (com.umeng.socialize), which cannot be had here.
 * isInstall asks the PackageManager for the platform's own app. doOauthVerify opens no platform
 * app: it answers the listener on the main thread with what a finished sign-in hands back, values
 * made up for each call, so the app's own login code runs on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This stub always reports success with action 0 and never calls onError or onCancel, while
     * the real SDK calls them when sign-in fails or the user backs out, and it ignores the
     * activity.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "");
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.put("openid", id);
        data.put("unionid", "union" + id);
        data.put("uid", id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    // Sign-in answers without a platform app, so there is no result to take.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case WEIXIN:
                return "com.tencent.mm";
            default:
                return "com.sina.weibo";
        }
    }
}
