/*
 * Backs an image grid with a list of media ids: each cell shows a thumbnail fetched by the
 * ThumbnailLoader passed in and a checkbox whose state comes from a per-id map. Views are recycled
 * through a ViewHolder stored as the view tag. Callers fill ids and checked states through the
 * chaining setters. Neither setter calls notifyDataSetChanged, so a shown grid changes only after
 * that is called.
 */
package wk.img.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.imgs.R;

/**
 * 相册Adapter
 *
 */
public class AlbumAdapter extends BaseAdapter {

    private ThumbnailLoader loader;

    private LayoutInflater inflater;
    private ArrayList<Long> itemIds = new ArrayList<>();
    /**
     * Ids that were never set read as unchecked, and putting the same id again replaces its
     * earlier state.
     */
    private HashMap<Long, Boolean> checkedMap = new HashMap<>();

    public AlbumAdapter(ThumbnailLoader loader, Context context) {
        super();
        this.loader = loader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemIds.size();
    }

    @Override
    public Object getItem(int position) {
        return itemIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_img, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.item_album_child_bg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_album_child_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        long id = itemIds.get(position);
        // This runs on every bind, including for recycled views, so a cell never keeps the checked
        // state of the id it showed before.
        holder.checkBox.setChecked(checkedMap.containsKey(id) ? checkedMap.get(id) : false);

        // For a recycled view, the loader first cancels any load still pending there for a
        // different id.
        loader.loadBitmap(id, holder.thumb);

        return convertView;
    }

    public AlbumAdapter setChecked(Long id, Boolean checked) {
        checkedMap.put(id, checked);
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through.
     */
    public AlbumAdapter setItemIds(ArrayList<Long> ids) {
        this.itemIds = ids;
        return this;
    }

    public static class ViewHolder {
        ImageView thumb;
        CheckBox checkBox;
    }
}
