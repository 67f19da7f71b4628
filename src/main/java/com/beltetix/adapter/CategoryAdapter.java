/*
 * Feeds the category tab's RecyclerView: each CatgoryBlockInfo in the inherited data list gets one
 * CatgoryBlockView, which is handed the block and lays out its own title and child grid.
 */
package com.beltetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.bean.CatgoryBlockInfo;
import com.beltetix.view.item.CatgoryBlockView;

import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * The category tab's list: one CatgoryBlockView (title and a grid of its children) per block.
 */
public class CategoryAdapter extends RecyclerAdapter<CatgoryBlockInfo> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        CatgoryBlockView item = new CatgoryBlockView(context);
        // Rows fill the list's width and take their height from the block's content, which grows
        // with the number of children.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public void bindItem(View itemView, int position) {
        ((CatgoryBlockView) itemView).setCatgoryBlockInfo(data.get(position));
    }
}
