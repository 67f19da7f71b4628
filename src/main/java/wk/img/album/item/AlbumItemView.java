/*
 * A grid tile that shows one album photo with a selection check box: setPhotoUpImageItem ticks the
 * box from the item's selected flag and loads its file path as a thumbnail with Glide. Each
 * constructor stores the context and then calls findViews, so the child views exist before any
 * item is bound.
 */
package wk.img.album.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import lib.frame.fragment.AppContext;
import lib.frame.fragment.BaseActivity;
import lib.frame.view.widget.WgScalemageView;
import lib.imgs.R;

import wk.img.album.bean.PhotoUpImageItem;

public class AlbumItemView extends FrameLayout {

	private Context context;
	private BaseActivity host;
	private AppContext app;

	private PhotoUpImageItem item;
	private int position;
	private WgScalemageView bg;
	private CheckBox cb;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPhotoUpImageItem(PhotoUpImageItem item) {
		this.item = item;
		// The item must not be null, since its flag is read straight away.
		cb.setChecked(item.isSelected());
		// Clearing first cancels any pending load on this view, so an earlier item's image cannot
		// land over the new one.
		Glide.clear(bg);
		// load the local file as a 120x120 thumbnail with a placeholder
		Glide.with(host).load("file://" + item.getImagePath()).crossFade().centerCrop()
				.override(120, 120).placeholder(R.drawable.album_default_loading_pic).into(bg);
	}

	public ImageView getBg() {
		return bg;
	}

	public CheckBox getCb() {
		return cb;
	}

	private void findViews() {
		// The context must be a BaseActivity, or this cast throws.
		host = (BaseActivity) context;
		app = (AppContext) context.getApplicationContext();
		// Passing this as the root attaches the inflated children to the frame, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.item_album_img, this);
		bg = (WgScalemageView) findViewById(R.id.item_album_child_bg);
		cb = (CheckBox) findViewById(R.id.item_album_child_cb);
	}

	public AlbumItemView(Context context) {
		super(context);
		this.context = context;
		findViews();
	}

	public AlbumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findViews();
	}

	public AlbumItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		findViews();
	}
}
