/*
 * Shows each RingInfo in the inherited data list as a RecommendRingView row at full width and
 * content height.
 */
package com.beltetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.bean.RingInfo;
import com.beltetix.view.item.RecommendRingView;

import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * One RecommendRingView row per ring, ranked from 1.
 */
public class RingAdapter extends RecyclerAdapter<RingInfo> {

    public RingAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        RecommendRingView item = new RecommendRingView(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public void bindItem(View itemView, int position) {
        ((RecommendRingView) itemView).bind(position, data.get(position));
    }
}
