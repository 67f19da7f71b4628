/*
 * Home recommendation page: a banner header above sections of hot rings. The first request is sent
 * from clearInitPending and sent again on a pull-down; its result fills the banner and the adapter
 * and is kept in mainInfo. Event 11004 asks for more songs for one section, and showMoreResult
 * puts them into the section of mainInfo with the matching index. Event 11006 toggles a ring's
 * status and saves it in the background, and events 1001 to 1004 redraw the list. The banner
 * scrolls itself every 3 seconds once the page is marked loaded, and stops in onPause.
 */
package com.beltetix.page.home;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.beltetix.R;
import com.beltetix.adapter.RecommandAdapter;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseFragment;
import com.beltetix.bean.MainRecommandInfo;
import com.beltetix.bean.RecommandInfo;
import com.beltetix.bean.RingInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.view.block.BannerBlock;
import com.beltetix.view.block.BlockSearchBar;

import java.util.List;

import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

public class RecommendFragment extends BaseFragment {
    
    @BindView(id = R.id.fm_recommand_body)
    private SwipyRefreshLayout refreshLayout;
    
    @BindView(id = R.id.fm_recommand_list)
    private RecyclerView recyclerView;

    /**
     * Sub type for the main page content; the API is also called with it as the request type, and
     * onResult matches it as the reqType.
     */
    private final int TYPE_RECOMMAND = 1;
    
    /**
     * Sub type for loading more songs into one section, handled by showMoreResult.
     */
    private final int TYPE_MORE = 2;
    
    /**
     * Sub type routed to handleExtraResult.
     */
    private final int TYPE_EXTRA = 3;
    
    @BindView(id = R.id.fm_recommand_search_bar)
    private BlockSearchBar searchBar;
    
    /**
     * Created in setupListeners and given to both the search bar and the adapter, so the banner in
     * the list and the one the search bar tracks are the same object.
     */
    private BannerBlock blockBanner;
    
    private RecommandAdapter adapter;
    
    /**
     * Holds the last main result so showMoreResult can find a section by its index; it stays null
     * until the first main result arrives.
     */
    private MainRecommandInfo mainInfo;
    
    private ImageView animatedView;
    
    private RecommandInfo recommandInfo;

    @Override
    public void onEventReceived(int type, Object[] result) {
        super.onEventReceived(type, result);
        switch (type) {
            case 11006:
                onRingStatusChanged(result);
                break;
            case 11004:
                // Event 11004 expects a RecommandInfo in result[0] and an ImageView in result[1]. Both are
                // kept until the result arrives, to find the section and stop the animation.
                recommandInfo = (RecommandInfo) result[0];
                animatedView = (ImageView) result[1];
                RingApi.getInstance(host).getHomeUpdate(TYPE_MORE, recommandInfo.getIndex(), obtainHttpHelper());
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                // Events 1001 to 1004 only redraw the current rows.
                adapter.notifyDataSetChanged();
                break;
        }
    }
    
    private void onRingStatusChanged(Object[] result) {
        RingInfo info = (RingInfo) result[0];
        // Status 0 becomes 1, and any other value becomes 0; for example 1 becomes 0 and 2 becomes
        // 0.
        info.setStatus(info.getStatus() == 0 ? 1 : 0);
        
        new AsyncTask<RingInfo, Void, Void>() {
            @Override
            protected Void doInBackground(RingInfo... params) {
                // The save runs on a background thread; the list is redrawn afterwards in onSaved,
                // on the main thread.
                RingInfoDao.getInstance(host).saveOrUpdate(params[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onSaved(result);
            };

            protected void onSaved(Void result) {
                super.onPostExecute(result);
                adapter.notifyDataSetChanged();
            }
        }.execute(info);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        this.layoutId = R.layout.fm_recommand;
    }
    
    private void loadData() {
        RingApi.getInstance(host).getHome(TYPE_RECOMMAND, obtainHttpHelper());
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }
    
    private void bindListeners() {
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener(){
    	
        			@Override
        			public void onScrolled(
        					android.support.v7.widget.RecyclerView recyclerView,
        					int dx, int dy) {
        				super.onScrolled(recyclerView, dx, dy);
        				if (searchBar != null) {
                            // On every scroll event the search bar is given the list's scrolled Y
                            // distance and its first visible position.
                            searchBar.onListScrolled(RecommendFragment.this.recyclerView.getScollYDistance(), RecommendFragment.this.recyclerView.getFirstVisiblaPosition());
                        }
        			}
    	});
    	
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                if (direction == SwipeDirection.TOP) {
                    loadData();
                }
            }
        });
    }
    
    @Override
    protected void markLoaded() {
        super.markLoaded();
        // Auto-scroll interval in milliseconds; it starts only after the page is marked loaded.
        blockBanner.startAutoScroll(3000L);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        adapter = new RecommandAdapter(host);
        blockBanner = new BannerBlock(host);
        
        // The banner pager is as wide as the screen and half as tall, a 2:1 ratio.
        LayoutUtils.setSize(blockBanner.getViewPager(), LayoutUtils.screenWidth, LayoutUtils.screenWidth / 2);
        
        searchBar.setvBlockBanner(blockBanner);
        
        adapter.setBannerBlock(blockBanner);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupData() {
        super.setupData();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        blockBanner.stopAutoScroll();
    }

    @Override
    protected void clearInitPending() {
        super.clearInitPending();
        // The first home request is sent here, not from setupListeners.
        loadData();
    }

    private void showMainResult(HttpResult hr) {
        // A null result leaves the current banner and list as they are.
        if (hr.getResults() != null) {
            mainInfo = (MainRecommandInfo) hr.getResults();
            blockBanner.setBannerList(mainInfo.getBanner());
            adapter.setList(mainInfo.getHot());
        }
    }
    
    private void showMoreResult(HttpResult hr) {
        // The loading animation on the tapped view is cleared whether or not any songs came back.
        if (animatedView != null) {
            animatedView.clearAnimation();
        }
        if (recommandInfo != null) {
            List<RingInfo> list = (List<RingInfo>) hr.getResults();
            if (list != null && list.size() > 0) {
                // Searches the hot sections in order, and the first section whose index matches
                // the tapped one gets the new songs; for example, a tap on the section with index
                // 3 replaces the song list of the hot entry whose index is 3.
                for (int i = 0; i < mainInfo.getHot().size(); i++) {
                    if (recommandInfo.getIndex() == mainInfo.getHot().get(i).getIndex()) {
                        mainInfo.getHot().get(i).setSongList(list);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // A null or empty list leaves the section unchanged and shows a "no more data"
                // toast.
                LayoutUtils.showToast(host, "没有更多的数据了");
            }
        }
    }
    
    private void handleExtraResult(HttpResult hr) {
        
    }

    @Override
    public void onResult(int reqType, int reqSubType, String key, Object object, HttpResult hr) {
        super.onResult(reqType, reqSubType, key, object, hr);
        
        // Runs for every result, so a pull-down spinner stops whichever request answered.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        
        if (reqType == TYPE_RECOMMAND) {
            switch (reqSubType) {
                case TYPE_RECOMMAND:
                    showMainResult(hr);
                    break;
                case TYPE_MORE:
                    showMoreResult(hr);
                    break;
                case TYPE_EXTRA:
                    handleExtraResult(hr);
                    break;
            }
        } else {
            
            // For any other reqType, sub type 2 only clears the animation on the tapped view, so
            // the spinning icon stops without changing the data.
            switch (reqSubType) {
                case TYPE_MORE:
                    if (animatedView != null) {
                        animatedView.clearAnimation();
                    }
                    break;
            }
        }
    }
}
