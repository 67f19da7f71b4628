/*
 * Shows a grid of the device's images behind a leading camera cell, letting the user pick up to
 * maxCount images or send one image straight to cropping. Launch parameters arrive through
 * onParamsReceived; initData relies on the views found in initView, then wires the action bar,
 * builds the adapter and starts the bucket loader. Selection is kept twice, in selectedItems and
 * in each item's selected flag, and the click handler changes both together. Committing closes the
 * page and posts the selected image paths on EventBus with code 5.
 */
package wk.img.album.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.frame.fragment.BaseActivity;
import lib.frame.bean.EventBase;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.widget.WgActionBarBase;
import lib.imgs.R;

import org.greenrobot.eventbus.EventBus;

import wk.img.album.adapter.ImageAlbumAdapter;
import wk.img.album.loader.ImageBucketLoader;
import wk.img.album.bean.PhotoUpImageBucket;
import wk.img.album.bean.PhotoUpImageItem;
import wk.img.album.item.AlbumItemView;
import wk.img.camera.CameraEditLogic;

public class WkAlbumBaseActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected WgActionBarBase actionBar;
    private ImageAlbumAdapter adapter;
    private ArrayList<PhotoUpImageItem> imageItems;
    protected TextView reviewView;

    private PhotoUpImageBucket currentBucket;
    protected TextView indexView;
    private ArrayList<PhotoUpImageItem> selectedItems;

    private int selectionOffset = 0;
    private int previewOffset = 0;
    /**
     * Number of grid columns passed to the RecyclerView in initView.
     */
    private int spanCount = 3;
    private int cropWidth = 0; //图片裁剪宽度
    private int cropHeight = 0;//图片裁剪高度
    private int pickMode;
    /**
     * Stays 1 when no launch parameters are given, so only a single image can be chosen.
     */
    private int maxCount = 1;
    private final int requestCode = 12412;

    @Override
    public void onParamsReceived(String action, Object... objects) {
        super.onParamsReceived(action, objects);
        // Expected order is mode, max count, then optionally crop width and height; with fewer
        // than four values the crop size stays 0, which turns the crop path off.
        if(null != objects && objects.length > 0){
            pickMode = (int)objects[0];
            maxCount = (int)objects[1];
            if(objects.length >= 4){
                cropWidth = (int)objects[2];
                cropHeight = (int)objects[3];
            }
        }
    }

    /**
     * Loads every image into imageItems, the same list the adapter was given, so
     * notifyDataSetChanged is enough to show them; currentBucket also feeds the click handler's
     * index lookup.
     */
    private void loadImages() {
        ImageBucketLoader imageBucketLoader = ImageBucketLoader.getInstance();
        imageBucketLoader.setContext(context);
        imageBucketLoader.execute(false);
        imageBucketLoader.setListener(new ImageBucketLoader.BucketLoadListener() {
            @Override
            public void onLoaded(HashMap<String, PhotoUpImageBucket> data) {
                currentBucket = data.get(ImageBucketLoader.BUCKET_ALL);
                imageItems.addAll(currentBucket.getImageList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        setContentView(R.layout.a_wk_album);
    }

    @Override
    protected void initData() {
        super.initData();

        actionBar.setLeftBtn(0, getString(R.string.back));
        actionBar.setRightBtn(0, getString(R.string.commit));
        actionBar.setTitle(getString(R.string.all_img));
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
            @Override
            public void onActionClick(int key) {
                // Key 1 only closes the page; key 3 gathers the path of each selected item in
                // selection order and posts them after closing.
                if (key == 1) {
                    closePage();
                } else if (key == 3) {
                    List<String> result = new ArrayList<>();
                    for (int i =0;i < selectedItems.size();i++){
                        result.add(selectedItems.get(i).getImagePath());
                    }
                    closePage();
                    EventBus.getDefault().post(new EventBase(5,result));
                }
            }
        });

        // initAdapter must run first because the loader callback writes into imageItems and
        // notifies adapter.
        initAdapter();
        loadImages();
    }

    @Override
    protected void initControl() {
        super.initControl();
        // The counter reads selected/max, for example "0/9" when maxCount is 9.
        indexView.setText("0/" + maxCount);
    }

    @Override
    protected void initView() {
        super.initView();
        actionBar = (WgActionBarBase) findViewById(R.id.a_wk_album_actionbar);
        recyclerView = (RecyclerView) findViewById(R.id.a_wk_album_body);
        reviewView = (TextView) findViewById(R.id.a_wk_album_review);
        reviewView.setOnClickListener(this);
        indexView = (TextView) findViewById(R.id.a_wk_album_index);
        // Created here because both click handlers read it.
        selectedItems = new ArrayList<>();

        actionBar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        recyclerView.setSpanCount(spanCount);
        recyclerView.setDivider(context.getResources().getDimensionPixelOffset(R.dimen.new_6px), false);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    private void initAdapter() {
        imageItems = new ArrayList<>();
        adapter = new ImageAlbumAdapter(context);
        adapter.setData(imageItems);
        adapter.setListener(new ImageAlbumAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position 0 is the camera cell; the camera opens only while fewer than maxCount
                // images are selected.
                if (0 == position) {
                    if (selectedItems.size() < maxCount){
                        closePage();
                        CameraEditLogic.getInstance(context).openCamera(cropWidth,cropHeight);
                    }else{
                        LayoutUtils.showToast(context,"已经选择" + maxCount + "张图片");
                    }
                } else {
                    // Grid positions are shifted by the camera cell, so position 3 maps to image
                    // index 2.
                    PhotoUpImageItem item = currentBucket.getImageList().get(position - 1);
                    // When both crop sizes are positive, tapping an image closes the page and
                    // opens the editor instead of toggling selection.
                    if (cropWidth > 0 && cropHeight > 0){
                        closePage();
                        CameraEditLogic.getInstance(context).editImageAtPath(item.getImagePath(),cropWidth,cropHeight);
                    }else {
                        if (item.isSelected()) {
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item);
                            }
                            item.setSelected(false);
                        } else {
                            // With maxCount 1 and one image already chosen, a further tap only
                            // shows the toast.
                            if (selectedItems.size() < maxCount) {
                                if (!selectedItems.contains(item)) {
                                    selectedItems.add(item);
                                }

                                item.setSelected(true);
                            } else {
                                LayoutUtils.showToast(context,"已经选择" + maxCount + "张图片");
                            }
                        }
                        // The counter and the checkbox of the tapped cell are updated directly
                        // instead of rebinding the row.
                        indexView.setText(selectedItems.size() + "/" + maxCount);
                        AlbumItemView view = (AlbumItemView) v;
                        view.getCb().setChecked(item.isSelected());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reviewView) {

        }
    }
}
