/*
 * Builds, entirely in code, a vertical tile with a square cover image above a fixed-height title,
 * sized so that three tiles fit across the screen. setCatgoryInfo fills the title and cover from a
 * category and keeps that category. A tap on the tile opens SearchActivity with the category under
 * INTENT_TAG.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.App;
import com.beltetix.bean.CatgoryInfo;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.view.widget.WgImageView;

import lib.frame.util.LayoutUtils;

public class ItemAlbum extends LinearLayout implements View.OnClickListener {

    private App app;

    private CatgoryInfo catgoryInfo;

    private WgImageView image;
    private TextView title;

    private void initView() {
        app = (App) context.getApplicationContext();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        image = new WgImageView(context);
        title = new TextView(context);

        // The image is added before the title, so the cover sits above the name in the vertical
        // layout.
        addView(image);
        addView(title);

        // three square covers per row, separated by four margins
        int width = (LayoutUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.new_24px) * 4) / 3;
        LayoutUtils.setSize(image, width, width);

        title.setTextAppearance(context, R.style.TEXT_BLACK_22PX_87A);
        title.setHeight(context.getResources().getDimensionPixelSize(R.dimen.new_40px));
        title.setGravity(Gravity.CENTER);

        // The listener covers the whole tile, image and title alike.
        setOnClickListener(this);
    }

    public void setCatgoryInfo(CatgoryInfo catgoryInfo) {
        this.catgoryInfo = catgoryInfo;
        title.setText(catgoryInfo.getName());
        image.setImgUrl(catgoryInfo.getSimg_url());
    }

    public ItemAlbum(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemAlbum(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemAlbum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        app.openActivity(SearchActivity.class, "INTENT_TAG", catgoryInfo);
    }

    private Context context;
}
