/*
 * Supplies the page view for each banner in a ConvenientBanner carousel. createView builds one
 * center-cropped image with this holder as its click listener, and UpdateUI loads the banner's
 * image URL into that image and keeps the banner. A click opens SearchActivity with a category
 * that carries the banner's cid, so createView and UpdateUI must both run before a tap.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.beltetix.base.App;
import com.beltetix.bean.BannerInfo;
import com.beltetix.bean.CatgoryInfo;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.view.widget.WgImageView;

import lib.frame.core.ImageLoader;

public class BannerHolder implements View.OnClickListener, Holder<BannerInfo> {

    private App app;

    private WgImageView image;

    private BannerInfo bannerInfo;

    @Override
    public View createView(Context context) {
        app = (App) context.getApplicationContext();

        image = new WgImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(this);

        return image;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
        ImageLoader.getInstance(context).load(bannerInfo.getImage_url(), image);
    }

    @Override
    public void onClick(View v) {
        // Only the cid is copied into a fresh CatgoryInfo, which is passed under the INTENT_TAG
        // key.
        CatgoryInfo catgoryInfo = new CatgoryInfo();
        catgoryInfo.setCid(bannerInfo.getCid());

        app.openActivity(SearchActivity.class, "INTENT_TAG", catgoryInfo);
    }
}
