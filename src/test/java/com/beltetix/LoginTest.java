/*
 * Checks phone-code and social login against the test server, both on screen and in the server's
 * records. The phone test steps the code button's countdown with the main looper's clock, rejects
 * bad numbers and codes, and expects a type 1000 event and a stored user that a fresh App reloads.
 * The social test taps each platform twice, before and after installing its package into
 * Robolectric's package manager, and expects either a new server user or a failed sign-in.
 */
package com.beltetix;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetix.base.App;
import com.beltetix.page.activity.login.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone and social login against the ring server. */
public class LoginTest extends AppTestBase {
    /**
     * The App whose current user a successful login sets.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Types of EventBus events, in arrival order.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBase e) {
        events.add(e.getType());
    }

    @Test
    public void phoneLoginWithTheServersCode() throws Exception {
        EventBus.getDefault().register(this);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.a_login_phone_num);
        EditText code = a.findViewById(R.id.a_login_phone_code);
        TextView get = a.findViewById(R.id.a_login_phone_code_get);
        TextView login = a.findViewById(R.id.a_login_btn);

        // Ten digits: both get-code and login refuse it, giving two toasts.
        phone.setText("1380000000");
        get.performClick();
        login.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        String num = "13800000001";
        phone.setText(num);
        get.performClick();
        // Once the code is sent the button counts down, and its first shown value is 59s.
        await(() -> "59s".equals(get.getText().toString()));
        assertNotNull(server.lastCode(num));
        get.performClick(); // while it counts down: no second code, one tick a second
        // Tapping during the countdown opens no loading dialog and sends no second code.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", get.getText().toString());
        // After 58 more seconds, 60 in all, the label returns to the get-code text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(a.getString(R.string.get_identifying_code), get.getText().toString());

        // An empty code is refused before any request.
        login.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A wrong code gets an answer: the loading dialog closes, but the activity stays and no
        // user is set.
        code.setText("x");
        login.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertFalse(a.isFinishing());
        assertNull(app.getCurrentUser());

        // The code the server last sent logs in and finishes the activity.
        code.setText(server.lastCode(num));
        login.performClick();
        await(a::isFinishing);
        String id = app.getCurrentUser().getUserid();
        // The server's record for the new user holds the phone number used.
        assertEquals(num, server.user(id).get("phone"));
        assertTrue(events.contains(1000));

        App fresh = new App(); // the stored user survives a restart
        // attachBaseContext is protected in ContextWrapper, so reflection gives the fresh App its
        // base context before onCreate.
        ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        fresh.onCreate();
        assertEquals(id, fresh.getCurrentUser().getUserid());
    }

    @Test
    public void socialLoginNeedsThePlatformsApp() throws Exception {
        // The three arrays are indexed together: button, install tip and package name per
        // platform.
        int[] buttons = {R.id.a_login_way_qq, R.id.a_login_way_wechat, R.id.a_login_way_weibo};
        String[] tips = {"请先安装QQ", "请先安装微信", "请先安装微博"};
        String[] apps = {"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"};
        for (int i = 0; i < 3; i++) {
            // A new activity for each platform, so one round's state cannot carry into the next.
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Without the platform's package installed the tap only shows the install tip.
            a.findViewById(buttons[i]).performClick();
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(a.getPackageManager()).installPackage(info);
            // The server's user count before the tap shows whether a new user was added.
            int before = server.userIds().size();
            a.findViewById(buttons[i]).performClick();
            if (i < 2) { // QQ and WeChat log in through the server
                await(a::isFinishing);
                // The new user is appended at index "before" and becomes the app's current user.
                assertEquals(before + 1, server.userIds().size());
                assertEquals(server.userIds().get(before), app.getCurrentUser().getUserid());
            } else { // Weibo keeps what the sign-in hands back
                a.onError(SHARE_MEDIA.SINA, 0, new Throwable()); // as when a sign-in fails
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
                // Pending main-looper work runs, and the activity still does not finish.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(a.isFinishing());
                // uid stays set after the failure.
                assertNotNull(ReflectionHelpers.getField(a, "uid"));
            }
        }
    }
}
