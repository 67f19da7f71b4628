/*
 * Shows one category block: a title, an icon and a three-column grid of its child categories.
 * Construction inflates the layout, binds the annotated views and attaches a CatgoryAdapter.
 * setCatgoryBlockInfo then fills the header, sizes the grid tall enough for every child row, and
 * hands the children to the adapter.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.adapter.CatgoryAdapter;
import com.beltetix.bean.CatgoryBlockInfo;
import com.beltetix.view.widget.WgImageView;

import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;

public class CatgoryBlockView extends RelativeLayout {

    @BindView(id = R.id.item_catgory_block_icon)
    private WgImageView icon;

    @BindView(id = R.id.item_catgory_block_title)
    private TextView title;

    @BindView(id = R.id.item_catgory_block_list)
    private RecyclerView list;

    private CatgoryBlockInfo blockInfo;

    private CatgoryAdapter adapter;

    private int itemWidth = 0;
    private int itemHeight = 0;

    private void initView() {
        // The layout is inflated into this view before inject runs, so the ids named by the
        // BindView fields are already present.
        LayoutInflater.from(context).inflate(R.layout.item_catgory_block, this);
        UiHelper.inject(this);

        adapter = new CatgoryAdapter(context);
        list.setAdapter(adapter);
        list.setSpanCount(3);
    }

    public void setCatgoryBlockInfo(CatgoryBlockInfo blockInfo) {
        this.blockInfo = blockInfo;
        title.setText(blockInfo.getName());
        icon.setImgUrl(blockInfo.getSimg_url());

        // The grid width is the screen width less one new_12px margin on each side.
        itemWidth = LayoutUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 2;
        // number of rows of three, rounded up
        int rows = blockInfo.getChild().size() / 3;
        rows = blockInfo.getChild().size() % 3 > 0 ? rows + 1: rows;
        // Example: 7 children give 2 full rows plus 1 left over, so 3 rows, and the grid height is
        // three times new_80px.
        itemHeight = rows * context.getResources().getDimensionPixelSize(R.dimen.new_80px);
        LayoutUtils.setSize(list, itemWidth, itemHeight);

        adapter.setData(blockInfo.getChild());
    }

    public CatgoryBlockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CatgoryBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CatgoryBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private Context context;
}
