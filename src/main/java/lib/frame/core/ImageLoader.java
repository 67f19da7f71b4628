package lib.frame.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.frame.fragment.AppContext;
import lib.frame.fragment.BaseActivity;
import lib.frame.util.CropTransform;
import lib.frame.util.ImageTransform;

/**
 * 图片加载
 */
public class ImageLoader {

    /**
     * There is one shared loader whose context is swapped on every getInstance call and set to
     * null after each load. Callers must go through getInstance(context) right before each load.
     */
    private static ImageLoader instance;
    private Context context;
    private AppContext app;
    private ImageLoader(Context context){
        this.context=context;
        app=(AppContext)this.context.getApplicationContext();
    }

    //单例
    public static ImageLoader getInstance(Context context){
        if(instance==null){
            instance=new ImageLoader(context);
        }
        // This replaces the previous caller's context, so each request targets the page just
        // passed in. app stays tied to the application of the first context.
        instance.context=context;
        return instance;
    }

    //url加载构建
    private DrawableRequestBuilder buildUrlRequest(String url,ImageView img){
        //判断本地还是远程加载
        if(url.startsWith("/"))
            url="file://"+url;
        //优先使用页面上下文，否则使用应用上下文
        ContextWrapper wrapper=null;
        // A BaseActivity is preferred so the request follows that page. Any other context,
        // including null after an earlier load, falls back to the application context.
        if(context instanceof BaseActivity){
            wrapper=(BaseActivity)context;
        }
        //加载图片
        DrawableRequestBuilder<String> request=Glide.with(wrapper==null?app:wrapper).load(url).crossFade();
        // The view's scale type is read while the request is built, so it must be set on img
        // before loading. Only FIT_CENTER takes the first branch.
        if(img.getScaleType()== ImageView.ScaleType.FIT_CENTER){
            request.fitCenter();
        }else{
            request.centerCrop();
        }

        return request;
    }

    //资源加载构建
    private DrawableRequestBuilder buildResRequest(int res,ImageView img){
        //优先使用页面上下文，否则使用应用上下文
        ContextWrapper wrapper=null;
        // The same context rule as for url requests applies here.
        if(context instanceof BaseActivity){
            wrapper=(BaseActivity)context;
        }
        DrawableRequestBuilder<Integer> request=Glide.with(wrapper==null?app:wrapper).load(Integer.valueOf(res)).crossFade();
        if(img.getScaleType()== ImageView.ScaleType.FIT_CENTER){
            request.fitCenter();
        }else{
            request.centerCrop();
        }

        return request;
    }
    ///////////////////////////常规加载////////////////////////////
    /**
     * 图片加载
     * @param url 地址
     * @param img 目标控件
     */
    public void load(String url,ImageView img){
        // A null or empty url never starts a request. The view is cleared with resource 0.
        if(!TextUtils.isEmpty(url)) {
            //加载
            buildUrlRequest(url,img).into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 目标控件
     * @param defaultRes 默认图片
     */
    public void loadWithPlaceholder(String url,ImageView img,int defaultRes){
        // An empty url shows defaultRes directly without starting a request.
        if(!TextUtils.isEmpty(url)) {
            //加载图片
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //加载默认图
            request.placeholder(defaultRes);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(defaultRes);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 目标控件
     * @param drawable 默认图片
     */
    public void loadWithDrawable(String url,ImageView img,Drawable drawable){
        // An empty url shows the given drawable directly without starting a request.
        if(!TextUtils.isEmpty(url)) {
            //加载图片
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //加载默认图
            request.placeholder(drawable);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageDrawable(drawable);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param resource 本地资源
     * @param img 操作控件
     */
    public void loadResource(int resource,ImageView img){
        // Resource loads skip the empty check, so any int id is passed through as is.
        buildResRequest(resource,img).into(img);
        //清除fragment防内存泄漏
        context=null;
    }

    ///////////////////////////圆圈加载////////////////////////////
    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     */
    public void loadCircle(String url,ImageView img){
        if(!TextUtils.isEmpty(url)) {
            // The transform is created from context before context is set to null, so it still
            // receives the caller's page.
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //圆化
            request.transform(new ImageTransform(context));

            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     * @param defaultRes 加载默认图
     */
    public void loadCircleWithPlaceholder(String url,ImageView img,int defaultRes){
        if(!TextUtils.isEmpty(url)) {
            // The transform is added before the placeholder; both are set before the request is
            // started on img.
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //圆化
            request.transform(new ImageTransform(context));
            //加载默认图
            request.placeholder(defaultRes);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(defaultRes);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     * @param drawable 加载默认图
     */
    public void loadCircleWithDrawable(String url,ImageView img,Drawable drawable){
        if(!TextUtils.isEmpty(url)) {
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //圆化
            request.transform(new ImageTransform(context));
            //加载默认图
            request.placeholder(drawable);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param res 资源图
     * @param img 操作控件
     */
    public void loadCircleResource(int res,ImageView img){
        DrawableRequestBuilder request=buildResRequest(res,img);
        //圆化
        request.transform(new ImageTransform(context));

        //开始显示
        request.into(img);
        //清除fragment防内存泄漏
        context=null;
    }

    ///////////////////////////调整加载////////////////////////////
    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     * @param width 调整的宽度
     * @param height 调整的高度
     */
    public void loadResized(String url,int width,int height,ImageView img){
        if(!TextUtils.isEmpty(url)) {
            // width and height go unchanged to ImageTransform, together with the caller's context.
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //自定义变换
            request.transform(new ImageTransform(context,width,height));

            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     * @param width 调整的宽度
     * @param height 调整的高度
     * @param defaultRes 加载默认图
     */
    public void loadResizedWithPlaceholder(String url,int width,int height,ImageView img,int defaultRes){
        if(!TextUtils.isEmpty(url)) {
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //自定义变换
            request.transform(new ImageTransform(context,width,height));
            //加载默认图
            request.placeholder(defaultRes);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param url 地址
     * @param img 操作控件
     * @param width 调整的宽度
     * @param height 调整的高度
     * @param drawable 加载默认图
     */
    public void loadResizedWithDrawable(String url,int width,int height,ImageView img,Drawable drawable){
        if(!TextUtils.isEmpty(url)) {
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //自定义变换
            request.transform(new ImageTransform(context,width,height));
            //加载默认图
            request.placeholder(drawable);
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片加载
     * @param res 资源
     * @param img 操作控件
     * @param width 调整的宽度
     * @param height 调整的高度
     */
    public void loadResizedResource(int res,int width,int height,ImageView img){
        //加载
        DrawableRequestBuilder request=buildResRequest(res,img);
        //自定义变换
        request.transform(new ImageTransform(context,width,height));

        //开始显示
        request.into(img);
        //清除fragment防内存泄漏
        context=null;
    }

    ///////////////////////////裁剪加载////////////////////////////
    /**
     * 图片裁剪加载
     * @param url 地址
     * @param corner 圆角半径
     * @param img 操作控件
     */
    public void loadCropped(String url,int corner,ImageView img){
        // This delegates with a clip height of 0; CropTransform decides what a zero height means.
        loadCroppedSized(url,corner,0,img);
    }

    /**
     * 图片裁剪加载
     * @param resource 本地资源
     * @param corner 圆角半径
     * @param img 操作控件
     */
    public void loadCroppedResource(int resource,int corner,ImageView img){
        // This delegates with a clip height of 0, the same as loadCropped.
        loadCroppedSizedResource(resource,corner,0,img);
    }

    /**
     * 图片裁剪加载
     * @param url 地址
     * @param corner 圆角半径
     * @param clipHeight 裁剪高度
     * @param img 操作控件
     */
    public void loadCroppedSized(String url,int corner,int clipHeight,ImageView img){
        if(!TextUtils.isEmpty(url)) {
            // Context must be read for CropTransform before it is set to null below.
            DrawableRequestBuilder request=buildUrlRequest(url,img);
            //自定义变换
            request.transform(new CropTransform(context,corner,clipHeight));
            //开始显示
            request.into(img);
            //清除fragment防内存泄漏
            context=null;
        }else{
            img.setImageResource(0);//待扩展一张默认设置
        }
    }

    /**
     * 图片裁剪加载
     * @param resource 本地资源
     * @param corner 圆角半径
     * @param clipHeight 裁剪高度
     * @param img 操作控件
     */
    public void loadCroppedSizedResource(int resource,int corner,int clipHeight,ImageView img){
        //加载资源
        DrawableRequestBuilder request=buildResRequest(resource,img);
        //自定义变换
        request.transform(new CropTransform(context,corner,clipHeight));
        //开始显示
        request.into(img);
        //清除fragment防内存泄漏
        context=null;
    }

    /**
     * 图片加载
     * @param url 地址
     * @param defaultRes 默认图
     * @param img 控件
     */
    public void loadWithTarget(String url,int defaultRes,ImageView img){
        //针对某个控件加载图片
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(img,defaultRes));
        //清除fragment防内存泄漏
        context=null;
    }

    /**
     * 加载高清图
     * @param url 地址
     * @param img 控件
     */
    public void loadOriginal(String url,ImageView img){
        //针对某个控件加载图片
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
        //清除fragment防内存泄漏
        context=null;
    }
}
