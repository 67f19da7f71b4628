package lib.frame.adapter;

import android.content.Context;

import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * The list adapter base under the name the album module uses.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapter<T> {

	public BaseRecyclerAdapter(Context context) {
		super(context);
	}
}
