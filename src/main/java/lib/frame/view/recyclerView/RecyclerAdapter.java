/*
 * Adapts a list to RecyclerView rows and forwards holder creation and binding to two abstract
 * methods that work on item views and positions.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The list adapter base. It holds the caller's list itself (no copy), so a caller that fills or
 * clears that list and notifies refreshes the rows in place. Subclasses create an item view in
 * createItemHolder and fill it in bindItem.
 */
public abstract class RecyclerAdapter<T> extends android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> {
	protected Context context;
	protected List<T> data;

	public RecyclerAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<T> list) {
		this.data = list;
		// The whole list is treated as changed, so every visible row is bound again.
		notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		// Another name for setList.
		setList(list);
	}

	protected abstract BaseViewHolder createItemHolder(ViewGroup viewGroup, int viewType);

	protected abstract void bindItem(View itemView, int position);

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createItemHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		bindItem(holder.itemView, position);
	}

	@Override
	public int getItemCount() {
		// Before any list is set, the adapter reports no rows.
		return data == null ? 0 : data.size();
	}
}
