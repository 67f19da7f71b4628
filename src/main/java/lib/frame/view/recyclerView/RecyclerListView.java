/*
 * Adds nothing to RecyclerContainer; its three constructors pass straight through, giving the
 * paged list another class name for layouts.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RecyclerContainer under the name list views in layouts extend.
 */
public class RecyclerListView<T> extends RecyclerContainer<T> {

	public RecyclerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecyclerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerListView(Context context) {
		super(context);
	}
}
