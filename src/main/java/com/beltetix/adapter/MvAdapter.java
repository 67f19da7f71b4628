/*
 * Binds each MvInfo in the inherited data list to a fresh MvItemView, which draws the card itself.
 */
package com.beltetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.bean.MvInfo;
import com.beltetix.view.item.MvItemView;

import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * One MvItemView card per MV.
 */
public class MvAdapter extends RecyclerAdapter<MvInfo> {

    public MvAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        MvItemView item = new MvItemView(context);
        // Cards span the full list width and wrap their height.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    /**
     * data.get(position) expects position to lie inside the data list that the base adapter
     * counts.
     */
    @Override
    public void bindItem(View itemView, int position) {
        ((MvItemView) itemView).setMvInfo(data.get(position));
    }
}
