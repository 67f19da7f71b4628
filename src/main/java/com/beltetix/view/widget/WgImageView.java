/*
 * An image view that loads a remote image only once both a URL and the view's measured size are
 * known, in one of three modes: crop, round or rounded corners. setImgUrl and the loadRound and
 * loadCorner helpers store the URL and mode and then try loadImage; onGlobalLayout records the
 * size on the first layout with a nonzero width and tries again. needsLoad makes each new URL load
 * once, whichever of the two calls comes last.
 */
package com.beltetix.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.beltetix.R;
import com.beltetix.base.AppConfig;

import lib.frame.core.ImageLoader;
import lib.frame.view.widget.WgScalemageView;

public class WgImageView extends WgScalemageView implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int MODE_CROP = 0;// 裁剪
    public static final int MODE_ROUND = 1;// 圆形
    public static final int MODE_ROUND_CORNER = 2;// 四个圆角
    /**
     * Each helper sets this before calling setImgUrl; since setImgUrl ignores an unchanged URL,
     * changing only the mode does not reload the image.
     */
    private int loadMode = MODE_CROP;
    private int cornerRadius = 0;
    private int roundRadius = 0;
    private Context context;
    private String imageUrl;
    /**
     * Set for each new URL and cleared when its load starts.
     */
    private boolean needsLoad;

    /**
     * Both stay 0 until the first layout with a nonzero width.
     */
    private int viewWidth, viewHeight;

    public WgImageView(Context context) {
        super(context);
        this.context = context;
        initListener();
    }

    public WgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListener();
    }

    public WgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initListener();
    }


    public void loadImage() {
        if (!TextUtils.isEmpty(imageUrl) && viewWidth > 0 && viewHeight > 0 && needsLoad) {
            needsLoad = false;
            String localUrl = imageUrl;
            // Only http or https URLs that contain AppConfig.appTag after position 0 are
            // rewritten: every "https" becomes "http" and scale parameters with the view's size
            // are appended. For example, a 300x200 view appends
            // @base@tag=imgScale&h=200&w=300&m=0&c=1.
            if (this.imageUrl.startsWith("http") && this.imageUrl.indexOf(AppConfig.appTag) > 0) {
                // 去掉https
                localUrl = localUrl.replace("https", "http");
                StringBuilder url = new StringBuilder();
                url.append(localUrl).append("@base@");
                url.append("tag=imgScale");
                url.append("&h=" + viewHeight); // 高
                url.append("&w=" + viewWidth); //宽
                url.append("&m=0");
                url.append("&c=1");
                localUrl = url.toString();
            }

            if (loadMode == MODE_CROP) {
                // 异步加载远程图片
                ImageLoader.getInstance(context).load(localUrl, this);
            } else if (loadMode == MODE_ROUND) {
                ImageLoader.getInstance(context).loadResized(localUrl,roundRadius, -1, this);
            } else if (loadMode == MODE_ROUND_CORNER) {
                ImageLoader.getInstance(context).loadCroppedSized(localUrl,cornerRadius,roundRadius, this);
            }
        }
    }

    // 异步加载远程图片
    public void setImgUrl(String url) {
        // An empty or null URL shows the default background and forgets the URL, so setting the
        // earlier URL again reloads it.
        if (TextUtils.isEmpty(url)) {
            this.imageUrl = null;
            setImageBitmap(null);
            setImageResource(R.color.default_bg);
        } else if (!url.equals(this.imageUrl)) {
            needsLoad = true;
            setImageResource(R.color.default_bg);
            this.imageUrl = url;
            loadImage();
        }
    }

    public void setRoundImg(String url) {
        // Uses the current roundRadius, which stays 0 unless an earlier loadRound or loadCorner
        // set it.
        loadRound(url, roundRadius);
    }

    // 加载圆形图片
    public void loadRound(String url, int round) {
        loadMode = MODE_ROUND;
        roundRadius = round;
        setImgUrl(url);
    }

    // 加载圆角图片
    public void loadWithCorner(String url, int corner) {
        // The corner-only form sets roundRadius back to 0.
        loadCorner(url, corner, 0);
    }

    // 加载圆角图片
    public void loadCorner(String url, int corner, int round) {
        loadMode = MODE_ROUND_CORNER;
        roundRadius = round;
        cornerRadius = corner;
        setImgUrl(url);
    }

    private void initListener() {
        // The listener is never removed, so onGlobalLayout runs on every layout pass; its width
        // check limits it to a single capture.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (viewWidth == 0) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            // CENTER_CROP is set here, at the first capture of the size.
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage();
        }
    }

}
