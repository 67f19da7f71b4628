/*
 * Application object that loads the stored user at start and keeps it in memory for isLoggedIn and
 * getCurrentUser. Every change is written back through userDao. It also sets the server address
 * before anything reads it, and hands out one loading-dialog helper that follows the page in
 * front.
 */
package com.beltetix.base;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.beltetix.R;
import com.beltetix.bean.UserInfo;
import com.beltetix.db.AppDbHelper;
import com.beltetix.db.EntityDao;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.config.FrameConfig;
import lib.frame.fragment.AppContext;
import lib.frame.util.CacheUtils;
import lib.frame.util.FileUtils;
import lib.frame.view.dialog.ProgressDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: keeps the logged-in user, stored in the UserInfo table so it survives a restart.
 */
public class App extends AppContext {

    private UserInfo currentUser;
    private EntityDao<UserInfo> userDao;
    private ProgressDialogHelper loadingHelper;
    private Activity loadingActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first in onCreate so that RingApiRequest and KsUploader, which read
        // SERVER_URL, see it from the first request on.
        AppConfig.SERVER_URL = getString(R.string.ring_server_url);
        // The empty braces make an anonymous subclass, which records UserInfo as the superclass's
        // type argument.
        userDao = new EntityDao<UserInfo>(new AppDbHelper(this)) {
        };
        // The table holds at most the one logged-in user.
        List<UserInfo> users = userDao.findAll();
        if (users.size() > 0) {
            currentUser = users.get(0);
        }
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setUserInfo(UserInfo user) {
        currentUser = user;
        // Passing null also clears the stored row, but unlike logout it posts no event.
        saveUser();
    }

    /**
     * Stores the current user in place of the one stored before.
     */
    public void saveUser() {
        // Deleting before inserting keeps the table at one row or none.
        userDao.deleteAll();
        if (currentUser != null) {
            userDao.insert(currentUser);
        }
    }

    public void logout() {
        currentUser = null;
        userDao.deleteAll();
        // The user is cleared from memory and storage before the event is posted, so handlers that
        // read getCurrentUser already see null.
        EventBus.getDefault().post(new EventBase(1000));
    }

    public boolean isLoggedIn() {
        // A stored user whose userid is null or empty counts as logged out.
        return currentUser != null && !TextUtils.isEmpty(currentUser.getUserid());
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null when the package lookup fails.
            return null;
        }
    }

    /**
     * The loading dialog over the page in front. A dialog still showing keeps its helper, so the
     * dismiss reaches the dialog that was shown.
     */
    public ProgressDialogHelper getLoadingHelper() {
        Activity activity = getCurrentActivity();
        if (loadingHelper == null || (loadingActivity != activity && !loadingHelper.isShowing())) {
            loadingHelper = new ProgressDialogHelper(activity);
            loadingActivity = activity;
        }
        return loadingHelper;
    }

    /**
     * Clears the app's cache folders; called off the main thread.
     */
    public void clearDataCache() {
        CacheUtils.clearCache(this);
    }

    /**
     * Storage access was just asked for: make the download and cache folders.
     */
    public void onPermissionsResult() {
        FileUtils.mkdirs(FrameConfig.DOWNLOAD_PATH);
        FileUtils.mkdirs(FrameConfig.CACHE_DIR);
    }
}
