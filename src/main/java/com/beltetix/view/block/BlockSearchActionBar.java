package com.beltetix.view.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.R;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

/**
 * Search page's top bar: the text input and a search button. The page watches the input itself;
 * the button posts event 11005 (search the typed text).
 */
public class BlockSearchActionBar extends LinearLayout implements View.OnClickListener {

    private EditText input;

    private TextView searchButton;

    private void initView() {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        int gap = context.getResources().getDimensionPixelSize(R.dimen.new_12px);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, gap, gap, gap);
        setBackgroundColor(context.getResources().getColor(R.color.theme_color));

        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setCornerRadius(gap * 3);
        input = new EditText(context);
        input.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        input.setHint("搜索铃声");
        input.setSingleLine(true);
        input.setPadding(padding, gap, padding, gap);
        input.setBackground(box);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        searchButton = new TextView(context);
        searchButton.setTextAppearance(context, R.style.TEXT_WHITE_26PX_100A);
        searchButton.setText("搜索");
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding(padding, gap, padding, gap);
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchButton.setOnClickListener(this);
    }

    public EditText getvInput() {
        return input;
    }

    /**
     * Fills the input, which fires the page's text watcher.
     */
    public void setSearchKey(String key) {
        input.setText(key);
        input.setSelection(input.getText().length());
    }

    public BlockSearchActionBar(Context context) {
        super(context);
        // Must be set before initView, which builds the children with it.
        this.context = context;
        initView();
    }

    public BlockSearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            // 11005: search by the typed text
            EventBus.getDefault().post(new EventBase(11005));
        }
    }

    private Context context;
}
