/*
 * An empty container block that inflates block_empty_base into this RelativeLayout and exposes its
 * inner LinearLayout body, so callers can add their own views to it and set its height.
 */
package lib.frame.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.frame.R;
import lib.frame.util.LayoutUtils;

public class EmptyBlockView extends RelativeLayout { 
	private LinearLayout body;
	@SuppressWarnings("unused")
	private TextView title;
	private Context context;

	/**
	 * Passes MATCH_PARENT as the width to LayoutUtils.setSize and the given height.
	 */
	public void setHeight(int height) {
		LayoutUtils.setSize(body, LayoutParams.MATCH_PARENT, height);
	}
	public LinearLayout getvBody(){
		return body;
	}
	/**
	 * Inflates with this view as the parent, so the layout's children become children of this
	 * view; body is unset until this runs, so each constructor calls it.
	 */
	private void inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.block_empty_base, this);
		body = (LinearLayout)findViewById(R.id.block_empty_body);
	}
	
	public EmptyBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set before inflateLayout, which reads context.
		this.context = context;
		inflateLayout();
	}

	public EmptyBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}
    
	public EmptyBlockView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

}
