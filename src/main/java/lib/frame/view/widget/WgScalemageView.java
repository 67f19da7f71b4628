/*
 * An ImageView subclass that adds no behaviour: its three constructors only pass their arguments
 * on, so it draws and scales exactly like a plain ImageView.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the image widgets build on.
 */
public class WgScalemageView extends ImageView {

	public WgScalemageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WgScalemageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgScalemageView(Context context) {
		super(context);
	}
}
