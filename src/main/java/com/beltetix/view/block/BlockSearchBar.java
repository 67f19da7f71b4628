package com.beltetix.view.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.App;
import com.beltetix.page.activity.search.SearchActivity;

import lib.frame.util.LayoutUtils;

/**
 * Search bar laid over the home banner, below the status bar. Its theme background fades in while
 * the banner scrolls under it and is full once the banner has gone. A tap opens SearchActivity.
 */
public class BlockSearchBar extends LinearLayout implements View.OnClickListener {

    private App app;

    private BannerBlock vBlockBanner;

    private ColorDrawable background;

    private TextView searchText;

    private void initView() {
        // Kept for openActivity in onClick.
        app = (App) context.getApplicationContext();

        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        int gap = context.getResources().getDimensionPixelSize(R.dimen.new_12px);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, LayoutUtils.statusBarHeight + gap, padding, gap);

        // Clear over the banner until the list scrolls.
        background = new ColorDrawable(context.getResources().getColor(R.color.theme_color));
        background.setAlpha(0);
        setBackground(background);

        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setCornerRadius(gap * 3);
        searchText = new TextView(context);
        searchText.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        searchText.setText("搜索铃声");
        searchText.setGravity(Gravity.CENTER);
        searchText.setPadding(padding, gap, padding, gap);
        searchText.setBackground(box);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
        searchText.setOnClickListener(this);
    }

    public void setvBlockBanner(BannerBlock vBlockBanner) {
        this.vBlockBanner = vBlockBanner;
    }

    /**
     * scrollY is how far the list has scrolled, firstVisiblePosition its first row on screen (the
     * banner is row 0). The background's opacity follows scrollY over the part of the banner not
     * covered by this bar.
     */
    public void onListScrolled(int scrollY, int firstVisiblePosition) {
        int range = vBlockBanner.getHeight() - getHeight();
        if (firstVisiblePosition > 0 || scrollY >= range) {
            background.setAlpha(255);
        } else {
            background.setAlpha(Math.max(scrollY, 0) * 255 / range);
        }
    }

    public BlockSearchBar(Context context) {
        super(context);
        // Must be set before initView, which builds the children with it.
        this.context = context;
        initView();
    }

    public BlockSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // No params, so SearchActivity opens with its hot keys.
        app.openActivity(SearchActivity.class, "INTENT_TAG", (Object[]) null);
    }

    private Context context;
}
