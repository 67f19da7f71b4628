/*
 * Builds the parameters for each server call and hands them to a caller-supplied RingApiRequest.
 * Each public method fills a TreeMap, which holds the entries in key order. The map carries an
 * "api" entry naming the server action plus that call's own fields. The method then calls
 * request.execute with the caller's requestId, an empty string, the map, an optional number, a
 * flag and a Gson TypeToken that fixes the HttpResult payload type. Paged lists pass 100 for page
 * 1 and 200 for any later page, and the other calls pass null. One instance is created on first
 * use and keeps the App, which supplies the current user id.
 */
package com.beltetix.api2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.beltetix.api.RingApiRequest;
import com.beltetix.base.App;
import com.beltetix.bean.CatgoryBlockInfo;
import com.beltetix.bean.MainRecommandInfo;
import com.beltetix.bean.MvInfo;
import com.beltetix.bean.RingInfo;
import com.beltetix.bean.SearchHotKeyInfo;
import com.beltetix.bean.SmsInfo;
import com.beltetix.bean.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.frame.module.http.HttpResult;

/**
 * api
 */
public class RingApi {

    /**
     * Static, so once getInstance has set it, the same object serves every later caller.
     */
    private static RingApi instance;
    private Context context;
    private App app;
    private static final String TAG = RingApi.class.getSimpleName();

    /**
     * Logs only when App.DEBUG is set, writing each message under this class's tag and again under
     * the shared App.TAG.
     */
    protected void log(Object msg) {
        if (App.DEBUG) {
            Log.i(TAG, TAG + "   " + msg);
            Log.i(App.TAG, TAG + "    " + msg);
        }
    }

    private RingApi(Context context) {
        this.context = context;
        // The application context cast to App; getUserSaveSongs reads the current user's id
        // through it.
        app = ((App) this.context.getApplicationContext());
    }

    /**
     * Only the first caller's context is stored; later calls return the existing object and ignore
     * the context they pass.
     */
    public static RingApi getInstance(Context context) {
        if (instance == null) {
            instance = new RingApi(context);
        }
        return instance;
    }

    /**
     * qq登录
     *
     * @param requestId
     * @param accessToken
     * @param openId
     * @param request
     */
    public void loginQq(int requestId, String accessToken, String openId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("api", "qqLogin");
        // The anonymous TypeToken subclass keeps the full generic type HttpResult<UserInfo> at run
        // time, which UserInfo.class alone could not express; the QQ and WeChat logins pass false
        // as the flag.
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<UserInfo>>() {
        });
    }

    /**
     * 微信登录
     *
     * @param requestId
     * @param accessToken
     * @param openId
     * @param unionid
     * @param request
     */
    public void loginWx(int requestId, String accessToken, String openId, String unionid, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        // WeChat login also sends unionid; the QQ login sends only the token and openId.
        params.put("unionid", unionid);
        params.put("api", "wxLogin");
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<UserInfo>>() {
        });
    }


    /**
     * 电话登录
     *
     * @param requestId
     * @param phone
     * @param code
     * @param request
     */
    public void loginPhone(int requestId, String phone, String code, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "phoneLogin");
        params.put("phone", phone);
        params.put("code", code);

        // Phone login passes true as the flag, as do updateUserInfo and sendSms; every other call
        // here passes false.
        request.execute(requestId, "", params, null, true, new TypeToken<HttpResult<UserInfo>>() {
        });
    }

    /**
     * 主页全部数据
     *
     * @param requestId
     * @param request
     */
    public void getHome(int requestId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "home");
        // The whole home screen comes back as one MainRecommandInfo object rather than a list.
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<MainRecommandInfo>>() {
        });
    }


    /**
     * 分类
     *
     * @param requestId
     * @param request
     */
    public void getCategory(int requestId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "category");
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<List<CatgoryBlockInfo>>>() {
        });
    }

    /**
     * MV
     *
     * @param requestId
     * @param wantIndex
     * @param request
     */
    public void getMusicVideo(int requestId, int wantIndex, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "musicVideo");
        // wantIndex is sent as the page number and counts from 1: wantIndex 1 passes 100 as the
        // fourth argument, and wantIndex 3 sends page=3 and passes 200.
        params.put("page", wantIndex + "");
        // Ten videos per page, while the paged song lists ask for 20.
        params.put("pagesize", "10");
        request.execute(requestId, "", params, wantIndex == 1 ? 100 : 200, false, new TypeToken<HttpResult<List<MvInfo>>>() {
        });
    }

    /**
     * 更新最新列表
     *
     * @param requestId
     * @param index
     * @param request
     */
    public void getHomeUpdate(int requestId, int index, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "homeUpdate");
        // The section's index is sent, and only the first page of 5 items is asked for.
        params.put("index", index + "");
        params.put("page", "1");
        params.put("pagesize", "5");
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<List<RingInfo>>>() {
        });

    }

    /**
     * The first parameter is the request id.
     */
    public void getSearchHotKeys(int requestId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        // The hot keys use the "search" action and only ever fetch page 1 of 20; the search
        // results themselves come from searchSong with "searchResult".
        params.put("api", "search");
        params.put("page", "1");
        params.put("pagesize", "20");
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<List<SearchHotKeyInfo>>>() {
        });
    }

    /**
     * 分类下面的hot song
     *
     * @param requestId
     * @param cId
     * @param wantIndex
     * @param request
     */
    public void getCategoryUpdate(int requestId, long cId, int wantIndex, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "categoryUpdate");
        // The long category id is sent as its decimal text, e.g. 7 becomes "7".
        params.put("cid", cId + "");
        params.put("page", wantIndex + "");
        params.put("pagesize", "20");
        request.execute(requestId, "", params, wantIndex == 1 ? 100 : 200, false, new TypeToken<HttpResult<List<RingInfo>>>() {
        });
    }

    /**
     * 搜索
     *
     * @param requestId
     * @param searchKey
     * @param request
     */
    public void searchSong(int requestId, String searchKey, RingApiRequest request) {
        // A null or empty key returns at once, so request.execute is not called and nothing is
        // sent for this requestId.
        if (!TextUtils.isEmpty(searchKey)) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "searchResult");
            params.put("key", searchKey);
            // Search results are not paged: no page fields are sent and the fourth argument is
            // always 100.
            request.execute(requestId, "", params, 100, false, new TypeToken<HttpResult<List<RingInfo>>>() {
            });
        }
    }

    /**
     * 用户收藏列表
     *
     * @param requestId
     * @param wantIndex
     * @param request
     */
    public void getUserSaveSongs(int requestId, int wantIndex, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "setUserSaveSong");
        // The user id comes from the App's current user, not from a parameter; addUserSaveSong
        // instead takes userId from its caller.
        params.put("userId", app.getCurrentUser().getUserid());
        params.put("page", wantIndex + "");
        params.put("pagesize", "20");
        request.execute(requestId, "", params, wantIndex == 1 ? 100 : 200, false, new TypeToken<HttpResult<List<RingInfo>>>() {
        });
    }

    /**
     * 添加收藏
     *
     * @param requestId
     * @param songId
     * @param userId
     * @param request
     */
    public void addUserSaveSong(int requestId, String songId, String userId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        // The same action name as getUserSaveSongs; this call sends songId and userId and no page
        // fields.
        params.put("api", "setUserSaveSong");
        params.put("songId", songId);
        params.put("userId", userId);
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<List<RingInfo>>>() {
        });


    }

    /**
     * 删除收藏
     *
     * @param requestId
     * @param userSongId
     * @param request
     */
    public void deleteUserSaveSong(int requestId, String userSongId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "deleteUserSaveSong");
        // The entry is removed by the saved entry's own id, passed in as userSongId and sent under
        // the key id, not by song id.
        params.put("id", userSongId);
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<List<RingInfo>>>() {
        });

    }

    /**
     * 设置音乐播放次数+1
     *
     * @param requestId
     * @param rId
     * @param request
     */
    public void setSongCount(int requestId, String rId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "setSongCount");
        // rId goes out under the key songId.
        params.put("songId", rId);
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<RingInfo>>() {
        });
    }

    /**
     * 设置MV播放+1
     *
     * @param requestId
     * @param mvId
     * @param request
     */
    public void setMvCount(int requestId, String mvId, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "setMuiscVideoCount");
        params.put("mvId", mvId);
        request.execute(requestId, "", params, null, false, new TypeToken<HttpResult<MvInfo>>() {
        });
    }

    /**
     * Sends the new name and avatar URL with no user id, with the flag set to true and the result
     * typed as HttpResult<MvInfo>.
     */
    public void updateUserInfo(int requestId, String name, String avatarUrl, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "saveInfo");
        params.put("name", name);
        params.put("avatarUrl", avatarUrl);
        request.execute(requestId, "", params, null, true, new TypeToken<HttpResult<MvInfo>>() {
        });
    }

    /**
     * 发送验证码sms
     *
     * @param requestId
     * @param phone
     * @param request
     */
    public void sendSms(int requestId, String phone, RingApiRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "sendSMS");
        params.put("phone", phone);
        request.execute(requestId, "", params, null, true, new TypeToken<HttpResult<SmsInfo>>() {
        });
    }


}
