/*
 * Feeds one page of a paged grid from two parallel lists, image resource ids and labels, and
 * builds each cell in code. The item count comes from the id list. setData must come before the
 * grid asks for views. clear sets the count to zero without dropping the lists, so the grid shows
 * nothing. Items have no objects or ids, so click handlers work from the position alone.
 */
package lib.frame.view.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lib.frame.fragment.AppContext;

public class GridItemAdapter extends BaseAdapter {
    private Context context;
    private AppContext app;
    private List<Integer> numbers;
    private List<String> labels;
    private int count;
    
    public GridItemAdapter(Context context) {
        super();
        this.context = context;
        this.app = (AppContext) this.context.getApplicationContext();
    }

    public void clear() {
        count = 0;
        notifyDataSetChanged();
    }
    
    /**
     * labels must be at least as long as numbers, because getView reads both at each position; no
     * change notification is sent here, and PagedGridView calls this before attaching the adapter.
     */
    public void setData(List<Integer> numbers, List<String> labels) {
        this.numbers = numbers;
        this.labels = labels;
        this.count = numbers.size();
    }
    
    @Override
    public int getCount() {
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell made in code: the item's image resource above its label (hidden when empty).
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(numbers.get(position));
        cell.addView(image);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(labels.get(position));
        label.setVisibility(TextUtils.isEmpty(labels.get(position)) ? View.GONE : View.VISIBLE);
        cell.addView(label);
        return cell;
    }
}
