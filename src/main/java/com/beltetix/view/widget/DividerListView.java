/*
 * A RecyclerListView that adds a divider in R.color.divider to its list and sends its HTTP
 * requests through RingApiRequest.
 */
package com.beltetix.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.beltetix.R;
import com.beltetix.api.RingApiRequest;

import lib.frame.module.http.HttpHelper;
import lib.frame.view.recyclerView.RecyclerListView;

public class DividerListView<T> extends RecyclerListView<T> {

	public DividerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DividerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DividerListView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		// The divider is set after super.initView, so it is added on top of the base setup, with
		// size argument 1.
		setDivider(getResources().getColor(R.color.divider), 1);
	}

	@Override
	public HttpHelper createHttpHelper() {
		// Each call returns a new RingApiRequest built with the view's context.
		return new RingApiRequest(context);
	}

}
