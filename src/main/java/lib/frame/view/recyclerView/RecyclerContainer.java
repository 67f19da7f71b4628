/*
 * Runs paging for a list view. refresh(), a pull at the top, the list's scroll-end callback and a
 * pull past its end all lead to loadPage, which hands the HttpHelper and the page number to the
 * LoadDataListener. The helper's callback, onHttpResult, merges the returned page into data and
 * notifies the adapter. The loading flag keeps only one request out at a time, and hasMore gates
 * further pages.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.DataAdapter;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * A paged list: a pull-to-refresh layout around a RecyclerView, with its own HttpHelper. refresh()
 * and a pull from the top load page 1, which replaces the rows; reaching the end loads the next
 * page, which is appended, as long as the last page brought items. The pages are requested through
 * the LoadDataListener; their results come back here and go into the adapter's list, turned into
 * items by the HandleDataListener when one is set, else taken as the result's list.
 */
public class RecyclerContainer<T> extends SwipyRefreshLayout implements HttpHelper.HttpCallback {
	protected Context context;
	protected RecyclerView recyclerView;
	private HttpHelper httpHelper;
	private DataAdapter<T> adapter;
	/**
	 * This is the one list the adapter shows; it is cleared and refilled but never replaced, so
	 * the adapter's reference stays current.
	 */
	private List<T> data = new ArrayList<T>();
	private LoadDataListener loadDataListener;
	private HandleDataListener<T> handleDataListener;
	private int pageCount = 1;
	/**
	 * Set while a request is out, so the scroll-end callback and the bottom pull cannot both
	 * request the same page.
	 */
	private boolean loading;
	/**
	 * Starts false, so load-more does nothing until a page has brought items.
	 */
	private boolean hasMore;

	public RecyclerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RecyclerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RecyclerContainer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Creates the list; subclasses style it after calling super.
	 */
	public void initView() {
		recyclerView = new RecyclerView(context);
		addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipeDirection direction) {
				if (direction == SwipeDirection.TOP) {
					refresh();
				} else {
					loadMore();
				}
			}
		});
		recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	/**
	 * The helper the pages are requested through; its results come to this list.
	 */
	public HttpHelper createHttpHelper() {
		return new HttpHelper(context);
	}

	private HttpHelper getHttpHelper() {
		if (httpHelper == null) {
			// The helper is made on first use, so its callback is wired exactly once.
			httpHelper = createHttpHelper();
			httpHelper.setCallback(this);
		}
		return httpHelper;
	}

	public void setDivider(int color, int size) {
		recyclerView.setDivider(color, size);
	}

	/**
	 * The adapter shows this list's own item list.
	 */
	public void setAdapter(DataAdapter<T> adapter) {
		this.adapter = adapter;
		adapter.setList(data);
		recyclerView.setAdapter(adapter);
	}

	public void setLoadDataListener(LoadDataListener loadDataListener) {
		this.loadDataListener = loadDataListener;
	}

	public void setHandleDataListener(HandleDataListener<T> handleDataListener) {
		this.handleDataListener = handleDataListener;
	}

	/**
	 * Loads page 1 with the spinner showing.
	 */
	public void refresh() {
		pageCount = 1;
		setRefreshing(true);
		loadPage();
	}

	private void loadMore() {
		if (!loading && hasMore) {
			pageCount++;
			loadPage();
		}
	}

	private void loadPage() {
		if (loadDataListener != null) {
			loading = true;
			loadDataListener.onLoadData(getHttpHelper(), pageCount);
		} else {
			// With no listener nothing is requested, so the spinner is stopped here instead of in
			// onHttpResult.
			setRefreshing(false);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<R> result) {
		// Both are cleared on success and on failure alike, so a failed page never leaves the list
		// locked or the spinner running.
		loading = false;
		setRefreshing(false);
		if (status != 1) {
			// A failed later page is asked for again on the next load-more.
			if (pageCount > 1) {
				pageCount--;
			}
			return;
		}
		// The cast is unchecked: without a HandleDataListener, the results must already be a List
		// of T.
		List<T> items = handleDataListener != null ? handleDataListener.onHandleData(result)
				: (List<T>) HttpResult.getResults(result);
		if (pageCount == 1) {
			// Clearing only after a successful page 1 keeps the old rows visible while a refresh
			// loads, and also when it fails.
			data.clear();
		}
		// Example: with pages 1 and 2 shown, an empty page 3 sets hasMore to false and pageCount
		// back to 2, so no further page is requested until a refresh.
		hasMore = items != null && !items.isEmpty();
		if (hasMore) {
			data.addAll(items);
		} else if (pageCount > 1) {
			pageCount--;
		}
		// TOP stops the layout from reporting bottom pulls once the last page is in.
		setDirection(hasMore ? SwipeDirection.BOTH : SwipeDirection.TOP);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public interface LoadDataListener {
		void onLoadData(HttpHelper httpHelper, int pageCount);
	}

	public interface HandleDataListener<T> {
		/**
		 * Turns one page's result into the items to show (null or empty: no more pages).
		 */
		List<T> onHandleData(HttpResult result);
	}
}
