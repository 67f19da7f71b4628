/*
 * A recommendation block of five song rows under a header with an icon, a title and refresh
 * controls. initView inflates item_recommand, binds the views, appends five RecommendRingView rows
 * to listLayout and loads the rotate animation. setRecommandInfo fills the header and binds songs
 * to rows by index, hiding rows that have no song. A tap on either refresh control spins the
 * circle and posts an event with the current RecommandInfo.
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

public class RecommandView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_recommand)
    private LinearLayout listLayout;

    @BindView(id = R.id.item_recommand_icon)
    private WgImageView icon;

    @BindView(id = R.id.item_recommand_title)
    private TextView title;

    @BindView(id = R.id.item_recommand_refresh_circle, click = true)
    private ImageView refreshCircle;

    @BindView(id = R.id.item_recommand_refresh_btn, click = true)
    private TextView refreshButton;

    /**
     * The last block given to setRecommandInfo. It is null until that call, and it is sent with
     * each refresh event.
     */
    private RecommandInfo info;

    private Animation refreshAnimation;

    /**
     * Fixed at five rows by initView and reused on every setRecommandInfo call.
     */
    private List<RecommendRingView> items = new ArrayList<RecommendRingView>();

    public void setRecommandInfo(RecommandInfo recommandInfo) {
        this.info = recommandInfo;

        // An empty image URL shows the local home_hot icon instead.
        if(!TextUtils.isEmpty(recommandInfo.getSimg_url())) {
            icon.setImgUrl(recommandInfo.getSimg_url());
        } else {
            icon.setImageResource(R.mipmap.home_hot);
        }
        title.setText(recommandInfo.getName());
        // Fewer songs than rows: the extra rows are hidden and the rest are shown and bound.
        // Example: 3 songs hide rows 3 and 4 and bind rows 0 to 2.
        if(recommandInfo.getSongList().size() < items.size()) {
            for(int i = recommandInfo.getSongList().size(); i < items.size(); i++) {
                items.get(i).setVisibility(GONE);
            }

            for(int i = 0; i < recommandInfo.getSongList().size(); i++) {
                items.get(i).setVisibility(VISIBLE);
                items.get(i).bind(i, recommandInfo.getSongList().get(i));
            }
        } else {
            // With five or more songs, every row is shown, unlike in RecommandAlbumView, which
            // hides rows whose play URL is empty. Songs past the fifth are not shown.
            for(int i = 0; i < items.size(); i++) {
                items.get(i).setVisibility(VISIBLE);
            }

            for(int i = 0; i < items.size(); i++) {
                // Rows are rebound with their index on each call, so a view reused for another
                // block shows that block's songs.
                items.get(i).bind(i, recommandInfo.getSongList().get(i));
            }
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_recommand, this);
        UiHelper.inject(this);

        for(int i = 0; i < 5; i++) {
            RecommendRingView item = new RecommendRingView(context);
            items.add(item);
            listLayout.addView(item);
        }

        refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // The linear interpolator gives the refresh spin a constant speed.
        refreshAnimation.setInterpolator(new LinearInterpolator());
    }

    public RecommandView(Context context) {
        super(context);
        // context is stored before initView because initView reads it.
        this.context = context;
        initView();
    }

    public RecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecommandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Either control triggers the same spin on the circle and the same event.
        if(v == refreshCircle || v == refreshButton) {
            refreshCircle.startAnimation(refreshAnimation);
            // 11004: refresh request for this recommendation block
            EventBus.getDefault().post(new EventBase(11004,
                    info, refreshCircle));
        }
    }

    private Context context;
}
