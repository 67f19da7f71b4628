/*
 * A plain ViewHolder with no cached views; binding code reads the views from itemView itself.
 */
package lib.frame.view.recyclerView;

import android.view.View;

/**
 * Holder for the item views the adapters create; the adapters bind through itemView.
 */
public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
	}
}
