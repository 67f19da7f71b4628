/*
 * Shows the installed app's version name, with a back button that closes the page.
 */
package com.beltetix.page.activity.setting;

import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.BaseActivity;
import com.beltetix.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    /**
     * 操作栏
     */
    @BindView(id = R.id.a_setting_about_actionbar)
    private WgActionBar actionBar;
    /**
     * 当前应用的版本信息
     */
    @BindView(id = R.id.a_setting_about_version)
    private TextView versionText;

    /**
     * 绑定事件
     */
    @Override
    protected void bindListener() {
        super.bindListener();
        // 绑定顶部操作栏的点击事件
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
            @Override
            public void onActionClick(int index) {
                // Index 1 is the left button that initView gives the back icon; other indexes are
                // ignored.
                if (index == 1) {
                    // 关闭页面
                    closePage();
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        actionBar.setLeftBtn(R.mipmap.back, "");
        // versionName comes from the package info that app holds.
        versionText.setText(app.getPackageInfo().versionName);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.a_about;
    }
}
