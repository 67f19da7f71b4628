/*
 * Supplies the cells of one block's grid: each CatgoryInfo in data gets a CatgoryView, bound by
 * position, and no sizing is done here.
 */
package com.beltetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.bean.CatgoryInfo;
import com.beltetix.view.item.CatgoryView;

import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * Cells of a block's three-column grid, one CatgoryView per child category. Each cell sizes itself
 * (CatgoryView), the grid's column count is set on the list (CatgoryBlockView).
 */
public class CatgoryAdapter extends RecyclerAdapter<CatgoryInfo> {

    public CatgoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // No layout params are set here, unlike the other adapters, so the cell's own measuring
        // decides its size within the grid column.
        return new BaseViewHolder(new CatgoryView(context));
    }

    @Override
    public void bindItem(View itemView, int position) {
        ((CatgoryView) itemView).setCatgoryInfo(data.get(position));
    }
}
