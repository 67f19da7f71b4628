/*
 * Profile and settings page. It shows the current user's avatar and name and the names of the
 * stored call, SMS and alarm rings, and its rows open login or edit, search, collections, about
 * and cache clearing. refreshUserInfo fills these views from the app's current user and from
 * RingInfoDao; it runs from setupViews, on a pull-down and on event 1000. Clearing the cache asks
 * for confirmation and resets the player, then deletes files and caches in a background task while
 * a loading indicator is shown.
 */
package com.beltetix.page.home;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.beltetix.R;
import com.beltetix.base.BaseFragment;
import com.beltetix.bean.RingInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.page.activity.login.LoginActivity;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.page.activity.setting.AboutActivity;
import com.beltetix.page.activity.setting.EditActivity;
import com.beltetix.page.activity.setting.MyRingCollectionActivity;
import com.beltetix.player.PlayerManager;
import com.beltetix.view.item.ItemRingSetting;
import com.beltetix.view.widget.WgActionBar;
import com.beltetix.view.widget.WgSetting;

import lib.frame.config.FrameConfig;
import lib.frame.core.ImageLoader;
import lib.frame.module.ui.BindView;
import lib.frame.util.FileUtils;
import lib.frame.util.LayoutUtils;
import lib.frame.view.dialog.MessageDialogs;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

public class PersonalFragment extends BaseFragment {
    
    @BindView(id = R.id.fm_personal_body)
    private SwipyRefreshLayout refreshLayout;
    
    @BindView(id = R.id.fm_personal_about_us, click = true)
    private WgSetting aboutUsSetting;
    
    @BindView(id = R.id.fm_personal_face, click = true)
    private WgSetting facePreference;
    
    @BindView(id = R.id.fm_personal_phone_ring, click = true)
    private ItemRingSetting phoneRingItem;
    
    @BindView(id = R.id.fm_personal_calling_ring, click = true)
    private ItemRingSetting callingRingItem;

    @BindView(id = R.id.fm_personal_alarm_ring, click = true)
    private ItemRingSetting alarmRingItem;
    
    @BindView(id = R.id.fm_personal_msg_ring, click = true)
    private ItemRingSetting msgRingItem;
    
    @BindView(id = R.id.fm_personal_collected_ring, click = true)
    private WgSetting collectedRingSetting;
    
    @BindView(id = R.id.fm_personal_actionbar)
    private WgActionBar actionBar;
    
    @BindView(id = R.id.fm_personal_clean, click = true)
    private WgSetting cleanCacheSetting;
    
    /**
     * 来电铃声
     */
    private RingInfo callingRingInfo;
    
    /**
     * 短信铃声
     */
    private RingInfo msgRingInfo;
    
    /**
     * 闹钟铃声
     */
    private RingInfo alarmRingInfo;

    @Override
    protected void setupLayout() {
        super.setupLayout();
        this.layoutId = R.layout.fm_personal;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The bar is made as tall as the standard action bar plus the status bar, and the padding
        // pushes its title below the status bar.
        LayoutUtils.setSize(actionBar, LayoutUtils.screenWidth, host.getResources().getDimensionPixelSize(R.dimen.action_bar_h) + LayoutUtils.statusBarHeight);
        actionBar.setPadding(0, LayoutUtils.statusBarHeight, 0, 0);
        actionBar.setTitle("我的");
        
        // Sizes the avatar image on the left of the profile row using the new_150px dimension.
        facePreference.setImgLeftSize(host.getResources().getDimensionPixelSize(R.dimen.new_150px));
        
        callingRingItem.getvTitle().setText("来电铃声");
        alarmRingItem.getvTitle().setText("闹铃铃声");
        msgRingItem.getvTitle().setText("短信铃声");
        
        callingRingItem.getvIcon().setImageResource(R.mipmap.me_phone_ring);
        alarmRingItem.getvIcon().setImageResource(R.mipmap.me_alarm_ring);
        msgRingItem.getvIcon().setImageResource(R.mipmap.me_messages_ring);
        // First fill of the user and ring views, once the rows have their titles and icons.
        refreshUserInfo();
    }

    @Override
    protected void setupData() {
        super.setupData();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                if (direction == SwipeDirection.TOP) {
                    refreshUserInfo();
                    // refreshUserInfo reads its data synchronously, so the spinner can be stopped
                    // right after it returns; no request is pending.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
    
    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Here a user counts as present only when a current user exists and has a non-empty
        // userid; otherwise the default avatar and the not-logged-in title are shown.
        if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserid())) {
            if (!TextUtils.isEmpty(app.getCurrentUser().getAvatar_url())) {
                // A non-empty avatar URL is loaded as a circle into the row's left image; with no
                // URL the bundled head image is used.
                ImageLoader.getInstance(host).loadCircle(app.getCurrentUser().getAvatar_url(), facePreference.getImgLeftView());
            } else {
                facePreference.getImgLeftView().setImageResource(R.mipmap.me_head);
            }

            if (!TextUtils.isEmpty(app.getCurrentUser().getUsername())) {
                facePreference.setTitle(app.getCurrentUser().getUsername());
            } else {
                // With no username, a fixed placeholder name is shown as the title.
                facePreference.setTitle("迷笛用户");
            }
            
            // 查询用户的铃声
            callingRingInfo = RingInfoDao.getInstance(host).getByRingType(2);
            // Ring types 2, 3 and 4 are read for the calling, SMS and alarm rows, in that order of
            // the assignments.
            msgRingInfo = RingInfoDao.getInstance(host).getByRingType(3);
            alarmRingInfo = RingInfoDao.getInstance(host).getByRingType(4);
            // When no ring of a type is found, that row's detail text is not touched and keeps
            // whatever it showed before.
            if (callingRingInfo != null) {
                callingRingItem.getvDetail().setText(callingRingInfo.getName());
            }
            
            if (msgRingInfo != null) {
                msgRingItem.getvDetail().setText(msgRingInfo.getName());
            }
            
            if (alarmRingInfo != null) {
                alarmRingItem.getvDetail().setText(alarmRingInfo.getName());
            }
        } else {
            facePreference.getImgLeftView().setImageResource(R.mipmap.me_head);
            facePreference.setTitle("未登录");
        }
    }
    
    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    public void onEventReceived(int type, Object[] result) {
        super.onEventReceived(type, result);
        switch (type) {
            // Event type 1000 makes the page read the user and ring data again and refill the
            // views.
            case 1000:
                refreshUserInfo();
                break;
        }
    }
    
    private void clearCache() {
        // The loading indicator is shown on the calling thread before the task starts;
        // onCacheCleared dismisses it when the work is done.
        app.getLoadingHelper().show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // doInBackground runs off the main thread and hands the deletion work to the
                // helper below.
                cleanCacheInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onCacheCleared(result);
            }

            protected Void cleanCacheInBackground(Void... params) {
                // Deletes the framework cache directory, then Glide's disk cache, then the app's
                // data cache. Glide requires its disk cache to be cleared off the main thread,
                // which is why this runs inside doInBackground.
                FileUtils.deleteFiles(FrameConfig.CACHE_DIR);
                
                Glide.get(host).clearDiskCache();
                
                app.clearDataCache();
                return null;
            }

            protected void onCacheCleared(Void result) {
                // Called from onPostExecute on the main thread, so dismissing the indicator and
                // showing the toast are done on the UI thread.
                super.onPostExecute(result);
                app.getLoadingHelper().dismiss();
                LayoutUtils.showToast(host, "清除缓存成功");
            };
        }.execute();
    }
    
    private void showClearCacheDialog() {
        MessageDialogs.showDialog(host, "清除缓存", "确定清除缓存的铃声和图片数据？", "取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The player is reset before the cache is cleared, so playback stops before the
                // cached files are deleted.
                PlayerManager.getInstance(host).getPlayer().reset();
                dialog.dismiss();
                clearCache();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cleanCacheSetting) {
            showClearCacheDialog();
        } else if (v == facePreference) {
            // The profile row opens the edit screen when app.isLoggedIn() is true, and the login
            // screen otherwise.
            openActivity(app.isLoggedIn() ? EditActivity.class : LoginActivity.class);
        } else if (v == callingRingItem) {
            // The calling, alarm and SMS ring rows all open the same search screen.
            openActivity(SearchActivity.class);
        } else if (v == alarmRingItem) {
            openActivity(SearchActivity.class);
        } else if (v == msgRingItem) {
            openActivity(SearchActivity.class);
        } else if (v == collectedRingSetting) {
            openActivity(MyRingCollectionActivity.class);
        } else if (v == aboutUsSetting) {
            openActivity(AboutActivity.class);
        }
    }
}
