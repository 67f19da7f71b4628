/*
 * Turns JSON strings into typed objects through JsonUtils and merges one page of HttpResult data
 * into a list shown by a RecyclerAdapter inside a SwipyRefreshLayout. A single shared instance
 * holds the Context that updateList uses to show an error toast.
 */
package lib.frame.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import lib.frame.R;
import lib.frame.fragment.AppContext;
import lib.frame.module.http.HttpResult;
import lib.frame.util.JsonUtils;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerAdapter;
import lib.frame.view.swipeRefresh.SwipeDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * 逻辑基类
 */
public class LogicManager {

    private static LogicManager instance;
    private Context context;
    private AppContext app;
    /**
     * Not read anywhere in this class.
     */
    private String tag="LogicBase";

    private LogicManager(){

    }

    private LogicManager(Context context){
        this.context=context;
        app=(AppContext)this.context.getApplicationContext();
    }

    /**
     * Only the call that creates the instance stores a context. Later calls get the same object,
     * and any context they pass is ignored.
     */
    public static LogicManager getInstance(Context context){
        if(instance==null){
            instance=new LogicManager(context);
        }

        return instance;
    }

    /**
     * If this is the first call, the instance is built without a context, so app and context stay
     * null for the life of the process.
     */
    public static LogicManager getInstance(){
        if(instance==null){
            instance=new LogicManager();
        }

        return instance;
    }

    /**
     * 转化为单个Json对象实体
     * @param json json串
     * @param <T> 类型
     * @return
     */
    public <T extends Object> T parseJson(String json,Class<T> type){
        return JsonUtils.fromJson(json,type);
    }

    /**
     * 转化为列表数据
     * @param json json串
     * @param <T> 类型
     * @return
     */
    public <T extends Object> List<T> parseList(String json, TypeToken<?> typeToken){
        return JsonUtils.fromJson(json,typeToken);
    }

    /**
     * 转化为一个实体
     * @param json json串
     * @param <T> 类型
     * @return
     */
    public <T extends Object> HttpResult<T> parseResult(String json, TypeToken<?> typeToken){
        return JsonUtils.fromJson(json,typeToken);
    }

    /**
     * 更新刷新控件列表数据
     * @param srl 刷新控件
     * @param adapter 适配器
     * @param page 页码
     * @param list 现有数据
     * @param result 最新组合数据
     * @param <T> 泛型
     * @return 处理之后的数据
     */
    public <T> List<T> updateList(SwipyRefreshLayout srl, RecyclerAdapter adapter, int page,List<T> list,HttpResult result){
        //刷新结束
        if(srl.isRefreshing()){
            // Clearing the spinner comes first, so it stops even when the result is null or empty.
            srl.setRefreshing(false);
        }
        //更新数据
        List<T> results=(List<T>)HttpResult.getResults(result);
        // A null list means the response carried no usable data, and the user sees a toast. This
        // step needs the stored context to be non-null.
        if(results!=null) {
            //首页刷新时清空旧数据
            if (page == 100) {
                // Page 100 replaces the old items. For any other page, an empty result keeps them,
                // turns off pulling up, and returns before the adapter is notified.
                list.clear();
            } else if (results.size() == 0) {
                //不在上下都可滑动
                srl.setDirection(SwipeDirection.TOP);
                return list;
            }
            //满页(10条)时允许继续上拉加载
            srl.setDirection(results.size() == 10 ? SwipeDirection.BOTH : SwipeDirection.TOP);

            // New items go after the old ones. For example, 7 new items on a later page are added,
            // and the direction is set to TOP because 7 is not 10.
            list.addAll(results);
            adapter.notifyDataSetChanged();
        }else{
            LayoutUtils.showToast(context,context.getString(R.string.data_err));
        }

        return list;
    }
}
