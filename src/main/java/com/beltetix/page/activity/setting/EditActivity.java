/*
 * Edits the signed-in user's avatar and nickname, and offers logout. initData copies avatarUrl and
 * nickname from the current user, and picking a photo (event 5) replaces avatarUrl with a local
 * file path. On save, a path starting with "/" is first uploaded through KsUploader and replaced
 * by the returned path. submitProfile then sends the name and avatar with subType 1, and the
 * matching onResult writes both back into the current user, saves it and closes the page.
 */
package com.beltetix.page.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetix.R;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseActivity;
import com.beltetix.storage.KsUploader;
import com.beltetix.storage.UploadFile;
import com.beltetix.view.widget.WgActionBar;
import com.beltetix.view.widget.WgImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import wk.img.camera.CameraEditLogic;

/**
 * 编辑页面
 */
public class EditActivity extends BaseActivity {

    /**
     * 顶部操作栏
     */
    @BindView(id = R.id.a_edit_actionbar)
    private WgActionBar actionBar;
    /**
     * 用户头像
     */
    @BindView(id = R.id.a_edit_face, click = true)
    private WgImageView faceImage;
    /**
     * 用户名
     */
    @BindView(id = R.id.a_edit_name_input)
    private EditText nameInput;
    /**
     * 退出
     */
    @BindView(id = R.id.a_edit_logout, click = true)
    private TextView logoutView;
    /**
     * 所选图片地址
     */
    private String avatarUrl = "";
    /**
     * 昵称
     */
    private String nickname = "";
    private final int requestCode = 1;
    /**
     * 上传文件地址
     */
    private String uploadUrl = KsUploader.getUploadUrl();
    private int counter = 0;

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        actionBar.setTitle("编辑资料");
        actionBar.setLeftBtn(R.mipmap.back, "");
        actionBar.setRightBtn(0, "保存");
    }

    /**
     * 初始化视图数据
     */
    @Override
    protected void initData() {
        super.initData();
        // avatarUrl starts as the stored avatar, so saveProfile uploads only after the user has
        // picked a local file whose path begins with "/".
        avatarUrl = app.getCurrentUser().getAvatar_url();
        nickname = app.getCurrentUser().getUsername();
        // An empty avatar falls back to the bundled default head image.
        if (!TextUtils.isEmpty(app.getCurrentUser().getAvatar_url()))
            faceImage.setRoundImg(app.getCurrentUser().getAvatar_url());
        else
            faceImage.setImageResource(R.mipmap.me_head);
        // The current name is only a hint, so the input stays empty unless the user types, and
        // submitProfile then keeps the old name.
        nameInput.setHint(app.getCurrentUser().getUsername());
    }

    /**
     * 保存资料
     */
    private void saveProfile() {
        // Example: a picked path such as /sdcard/a.jpg is uploaded first, while an avatar address
        // already stored on the server goes straight to submitProfile.
        if (avatarUrl.startsWith("/")) {
            // 上传照片
            showLoading();
            // showLoading is matched by hideLoading in the success, cancel and failure callbacks;
            // onProgress does nothing.
            KsUploader.getInstance(context).upload(new UploadFile(new File(avatarUrl)), new KsUploader.UploadListener() {
                // avatarUrl must hold the uploaded path before submitProfile runs, because that
                // call sends avatarUrl.
                @Override
                public void onSuccess(String path) {
                    // 照片上传完毕
                    avatarUrl = path;
                    // 提交用户数据
                    submitProfile();
                    hideLoading();
                }

                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onCancel() {
                    // A cancelled or failed upload only hides the loading view. No update is sent
                    // and avatarUrl keeps the local path, so the next save tries the upload again.
                    hideLoading();
                }

                @Override
                public void onFailure() {
                    hideLoading();
                }
            });
        } else
            submitProfile();
    }

    /**
     * 提交用户信息
     */
    private void submitProfile() {
        // Example: input "abc" sends abc, and empty input sends the current username. nickname is
        // kept in the field so onResult can write back the same value.
        nickname = !TextUtils.isEmpty(nameInput.getText().toString())
                ? nameInput.getText().toString() : app.getCurrentUser().getUsername();
        // subType 1 is the value onResult waits for.
        RingApi.getInstance(context).updateUserInfo(1, nickname, avatarUrl, obtainHttpHelper());
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindListener() {
        super.bindListener();
        // 绑定操作栏按钮的点击事件
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
            @Override
            public void onActionClick(int buttonId) {
                // 1 is the left back button and 3 is the right Save button set in initView; any
                // other id is ignored.
                if (buttonId == 1)
                    // 返回上一页
                    closePage();
                else if (buttonId == 3)
                    // 保存数据
                    saveProfile();
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.a_edit;
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The page is closed before app.logout runs.
        closePage();
        app.logout();
    }

    /**
     * 点击事件
     *
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == faceImage) {
            // 打开照片选择页面
            CameraEditLogic.getInstance(context).openAlbumActivity(1, 1, 1);
        } else if (v == logoutView) {
            // 退出登录
            logout();
        }
    }

    /**
     * 广播
     *
     * @param action 广播标识
     * @param result 广播内容
     */
    @Override
    public void onEventReceived(int action, Object[] result) {
        super.onEventReceived(action, result);
        switch (action) {
            case 5:
                List<String> selectedPaths;
                // Only the first selected path is used; a null or zero-length result leaves the
                // avatar unchanged.
                if (result != null && result.length > 0) {
                    selectedPaths = (List<String>) result[0];
                    avatarUrl = selectedPaths.get(0);
                    faceImage.loadRound(avatarUrl, 5);
                }
                break;
        }
    }

    /**
     * 请求完成
     * @param type 请求类型
     * @param subType 请求子类型（功能）
     * @param code 请求编码
     * @param obj 请求参数
     * @param result 结果
     */
    @Override
    public void onResult(int type, int subType, String code, Object obj, HttpResult result) {
        super.onResult(type, subType, code, obj, result);
        // The outer test and the switch both require subType 1, the update sent by submitProfile.
        // The local user then takes the avatarUrl and nickname that were sent, is saved, and the
        // page closes.
        if (subType == 1) {
            switch (subType) {
                case 1:
                    // 更新成功
                    app.getCurrentUser().setAvatar_url(avatarUrl);
                    app.getCurrentUser().setUsername(nickname);
                    // 保存到本地
                    app.saveUser();
                    // 关闭编辑页面
                    closePage();
                    break;
            }
        }
    }


    /**
     * 上传文件
     */
    private void uploadFile(String path) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(httpURLConnection
                    .getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file\"; filename=\""
                    + path.substring(path.lastIndexOf("/") + 1)
                    + "\"" + end);
            dos.writeBytes(end);

            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[8192]; // 8k
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            fis.close();

            System.out.println("file send to server............");

            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();

            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String result = br.readLine();

            Toast.makeText(this, result, Toast.LENGTH_LONG).show();

            dos.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            setTitle(e.getMessage());
        }
    }
}
