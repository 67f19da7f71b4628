package lib.frame.adapter;

import android.content.Context;

import lib.frame.view.recyclerView.RecyclerAdapter;

/**
 * The list adapter base under the name RecyclerContainer takes.
 */
public abstract class DataAdapter<T> extends RecyclerAdapter<T> {

	public DataAdapter(Context context) {
		super(context);
	}
}
