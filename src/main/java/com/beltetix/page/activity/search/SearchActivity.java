/*
 * Searches rings either by the text typed in the action bar or by a category passed in on launch,
 * and shows hot search keys when no category is given. Every request goes through loadData, which
 * picks the keyword call or the category call by whether category is null. Responses come back to
 * onResult, where subType tells hot keys apart from result pages. Typing and event 11005 clear
 * category, pull-down resets page to 1, load-more increments it, and results is the list handed to
 * both the adapter and LogicManager.updateList.
 */
package com.beltetix.page.activity.search;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beltetix.R;
import com.beltetix.adapter.RingAdapter;
import com.beltetix.api2.RingApi;
import com.beltetix.base.BaseActivity;
import com.beltetix.bean.CatgoryInfo;
import com.beltetix.bean.RingInfo;
import com.beltetix.bean.SearchHotKeyInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.view.block.BlockSearchActionBar;
import com.beltetix.view.item.HotKeyTextView;

import java.util.ArrayList;
import java.util.List;

import lib.frame.core.LogicManager;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgFlowLayout;

/**
 * 搜索页面类
 */
public class SearchActivity extends BaseActivity {
    /**
     * 顶部操作栏
     */
    @BindView(id = R.id.a_search_action_bar)
    private BlockSearchActionBar actionBar;
    /**
     * 结果列表
     */
    @BindView(id = R.id.a_search_list)
    private RecyclerView resultList;
    /**
     * 刷新控件
     */
    @BindView(id = R.id.a_search_body)
    private SwipyRefreshLayout refreshLayout;
    /**
     * 列表适配器
     */
    private RingAdapter adapter;
    /**
     * 热搜区域
     */
    @BindView(id = R.id.a_search_hot)
    private WgFlowLayout hotLayout;
    /**
     * 热搜列表包围
     */
    @BindView(id = R.id.a_search_hot_body)
    private LinearLayout hotBody;
    /**
     * 跳转时携带的ID
     */
    private int categoryId = -1;
    /**
     * 来自分类的信息
     */
    private CatgoryInfo category;

    /**
     * 接收页面参数
     */
    @Override
    public void onParamsReceived(String action, Object... params) {
        super.onParamsReceived(action, params);
        // Only params[0] is checked, so a non-null params must hold at least one element. A
        // CatgoryInfo switches the page into category mode; an Integer is only kept in categoryId.
        if (params != null && params[0] instanceof CatgoryInfo) {
            category = (CatgoryInfo) params[0];
        } else if (params != null && params[0] instanceof Integer){
            categoryId = (int) params[0];
        }
    }

    /**
     * 广播
     *
     * @param action 广播编号
     * @param result 广播结果
     */
    @Override
    public void onEventReceived(int action, Object[] result) {
        super.onEventReceived(action, result);
        switch (action) {
            // These four events only redraw the list from the data it already holds.
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                adapter.notifyDataSetChanged();
                break;
            // With category cleared, loadData sends a keyword search with the current input text
            // instead of a category request.
            case 11005:
                // 清空原有搜索结果
                category = null;
                // 搜索结果
                loadData();
                break;
            case 11006:
                // 收藏
                toggleCollect(result);
                break;
        }
    }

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
                // Status flips from 0 to 1 and from any other value to 0 (1 or 2 both become 0).
                // The ring is saved once on the calling thread and again here off the main thread,
                // and onPostExecute then redraws the list on the main thread.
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
     * 页码
     */
    private int page = 1;
    /**
     * 请求类型常量，搜索或分类结果
     */
    private final int typeResults = 2;
    /**
     * 上次搜索结果集合
     */
    private List<RingInfo> results = new ArrayList<>();


    /**
     * 热门关键字点击事件
     */
    private HotKeyTextView.OnHotKeyListener hotKeyListener = new HotKeyTextView.OnHotKeyListener() {
        // Tapping a hot key only writes its text into the action bar input.
        @Override
        public void onHotKey(String content) {
            // 填入热门搜索关键词
            actionBar.setSearchKey(content);
        }
    };

    /**
     * 显示热门搜索的结果
     *
     * @param hotKeys 热门搜索的内容
     */
    private void showHotKeys(List<SearchHotKeyInfo> hotKeys) {
        // Both sizes are WRAP_CONTENT. The margins are raw pixels, and one params object is shared
        // by every key view.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.bottomMargin = 5;
        // Views are added in list order and none are removed first, so each call adds to the keys
        // already shown; an empty list adds nothing.
        for (int i = 0; i < hotKeys.size(); i++) {
            HotKeyTextView textView = new HotKeyTextView(context);
            textView.setOnItemHotKeyListener(hotKeyListener);
            textView.setContent(hotKeys.get(i).getContent());
            hotLayout.addView(textView, params);
        }
    }

    /**
     * 辅助数据初始化
     */
    @Override
    protected void initData() {
        // The adapter is created and bound before any request is sent, so it exists when onResult
        // updates it. A category received in onParamsReceived hides the hot-key block and loads
        // results at once; otherwise only the hot keys are requested, under typeHotKeys.
        super.initData();
        // 初始化结果适配器
        adapter = new RingAdapter(context);
        // 收到数据
        adapter.setData(results);
        // 设置列表
        resultList.setAdapter(adapter);
        // 检查从哪里跳转而来
        if (category== null) {
            // 获取热搜关键字数据
            RingApi.getInstance(context).getSearchHotKeys(typeHotKeys, obtainHttpHelper());
        } else {
            // 从分类跳转，隐藏热搜关键字
            hotBody.setVisibility(View.GONE);
            // 加载搜索数据
            loadData();
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * 初始化辅助数据
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        layoutId = R.layout.a_search;
    }

    /**
     * 请求类型常量，热搜关键字
     */
    private final int typeHotKeys = 1;

    /**
     * 显示搜索结果
     *
     * @param result 结果数据
     */
    private void showSearchResult(int page, HttpResult result) {
        // Each result response hides hotLayout and shows refreshLayout, then passes the page, the
        // results list and the response to updateList.
        hotLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        LogicManager.getInstance(context).updateList(refreshLayout, adapter, page, results, result);
    }

    /**
     * 热搜关键字请求完成
     *
     * @param result 请求结果
     */
    private void showHotKeyResult(HttpResult result) {
        // 获取热搜关键字
        List<SearchHotKeyInfo> hotKeyInfos = (List<SearchHotKeyInfo>) result.getResults();
        // A null key list leaves the hot area empty.
        if (hotKeyInfos != null) {
            // 显示热搜关键字
            showHotKeys(hotKeyInfos);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 发送搜索请求
        if (category == null) {
            // 从搜索入口进入
            RingApi.getInstance(context).searchSong(typeResults, actionBar.getvInput().getText().toString(), obtainHttpHelper());
        } else {
            // 从分类进入
            RingApi.getInstance(context).getCategoryUpdate(typeResults, category.getCid(), page, obtainHttpHelper());
        }
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindListener() {
        super.bindListener();
        // 输入内容变化时搜索
        actionBar.getvInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 搜索数据
                if (s.length() > 0) {
                    // Non-empty text clears category, so the next loadData is a keyword search.
                    // Clearing the input keeps any category, so the category list is requested
                    // again. Example: typing after arriving from a category switches the page to
                    // keyword results.
                    category = null;
                }
                // Each edit sends a new request, including the edit that leaves the text empty.
                loadData();
            }
        });


        // 设置列表的下拉刷新事件
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                // Only a pull from the top resets to page 1; this listener ignores other
                // directions. page is passed only by the category request, since searchSong takes
                // no page argument.
                if (direction == SwipeDirection.TOP) {
                    page = 1;
                    loadData();
                }
            }
        });

        // 设置列表的上拉加载事件
        resultList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, so the category call asks for the next page.
                page++;
                loadData();
            }
        });
    }

    /**
     * 请求完成
     * @param type 响应类型
     * @param subType 子类型
     * @param code 响应结果代码
     * @param obj 响应信息
     * @param result 请求结果
     */
    @Override
    public void onResult(int type, int subType, String code, Object obj, HttpResult result) {
        super.onResult(type, subType, code, obj, result);
        // The spinner stops for every response before the type check, so a failed or unrelated
        // response still ends a pull-to-refresh.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        // Only type 1 is handled. subType is the request type given to RingApi: typeHotKeys (1) or
        // typeResults (2). Both are constant fields, which lets them serve as case labels.
        if (type == 1) {
            switch (subType) {
                // 获取热搜关键字
                case typeHotKeys:
                    showHotKeyResult(result);
                    break;
                case typeResults:
                    // 搜索或分类的结果
                    showSearchResult((Integer) obj, result);
                    break;
            }
        }
    }
}
