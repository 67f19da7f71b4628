/*
 * Shows category blocks in a pull-to-refresh list, with a search bar that opens search.
 * setupListeners gives the adapter an empty list and sends the first request, and pulling down
 * from the top sends it again. onResult stops the refresh spinner and, when both the type and sub
 * type are 1, replaces the adapter's list with the returned blocks.
 */
package com.beltetix.page.home;

import android.view.View;
import android.widget.LinearLayout;

import com.beltetix.R;
import com.beltetix.adapter.CategoryAdapter;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseFragment;
import com.beltetix.bean.CatgoryBlockInfo;
import com.beltetix.page.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

public class CategoryFragment extends BaseFragment {
    
    @BindView(id = R.id.fm_catgory_body)
    private SwipyRefreshLayout refreshLayout;
    
    @BindView(id = R.id.fm_catgory_list)
    private RecyclerView recyclerView;
    
    @BindView(id = R.id.fm_catgory_search_bar, click = true)
    private LinearLayout searchBar;
    
    private CategoryAdapter adapter;
    
    /**
     * Starts empty so the adapter has a list before the first response arrives; handleResult
     * replaces this reference instead of filling it.
     */
    private List<CatgoryBlockInfo> blocks = new ArrayList<>();
    
    /**
     * Passed to the API as the request type and matched in onResult as both reqType and
     * reqSubType; being a final constant lets it serve as a case label.
     */
    private final int loadType = 1;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        adapter = new CategoryAdapter(host);
        recyclerView.setAdapter(adapter);
        adapter.setList(blocks);
        loadData();
    }
    
    private void loadData() {
        RingApi.getInstance(host).getCategory(loadType, obtainHttpHelper());
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Top padding equal to the status bar height keeps the search bar content from sitting
        // under the status bar.
        searchBar.setPadding(0, LayoutUtils.statusBarHeight, 0, 0);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        this.layoutId = R.layout.fm_catgory;
    }

    @Override
    protected void setupData() {
        super.setupData();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                // Pulls from the bottom do nothing, because this list is not paged.
                if (direction == SwipeDirection.TOP) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchBar) {
            openActivity(SearchActivity.class);
        }
    }

    private void handleResult(HttpResult hr) {
        // Unchecked cast: the result is taken to be a list of category blocks, and a null result
        // is handed to the adapter as it is.
        blocks = (List<CatgoryBlockInfo>) hr.getResults();
        adapter.setList(blocks);
    }

    @Override
    public void onResult(int reqType, int reqSubType, String key, Object object, HttpResult hr) {
        super.onResult(reqType, reqSubType, key, object, hr);
        
        // Runs for every result, whatever its type, so the spinner from a pull never stays on
        // after a response.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        
        if (reqType == loadType) {
            switch (reqSubType) {
                case loadType:
                    handleResult(hr);
                    break;
            }
        }
    }
}
