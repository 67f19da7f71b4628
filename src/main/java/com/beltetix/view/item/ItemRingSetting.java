/*
 * A settings row for a ringtone, inflated from item_ring_setting with an icon, a title, a detail
 * line, and play and confirm buttons. The getters hand out the icon, title and detail views so
 * that callers fill them in directly, because this class sets no content of its own.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.view.widget.WgImageView;

import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;

public class ItemRingSetting extends LinearLayout implements View.OnClickListener {

    public WgImageView getvIcon() {
        return icon;
    }

    public TextView getvTitle() {
        return title;
    }

    public TextView getvDetail() {
        return detail;
    }

    @BindView(id = R.id.item_ring_setting_icon)
    private WgImageView icon;

    @BindView(id = R.id.item_ring_setting_title)
    private TextView title;

    @BindView(id = R.id.item_ring_setting_detail)
    private TextView detail;

    @BindView(id = R.id.item_ring_setting_play, click = true)
    private ImageButton playButton;

    @BindView(id = R.id.item_ring_setting_confirm, click = true)
    private ImageButton confirmButton;

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_ring_setting, this);
        // inject runs after inflate, so the ids named by the BindView fields are present in this
        // row.
        UiHelper.inject(this);

        // The selector background is set after the super constructor, so it replaces any
        // background given in XML attributes.
        setBackgroundResource(R.drawable.selector_item_bar);
    }

    public ItemRingSetting(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemRingSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemRingSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    private Context context;
}
