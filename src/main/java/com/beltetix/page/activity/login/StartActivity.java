/*
 * Runs a splash screen. It goes full-screen with a translucent status bar in initConfig, hides the
 * navigation bar in initView, and records the app version code in preferences in initData.
 * initControl then shows a default image and schedules a message. That message opens MainActivity
 * and closes this page after three seconds, unless jumped is set.
 */
package com.beltetix.page.activity.login;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetix.R;
import com.beltetix.base.BaseActivity;
import com.beltetix.page.activity.main.MainActivity;

import lib.frame.util.PreferenceUtils;
import lib.frame.util.LayoutUtils;
import lib.frame.module.ui.BindView;

public class StartActivity extends BaseActivity {
    @BindView(id = R.id.a_start_body)
    private LinearLayout body;
    @BindView(id = R.id.a_start_bg, click = true)
    private ImageView background;

    /**
     * Navigation in onMessage runs only while this is false.
     */
    private boolean jumped;
    private final int navigateMessage = 1;
    private int countdownSeconds = 3;

    @Override
    protected void onResume() {
        super.onResume();
    }

    // stores the current version code and reports whether it is new
    private boolean checkAndSaveVersion() {
        boolean dirty = false;
        // The last saved version code is read under key "SP0", with 0 when nothing has been
        // stored.
        int version = PreferenceUtils.getInstance(context).getInt("SP0", 0);
        // The current version code is written when the stored one is 0 or lower. For example,
        // stored 5 and current 6 stores 6 and returns true, while stored 6 and current 6 returns
        // false.
        if (app == null || (app.getPackageInfo() != null && (version == 0 || version < app.getPackageInfo().versionCode))) {
            PreferenceUtils.getInstance(context).putInt("SP0", app.getPackageInfo().versionCode);
            dirty = true;
        }

        return dirty;
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case navigateMessage:
                if (!jumped) {
                    startPage(MainActivity.class);
                    closePage();
                }
                break;
        }
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Screen metrics are set up in beforeCreate, ahead of the layout work in the later init
        // steps.
        LayoutUtils.initScreen(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        requestNoTitle();
        requestFullScreen();
        setTranslucentStatus(this, true);
        layoutId = R.layout.a_start;
    }

    @Override
    protected void initData() {
        super.initData();
        checkAndSaveVersion();
    }

    @Override
    protected void initView() {
        super.initView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // ORing in FULLSCREEN keeps the HIDE_NAVIGATION flag set just above; a plain set would
        // replace it.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showDefaultImage() {
        background.setImageResource(R.mipmap.default_img);
    }

    @Override
    protected void initControl() {
        super.initControl();
        showDefaultImage();

        // The delay is 3 * 1000 = 3000 ms.
        handler.sendEmptyMessageDelayed(navigateMessage, countdownSeconds * 1000);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
