/*
 * One recommendation block: a header with an icon, a title and refresh controls, a set of album
 * tiles, and five song rows appended to the album layout. The type passed to the constructor picks
 * the layout and how many ItemAlbum tiles go into the albums array; the XML constructors keep type
 * 0. setRecommandInfo fills the header, binds each category to the tile at the same index, and
 * shows or hides song rows. A tap on either refresh control spins the circle and posts an event
 * that carries the current RecommandInfo and the circle view.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.bean.RecommandInfo;
import com.beltetix.view.widget.WgImageView;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class RecommandAlbumView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_recommand_album)
    private LinearLayout albumLayout;

    @BindView(id = R.id.item_recommand_album_icon)
    private WgImageView icon;

    @BindView(id = R.id.item_recommand_album_title)
    private TextView title;

    @BindView(id = R.id.item_recommand_album_refresh_circle, click = true)
    private ImageView refreshCircle;

    @BindView(id = R.id.item_recommand_album_refresh_btn, click = true)
    private TextView refreshButton;

    @BindView(id = R.id.item_recommand_album_album_0)
    private ItemAlbum album0;

    @BindView(id = R.id.item_recommand_album_album_1)
    private ItemAlbum album1;

    @BindView(id = R.id.item_recommand_album_album_2)
    private ItemAlbum album2;

    @BindView(id = R.id.item_recommand_album_album_3)
    private ItemAlbum album3;

    @BindView(id = R.id.item_recommand_album_album_4)
    private ItemAlbum album4;

    @BindView(id = R.id.item_recommand_album_album_5)
    private ItemAlbum album5;

    @BindView(id = R.id.item_recommand_album_album_6)
    private ItemAlbum album6;

    @BindView(id = R.id.item_recommand_album_album_7)
    private ItemAlbum album7;

    @BindView(id = R.id.item_recommand_album_album_8)
    private ItemAlbum album8;

    /**
     * Holds the bound tiles in display order, with length 3, 6 or 9 depending on type.
     * setRecommandInfo indexes it by category position.
     */
    private ItemAlbum[] albums;

    private Animation refreshAnimation;

    private RecommandInfo info;

    /**
     * Five RecommendRingView rows are created in initView and reused for every setRecommandInfo
     * call.
     */
    private List<RecommendRingView> items = new ArrayList<RecommendRingView>();

    // 0: three albums, 1: six albums, 2: nine albums
    private int type = 0;

    public void setRecommandInfo(RecommandInfo recommandInfo) {
        this.info = recommandInfo;

        // An empty image URL falls back to the local home_hot icon.
        if(!TextUtils.isEmpty(recommandInfo.getSimg_url())) {
            icon.setImgUrl(recommandInfo.getSimg_url());
        } else {
            icon.setImageResource(R.mipmap.home_hot);
        }
        title.setText(recommandInfo.getName());

        // Category i goes to albums[i]. The loop runs over the whole category list, so that list
        // must not be longer than the array for the chosen type.
        for(int i = 0; i < recommandInfo.getCategoryList().size(); i++) {
            albums[i].setCatgoryInfo(recommandInfo.getCategoryList().get(i));
        }

        // Fewer songs than rows: the extra rows are hidden and the rest are shown and bound without
        // checking the play URL.
        if(recommandInfo.getSongList().size() < items.size()) {
            for(int i = recommandInfo.getSongList().size(); i < items.size(); i++) {
                items.get(i).setVisibility(GONE);
            }

            for(int i = 0; i < recommandInfo.getSongList().size(); i++) {
                items.get(i).setVisibility(VISIBLE);
                items.get(i).bind(i, recommandInfo.getSongList().get(i));
            }
        } else {
            // In this branch the song list has at least as many entries as there are rows, so only
            // the first five songs are used. A row whose song has an empty play URL is hidden.
            for(int i = 0; i < items.size(); i++) {
                items.get(i).setVisibility(!TextUtils.isEmpty(recommandInfo.getSongList().get(i).getPlay_url()) ?
                        VISIBLE: GONE);
            }

            for(int i = 0; i < items.size(); i++) {
                items.get(i).bind(i, recommandInfo.getSongList().get(i));
            }
        }
    }

    private void initView() {
        // type must already be set at this point. The int constructor assigns it before calling
        // initView, and field initializers such as items run before any constructor body.
        if(type == 0) {
            LayoutInflater.from(context).inflate(R.layout.item_recommand_album, this);
            UiHelper.inject(this);

            albums = new ItemAlbum[]{album0, album1, album2};
        } else if(type == 1) {
            LayoutInflater.from(context).inflate(R.layout.item_recommand_album_6, this);
            UiHelper.inject(this);

            albums = new ItemAlbum[]{album0, album1, album2, album3, album4, album5};
        } else if(type == 2) {
            LayoutInflater.from(context).inflate(R.layout.item_recommand_album_9, this);
            UiHelper.inject(this);

            albums = new ItemAlbum[]{album0, album1, album2, album3, album4, album5, album6, album7, album8};
        }

        // Five rows are appended to albumLayout, which fixes items.size() at 5 and so limits the
        // number of songs any block can show.
        for(int i = 0; i < 5; i++) {
            RecommendRingView item = new RecommendRingView(context);
            items.add(item);
            albumLayout.addView(item);
        }

        refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // The linear interpolator keeps the refresh spin at a constant speed.
        refreshAnimation.setInterpolator(new LinearInterpolator());
    }

    public RecommandAlbumView(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    public RecommandAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecommandAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Both refresh controls share one handler, and the circle view is passed in the event
        // along with info.
        if(v == refreshCircle || v == refreshButton) {
            refreshCircle.startAnimation(refreshAnimation);
            // 11004: refresh request for this recommendation block
            EventBus.getDefault().post(new EventBase(11004,
                    info, refreshCircle));
        }
    }

    private Context context;
}
