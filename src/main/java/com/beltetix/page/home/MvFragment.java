/*
 * Shows a paged list of music videos with pull-to-refresh and load-more. Pulling down sets pageNum
 * back to 1, and load-more raises it by one; in both cases loadData then asks for the current
 * page. onResult stops the spinner and passes the response to LogicManager.updateList, together
 * with the refresh layout, the adapter, the shared list and the object that came with the result.
 */
package com.beltetix.page.home;

import com.beltetix.R;
import com.beltetix.adapter.MvAdapter;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseFragment;
import com.beltetix.bean.MvInfo;
import com.beltetix.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.core.LogicManager;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

public class MvFragment extends BaseFragment {
    
    @BindView(id = R.id.fm_mv_body)
    private SwipyRefreshLayout refreshLayout;
    
    @BindView(id = R.id.fm_mv_list)
    private RecyclerView recyclerView;
    
    @BindView(id = R.id.fm_mv_actionbar)
    private WgActionBar actionBar;
    
    /**
     * Sent as the request type and matched in onResult as both reqType and reqSubType.
     */
    private final int loadType = 1;
    
    /**
     * Page index sent with each request, starting at 1; only the refresh and load-more listeners
     * change it, just before they call loadData.
     */
    private int pageNum = 1;
    
    /**
     * The same list instance is handed to the adapter in setupListeners, so changes that
     * updateList makes to it are seen by the adapter.
     */
    private List<MvInfo> mvList = new ArrayList<MvInfo>();
    
    private MvAdapter adapter;

    @Override
    protected void setupLayout() {
        super.setupLayout();
        this.layoutId = R.layout.fm_mv;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The bar is made as tall as the standard action bar plus the status bar, and the top
        // padding on the next line keeps its content below the status bar.
        LayoutUtils.setSize(actionBar, LayoutUtils.screenWidth, host.getResources().getDimensionPixelSize(R.dimen.action_bar_h) + LayoutUtils.statusBarHeight);
        actionBar.setPadding(0, LayoutUtils.statusBarHeight, 0, 0);
        
        // Sets the gap drawn between rows: the default background colour, with a height taken from
        // the new_24px dimension.
        recyclerView.setDivider(host.getResources().getColor(R.color.default_bg), host.getResources().getDimensionPixelSize(R.dimen.new_24px));
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        adapter = new MvAdapter(host);
        recyclerView.setAdapter(adapter);
        adapter.setList(mvList);
        loadData();
    }

    @Override
    protected void setupData() {
        super.setupData();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                if (direction == SwipeDirection.TOP) {
                    pageNum = 1;
                    loadData();
                }
            }
        });
        
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            
            @Override
            public void onLoadMore() {
                // The page number is raised before the request is sent: after page 1 has loaded,
                // the next load-more asks for page 2, then page 3.
                pageNum++;
                loadData();
            }
        });
    }
    
    private void loadData() {
        RingApi.getInstance(host).getMusicVideo(loadType, pageNum, obtainHttpHelper());
    }

    @Override
    public void onResult(int reqType, int reqSubType, String key, Object object, HttpResult hr) {
        super.onResult(reqType, reqSubType, key, object, hr);
        
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        
        if (reqType == loadType) {
            switch (reqSubType) {
                case loadType:
                    // The object returned with the result is cast to Integer, so this request has
                    // to carry an Integer along with it.
                    LogicManager.getInstance(host).updateList(refreshLayout, adapter, (Integer) object, mvList, hr);
                    break;
            }
        }
    }
}
