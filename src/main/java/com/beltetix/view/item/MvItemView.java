/*
 * A list row for one music video that shows its cover, the author's round avatar, its name, play
 * count and description, and plays the video when tapped. setMvInfo fills the bound views and
 * keeps the MvInfo. onClick builds a VIEW intent for the play URL with a video MIME type and sends
 * it to MovieActivity. setMvInfo must run before any tap, since onClick reads the stored MvInfo.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.App;
import com.beltetix.bean.MvInfo;
import com.beltetix.player.app.MovieActivity;
import com.beltetix.view.widget.WgImageView;

import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;

public class MvItemView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_mv_cover)
    private WgImageView cover;

    @BindView(id = R.id.item_mv_title)
    private TextView titleView;

    @BindView(id = R.id.item_mv_name)
    private TextView nameView;

    @BindView(id = R.id.item_mv_face)
    private WgImageView face;

    @BindView(id = R.id.item_mv_count)
    private TextView countView;

    private MvInfo mvInfo;

    public void setMvInfo(MvInfo mvInfo) {
        this.mvInfo = mvInfo;
        cover.setImgUrl(mvInfo.getCover());
        // The avatar is shown only when getAuthor returns a non-empty value, which is then loaded
        // as a round image. Otherwise GONE removes the avatar from the layout.
        if(!TextUtils.isEmpty(mvInfo.getAuthor())) {
            face.setVisibility(VISIBLE);
            face.setRoundImg(mvInfo.getAuthor());
        } else {
            face.setVisibility(GONE);
        }
        nameView.setText(mvInfo.getName());
        // The count is turned into text by string concatenation with a fixed suffix.
        countView.setText(mvInfo.getRing_count() + "次播放");
        titleView.setText(mvInfo.getDescription());
    }

    private void initView() {
        app = (App) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.item_mv, this);
        UiHelper.inject(this);

        setOnClickListener(this);
    }

    public MvItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MvItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(mvInfo.getPlay_url()), "video/*");
        // setClass makes the intent explicit, so it goes to MovieActivity rather than to any app
        // that handles video.
        intent.setClass(context, MovieActivity.class);
        context.startActivity(intent);
    }

    private Context context;
    private App app;
}
