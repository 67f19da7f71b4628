package lib.frame.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base for ListView adapters; subclasses set context and supply the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context context;
}
