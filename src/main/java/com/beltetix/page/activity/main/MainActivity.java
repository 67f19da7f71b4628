/*
 * Hosts the four home tabs and swaps their fragments inside one body container. initView builds
 * the bottom bar and the fragment array in matching order, and bindListener routes bar taps to
 * switchTab, which pauses events on the fragment being left and resumes them on the one shown. On
 * start, storage permissions are requested. A broadcast can open the system write-settings screen,
 * and two back presses within two seconds send the user to the home screen.
 */
package com.beltetix.page.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.beltetix.R;
import com.beltetix.base.BaseActivity;
import com.beltetix.base.BaseFragment;
import com.beltetix.page.home.CategoryFragment;
import com.beltetix.page.home.MvFragment;
import com.beltetix.page.home.PersonalFragment;
import com.beltetix.page.home.RecommendFragment;

import lib.frame.module.ui.BindView;
import lib.frame.view.block.BottomImgOptionBar;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    /**
     * 底部导航条
     */
    @BindView(id = R.id.a_main_bottomoptionbar)
    private BottomImgOptionBar bottomBar;
    /**
     * 底部菜单标题
     */
    private final static int[] TAB_TITLES = new int[]{
            R.string.a_main_recommand, R.string.a_main_category, R.string.a_main_video, R.string.a_main_personal};
    /**
     * 底部菜单图标（被选中）
     */
    private final static int[] TAB_ICONS_SELECTED = new int[]{
            R.mipmap.hot_red, R.mipmap.catgory_red, R.mipmap.video_red, R.mipmap.me_red};
    /**
     * 底部菜单图标（没被选中）
     */
    private final static int[] TAB_ICONS = new int[]{
            R.mipmap.hot, R.mipmap.catgory, R.mipmap.video, R.mipmap.me};

    /**
     * 视图实例
     */
    private BaseFragment[] fragments;
    /**
     * 当前选择的页面
     */
    private int currentTab = 0;
    /**
     * 上次返回的时间
     */
    private long lastBackPressTime;
    /**
     * 权限申请的请求码
     */
    private final int permissionRequestCode = 1;
    /**
     * 允许修改设置界面
     */
    private final int writeSettingsRequestCode = 2;

    /**
     * 广播
     *
     * @param action 广播编号
     * @param result 结果
     */
    @Override
    public void onEventReceived(int action, Object[] result) {
        super.onEventReceived(action, result);
        switch (action) {
            case 1005:
                // Event 1005 opens the system screen only when WRITE_SETTINGS is not reported as
                // granted; the package: URI limits that screen to this app, and
                // writeSettingsRequestCode tags the result.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, writeSettingsRequestCode);
                }
                break;
        }
    }

    /**
     * 初始化基础数据
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        initWindow();
        setTranslucentStatus(this, true);
        layoutId = R.layout.a_main;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        // 设置底部工具栏样式
        bottomBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.new_12px));
        // The title, selected-icon and normal-icon arrays share one order, and index i in the bar
        // also selects fragments[i] in switchTab, so all four arrays must keep the same length and
        // order.
        bottomBar.setSelectedItems(TAB_TITLES, TAB_ICONS_SELECTED, R.style.TEXT_THEME_22PX_100A);
        bottomBar.setNormalItems(TAB_TITLES, TAB_ICONS, R.style.TEXT_BLACK_22PX_54A);
        // 初始化首页对象
        fragments = new BaseFragment[]{new RecommendFragment(), new CategoryFragment(), new MvFragment(), new PersonalFragment()};
        // 预显示推荐页面的内容
        showFragment(R.id.a_main_body, fragments[0]);
    }

    /**
     * 获取权限
     */
    @Override
    protected void checkPermissions() {
        super.checkPermissions();
        // 申请读写SD卡的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If either storage permission is missing, all three permissions are requested in one
            // call under permissionRequestCode; when both are granted, nothing is requested.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, permissionRequestCode);
        }
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindListener() {
        super.bindListener();
        // 绑定底部导航菜单的点击事件
        bottomBar.setOnBottomOptionBarListener(new BottomImgOptionBar.OnBottomOptionBarListener() {
            @Override
            public void onOptionSelected(int index) {
                // The index the bar reports is used directly as an index into fragments.
                switchTab(index);
            }
        });
    }

    /**
     * 切换选项卡
     *
     * @param index 菜单序号
     */
    private void switchTab(int index) {
        // Tapping the tab that is already current does nothing, so its events are not paused and
        // resumed. Example: moving from tab 2 to tab 0 pauses fragments[2], shows fragments[0]
        // with true as the last argument, sets currentTab to 0 and resumes fragments[0].
        if (index != currentTab) {
            // 暂停当前界面的广播接收
            fragments[currentTab].pauseEvents();
            // Pause the old fragment before currentTab changes. After the assignment,
            // fragments[currentTab] means the new tab. The index < currentTab test likewise
            // compares against the tab being left.
            // 显示对应的界面
            showFragment(R.id.a_main_body, fragments[index], index < currentTab);
            // 更改当前选中的菜单
            currentTab = index;
            // 恢复对应的界面的广播接收
            fragments[currentTab].resumeEvents();
        }
    }

    /**
     * 两秒内点两次返回键退出程序
     */
    @Override
    public void onBackPressed() {
        //点击间隔时间小于2s退出程序
        long currentTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press always shows the toast. Example: a
        // press at 10000 ms stores 10000; a second press at 11500 ms gives 1500, which is not over
        // 2000, so the home screen opens. A gap of exactly 2000 ms also counts as a second press.
        if (currentTime - lastBackPressTime > 2000) {
            // 点击返回键，如果上次时间与本次相差2秒以上，则认为是误操作
            showToast(R.string.touch_again_to_exit);
            lastBackPressTime = currentTime;
        } else {
            // 回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Starting the launcher as a new task moves the user to the home screen without
            // calling finish on this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled, and app.onPermissionsResult runs whatever the
        // grant results are.
        switch (requestCode) {
            case permissionRequestCode:
                app.onPermissionsResult();
                break;
        }
    }
}
