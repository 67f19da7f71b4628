/*
 * Shows one MvInfo on a screen with a black status bar and, when data initialises, reports it to
 * the server through RingApi.setMvCount.
 */
package com.beltetix.page.activity.mv;

import android.graphics.Color;

import com.beltetix.R;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseActivity;
import com.beltetix.bean.MvInfo;

public class MvPlayerActivity extends BaseActivity {

    private MvInfo mvInfo;
    @Override
    public void onParamsReceived(String action, Object... params) {
        super.onParamsReceived(action, params);
        // params[0] must be an MvInfo and must arrive before initData, which reads mvInfo.getId().
        mvInfo = (MvInfo) params[0];
    }

    @Override
    protected void initData() {
        super.initData();
        // 0 is passed as the request type.
        RingApi.getInstance(context).setMvCount(0, mvInfo.getId() + "", obtainHttpHelper());
    }

    @Override
    protected void checkPermissions() {
        super.checkPermissions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        setStatusBarColor(Color.BLACK);
        layoutId = R.layout.a_mv_player;
    }
}
