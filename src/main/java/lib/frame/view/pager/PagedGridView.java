/*
 * Shows a list of image resource ids, with optional labels, as ViewPager pages of columns-by-rows
 * grids. Each setter copies the data into values and labels. It then rebuilds the pages at once if
 * the view's height is known; otherwise onGlobalLayout records width and height and rebuilds. The
 * pager holds a copy of the last page before the first and a copy of the first page after the
 * last, and it starts on index 1. A tap posts an EventBus EventBase with code 10002 that carries
 * the item type and the item's index in the whole list.
 */
package lib.frame.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lib.frame.R;
import lib.frame.adapter.PageAdapterBase;
import lib.frame.bean.EventBase;
import lib.frame.fragment.AppContext;

import org.greenrobot.eventbus.EventBus;

/**
 * 支持分页展示的网格视图
 */
public class PagedGridView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {              
    public static final int EVENT_CODE = 1234;
    private Context context;
    /** 内部控件 */
    private ViewPager pager;
    private LinearLayout indexBar;
    private AppContext app;
    /** 布局参数 */
    private int width;
    private int height;
    private int horizontalPadding;
    private int cellSize;
    /** 网格控件 ID 的起始值 */
    private final int gridIdBase = 1920;
    /** 标识项目类型 (随点击事件发送) */
    private int itemType;
    /** 布局尺寸 */
    private int columns;
    private int rows;
    private int pageCount;
    /** 数据 */
    private List<Integer> values = new ArrayList<Integer>();
    private List<String> labels = new ArrayList<String>();
    private PageAdapter pageAdapter;
    private List<GridView> grids = new ArrayList<GridView>();
    private List<GridItemAdapter> gridAdapters = new ArrayList<GridItemAdapter>();
    
    public PagedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    public PagedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public PagedGridView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    private void rebuildPages() {
        horizontalPadding = (height - context.getResources().getDimensionPixelSize(R.dimen.new_106px)) / 2;
        
        // Page count rounds up: 19 items at 4 columns by 2 rows give 19/8 = 2, plus 1 for the 3
        // left over, so 3 pages; no items give 0 pages.
        pageCount = (values.size() / (columns * rows))
                        + (values.size() % (columns * rows) > 0 ? 1 : 0);
        
        // 重建分页
        for (int i = 0; i < gridAdapters.size(); i++) gridAdapters.get(i).clear();
        // Old adapters are zeroed before they are dropped because they hold subList views of
        // values and labels, which the setters have just changed, so those views must not be read
        // again.
        gridAdapters.clear(); 
        grids.clear();
        
        // For 3 pages the pager order is [2, 0, 1, 2, 0]; with 0 pages it is two empty grids, both
        // from addPage(0).
        addPage(Math.max(pageCount - 1, 0));
        for (int i = 0; i < pageCount; i++) {
            addPage(i);
        }
        addPage(0);
        if (pageAdapter == null) pageAdapter = new PageAdapter();
        // Set again after every rebuild so the pager drops the old grids; index 1 is page 0.
        pager.setAdapter(pageAdapter); pager.setCurrentItem(1);
    }
    
    private void addPage(int page) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        
        GridItemAdapter adapter = new GridItemAdapter(context);

        // Slice for one page: with 19 items and 8 per page, page 2 starts at 16 and, since only 3
        // remain, ends at 19; earlier pages end at (page+1)*8.
        int start = page*(columns*rows);
        int end = 0;
        if(values.size()-start>columns*rows) {
            end = (page+1)*(columns*rows);
        } else {
            end = values.size();
        }
        
        adapter.setData(values.subList(start, end), labels.subList(start, end));
        grid.setAdapter(adapter);
        // The id carries the logical page, so a duplicate edge grid reports the same page as its
        // original when clicked.
        grid.setId(page + gridIdBase);
        grid.setOnItemClickListener(this);

        grids.add(grid);
        gridAdapters.add(adapter);
    }
    
    public void setItems(int itemType, int columns, int rows, int[] items) {
        this.itemType = itemType;
        this.columns = columns;
        this.rows = rows;
        values.clear();
        labels.clear();
        for (int item : items) {   
            values.add(item);
            labels.add("");
        }
        setItemsWithLabels(itemType, columns, rows, values, labels);
    }
    
    public void setItems(int itemType, int columns, int rows, List<Integer> itemList) {
        this.itemType = itemType;
        this.columns = columns;
        this.rows = rows;
        values.clear(); 
        values.addAll(itemList);
        labels.clear();
        for (int i = 0; i < values.size(); i++) labels.add("");
        setItemsWithLabels(itemType, columns, rows, values, labels);
    }
    
    public void setItemsWithLabels(int itemType, int columns, int rows, List<Integer> itemList, List<String> labelList) {
        this.itemType = itemType;
        this.columns = columns;
        this.rows = rows;
        // The setItems overloads pass values and labels themselves; clearing before addAll would
        // then empty the source, so the copy happens only for other lists.
        if (itemList != values) { values.clear(); values.addAll(itemList); } 
        if (labelList != labels) { labels.clear(); labels.addAll(labelList); }
        // Before the first measured layout there is no height, so the rebuild is left to
        // onGlobalLayout.
        if (height == 0) invalidate(); else rebuildPages();  
    }
    
    public void setItemsWithLabels(int itemType, int columns, int rows, int[] items, String[] labelnames) {
        this.itemType = itemType;
        this.columns = columns;
        this.rows = rows;
        values.clear();
        labels.clear();
        // labelnames must be at least as long as items, or the loop throws.
        for (int index = 0; index < items.length; index++) {   
            values.add(items[index]);
            labels.add(labelnames[index]);
        }
        setItemsWithLabels(itemType, columns, rows, values, labels);
    }
    
    /** 初始化   */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.wg_dynamic_page, this);
        pager =(ViewPager)findViewById(R.id.wg_dynamic_page_viewpager);
        indexBar = (LinearLayout)findViewById(R.id.wg_dynamic_page_index_bar);
        // The listener stays registered, so onGlobalLayout runs on every layout pass and has to
        // guard on height itself.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        
    }
    
 // ==== 布局加载完成  ====                                                                                        
    @Override
    public void onGlobalLayout() {
        // Size is taken only while height is still 0, so later size changes are not picked up; a
        // rebuild also needs columns and rows already set by a setter.
        if (height == 0) {
            width = getWidth();
            height = getHeight(); 
            if (height > 0 && columns * rows > 0) rebuildPages();
        }
    }

    // ==== 事件处理器 ====
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Global index is the logical page times items per page, plus position: at 8 per page,
        // position 3 in the grid with id 1922 gives 2*8+3 = 19.
        Object[] data = {itemType, (parent.getId() - gridIdBase) * (columns * rows) + position };
        EventBus.getDefault().post(new EventBase(10002, data));
    }
    
    private class PageAdapter extends PageAdapterBase {
        @Override public int getCount() {
            return grids.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override public void destroyItem(View container, int position, Object object) {
            // After a rebuild with fewer pages, the pager may destroy positions past the new list,
            // so out-of-range positions are skipped.
            if (position < grids.size()) {
                ((ViewPager) container).removeView(grids.get(position));
            }
        }

        @Override public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(grids.get(position));
            // The grid itself is the page key, so isViewFromObject compares by identity.
            return grids.get(position);
        }
    }
}
