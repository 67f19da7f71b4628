/*
 * Maps the home list's rows to views, with an optional banner header, set through setBannerBlock,
 * that shifts every section down one row. getItemViewType picks a type from each section's
 * category count, createItemHolder builds the matching view, and bindItem turns the row position
 * back into a data index before handing the section over. The banner row is never bound here.
 */
package com.beltetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltetix.bean.RecommandInfo;
import com.beltetix.view.block.BannerBlock;
import com.beltetix.view.item.RecommandAlbumView;
import com.beltetix.view.item.RecommandView;

import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * Home list: the banner as the first row (once set), then one row per section. A section without
 * categories is a RecommandView (song rows only); one with categories is a RecommandAlbumView of
 * 3, 6 or 9 album tiles (types 0, 1, 2) above its song rows.
 */
public class RecommandAdapter extends RecyclerAdapter<RecommandInfo> {

    // 0, 1, 2 are RecommandAlbumView's own types (3, 6, 9 albums)
    private static final int TYPE_BANNER = 10;
    private static final int TYPE_SONGS = 11;

    /**
     * The single banner view. It is returned as it is for the header row, not built anew for each
     * holder.
     */
    private BannerBlock bannerBlock;

    public RecommandAdapter(Context context) {
        super(context);
    }

    public void setBannerBlock(BannerBlock bannerBlock) {
        this.bannerBlock = bannerBlock;
        // A full refresh is needed because adding the banner shifts every row's position by one.
        notifyDataSetChanged();
    }

    /**
     * Rows before the first section: 1 with a banner, else 0.
     */
    private int headerCount() {
        return bannerBlock == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as no sections, so a banner alone still gives one row.
        return headerCount() + (data == null ? 0 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_BANNER;
        }
        RecommandInfo info = data.get(position - headerCount());
        // Example: 5 categories gives type 1, 9 gives type 2, and any count above 9 also gives
        // type 2.
        int albums = info.getCategoryList().size();
        if (albums == 0) {
            return TYPE_SONGS;
        } else if (albums <= 3) {
            return 0;
        } else if (albums <= 6) {
            return 1;
        }
        return 2;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View item;
        if (viewType == TYPE_BANNER) {
            item = bannerBlock;
        } else if (viewType == TYPE_SONGS) {
            item = new RecommandView(context);
        } else {
            item = new RecommandAlbumView(context, viewType);
        }
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public void bindItem(View itemView, int position) {
        if (position < headerCount()) {
            // The banner view is not bound here, because its pages come from its own
            // setBannerList.
            return;
        }
        // With a banner, row 3 reads data index 2.
        RecommandInfo info = data.get(position - headerCount());
        if (itemView instanceof RecommandView) {
            ((RecommandView) itemView).setRecommandInfo(info);
        } else {
            ((RecommandAlbumView) itemView).setRecommandInfo(info);
        }
    }
}
