/*
 * Binds album images to AlbumItemView cells behind a fixed camera cell at position 0, so each
 * image sits at its list index plus one. Clicks on any cell are passed to the registered listener
 * with the adapter position.
 */
package wk.img.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import lib.frame.adapter.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;
import lib.imgs.R;

import wk.img.album.bean.PhotoUpImageItem;
import wk.img.album.item.AlbumItemView;

public class ImageAlbumAdapter extends BaseRecyclerAdapter<PhotoUpImageItem> {

    private ItemClickListener listener;
    public ImageAlbumAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public void bindItem(View view, final  int position) {
        AlbumItemView item = (AlbumItemView) view;
        if (0 == position) {
            // first cell is the "take picture" entry
            item.getCb().setVisibility(View.GONE);
            // The bitmap is cleared first because a reused cell may still show a photo.
            item.getBg().setImageBitmap(null);
            item.getBg().setImageResource(R.drawable.icon_take_picture);
        } else {
            item.getCb().setVisibility(View.VISIBLE);
            item.setPhotoUpImageItem(this.data.get(position - 1));
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on, so a listener must be set
                // before cells can be tapped.
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new BaseViewHolder(new AlbumItemView(this.context));
    }

    @Override
    public int getItemCount() {
        // The camera cell is always counted: five images give six cells, and a null or empty list
        // gives one.
        int size = 1;
        if (this.data != null && this.data.size() != 0) {
            size = this.data.size() + 1;
        }
        return size;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}
