/*
 * One cell of the category grid that shows a category name and opens SearchActivity with that
 * category when tapped. initView sizes the inner layout to a third of the width inside the side
 * margins and one new_80px row tall, which is the same row height CatgoryBlockView uses for its
 * grid, then pads and centers it. setCatgoryInfo stores the category that onClick reads and shows
 * its name.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.App;
import com.beltetix.bean.CatgoryInfo;
import com.beltetix.page.activity.search.SearchActivity;

import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.LayoutUtils;

public class CatgoryView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_catgory)
    private LinearLayout catgoryLayout;

    @BindView(id = R.id.item_catgory_name)
    private TextView name;

    private CatgoryInfo catgoryInfo;

    private int itemWidth = 0;
    private int itemHeight = 0;

    private void initView() {
        // The application object is kept so that onClick can open activities through
        // App.openActivity.
        app = (App) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.item_catgory, this);
        UiHelper.inject(this);

        // three cells per row inside the side margins
        itemWidth = (LayoutUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 2) / 3;
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.new_80px);
        LayoutUtils.setSize(catgoryLayout, itemWidth, itemHeight);

        catgoryLayout.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.new_12px),
                context.getResources().getDimensionPixelSize(R.dimen.new_6px),
                context.getResources().getDimensionPixelSize(R.dimen.new_12px),
                context.getResources().getDimensionPixelSize(R.dimen.new_6px)
        );

        catgoryLayout.setGravity(Gravity.CENTER);

        // The listener is set on this whole view, so a tap anywhere in the cell opens the search.
        setOnClickListener(this);
    }

    public void setCatgoryInfo(CatgoryInfo catgoryInfo) {
        this.catgoryInfo = catgoryInfo;
        name.setText(catgoryInfo.getName());
    }

    public CatgoryView(Context context) {
        super(context);
        // context must be set before initView, which reads it for inflation and dimensions.
        this.context = context;
        initView();
    }

    public CatgoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CatgoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        app.openActivity(SearchActivity.class, "INTENT_TAG", catgoryInfo);
    }

    private Context context;
    private App app;
}
