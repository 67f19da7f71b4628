/*
 * Signs a user in either with a phone number and SMS code through RingApi, or through UMShareAPI
 * OAuth on SHARE_MEDIA.QQ, WEIXIN or SINA followed by a RingApi login. Clicks are dispatched in
 * onClick. OAuth outcomes come back through onComplete, onError or onCancel after onActivityResult
 * forwards the result to UMShareAPI. Each RingApi request carries one of four type constants, and
 * onHttpResult uses that type to route a response either to handleLoginResult or to the SMS resend
 * countdown. The countdown field doubles as the resend lock, because a code is only requested
 * while it sits at 60.
 */
package com.beltetix.page.activity.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseActivity;
import com.beltetix.bean.UserInfo;
import com.beltetix.view.widget.WgActionBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import lib.frame.bean.EventBase;
import lib.frame.util.DebugLog;
import lib.frame.util.StringUtils;
import lib.frame.util.LayoutUtils;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements UMAuthListener {
    @BindView(id = R.id.a_login_action_bar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_login_phone_num)
    private EditText phoneNumEdit;
    @BindView(id = R.id.a_login_phone_code)
    private EditText codeEdit;

    @BindView(id = R.id.a_login_phone_code_get, click = true)
    private TextView getCodeButton;
    @BindView(id = R.id.a_login_btn, click = true)
    private TextView loginButton;

    /**
     * 快速登录，第三方授权登录
     */
    @BindView(id = R.id.a_login_way_wechat, click = true)
    private ImageButton wechatLoginButton;
    @BindView(id = R.id.a_login_way_weibo, click = true)
    private ImageButton weiboLoginButton;
    @BindView(id = R.id.a_login_way_qq, click = true)
    private ImageButton qqLoginButton;

    /**
     * These request types are sent with each RingApi call and matched in onHttpResult, so they
     * must stay distinct. Being final with constant initializers, they qualify as switch case
     * labels there.
     */
    private final int qqLoginType = 1;
    private final int weChatLoginType = 2;
    private final int sendCodeType = 3;
    private final int phoneLoginType = 4;

    /**
     * This is the handler message what-value for one countdown tick.
     */
    private final int countdownMessage = 1;
    //短信再次获取的计时，初始为60s
    private int countdown = 60;

    //第三方登录,共用的
    private String accessToken;
    /**
     * openId is written by onComplete for QQ and WEIXIN and sent with the matching RingApi login.
     */
    private String openId;
    //微信，微信登陆成功时的返回参数
    private String unionId;
    //微博登陆成功时的返回参数
    private String uid;

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            // Each tick decrements and, until zero, re-posts itself after 1000 ms. For example 60
            // goes to 59 and shows "59s", and so on down. At 0 the count is reset to 60 and the
            // label restored, which lets onClick request a code again.
            case countdownMessage:
                countdown--;
                if (countdown == 0) {
                    countdown = 60;
                    getCodeButton.setText(getString(R.string.get_identifying_code));
                } else {
                    handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                    getCodeButton.setText(countdown + "s");
                }
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        actionBar.setLeftBtn(R.mipmap.back, "");
        actionBar.setTitle("登录");
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
            @Override
            public void onActionClick(int id) {
                if (id == 1) {
                    closePage();
                }
            }
        });
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.a_login;
    }

    /**
     * The install check and the loading handling apply the same way to loginWithWeChat and
     * loginWithSina below.
     */
    private void loginWithQq() {
        // The QQ app must be installed before OAuth starts. The loading shown here is hidden in
        // onComplete, onError or onCancel.
        if (UMShareAPI.get(context).isInstall(this, SHARE_MEDIA.QQ)) {
            showLoading();
            UMShareAPI.get(context).doOauthVerify(this, SHARE_MEDIA.QQ, this);
        } else {
            showTip("请先安装QQ");
        }
    }

    private void loginWithWeChat() {
        if (UMShareAPI.get(context).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showLoading();
            UMShareAPI.get(context).doOauthVerify(this, SHARE_MEDIA.WEIXIN, this);
        } else {
            showTip("请先安装微信");
        }
    }

    private void loginWithSina() {
        if (UMShareAPI.get(context).isInstall(this, SHARE_MEDIA.SINA)) {
            showLoading();
            UMShareAPI.get(context).doOauthVerify(this, SHARE_MEDIA.SINA, this);
        } else {
            showTip("请先安装微博");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == qqLoginButton) {
            loginWithQq();
        } else if (v == wechatLoginButton) {
            loginWithWeChat();
        } else if (v == weiboLoginButton) {
            loginWithSina();
        } else if (v == getCodeButton && countdown == 60) {
            String num = phoneNumEdit.getText().toString();
            // A code is requested only for input that passes isPhoneNumber, and not while the
            // resend countdown runs.
            if (StringUtils.isPhoneNumber(num)) {
                RingApi.getInstance(context).sendSms(sendCodeType, num, obtainHttpHelper());
            } else {
                LayoutUtils.showToast(context, "请正确输入手机号");
            }
        } else if (v == loginButton) {
            String num = phoneNumEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The checks run in order: phone format first, then a non-empty code. loginPhone is
            // sent only when both pass.
            if (!StringUtils.isPhoneNumber(num)) {
                LayoutUtils.showToast(context, "请正确输入手机号");
            } else if (TextUtils.isEmpty(code)) {
                LayoutUtils.showToast(context, "请输入验证码");
            } else {
                RingApi.getInstance(context).loginPhone(phoneLoginType, num, code, obtainHttpHelper());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI is handed the result here, and it delivers the OAuth outcome to onComplete,
        // onError or onCancel.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Every OAuth outcome hides the loading that the loginWith methods showed.
        hideLoading();
        switch (platform) {
            case QQ:
                DebugLog.printInfo("user info", "user info:" + data.keySet());
                // For QQ the login uses the access_token and openid keys of the returned map;
                // WEIXIN below also reads unionid.
                accessToken = data.get("access_token");
                openId = data.get("openid");
                RingApi.getInstance(context).loginQq(qqLoginType, accessToken, openId, obtainHttpHelper());
                break;
            case WEIXIN:
                DebugLog.printInfo("user info", "user info:" + data.keySet());
                openId = data.get("openid");
                accessToken = data.get("access_token");
                unionId = data.get("unionid");
                RingApi.getInstance(context).loginWx(weChatLoginType, accessToken, openId, unionId, obtainHttpHelper());
                break;
            case SINA:
                DebugLog.print(tag, data.keySet().toString());
                uid = data.get("uid");
                accessToken = data.get("access_token");
                break;
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        hideLoading();
        showTip("授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        hideLoading();
    }

    private void handleLoginResult(HttpResult res) {
        // A null result leaves the page open and shows nothing. Otherwise the user is stored
        // before the page closes and EventBase(1000) is posted.
        UserInfo user = (UserInfo) res.getResults();
        if (user != null) {
            app.setUserInfo(user);
            closePage();
            EventBus.getDefault().post(new EventBase(1000));
        }
    }

    // requestType is the type passed to RingApi with the request
    @Override
    public void onHttpResult(int what, int requestType, String msg, Object obj, HttpResult res) {
        super.onHttpResult(what, requestType, msg, obj, res);
        // Only what == 1 is acted on here; any other value gets only the super handling.
        if (what == 1) {
            switch (requestType) {
                case qqLoginType:
                case weChatLoginType:
                case phoneLoginType:
                    handleLoginResult(res);
                    break;
                case sendCodeType:
                    LayoutUtils.showToast(context, "验证码发送成功，请注意查收");
                    // The first message is sent with no delay, so the label reads "60s" and then
                    // drops to "59s" at once, ticking once per second after that.
                    getCodeButton.setText("60s");
                    handler.sendEmptyMessage(countdownMessage);
                    break;
            }
        }
    }
}
