/*
 * List screen whose root view is a RecyclerContainer instead of an inflated layout; subclasses
 * supply the adapter, a setup hook and a page loader. The container asks for pages through
 * loadPage, and its first refresh happens when the post-resume message clears initPending.
 */
package lib.frame.fragment;

import lib.frame.adapter.DataAdapter;
import lib.frame.module.http.HttpHelper;
import lib.frame.view.recyclerView.RecyclerContainer;

public abstract class BaseListFragment<T> extends BaseFragment {
	protected DataAdapter<T> adapter;
	protected RecyclerContainer<T> recyclerView;


	@Override
	protected void setupLayout() {
		super.setupLayout();
		recyclerView = createRecyclerView();
		// With layoutId left at 0, BaseFragment.onCreateView returns this container as the root
		// view.
		rootView = recyclerView;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);
		onRecyclerViewReady(recyclerView);
	}

	@Override
	protected void setupData() {
		super.setupData();
		recyclerView.setLoadDataListener(new RecyclerContainer.LoadDataListener() {
			@Override
			public void onLoadData(HttpHelper httpHelper, int pageCount) {
				// The container supplies the page number and the HttpHelper to use; subclasses
				// start the request for that page here.
				loadPage(pageCount, httpHelper);
			}
		});
		recyclerView.setHandleDataListener(createHandleDataListener());
	}

	protected RecyclerContainer<T> createRecyclerView() {
		return new RecyclerContainer<T>(host);
	}

	protected abstract DataAdapter<T> createAdapter();

	protected abstract void onRecyclerViewReady(RecyclerContainer<T> recyclerView);

	protected abstract void loadPage(int pageCount, HttpHelper httpHelper);

	protected RecyclerContainer.HandleDataListener<T> createHandleDataListener() {
		return null;
	}

	@Override
	protected void clearInitPending() {
		super.clearInitPending();
		// Runs only for the first post-resume message, so the first page loads about 500 ms after
		// the first resume.
		recyclerView.refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recyclerView.removeAllViews();
	}
}
