/*
 * Builds a recommendation list: a RecyclerView inside a SwipyRefreshLayout, fed by a
 * RecommandAdapter that is given a BannerBlock and a list of RecommandInfo entries. setupViews
 * creates the data, banner and adapter. setupListeners resizes the toolbar and search view on
 * KITKAT and above so they sit under a translucent status bar.
 */
package com.beltetix.page.home;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.adapter.RecommandAdapter;
import com.beltetix.base.BaseFragment;
import com.beltetix.bean.BannerInfo;
import com.beltetix.bean.RecommandInfo;
import com.beltetix.view.block.BannerBlock;

import java.util.ArrayList;
import java.util.List;

import lib.frame.util.LayoutUtils;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

public class RecommandFragment extends BaseFragment {
    @BindView(id = R.id.fm_recommand_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_recommand_list)
    private RecyclerView recyclerView;

    @BindView(id = R.id.fm_recommand_toolbar)
    private Toolbar toolbar;
    @BindView(id = R.id.fm_recommand_search)
    private TextView searchView;

    private RecommandAdapter adapter;
    private List<RecommandInfo> recommands = new ArrayList<>();

    private List<BannerInfo> banners = new ArrayList<>();
    private BannerBlock bannerBlock;

    @Override
    protected void setupLayout() {
        super.setupLayout();
        layoutId = R.layout.fm_recommand_2;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The list is filled with 20 default-constructed RecommandInfo objects before the adapter
        // receives it.
        for (int i = 0; i < 20; i++) {
            recommands.add(new RecommandInfo());
        }

        adapter = new RecommandAdapter(host);
        bannerBlock = new BannerBlock(host);
        // The banner pager is half as tall as it is wide; a 1080 px screen width gives 1080 by
        // 540.
        LayoutUtils.setSize(bannerBlock.getViewPager(), LayoutUtils.screenWidth, LayoutUtils.screenWidth / 2);
        adapter.setBannerBlock(bannerBlock);
        recyclerView.setAdapter(adapter);
        adapter.setList(recommands);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // extend the bars below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each bar's height is the status bar height plus action_bar_h; for example 60 plus
            // 140 gives 200 px. Below KITKAT the layout's own sizes are kept.
            LayoutUtils.setSize(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.action_bar_h));
            LayoutUtils.setSize(searchView, ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.action_bar_h));
            // The top padding pushes the search content below the status bar, so only that extra
            // strip lies beneath it.
            searchView.setPadding(0, LayoutUtils.statusBarHeight, 0, 0);
        }
    }

}
