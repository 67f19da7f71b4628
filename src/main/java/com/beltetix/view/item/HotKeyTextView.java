/*
 * A rounded, padded, centered text chip for one hot search keyword. setContent stores the keyword
 * and shows it, and a tap passes that stored keyword to the listener set by
 * setOnItemHotKeyListener.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltetix.R;

public class HotKeyTextView extends TextView implements View.OnClickListener {

    /**
     * Callback for a chip tap; content is the keyword last given to setContent.
     */
    public interface OnHotKeyListener {
        void onHotKey(String content);
    }

    private void initView() {
        // The text style and background selector are applied in code after the super constructor,
        // so every constructor gives the same look.
        setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        setBackgroundResource(R.drawable.selector_btn_theme_frame_round_corner);
        setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_12px),
                context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_12px)
        );
        setGravity(Gravity.CENTER);

        setOnClickListener(this);
    }

    public void setContent(String content) {
        this.content = content;
        setText(content);
    }

    public void setOnItemHotKeyListener(OnHotKeyListener listener) {
        this.listener = listener;
    }

    public HotKeyTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HotKeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HotKeyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing. If setContent was never called, the listener
        // receives null.
        if(listener != null) listener.onHotKey(content);
    }

    private Context context;

    private String content;

    private OnHotKeyListener listener;
}
