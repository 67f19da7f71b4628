/*
 * Drives the TuSdk camera and crop editor from a single shared instance and moves their output
 * into the app's image folders. openCamera(int, int) and editImageAtPath record an aspect ratio in
 * aspectWidth and aspectHeight. After a capture, a positive ratio sends the photo to the crop
 * editor; otherwise it is moved straight to the camera folder. An edited result clears the ratio
 * and is moved to the edit folder. Each successfully moved file is announced through EventBus, and
 * the camera and editor screens are presented through a TuSdkHelperComponent built on the
 * application's current activity.
 */
package wk.img.camera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.fragment.AppConfig;
import lib.frame.fragment.AppContext;
import lib.frame.util.FileUtils;
import lib.frame.util.LayoutUtils;
import lib.frame.util.MediaUtils;
import lib.frame.util.TimeUtils;
import lib.imgs.R;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

import wk.img.album.activity.WkAlbumBaseActivity;

/**
 * TuTu 逻辑
 *
 */
public class CameraEditLogic implements TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    /**
     * Created on the first getInstance call and kept from then on; later calls ignore their
     * context argument.
     */
    private static CameraEditLogic instance;

    /**
     * Log
     *
     */
    protected void log(Object msg) {
        // Logs only when AppContext.DEBUG is set, once under this class's tag and once under the
        // application tag.
        if (AppContext.DEBUG) {
            Log.i(tag, tag + "   " + msg);
            Log.i(AppContext.TAG, tag + "    " + msg);
        }
    }

    private String tag = "LogicImgTutu";

    /**
     * 上下文
     *
     */
    private Context context;

    /**
     * application
     *
     */
    private AppContext application;

    /**
     * SdkHelper
     *
     */
    private TuSdkHelperComponent sdkHelper;

    /**
     * 相机
     *
     */
    private TuCameraFragment cameraFragment;

    /**
     * 编辑
     *
     */
    private TuEditTurnAndCutFragment editFragment;

    /**
     * 缩放比率
     *
     */
    private int aspectWidth, aspectHeight;

    /**
     * Width in pixels of the crop output; openEditor derives the height from the aspect ratio.
     */
    private int cutSize = 640;

    private CameraEditLogic(Context context) {
        this.context = context;
        // The cast requires the application class to be an AppContext; otherwise construction
        // throws ClassCastException.
        application = (AppContext) this.context.getApplicationContext();
    }

    public static CameraEditLogic getInstance(Context context) {
        if (instance == null) {
            instance = new CameraEditLogic(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 打开相册
     *
     * @param maxChoiceCount
     * @param aspectWidth
     * @param aspectHeight
     */
    public void openAlbumActivity(int maxChoiceCount, int aspectWidth, int aspectHeight) {
        // When more than one image may be chosen, the ratio is reset to 0 by 0, so no crop ratio
        // is passed along.
        if (maxChoiceCount > 1) {
            aspectHeight = 0;
            aspectWidth = 0;
        }
        // These values are passed in this order to WkAlbumBaseActivity through startActivity.
        Object[] values = {0, maxChoiceCount, aspectWidth, aspectHeight};
        // The stored context is replaced by the activity in front, which later toasts and resource
        // lookups use.
        context = application.getCurrentActivity();
        application.startActivity(WkAlbumBaseActivity.class, "", values);
    }

    /**
     * 打开相机
     *
     * @param aspectWidth
     * @param aspectHeight
     */
    public void openCamera(int aspectWidth, int aspectHeight) {
        // Stored for onTuCameraFragmentCaptured, which crops only when both values are positive.
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        openCamera();
    }

    /**
     * 编辑图片
     *
     * @param aspectWidth
     * @param aspectHeight
     */
    public void editImageAtPath(String imagePath, int aspectWidth, int aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        ImageSqlInfo imageSqlInfo = new ImageSqlInfo();
        imageSqlInfo.path = imagePath;
        openEditor(imageSqlInfo);
    }

    /**
     * 开启相机功能
     */
    public void openCamera() {
        TuCameraOption cameraOption = new TuCameraOption();
        cameraOption.setSaveToAlbum(true);
        cameraOption.setEnableFilters(true);
        cameraOption.setShowFilterDefault(true);
        cameraOption.setEnableFilterConfig(false);
        cameraOption.setSaveLastFilter(true);
        cameraOption.setAutoSelectGroupDefaultFilter(true);
        cameraOption.setEnableFiltersHistory(true);
        cameraOption.setEnableOnlineFilter(true);
        cameraOption.setDisplayFiltersSubtitles(true);
        cameraOption.setAutoReleaseAfterCaptured(false);
        cameraOption.setEnableLongTouchCapture(true);
        cameraFragment = cameraOption.fragment();
        cameraFragment.setDelegate(this);
        // The helper is bound to the activity current at this moment, so each screen is presented
        // over the page in front, never over an earlier one that has since finished.
        sdkHelper = new TuSdkHelperComponent(application.getCurrentActivity());
        sdkHelper.presentModalNavigationActivity(cameraFragment, true);
    }

    /**
     * 打开裁切处理页面
     *
     * @param image
     */
    private void openEditor(ImageSqlInfo image) {
        if (image != null) {
            TuEditTurnAndCutOption editOption = new TuEditTurnAndCutOption();
            editOption.setEnableFilters(true);
            editOption.setEnableFiltersHistory(false);
            editOption.setEnableOnlineFilter(false);
            editOption.setDisplayFiltersSubtitles(false);
            // The width is fixed at cutSize and the height scales by integer division, so 4 by 3
            // gives 640 by 480 and 3 by 1 gives 640 by 213. aspectWidth must not be 0.
            editOption.setCutSize(new TuSdkSize(cutSize, cutSize * aspectHeight / aspectWidth));
            editOption.setAutoRemoveTemp(true);//管理临时文件，释放磁盘
            editOption.setShowResultPreview(false);
            editOption.setSaveToTemp(false);
            editOption.setSaveToAlbum(true);
            editOption.setSaveToAlbumName(context.getResources().getString(R.string.app_name));
            editFragment = editOption.fragment();
            editFragment.setImageSqlInfo(image);
            editFragment.setDelegate(this);
            sdkHelper = new TuSdkHelperComponent(application.getCurrentActivity());
            sdkHelper.presentModalNavigationActivity(editFragment, true);
        }
    }

    /**
     * 将文件从一个路径移动到另一个路径
     *
     * @param fromPath
     * @return
     */
    private String moveFileToAlbum(String fromPath, String destFilePath, String destFileName) {
        // Copies fromPath to destFilePath + destFileName, joined without a separator, so
        // destFilePath must end with one. Returns the new path, or null with a toast if the source
        // is missing or the copy throws.
        File fromFile = new File(fromPath);
        if (fromFile.exists()) {
            // The destination directory is created first so the copy has somewhere to write.
            FileUtils.mkdirs(destFilePath);
            File destFile = new File(destFilePath + destFileName);
            try {
                FileUtils.copy(fromFile, destFile);
                // The source is deleted only after the copy succeeds, and the media store is then
                // refreshed for the old path.
                fromFile.delete();
                MediaUtils.refreshMedia(context, fromPath);
                if (!TextUtils.isEmpty(destFile.getPath())) {
                    List<String> paths = new ArrayList<>();
                    paths.add(destFile.getPath());
                    // Posts event code 5 carrying a one-element list with the new path.
                    EventBus.getDefault().post(new EventBase(5, paths));
                }
                return destFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                // When the copy fails, the source file is left in place and null is returned.
                LayoutUtils.showToast(context, "图片保存失败");
            }
        } else {
            LayoutUtils.showToast(context, context.getString(R.string.file_not_exist));
        }
        return null;
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        // Returns false and does no work here; the capture is handled in
        // onTuCameraFragmentCaptured.
        return false;
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // Cropping needs both sides positive. The camera screen is dismissed at once, without
        // animation, before the editor is presented.
        if (aspectHeight > 0 && aspectWidth > 0) {
            cameraFragment.hubDismissRightNow();
            cameraFragment.dismissActivity();
            openEditor(result.imageSqlInfo);
        } else {
            cameraFragment.hubDismissRightNow();
            cameraFragment.dismissActivityWithAnim();
            //从缓存文件夹拷贝到sd卡
            moveFileToAlbum(result.imageSqlInfo.path, AppConfig.CAMERA_IMG_DIR, String.valueOf(TimeUtils.getTimeStamp()));
        }
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {
    }

    /**
     * SDK component errors are ignored.
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error err) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // The ratio is cleared so that a later openCamera() call saves directly instead of
        // cropping.
        aspectHeight = 0;
        aspectWidth = 0;
        editFragment.hubDismissRightNow();
        editFragment.dismissActivityWithAnim();
        //从缓存文件夹拷贝到sd卡
        moveFileToAlbum(result.imageSqlInfo.path, AppConfig.EDIT_IMG_DIR, String.valueOf(TimeUtils.getTimeStamp()));
    }

    /**
     * Returns false and leaves the edited result to onTuEditTurnAndCutFragmentEdited.
     */
    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }
}
