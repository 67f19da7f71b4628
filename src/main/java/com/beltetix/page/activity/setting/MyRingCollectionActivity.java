/*
 * Lists the rings kept in the local database and lets the user toggle their status. loadRings
 * reads the whole saved set through RingInfoDao on a background thread and hands it to the adapter
 * on the main thread. Pull-down and load-more both call loadRings, and events from elsewhere
 * either toggle one ring or redraw the list. Each load replaces rings, and onResult also passes
 * rings to LogicManager.updateList for type 1, subType 1 responses.
 */
package com.beltetix.page.activity.setting;

import android.os.AsyncTask;

import com.beltetix.R;
import com.beltetix.adapter.RingAdapter;
import com.beltetix.base.BaseActivity;
import com.beltetix.bean.RingInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.core.LogicManager;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 我的收藏
 */
public class MyRingCollectionActivity extends BaseActivity {

    @BindView(id = R.id.a_my_ring_collection_actionbar)

    private WgActionBar actionBar;

    @BindView(id = R.id.a_my_ring_collection_body)
    /**
     * 刷新控件
     */
    private SwipyRefreshLayout refreshLayout;
    /**
     * 铃声列表
     */
    @BindView(id = R.id.a_my_ring_collection_list)
    private RecyclerView ringList;
    private RingAdapter adapter;
    /**
     * 默认页码
     */
    private final int defaultPage = 1;
    /**
     * 上拉页码
     */
    private int page = 1;
    /**
     * 铃声信息集合
     */
    private List<RingInfo> rings = new ArrayList<>();

    /**
     * 收藏铃声
     *
     * @param result 广播结果
     */
    private void toggleCollect(Object[] result) {
        // 获取当前铃声数据
        RingInfo ringInfo = (RingInfo) result[0];
        // 更新状态
        ringInfo.setStatus(ringInfo.getStatus() == 0 ? 1 : 0);
        // 保存到数据库
        RingInfoDao.getInstance(context).saveOrUpdate(ringInfo);
        // 更新收藏界面
        new AsyncTask<RingInfo, Void, Void>() {
            @Override
            protected Void doInBackground(RingInfo... params) {
                // Status flips from 0 to 1 and from any other value to 0. The ring is saved once
                // on the calling thread and again here, and then the list is redrawn.
                RingInfoDao.getInstance(context).saveOrUpdate(params[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                adapter.notifyDataSetChanged();
            }
        }.execute(ringInfo);
    }

    /**
     * 广播
     * @param action 广播编号
     * @param result 广播结果
     */
    @Override
    public void onEventReceived(int action, Object[] result) {
        super.onEventReceived(action, result);
        switch (action) {
            case 11006:
                // The ring to toggle arrives in result[0].
                toggleCollect(result);
                break;
            // These events only redraw the list from the data it already holds.
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        actionBar.setLeftBtn(R.mipmap.back, "");
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // 操作栏事件
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnWgActionBarBaseListener() {
            @Override
            public void onActionClick(int vID) {
                // Only the left back button, index 1, closes the page.
                if (vID == 1) {
                    closePage();
                }
            }
        });
        // 刷新列表事件
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                if (direction == SwipeDirection.TOP) {
                    // The spinner is turned off right after the load starts, not when its data
                    // arrives.
                    page = defaultPage;
                    // 刷新数据
                    loadRings();
                    // 关闭刷新状态
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // 列表上拉加载数据
        ringList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is raised, but getSavedRings takes no page, so each load-more reloads the
                // full saved set.
                page++;
                loadRings();
            }
        });
    }

    /**
     * 加载铃声数据
     */
    private void loadRings() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 加载本地数据
                rings = RingInfoDao.getInstance(context).getSavedRings();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // 更新适配器
                adapter.setData(rings);
            }
        }.execute();
    }

    @Override
    protected void initData() {
        super.initData();
        // onPostExecute reads the adapter field only when the load finishes, so the adapter
        // created on the next line has to exist by then.
        loadRings();
        adapter = new RingAdapter(context);
        ringList.setAdapter(adapter);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.a_my_ring_colletion;
    }

    @Override
    public void onResult(int type, int subType, String code, Object obj, HttpResult result) {
        super.onResult(type, subType, code, obj, result);
        if (type == 1) {
            switch (subType) {
                case 1:
                    // obj is cast to Integer and used as the page, and rings is the list that gets
                    // updated.
                    LogicManager.getInstance(context).updateList(refreshLayout, adapter, (Integer) obj, rings, result);
                    break;
            }
        }
    }
}
